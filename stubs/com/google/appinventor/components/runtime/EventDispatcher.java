// Stand-in for App Inventor, the host program: hands an event to the screen of the component that
// raised it. Like App Inventor's, it throws on a null component.
package com.google.appinventor.components.runtime;

public final class EventDispatcher {
  private EventDispatcher() {
  }

  public static boolean dispatchEvent(Component component, String eventName, Object... args) {
    // Calls the screen directly; App Inventor's first checks the event was registered.
    return component.getDispatchDelegate().dispatchEvent(component, eventName, args);
  }
}
