// Stand-in for the Alipay security SDK's SdkContext: holds the detector and the app context (never
// set here: the SDK is not started), a token store with no token and a label store in memory.
package com.alipay.alipaysecuritysdk.modules.detect;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();

    public Context context;
    public DynamicCheckable dynamicCheckable;
    public final TokenManager tokenManager = new TokenManager();
    public final LabelManager labelManager = new LabelManager();

    private SdkContext() {
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    /** Device tokens: the device server never registered this device, so there is none. */
    public static final class TokenManager {
        public String getLocalToken(String appName) {
            return null;
        }
    }

    /** Colour labels by name, kept in memory. */
    public static final class LabelManager {
        private final Map<String, String> labels = new HashMap<>();

        public synchronized void updateColorLabel(String name, String label) {
            labels.put(name, label);
        }
    }
}
