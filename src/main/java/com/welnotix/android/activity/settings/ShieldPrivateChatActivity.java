/*
 * Lets the user choose at most one rule for shielding private chat senders, stored as one int
 * under the preference key "shield_private_chat_type". onCreate wires the five option rows and the
 * back button to onClick, looks up the five check icons, and then has initSelectedState mark the
 * stored choice. Each click reads the stored value and either turns that option off by writing 0
 * or switches to it while unchecking the other four icons. The icons therefore act as a radio
 * group that may also be empty. The lifecycle and touch overrides wrap the super calls with
 * instrumentation calls.
 */
package com.welnotix.android.activity.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.config.ShieldPrivateChatType;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

/**
 * 屏蔽私信用户
 */
@NBSInstrumented
@EnableDragToClose()
public class ShieldPrivateChatActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Public field left for the performance instrumentation; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * The check icons of the five options; they stay null until onCreate looks them up, and only
     * their drawable is switched between checked and unchecked.
     */
    private ImageView mShieldAllIv = null; // 屏蔽全部
    private ImageView mShieldWithoutStarIv = null; // 屏蔽非明星用户
    private ImageView mShieldBelowFiveRichIv = null; // 屏蔽低于5富
    private ImageView mShieldBelowProvincialGraduateIv = null; // 屏蔽低于省级毕业生
    private ImageView mShieldBelowGrandCoordinatorsIv = null; // 屏蔽低于大区统筹

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts first and activityCreateEndIns is the last step, so all setup in between
        // falls inside the traced span.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_shield_private_chat_layout);

        // The rows receive clicks, not the icons; all six views share this activity as listener,
        // and onClick tells them apart by view id.
        findViewById(R.id.shield_all_view).setOnClickListener(this);
        findViewById(R.id.shield_without_star_view).setOnClickListener(this);
        findViewById(R.id.shield_below_five_rich_view).setOnClickListener(this);
        findViewById(R.id.shield_below_provincial_graduate_view).setOnClickListener(this);
        findViewById(R.id.shield_below_grand_coordinators_view).setOnClickListener(this);
        findViewById(R.id.img_abc_back).setOnClickListener(this);

        // The icons must be found before initSelectedState runs, because it calls setImageResource
        // on them.
        mShieldAllIv = (ImageView) findViewById(R.id.shield_all_iv);
        mShieldWithoutStarIv = (ImageView) findViewById(R.id.shield_without_star_iv);
        mShieldBelowFiveRichIv = (ImageView) findViewById(R.id.shield_below_five_rich_iv);
        mShieldBelowProvincialGraduateIv = (ImageView) findViewById(R.id.shield_below_provincial_graduate_iv);
        mShieldBelowGrandCoordinatorsIv = (ImageView) findViewById(R.id.shield_below_grand_coordinators_iv);

        // Only the stored option's icon is set to checked here; the others keep the drawable the
        // layout gives them.
        initSelectedState();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Stored choice read once per click, with 0 when the key was never written; every branch
        // compares against this value, so each decision reflects the state before this click.
        int type = Preferences.getInt("shield_private_chat_type", 0);

        int id = v.getId();
        // Every option branch follows one pattern: if the option is already stored, writing 0
        // clears it and only its own icon is unchecked; otherwise its type is stored, its icon
        // checked and the other four unchecked. Example: with SHIELD_ALL stored, a tap on the
        // non-star row finds a different type, writes SHIELD_WITHOUT_STAR and unchecks the all
        // icon.
        if (id == R.id.shield_all_view) {
            // The analytics click event is sent before the preference changes, whichever way the
            // toggle goes.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b001");

            if (type == ShieldPrivateChatType.SHIELD_ALL.getType()) {
                // Clearing writes 0 rather than removing the key, which matches the default of the
                // reads, so later reads return 0 either way.
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_ALL.getType()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_checked);

                // The other four icons are reset because only one type is stored at a time;
                // leaving out any of these lines would keep a stale checked mark on screen.
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_without_star_view) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b002");

            if (type == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getType()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getType()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_five_rich_view) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b003");

            if (type == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getType()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getType()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_provincial_graduate_view) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b004");

            if (type == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getType()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getType()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_checked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            }
        } else if (id == R.id.shield_below_grand_coordinators_view) {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b005");

            if (type == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getType()) {
                Preferences.edit().putInt("shield_private_chat_type", 0).apply();
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_unchecked);
            } else {
                Preferences.edit().putInt("shield_private_chat_type", ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getType()).apply();
                mShieldAllIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_unchecked);
                mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_checked);
            }
        } else if (id == R.id.img_abc_back) {
            // finish only schedules closing, so the tracking call after it still runs.
            finish();
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A156b006");

        }
        // Runs after every click, including the back button and ids matching no branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private void initSelectedState() {
        // A value matching no option, including 0, leaves every icon as the layout set it.
        int type = Preferences.getInt("shield_private_chat_type", 0);

        if (type == ShieldPrivateChatType.SHIELD_ALL.getType()) {
            mShieldAllIv.setImageResource(R.drawable.icon_item_checked);
        } else if (type == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getType()) {
            mShieldWithoutStarIv.setImageResource(R.drawable.icon_item_checked);
        } else if (type == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getType()) {
            mShieldBelowFiveRichIv.setImageResource(R.drawable.icon_item_checked);
        } else if (type == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getType()) {
            mShieldBelowProvincialGraduateIv.setImageResource(R.drawable.icon_item_checked);
        } else if (type == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getType()) {
            mShieldBelowGrandCoordinatorsIv.setImageResource(R.drawable.icon_item_checked);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the gesture instrumentation first; the result comes unchanged
        // from normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only delegates; key handling is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Each lifecycle override brackets its super call with begin and end instrumentation calls
        // keyed by the class name.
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
        // Stop is reported before super.onStop, with no closing call afterwards.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
