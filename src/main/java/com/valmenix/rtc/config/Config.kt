/*
 * Lists RTC actions and callback registrations, each with a Chinese label passed as value. Because
 * value is a plain constructor parameter rather than a property, the label cannot be read from an
 * entry. The entries cover device toggles, audio processing, encoding, multi-channel rooms, role
 * switching, dual stream, screen sharing and login events.
 */
package com.valmenix.rtc.config

enum class Config(value: String) {

    VIDEO("摄像头开关"),
    AUDIO("音频开关"),
    VOLUME("音量"),

    VIDEO_SWITCH("摄像头切换"),
    VIDEO_MIRRORING("镜像"),
    MUTE_REMOTE_USER("静音视频"),
    CLOSE_REMOTE_VEDIO("远端视频开关"),

    RTC_3A("降噪回声消除配置"),
    ENCODER("编码配置"),

    /**
     * agora 回调监听
     */
    ADD_USER_JOIN("用户加入监听"),
    ADD_AUDIO_VOLUMEINFO("音量回调"),

    /**
     * 多频道
     */
    ADD_OTHER_ROOM("多频道加入其他房间"),
    REMOVE_OTHER_ROOM("多频道退出其他房间"),

    SWITCH_ROLE_BROADCAST("切换至发流角色"),

    PUBLISH_AUDIO("音频推流"),

    SWITCH_ROLE_AUDIENCE("切换至观众角色"),

    ENABLE_DUAL_STREAM("开启双流模式"),
    SCREEN_SHARE_PREVIEW("屏幕共享"),
    SCREEN_SHARE_PREVIEW_PAUSE("屏幕共享暂停"),
    SCREEN_SHARE_SUCCESS("屏幕共享开启成功"),
    ENCODER_SIZE("切换推流配置"),
    USER_FIRST_FRAME("用户首帧监听"),
    USER_LOGIN_ROOM("用户登录"),
    USER_LOGIN_ROOM_OTHER("多频道登录")
}
