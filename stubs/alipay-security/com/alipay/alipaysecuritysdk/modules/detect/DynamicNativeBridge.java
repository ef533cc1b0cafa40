// Stand-in for the Alipay security SDK's DynamicNativeBridge: its native library is not here, so a
// call gives no result (null).
package com.alipay.alipaysecuritysdk.modules.detect;

public final class DynamicNativeBridge {
    private DynamicNativeBridge() {
    }

    public static NativeResult invoke(String function, String input, int timeout) {
        return null;
    }
}
