// Stand-in for the Agora RTC SDK's Constants: the video source kinds the app names.
package io.agora.rtc2;

public class Constants {
    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY, VIDEO_SOURCE_CAMERA_SECONDARY,
        VIDEO_SOURCE_SCREEN_PRIMARY, VIDEO_SOURCE_SCREEN_SECONDARY,
        VIDEO_SOURCE_CUSTOM, VIDEO_SOURCE_REMOTE, VIDEO_SOURCE_UNKNOWN
    }
}
