/*
 * Collects a family name and a badge name, checks that neither is empty, and sends an application
 * to create the family. On success it refreshes the user's family info and closes the screen. On
 * failure it picks a response by result code. If an application is already under review, a dialog
 * offers to withdraw it: that path looks up the apply records, cancels the first pending one, then
 * re-runs validation and creation with whatever the fields hold at that moment. If money is short,
 * a recharge dialog opens. Lifecycle and touch overrides only wrap the super calls with tracing
 * hooks.
 */
package com.welnotix.android.activity.family;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.FamilyApplyRecordResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.UserUtils;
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

/**
 * 功能描述：创建家族的Activity
 */
@NBSInstrumented
@EnableDragToClose
public class FamilyCreateDetailsActivity extends ActionBarActivity {
    /**
     * Both limits are used only to format the hint labels in initView, so the name hint is filled
     * with 10 and the badge hint with 2.
     */
    private static final int MAX_FAMILY_NAME_COUNT = 10;
    private static final int MAX_BADGE_COUNT = 2;
    /**
     * Status value compared against each apply record in requestFamilyApplyRecord. The first
     * record with this value is the one that gets withdrawn.
     */
    private static final int STATUS_APPLYING = 3;//User is applying for family
    public NBSTraceUnit _nbs_trace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after initView, so the trace covers layout
        // inflation and view setup.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        getActionBarController().setTitle(R.string.build_family);
        setContentView(R.layout.layout_create_family_details_view);
        initView();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        TextView mNameEditLengthView = findViewById(R.id.name_edit_length_hint);
        mNameEditLengthView.setText(getString(R.string.family_hint_txt_count_limit, MAX_FAMILY_NAME_COUNT));
        TextView mBadgeEditLengthView = findViewById(R.id.badage_edit_length_hint);
        mBadgeEditLengthView.setText(getString(R.string.family_hint_txt_count_limit, MAX_BADGE_COUNT));
        //创建家族按钮
        View createFamilyBtn = findViewById(R.id.id_create_family_btn);
        createFamilyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The keyboard for both inputs is closed before validation, so the toast or
                // progress dialog that follows is shown with the keyboard already closed.
                InputMethodUtils.hideSoftInput(findViewById(R.id.id_family_name_edit));
                InputMethodUtils.hideSoftInput(findViewById(R.id.id_family_badage_name));
                preparCreateFamily();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Both checks always run, so an empty name and an empty badge produce two toasts. The request
     * goes out only when both pass. This is also the retry entry point after a withdrawal, so it
     * re-reads the current field text each time.
     */
    private void preparCreateFamily() {
        boolean preparedData = true;
        String familyName = ((EditText) findViewById(R.id.id_family_name_edit)).getText().toString();
        if (StringUtils.isEmpty(familyName)) {
            PromptUtils.showToast(getString(R.string.input_family_name_wrong));
            ((EditText) findViewById(R.id.id_family_name_edit)).setText("");
            preparedData = false;
        }

        String badgeName = ((EditText) findViewById(R.id.id_family_badage_name)).getText().toString();
        if (StringUtils.isEmpty(badgeName)) {
            PromptUtils.showToast(getString(R.string.input_badge_name_wrong));
            ((EditText) findViewById(R.id.id_family_badage_name)).setText("");
            preparedData = false;
        }

        if (preparedData) {
            requestCreateFamily(familyName, badgeName);
        }
    }

    /**
     * The recordId argument is not read. The positive button starts requestFamilyApplyRecord,
     * which finds and withdraws the pending application itself.
     */
    private void showDisapplyToCreateFamily(String recordId) {
        StandardDialog dialog = new StandardDialog(this);
        dialog.setContentText(getResources().getString(R.string.disapply_to_create_family));
        dialog.setPositiveButtonTextResId(R.string.forward_to_create_family);
        dialog.setNegativeButtonTextResId(R.string.cancle_text);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                requestFamilyApplyRecord();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        showDialog(dialog);
    }

    /**
     * Shown when creation fails for lack of money. The positive button opens the recharge screen
     * and then dismisses this dialog.
     */
    private void showWealthNegativeDialog() {
        final StandardDialog promptDialog = new StandardDialog(this);
        promptDialog.setContentText(R.string.fail_to_create_family_not_enough_money);
        promptDialog.setNegativeButtonTextResId(R.string.cancle_text);
        promptDialog.setPositiveButtonTextResId(R.string.recharge_immediatly);
        promptDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                AppUtils.entryRechargeActivity(FamilyCreateDetailsActivity.this);
                promptDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        showDialog(promptDialog);
    }

