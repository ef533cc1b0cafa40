package com.welnotix.android.cloudapi.result;

/**
 * The "android_emotion_config" setting, parsed as sent; callers only need a config to stand.
 */
public class EmojiConfig {
}
