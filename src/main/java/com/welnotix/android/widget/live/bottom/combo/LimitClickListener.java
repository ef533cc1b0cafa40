/*
 * Drops rapid repeat clicks: each click is timed against the previous one, and only a click more
 * than the minimum interval after it reaches the subclass's onLimitClick. The instrumentation and
 * tracking calls run on both paths.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.os.SystemClock;
import android.view.View;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 防止连续点击
 */
@NBSInstrumented
public abstract class LimitClickListener implements View.OnClickListener{
    private long MIN_CLICK_INTERVAL = 100L;
    private long mLastClickTime;

    public LimitClickListener(){

    }
    public LimitClickListener(long minClickInterval){
        MIN_CLICK_INTERVAL = minClickInterval;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        long cur = SystemClock.uptimeMillis();
        long delt = cur - mLastClickTime;
        // The time is stored even for a dropped click. With the 100 ms default, taps at 1000, 1080
        // and 1150 ms drop the last two, because each one comes within 100 ms of the tap before
        // it.
        mLastClickTime = cur;
        if(delt <= MIN_CLICK_INTERVAL){
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        onLimitClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    public abstract void onLimitClick(View v);
}