    /**
     * If the given dialog is already visible, it is dismissed before show is called again.
     */
    private void showDialog(BaseDialog dialog) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog.show();
    }

    //查询申请记录，撤销审核中的申请后重新创建
    private void requestFamilyApplyRecord() {
        // This progress dialog stays up while the chain runs. It is dismissed by whichever step
        // ends it: the no-pending-record branch below, the failure callback, or either callback of
        // requestDisapplyFamily.
        PromptUtils.showProgressDialog(this, getString(R.string.cancel_apply_family_wating));
        final String token = UserUtils.getAccessToken();
        if (token != null) {
            FamilyAPI.getUserFamilyApplyResult(token).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FamilyApplyRecordResult>() {
                @Override
                public void onRequestSuccess(FamilyApplyRecordResult familyApplyRecordResult) {
                    // The loop hands the first record whose status equals STATUS_APPLYING to
                    // requestDisapplyFamily and returns, so the dismiss and retry below are
                    // skipped for that path. For example, statuses [1, 3, 3] cancel only the
                    // record at index 1. A null result, null list, or no match falls through to an
                    // immediate retry.
                    if (familyApplyRecordResult != null && familyApplyRecordResult.getDataList() != null) {
                        for (int i = 0; i < familyApplyRecordResult.getDataList().size(); i++) {
                            if (familyApplyRecordResult.getDataList().get(i).getStatus() == STATUS_APPLYING) {
                                requestDisapplyFamily(familyApplyRecordResult.getDataList().get(i).getRecordId());
                                return;
                            }
                        }
                    }
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.success_to_disaplly_family));
                    preparCreateFamily();
                }

                @Override
                public void onRequestFailure(FamilyApplyRecordResult familyApplyRecordResult) {
                    // The lookup failing ends the chain with a toast and no retry of creation.
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.fail_to_create_family));
                }
            });
        }
    }

    //撤销申请的家族
    private void requestDisapplyFamily(String recordId) {
        FamilyAPI.cancelApply(UserUtils.getAccessToken(), recordId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(getString(R.string.success_to_disaplly_family));
                // Retries creation with the current field contents. If a field has been emptied
                // meanwhile, validation shows its toast instead of sending a request.
                preparCreateFamily();
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(getString(R.string.fail_to_create_family));
            }
        });
    }

    private void requestCreateFamily(final String familyName, final String badgeName) {
        // Dismissed in both callbacks before any toast or dialog appears.
        PromptUtils.showProgressDialog(this, getString(R.string.apply_create_family_waiting));
        final String token = UserUtils.getAccessToken();
        if (null != token) {
            FamilyAPI.applyCreateFamily(token, familyName, badgeName).executeWithToken(UserUtils
                    .getAccessToken(), new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult data) {
                    // Refreshes the user's family info before the screen finishes.
                    RequestUtils.requestUserInfoAboutFamily(FamilyCreateDetailsActivity.this);
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.verify_created_family_waiting));
                    finish();
                }

                @Override
                public void onRequestFailure(BaseResult error) {
                    PromptUtils.dismissProgressDialog();
                    // Chooses the response by result code. VERIFYING means an application is
                    // already pending and leads to the withdraw dialog. ALREADY_CREATED formats
                    // the entered name into the message. UNMATCHED_NORM ends with no prompt at
                    // all. Any unlisted code gets the generic failure toast.
                    if (error.getCode() == ResultCode.VERIFYING.getCode()) {
                        showDisapplyToCreateFamily("");
                    } else if (error.getCode() == ResultCode.ALREADY_CREATED.getCode()) {
                        PromptUtils.showToast(getString(R.string.family_created_prompt, familyName != null ? familyName :
                                ""));
                    } else if (error.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                        PromptUtils.showToast(R.string.fail_to_create_family_not_star);
                    } else if (error.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                        showWealthNegativeDialog();
                    } else if (error.getCode() == ResultCode.UNMATCHED_NORM.getCode()) {
                        return;
                    } else {
                        PromptUtils.showToast(R.string.fail_to_create_family);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is passed to the gesture instrumentation before normal dispatch. The
        // result of super is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart, resume and start hooks each wrap super with begin and end markers keyed by
        // the class name.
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
        // Stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
