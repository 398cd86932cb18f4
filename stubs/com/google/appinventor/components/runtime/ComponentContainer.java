// Stand-in for App Inventor, the host program: what holds components (here, only the screen).
package com.google.appinventor.components.runtime;

import android.app.Activity;

/**
 * Lacks App Inventor's setChildWidth and setChildHeight.
 */
public interface ComponentContainer {
  Activity $context();

  Form $form();

  /** Places a visible component's view in this container. */
  void $add(AndroidViewComponent component);
}
