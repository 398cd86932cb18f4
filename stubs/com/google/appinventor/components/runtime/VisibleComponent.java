// Stand-in for App Inventor, the host program: the base of components that the screen shows.
package com.google.appinventor.components.runtime;

/**
 * Declares none of App Inventor's Width and Height members.
 */
public abstract class VisibleComponent implements Component {
}
