// Stand-in for the XEngine SDK's XEvent: base of events sent to the engine.
package com.dorviria.xeengine.event;

public class XEvent {
}
