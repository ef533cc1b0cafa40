/*
 * Two enum constants, each carrying a fixed label set at construction.
 */
package com.welnotix.android.framework.support.umeng;

public enum UmengEvent {
    FEATHER_STATUS("送乐狐状况"),
    VIDEO_BLACK_SCREEN("黑屏");

    private String mEventId;

    UmengEvent(String eventId) {
        this.mEventId = eventId;
    }
}
