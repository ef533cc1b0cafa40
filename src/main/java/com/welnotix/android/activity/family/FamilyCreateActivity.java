/*
 * Entry screen for creating a family. A click on the create button reads the cached user info and
 * then runs three checks in order: wealth level, coin balance, and whether the user already has a
 * family. A failed check shows its own prompt and stops the chain, because && short-circuits. Only
 * when all three pass does it open FamilyCreateDetailsActivity. Click handlers report to the
 * action instrumentation and the analytics helper.
 */
package com.welnotix.android.activity.family;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.youngfeng.snake.annotations.EnableDragToClose;

@NBSInstrumented
@EnableDragToClose()
public class FamilyCreateActivity extends ActionBarActivity implements View.OnClickListener {
    private static final long FAMILY_CREATE_PRICE = 30000L;
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getActionBarController().setTitle(R.string.create_family_title);
        setContentView(R.layout.family_create_view);
        ImageView createFamilyImg = (ImageView) findViewById(R.id.id_create_family_img);
        ImageUtils.setImageResourceSafely(createFamilyImg, R.drawable.img_family_create_default);
        // Image clicks reach onClick but match no id branch, so only the instrumentation and
        // analytics calls run for them.
        createFamilyImg.setOnClickListener(this);
        findViewById(R.id.id_create_family_btn).setOnClickListener(this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    /**
     * Offers recharging when the balance check fails. Only the positive button gets a listener
     * here, and it opens the recharge screen and then dismisses the dialog.
     */
    private void showWealthNegativeDialog() {
        final StandardDialog promptDialog = new StandardDialog(FamilyCreateActivity.this);
        promptDialog.setContentText(R.string.create_family_wealth_negative);
        promptDialog.setNegativeButtonTextResId(R.string.cancle_text);
        promptDialog.setPositiveButtonTextResId(R.string.recharge_immediatly);
        promptDialog.setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Enter and exit instrumentation calls bracket the handler body, and the analytics
                // click is recorded just before exit.
                NBSActionInstrumentation.onClickEventEnter(v);
                AppUtils.entryRechargeActivity(FamilyCreateActivity.this);
                promptDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        showDialog(promptDialog);
    }

    /**
     * Dismisses a dialog that is already showing before calling show again, so the same dialog
     * object is never shown twice at once.
     */
    private void showDialog(final BaseDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    private void forwardToCreateFamily() {
        Intent intent = new Intent(this, FamilyCreateDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.id_create_family_btn) {
            // Without cached user info none of the checks run and only an internal error toast is
            // shown.
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            if (userInfo != null) {
                // The order decides which prompt appears. A user below the required level sees
                // only the level toast, and the recharge dialog and family check never run.
                if (isWealthLevel(userInfo) && isEnoughMoney() && hasFamily()) {
                    forwardToCreateFamily();
                }
            } else {
                PromptUtils.showToast(R.string.inner_error_prompt);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    private boolean isWealthLevel(UserInfo userInfo) {
        // The level is derived from the total coins spent, not from the current balance. Any level
        // below 8 rejects with a toast.
        long finance = userInfo.getFinance().getCoinSpendTotal();
        long userLevel = LevelUtils.getUserLevelInfo(finance).getLevel();
        if (userLevel < 8) {
            PromptUtils.showToast(R.string.create_family_level_negative);
            return false;
        }
        return true;
    }

    private boolean isEnoughMoney() {
        // Checks the balance against 30000 through UserUtils, and shows the recharge dialog
        // instead of a toast when it is short.
        if (!UserUtils.hasEnoughMoney(30000L)) {
            showWealthNegativeDialog();
            return false;
        }
        return true;
    }

    private boolean hasFamily() {
        FamilyInfoResult familyInfoResult = UserCache.INSTANCE.getFamilyInfo();
        // Returns true only when there is no cached family name. A missing cache entry or missing
        // data therefore lets creation continue.
        if (familyInfoResult != null && familyInfoResult.getData() != null && familyInfoResult.getData().getFamilyName() != null) {
            PromptUtils.showToast(R.string.quit_to_create_family);
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This override and the lifecycle overrides below only wrap the framework call with tracing
     * instrumentation calls.
     */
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
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
