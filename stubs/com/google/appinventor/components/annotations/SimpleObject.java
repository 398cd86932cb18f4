// Stand-in for App Inventor, the host program: a plain copy of the annotation its extension packager reads.
package com.google.appinventor.components.annotations;

public @interface SimpleObject {
  /**
   * Required here; App Inventor defaults it.
   */
  boolean external();
}
