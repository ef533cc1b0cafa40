// Stand-in for the Alipay security SDK's DynamicProcessListener: told whether a dynamic check
// ended with a result.
package com.alipay.alipaysecuritysdk.common.model;

public interface DynamicProcessListener {
    void onResult(boolean hasResult, String message);
}
