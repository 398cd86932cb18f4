// Stand-in for App Inventor, the host program: the screen of the companion app, where blocks run
// live while the app is designed.
package com.google.appinventor.components.runtime;

/**
 * Adds nothing to Form, unlike App Inventor's companion screen.
 */
public class ReplForm extends Form {
}
