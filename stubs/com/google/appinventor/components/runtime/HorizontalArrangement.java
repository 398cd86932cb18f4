// Stand-in for App Inventor, the host program: an arrangement that lays its children out in a row.
package com.google.appinventor.components.runtime;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Unlike App Inventor's, not a ComponentContainer, so it holds no components.
 */
public class HorizontalArrangement extends AndroidViewComponent {
  private final LinearLayout layout;

  public HorizontalArrangement(ComponentContainer container) {
    super(container);
    layout = new LinearLayout(container.$context());
    layout.setOrientation(LinearLayout.HORIZONTAL);
    container.$add(this);
  }

  @Override
  public View getView() {
    return layout;
  }
}
