// Stand-in for Alibaba biometrics SDK's BiometricsManager: holds the detection listener.
package com.alibaba.security.biometrics.build;

import com.alibaba.security.biometrics.ALBiometricsEventListener;

public class BiometricsManager {
    private ALBiometricsEventListener eventListener;

    public void setEventListener(ALBiometricsEventListener l) {
        eventListener = l;
    }

    public ALBiometricsEventListener getEventListener() {
        return eventListener;
    }
}
