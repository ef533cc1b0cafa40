// Stand-in for vivo push's pass-through message: the content handed to the app as sent.
package com.vivo.push.model;

public class UnvarnishedMessage {
    private final String content;

    public UnvarnishedMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
