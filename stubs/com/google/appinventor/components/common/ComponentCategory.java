// Stand-in for App Inventor, the host program: the palette category of a component.
package com.google.appinventor.components.common;

/**
 * Only EXTENSION here; App Inventor's has more.
 */
public enum ComponentCategory {
  EXTENSION
}
