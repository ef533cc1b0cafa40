// Stand-in for SolarEngine's OnInitializationCallback: told the init result, 0 for success.
package com.reyun.solar.engine;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}
