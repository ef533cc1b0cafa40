/*
 * Holds preference key names: one static key string and an empty nested interface named for device
 * keys.
 */
package com.welnotix.android.framework.storage.environment;

/**
 * 环境配置存储接口。
 */
public class SharedPreferenceKey {

    /**
     * 关于设备的一些信息。
     */
    public static interface DeviceKey {

    }
    public static String showMemeNewUserGroupDialog = "show_meme_newuser_group_dialog";
}
