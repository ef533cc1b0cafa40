// Stand-in for Sensors Analytics' SeekBarOnSeekBarChangeListenerAspectj: the woven advice after seek bar touches; they are not tracked.
package com.sensorsdata.analytics.android.runtime;

import org.aspectj.lang.JoinPoint;

public class SeekBarOnSeekBarChangeListenerAspectj {
    private static final SeekBarOnSeekBarChangeListenerAspectj INSTANCE = new SeekBarOnSeekBarChangeListenerAspectj();

    public static SeekBarOnSeekBarChangeListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onStartTrackingTouchMethod(JoinPoint joinPoint) {
    }

    public void onStopTrackingTouchMethod(JoinPoint joinPoint) {
    }
}
