// Stand-in for the XEngine SDK's DataEvent: a named event with text content.
package com.dorviria.xeengine.event;

public class DataEvent extends XEvent {
    private final String name;
    private final String content;

    public DataEvent(String name, String content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
