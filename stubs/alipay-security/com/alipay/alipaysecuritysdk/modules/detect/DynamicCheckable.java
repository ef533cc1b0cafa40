// Stand-in for the Alipay security SDK's DynamicCheckable: what the SDK context calls on its dynamic
// detector.
package com.alipay.alipaysecuritysdk.modules.detect;

import android.content.Context;

public interface DynamicCheckable {
    void checkDynamic(String appName, String scene);

    void startSwitchedCheck();

    String fetchDynamicData(Context context, String dynamicData, String dynamicTrace, String dynamicNum, String dynamicCmd);
}
