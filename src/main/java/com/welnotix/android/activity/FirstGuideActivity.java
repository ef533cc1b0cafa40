/*
 * Shows a one-page splash guide, then leaves it for either the main screen or the login entry
 * screen. The page advances after a 3000 ms delayed handler message or when the user taps the
 * image, whichever comes first. Both paths run goNext, guarded by mFinished. goNext picks the
 * target by login state and calls finish, which sets mFinished and clears pending handler messages
 * so the later trigger does nothing.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class FirstGuideActivity extends BaseActivity {

    /**
     * Message code for the delayed auto-advance posted in onCreate.
     */
    private static final int MSG_GO_NEXT = 0x01;

    /**
     * Set by finish and checked by both the tap and the handler, so a tap after the timer fired,
     * or the timer after a tap, does not start a second screen.
     */
    private boolean mFinished;
    public NBSTraceUnit _nbs_trace;

    /**
     * Main-thread handler that runs goNext for MSG_GO_NEXT unless the activity is already
     * finishing. The inspect calls before and after it are NBS runnable instrumentation.
     */
    private Handler mHandler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInspect inspect = this.nbsHandler;
            if (inspect != null) {
                inspect.preRunMethod();
            }
            if (MSG_GO_NEXT == msg.what && !mFinished) {
                goNext();
            }
            NBSRunnableInspect inspectAfter = this.nbsHandler;
            if (inspectAfter != null) {
                inspectAfter.sufRunMethod();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_first_guide);
        ViewPager viewPager = (ViewPager) findViewById(R.id.id_first_guide_pager);
        List<View> layoutViews = new ArrayList<>();

        // Cleared before the tap listener and the delayed message that read it are set up.
        mFinished = false;

        // A single full-size guide image; tapping it skips the rest of the wait.
        ImageView icon = new ImageView(this);
        icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        icon.setScaleType(ImageView.ScaleType.FIT_XY);
        icon.setImageResource(R.drawable.img_first_guide);
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                if (!mFinished) {
                    goNext();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        layoutViews.add(icon);

        // The pager holds only this one view, so there are no other pages to swipe to.
        ViewPagerAdapter<View> pagerAdapter = new ViewPagerAdapter<>(layoutViews);
        viewPager.setAdapter(pagerAdapter);

        // Advances automatically after 3000 milliseconds if the user has not tapped first.
        mHandler.sendEmptyMessageDelayed(MSG_GO_NEXT, 3000);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void finish() {
        // Marking the activity finished and dropping every pending message, not just MSG_GO_NEXT,
        // keeps a queued auto-advance from launching another screen after this one closes.
        mFinished = true;
        mHandler.removeMessages(MSG_GO_NEXT);
        mHandler.removeCallbacksAndMessages(null);
        super.finish();
    }

    private void goNext() {
        // Removes the pending auto-advance when goNext is reached by a tap before the timer fires.
        mHandler.removeMessages(MSG_GO_NEXT);

        // Logged-in users go to the main activity with a fade, and others go to the login entry
        // screen with its own animations. overridePendingTransition is called right after each
        // start so it applies to that switch.
        if (UserUtils.isAlreadyLogin()) {
            MainActivity.startMainActivity(this);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            startActivity(new Intent(this, EntryLoginActivity.class));
            overridePendingTransition(R.anim.login_entry_activity_fade_in,
                            R.anim.login_entry_activity_fade_out);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch events are reported to the NBS gesture instrument before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // These lifecycle overrides only add NBS tracing markers around the superclass calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
