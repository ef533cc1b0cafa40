// Stand-in for Alibaba biometrics SDK's ALBiometricsEventListener: end of a face detection.
package com.alibaba.security.biometrics;

public interface ALBiometricsEventListener {
    void onFinish(int result, boolean success);
}
