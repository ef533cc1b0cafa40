/*
 * Screen for requesting a withdrawal to a bank card passed in by intent. onCreate reads the bank
 * name, card id and total from extras. It shows the bank icon, the last digits of the card and an
 * allowed amount, and it enables the continue button only while the input parses to a positive
 * integer. A click first compares input×100 with the total. requestCash then enforces a minimum
 * and a step of 100 before calling UserSystemAPI. On success the cached Finance bean count is
 * reduced, and a dialog that finishes the activity on dismiss is shown. The action-bar question
 * mark opens a dialog leading to the customer-service page.
 */
package com.welnotix.android.activity.mobile.show;

import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.utils.constant.KeyConfig;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.BankType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.CashRecordResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class ApplyDrawnCash extends DrawnCrashBaseActivity {

    public NBSTraceUnit _nbs_trace;
    private EditText mInputView;
    private TextView mMaxCashView;
    private Action mServiceAction;
    /**
     * Total from the intent, defaulting to 0 when the extra is absent. The input is multiplied by
     * 100 before it is compared with this.
     */
    private long mTotalCash;
    private String mBankName;
    private String mCardId;
    private ImageView mBankImageView;
    private TextView mBankNameView;
    private TextView mCardIdView;
    /**
     * Last parsed input, or 0 when the text is empty or not an integer. It is the amount that is
     * checked and sent.
     */
    private int mInputNum;
    private View mButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_apply_cash);
        mBankName = this.getIntent().getStringExtra(INTENT_KEY_BANK_NAME);
        mCardId = this.getIntent().getStringExtra(INTENT_KEY_BANK_CARD);
        mTotalCash = this.getIntent().getLongExtra(INTENT_KEY_TOTAL_CASH, 0);

        mBankNameView = (TextView) findViewById(R.id.bank_name_tv);
        mCardIdView = (TextView) findViewById(R.id.item_hint_tv);
        mBankImageView = (ImageView) findViewById(R.id.icon_img);

        // imageID stays 0 when no BankType name equals mBankName.
        int imageID = 0;
        for (Object value : BankType.getItems()) {
            BankType type = (BankType) value;
            if (type.getName().equals(mBankName)) {
                imageID = type.getImage();
                break;
            }
        }

        mBankImageView.setImageResource(imageID);

        mMaxCashView = (TextView) findViewById(R.id.id_apply_have_cash);
        // Integer division rounds the total down before scaling. Example: 123456 / 10000 = 12, so
        // 1200 is shown as the maximum.
        long canMaxCash = (mTotalCash / 10000) * 100;
        mMaxCashView.setText(String.format(getString(R.string.apply_can_cash_text),
                StringUtils.formatNumber(canMaxCash)));

        mInputView = (EditText) this.findViewById(R.id.id_perfect_real_name);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // parseInt throws for empty text, non-digits or values outside the int range,
                    // so those become 0. A negative number parses but still leaves the button
                    // disabled.
                    mInputNum = Integer.parseInt(s.toString());
                } catch (Exception e) {
                    mInputNum = 0;
                }
                if (mInputNum > 0) {
                    mButton.setEnabled(true);
                } else {
                    mButton.setEnabled(false);
                }
            }
        });
        mButton = this.findViewById(R.id.id_continue_button);
        mButton.setEnabled(false);
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The 100L literal makes the product a long, so a large input cannot overflow int.
                // Example: a total of 50000 with input 600 gives 60000 > 50000, so the shortage
                // toast is shown.
                if (mInputNum * 100L > mTotalCash) {
                    PromptUtils.showToast(R.string.exchange_coin_lack);
                } else {
                    requestCash();
                }
                // Tracking runs after the click is handled, on both branches.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }

        });

        mBankNameView.setText(mBankName);
        String tail = mCardId;
        // A card id of four characters or fewer is shown whole; a longer one shows only its last
        // four characters.
        if (tail.length() > 4) {
            tail = mCardId.substring(mCardId.length() - 4);
        }
        mCardIdView.setText(getString(R.string.bank_card_tail_num) + tail);
        // The action is kept in mServiceAction so the click listener can be attached to it right
        // after creation.
        mServiceAction = this.getActionBarController().addImageAction(R.drawable.icon_question_mark);
        mServiceAction.setOnActionClickListener(new OnActionClickListener() {

            @Override
            public void onClick(Action action) {
                StandardDialog dialog = new StandardDialog(ApplyDrawnCash.this);
                dialog.setContentText(R.string.dialog_hint_title);
                dialog.setViceContentText(getString(R.string.modify_bank_info_dialog_content));
                dialog.setPositiveButtonText(R.string.contact);
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        KefuUtil.enterKefuPage(ApplyDrawnCash.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }

                });
                dialog.show();
            }

        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void requestCash() {
        // The amount must be at least 300 and a multiple of 100. For example, 300 and 400 pass,
        // 250 fails the minimum, and 350 fails the step. A failure shows an explanation dialog
        // with only its positive button and sends no request.
        if (mInputNum < 300 || mInputNum % 100 != 0) {
            StandardDialog dialog = new StandardDialog(ApplyDrawnCash.this);
            dialog.setContentText(getString(R.string.draw_cash_title_fail));
            dialog.setViceContentText(getString(R.string.input_draw_cash_wrong_message));
            dialog.setPositiveButtonText(getString(R.string.just_know_about_text));
            dialog.setNegativeButtonVisible(false);
            dialog.show();
            return;
        }
        // The progress dialog is dismissed in both callbacks, so it never outlives the request.
        PromptUtils.showProgressDialog(this, R.string.committing);
        UserSystemAPI.requestDrawCash(UserUtils.getAccessToken(), mInputNum, "", false, -1)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<CashRecordResult>() {

                    @Override
                    public void onRequestSuccess(CashRecordResult result) {
                        PromptUtils.dismissProgressDialog();
                        Finance finance = UserCache.INSTANCE.getUserInfo().getFinance();
                        if (finance != null) {
                            // Deduction mirrors the earlier check and is clamped at zero. Example:
                            // a bean count of 25000 minus 300×100 is negative, so 0 is stored.
                            // This updates the cached Finance in place; it is skipped when finance
                            // is null.
                            long newCoin = finance.getBeanCount() - mInputNum * 100L;
                            finance.setBeanCount(newCoin < 0 ? 0 : newCoin);
                        }

                        StandardDialog dialog = new StandardDialog(ApplyDrawnCash.this);
                        // Whichever way the success dialog is closed, dismissing it finishes this
                        // activity.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        });
                        dialog.setContentText(getString(R.string.draw_cash_title_success));
                        dialog.setViceContentText(getString(R.string.draw_cash_success_hint));
                        dialog.setPositiveButtonText(getString(R.string.just_know_about_text));
                        dialog.setNegativeButtonVisible(false);
                        dialog.show();
                    }

                    @Override
                    public void onRequestFailure(CashRecordResult cashRecordResult) {
                        PromptUtils.dismissProgressDialog();
                        // Failure only toasts and leaves the cached balance untouched, so the user
                        // can try again.
                        PromptUtils.showToast(R.string.internet_error);
                    }
                });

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
