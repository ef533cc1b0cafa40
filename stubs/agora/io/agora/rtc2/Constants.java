// Stand-in for the Agora RTC SDK's Constants: the client roles and video source kinds the app names.
package io.agora.rtc2;

public class Constants {
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public enum VideoSourceType {
        VIDEO_SOURCE_CAMERA_PRIMARY, VIDEO_SOURCE_CAMERA_SECONDARY,
        VIDEO_SOURCE_SCREEN_PRIMARY, VIDEO_SOURCE_SCREEN_SECONDARY,
        VIDEO_SOURCE_CUSTOM, VIDEO_SOURCE_REMOTE, VIDEO_SOURCE_UNKNOWN
    }
}
