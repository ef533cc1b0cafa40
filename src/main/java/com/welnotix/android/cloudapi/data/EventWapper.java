/*
 * Groups an event name, an element id, a URL and two free-text fields in a serializable holder
 * with public fields.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class EventWapper implements Serializable {

    /**
     * A fixed serialVersionUID stops Java serialization from deriving one from the shape of the
     * class.
     */
    private static final long serialVersionUID = -7741659990966117110L;
    public String allInfo;
    public String eventName;
    public String elementId;
    public String url;
    public String content;

    public EventWapper() {
    }

    public EventWapper(String eventName, String elementId, String url) {
        this.eventName = eventName;
        this.elementId = elementId;
        this.url = url;
    }

    @Override
    public String toString() {
        // allInfo and content are left out of this text.
        return "EventWapper{" +
                "eventName='" + eventName + '\'' +
                ", elementId='" + elementId + '\'' +
                ", url='" + url + '\'' +
                '}';
    }
}
