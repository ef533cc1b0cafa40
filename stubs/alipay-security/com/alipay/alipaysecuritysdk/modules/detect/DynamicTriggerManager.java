// Stand-in for the Alipay security SDK's DynamicTriggerManager: no server pushes triggers, so init
// has nothing to listen to.
package com.alipay.alipaysecuritysdk.modules.detect;

public final class DynamicTriggerManager {
    private static final DynamicTriggerManager INSTANCE = new DynamicTriggerManager();

    private DynamicTriggerManager() {
    }

    public static DynamicTriggerManager getInstance() {
        return INSTANCE;
    }

    public void init() {
    }
}
