// Stand-in for Alibaba real-identity SDK's RPEventListener: verification events.
package com.alibaba.security.realidentity;

public abstract class RPEventListener {
    public void onStart() {
    }

    public void onBiometricsStart() {
    }

    public void onBiometricsFinish(int code) {
    }

    public abstract void onFinish(RPResult result, String code, String msg);
}
