// Stand-in for App Inventor, the host program: a visible component backed by an Android view.
package com.google.appinventor.components.runtime;

import android.view.View;

/**
 * Lacks App Inventor's Visible, Width and Height properties.
 */
public abstract class AndroidViewComponent extends VisibleComponent {
  protected final ComponentContainer container;

  protected AndroidViewComponent(ComponentContainer container) {
    this.container = container;
  }

  public abstract View getView();

  @Override
  public Form getDispatchDelegate() {
    return container.$form();
  }
}
