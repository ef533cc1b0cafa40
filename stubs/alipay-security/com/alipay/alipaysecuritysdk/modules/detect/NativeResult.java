// Stand-in for the Alipay security SDK's NativeResult: a native call's code and data.
package com.alipay.alipaysecuritysdk.modules.detect;

public final class NativeResult {
    public int code;
    public String data;
}
