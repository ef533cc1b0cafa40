/*
 * Shows a vertically paged feed of star dynamics, opening at the position passed through open().
 * The adapter supplies the pages. A page listener reports each swipe to analytics, using the item
 * at that position in StarDynamicDataHelper's list. The activity also listens on the two
 * share-finished keys and reports the share result for the helper's current share data. The
 * observers and view bindings set up in onCreate are released in onDestroy.
 */
package com.welnotix.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.result.StarDynamicInfoResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.support.sensors.SensorsReportHelper;
import com.welnotix.android.utils.BaseOnPageChangeListener;
import com.welnotix.android.utils.StarDynamicDataHelper;
import com.welnotix.android.utils.hook.InputMethodManagerLeakUtil;
import com.welnotix.android.widget.adapter.StarDynamicFragmentAdtapter;
import com.welnotix.android.widget.viewpager.VerticalViewPager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class StarDynamicActivity extends BaseActivity implements OnDataChangeObserver {
    @BindView(R.id.verticalViewPager)
    VerticalViewPager verticalViewPager;

    public NBSTraceUnit _nbs_trace;
    private static final float CRITICAL_VALUE = 20f;
    public static final String STAR_DYNAMIC_POSITION = "mPosition";
    private int mPosition;
    private StarDynamicFragmentAdtapter mAdapter;
    private Unbinder bind;

    /**
     * Starts the activity with the page index to open; onCreate reads it back under
     * STAR_DYNAMIC_POSITION.
     */
    public static final void open(Context context, int position) {
        Intent intent = new Intent(context, StarDynamicActivity.class);
        intent.putExtra(STAR_DYNAMIC_POSITION, position);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_dynamic);
        bind = ButterKnife.bind(this);
        // Without the extra, the feed opens at page 0.
        mPosition = getIntent().getIntExtra(STAR_DYNAMIC_POSITION, 0);
        mAdapter = new StarDynamicFragmentAdtapter(getSupportFragmentManager());
        verticalViewPager.setAdapter(mAdapter);
        // Jumps straight to the page without a scroll animation.
        verticalViewPager.setCurrentItem(mPosition, false);
        // Both share keys notify this activity through onDataChanged until onDestroy removes it.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_SHARE_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_QQ_SHARE_FINISH, this);
        verticalViewPager.addOnPageChangeListener(new BaseOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this);
                try {
                    // The page position indexes the helper's dynamic list directly; if the lookup
                    // or the report throws, the exception is printed and the page change goes on
                    // unaffected.
                    StarDynamicResult.DynamicData dynamicData = StarDynamicDataHelper.instance().getDynamicList().get(position);
                    SensorsReportHelper sensorsReportHelper = new SensorsReportHelper();
                    sensorsReportHelper.putUserId()
                        .put("owner_id", dynamicData.getStarId())
                        .put("slide_type", "slide_up_down")
                        .track("meme_circle_slideing_operation");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bind holds the Unbinder from onCreate; unbinding clears verticalViewPager.
        if (bind != null) {
            bind.unbind();
        }

        // Removing the observer stops share callbacks from reaching a destroyed activity.
        DataChangeNotification.getInstance().removeObserver(this);
        InputMethodManagerLeakUtil.fixInputMethodMemoryLeak(this);
    }


    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key == IssueKey.ISSUE_WECHAT_SHARE_FINISH || key == IssueKey.ISSUE_QQ_SHARE_FINISH) {
            StarDynamicInfoResult.DynamicData dynamicDatas = StarDynamicDataHelper.instance().getShareData();
            // Without current share data, nothing is reported.
            if (dynamicDatas == null) return;
            try {
                SensorsReportHelper sensorsReportHelper = new SensorsReportHelper();
                // A null value counts as -1, so only a value of 0 is reported as success; for
                // example 0 gives is_share_success true and 1 gives false. A value that is not an
                // Integer throws and is caught below.
                int shareResult = value == null ? -1 : (Integer) value;
                sensorsReportHelper.putUserId()
                    .put("shared_user_id", dynamicDatas.getStarId())
                    .put("is_share_success", shareResult == 0)
                    .putTimestamp("timestamp")
                    .track("meme_circle_share");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
