// Stand-in for Alibaba biometrics SDK's ALBiometricsRuntime: the running detection's manager;
// none runs here, so it stays null.
package com.alibaba.security.biometrics;

import com.alibaba.security.biometrics.build.BiometricsManager;

public final class ALBiometricsRuntime {
    public static BiometricsManager I_ABManager;

    private ALBiometricsRuntime() {
    }
}
