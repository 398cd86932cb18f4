// Stand-in for App Inventor, the host program: a screen, an Activity that lays its components out
// in a column. A built app's screen subclasses it and handles its components' events in
// dispatchEvent.
package com.google.appinventor.components.runtime;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

public class Form extends Activity implements ComponentContainer {
  private LinearLayout layout;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    layout = new LinearLayout(this);
    layout.setOrientation(LinearLayout.VERTICAL);
    setContentView(layout);
  }

  @Override
  public Activity $context() {
    return this;
  }

  @Override
  public Form $form() {
    return this;
  }

  /** Each component fills the screen, as with Width and Height set to Fill parent. */
  @Override
  public void $add(AndroidViewComponent component) {
    // App Inventor instead sizes each view by its own Width and Height.
    layout.addView(component.getView(), new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
  }

  /** The screen's event handler; a screen with no blocks for the event handles none. */
  public boolean dispatchEvent(Component component, String eventName, Object... args) {
    return false;
  }
}
