// Stand-in for App Inventor, the host program: every component, whose events go to its screen.
package com.google.appinventor.components.runtime;

public interface Component {
  /** The screen that handles this component's events. */
  Form getDispatchDelegate();
}
