package com.welnotix.android.utils;

/**
 * The streaming SDK's app sign key for an app id. No key ships with this program: there is none
 * for any app id, so ZegoApiManager leaves the SDK uninitialised.
 */
public class ZegoAppHelper {

    public static byte[] requestSignKey(long appId) {
        return null;
    }
}
