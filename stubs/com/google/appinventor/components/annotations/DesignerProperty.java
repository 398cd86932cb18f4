// Stand-in for App Inventor, the host program: a plain copy of the annotation its extension packager reads.
package com.google.appinventor.components.annotations;

public @interface DesignerProperty {
  String PROPERTY_TYPE_BOOLEAN = "boolean";
  String PROPERTY_TYPE_NON_NEGATIVE_FLOAT = "non_negative_float";
  String PROPERTY_TYPE_NON_NEGATIVE_INTEGER = "non_negative_integer";
  String PROPERTY_TYPE_STRING = "string";

  /**
   * Both are required here; App Inventor's annotation defaults them.
   */
  String defaultValue();
  String editorType();
}
