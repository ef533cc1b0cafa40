// Stand-in for Sensors Analytics' AdapterViewOnItemClickListenerAspectj: the woven advice after onItemClick; it tracks the clicked item.
package com.sensorsdata.analytics.android.runtime;

import android.view.View;
import android.widget.AdapterView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.aspectj.lang.JoinPoint;

public class AdapterViewOnItemClickListenerAspectj {
    private static final AdapterViewOnItemClickListenerAspectj INSTANCE = new AdapterViewOnItemClickListenerAspectj();

    public static AdapterViewOnItemClickListenerAspectj aspectOf() {
        return INSTANCE;
    }

    public void onItemClickAOP(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        if (args != null && args.length > 2 && args[0] instanceof AdapterView && args[2] instanceof Integer) {
            View view = args[1] instanceof View ? (View) args[1] : null;
            SensorsDataAutoTrackHelper.trackListView((AdapterView<?>) args[0], view, (Integer) args[2]);
        }
    }
}
