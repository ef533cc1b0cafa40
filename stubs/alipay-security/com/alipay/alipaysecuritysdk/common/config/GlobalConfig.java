// Stand-in for the Alipay security SDK's GlobalConfig: the SDK's server switches are never fetched,
// so every switch is unset (null).
package com.alipay.alipaysecuritysdk.common.config;

public final class GlobalConfig {
    private GlobalConfig() {
    }

    public static String getGlobalSwitch(String name) {
        return null;
    }
}
