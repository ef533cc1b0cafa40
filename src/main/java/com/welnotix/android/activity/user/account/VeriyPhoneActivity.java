/*
 * Collects a phone number with its calling code, checks it as the user types, runs a verification
 * step and then opens the SMS code screen with the number, the code and the verification data. The
 * text watcher keeps mPhoneNum, the clear button and the Next button in step with the input. The
 * code picker callback changes the length filter, the label and the isChina flag, and that flag
 * decides which length rule the watcher applies. Next first checks the network, then hands off to
 * the verifier, whose success callback builds the intent. An ISSUE_VERIFY_PHONE_SUCCESS
 * notification, like close, skip and back, sends the user to the main screen and closes this one.
 */
package com.welnotix.android.activity.user.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PhoneCheckUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.PhoneTextWatcher;
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.Map;

/**
 * @Description: 验证手机号
 */
@NBSInstrumented
public class VeriyPhoneActivity extends BaseActivity implements GeeVerifyUtils.JVerifyListener, OnDataChangeObserver {
    public NBSTraceUnit _nbs_trace;
    @BindView(R.id.login_phone_number)
    EditText mPhoneEditText;
    @BindView(R.id.input_clear)
    View mInputClearBt;

    @BindView(R.id.next_btn)
    RelativeLayout mNextBtn;
    @BindView(R.id.prefix_tv)
    TextView mPrefixCodeTv;

    /**
     * Kept without the plus sign. It is read from the label in onCreate, replaced on each code
     * selection and sent to the SMS screen.
     */
    private String mPrefixCode;//国际化区号
    private String mPhoneNum;
    private PhoneTextWatcher mPhoneTextWatcher;//手机号输入监听

    /**
     * Expected digit count for the chosen code, 11 by default. The dialog's "length" entry
     * overwrites it, and a value of 0 is stored as is while only the input filter widens.
     */
    private int maxPhoneNumLength = 11;
    /**
     * Starts true and is set on each code selection. While true, Next needs a number that passes
     * StringUtils.isPhoneNumFormat for maxPhoneNumLength digits; otherwise any six or more digits
     * enable it.
     */
    private boolean isChina = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing opened here is closed by activityCreateEndIns at the end of the method.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.verify_phone_layout);
        // Binding has to come before the label is read below, since the view fields stay null
        // until then.
        ButterKnife.bind(this);
        mPrefixCode = mPrefixCodeTv.getText().toString().replace("+", "");

        // The label's text carries a leading plus ("+86"), which is dropped so the code matches
        // a selection from the dialog ("86"). The button starts disabled only for 86, until the
        // watcher accepts a number.
        if (StringUtils.equal(mPrefixCode, "86")) {
            mNextBtn.setEnabled(false);
        } else {
            mNextBtn.setEnabled(true);
        }
        // Installs the length filter, the watcher and the digit-only key listener on the phone
        // field.
        initPhoneEditText();

        // When no connectivity manager is available, launch permissions are requested with code
        // 1000, which onRequestPermissionsResult matches before setting up networking.
        if (EnvironmentUtils.Network.getConnectManager() == null) {
            PermissionUtils.requestLaunchPermisstion(this, 1000);
        }

        // Registers for the notification handled in onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS, this);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request from onCreate is handled, and networking is set up only when the grant
        // results pass isPermissionRequestSuccess.
        if (requestCode == 1000) {
            if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                EnvironmentUtils.Network.init();
            }
        }
    }

    /**
     * 设置手机号最大长度
     */
    private void setPhoneEditTextMaxLeng(int maxLeng) {
        // Turns a digit count into a character limit with extra room. Eight or more digits get two
        // more (11 gives 13), four to seven get one more (5 gives 6), and three or fewer get none.
        // The new filter array replaces any filter set earlier.
        int max;
        if (maxLeng >= 8) {
            max = maxLeng + 2;
        } else if (maxLeng > 3) {
            max = maxLeng + 1;
        } else {
            max = maxLeng;
        }
        mPhoneEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(max),
        });
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The verifier is set up on every resume with this activity as its listener, and it is
        // disposed in onDestroy.
        GeeVerifyUtils.getInstance().init(this, this);
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PhoneCheckUtils.getInstance().onRelease();
        GeeVerifyUtils.getInstance().dispose();
    }

    /**
     * 初始化手机输入框
     */
    private void initPhoneEditText() {
        setPhoneEditTextMaxLeng(maxPhoneNumLength);
        // The base watcher runs first. The number is then read back through getContent, and that
        // value is what validation and the SMS screen use.
        mPhoneTextWatcher = new PhoneTextWatcher(mPhoneEditText) {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);

                mPhoneNum = mPhoneTextWatcher.getContent();
                if (StringUtils.isEmpty(mPhoneNum)) {
                    mInputClearBt.setVisibility(View.INVISIBLE);
                } else {
                    mInputClearBt.setVisibility(View.VISIBLE);
                }
                if (isChina) {//中国
                    if (StringUtils.isPhoneNumFormat(mPhoneNum, maxPhoneNumLength)) {
                        mNextBtn.setEnabled(true);
                    } else {
                        mNextBtn.setEnabled(false);
                    }
                } else if (mPhoneNum.length() >= 6) {
                    mNextBtn.setEnabled(true);
                } else {
                    mNextBtn.setEnabled(false);
                }
            }
        };

        mPhoneEditText.addTextChangedListener(mPhoneTextWatcher);

        // Only the digits 0 to 9 can be typed, while TYPE_CLASS_PHONE asks for a phone keypad.
        mPhoneEditText.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return android.text.InputType.TYPE_CLASS_PHONE;
            }

            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
                return numberChars;
            }
        });
    }

    /**
     * Close and skip both go to the main screen before finishing, the same as the back key.
     */
    @OnClick({R.id.close_btn, R.id.skip_btn})
    public void close(View view) {
        MainActivity.startMainActivity(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        MainActivity.startMainActivity(this);
        finish();
    }

    @OnClick(R.id.prefix_tv)
    public void showPhonePrefixDialog(View view) {
        new PhonePrefixCodeDialog(this, prefixCodeCallback).show();
    }

    @OnClick(R.id.input_clear)
    public void clearInput(View view) {
        // Emptying the field fires the watcher, which hides this button and runs the Next rule
        // again on the empty number.
        mPhoneEditText.setText("");
    }

    private PhonePrefixCodeDialog.CallBack prefixCodeCallback = new PhonePrefixCodeDialog.CallBack() {
        @Override
        public void onDismiss() {
        }

        @Override
        public void onSelectCode(Map<String, Object> extrainfo) {//区号选择回调
            // If either map entry is missing, the exception is swallowed. A missing code keeps the
            // previous mPrefixCode, and an empty lengthStr leaves the limit unchanged.
            String lengthStr = "";
            try {
                mPrefixCode = extrainfo.get("prefixcode").toString();
                lengthStr = extrainfo.get("length").toString();
            } catch (Exception ignored) {
            }
            if (!StringUtils.isEmpty(lengthStr)) {
                // Parsed as a double first, so a value such as "11.0" becomes 11.
                maxPhoneNumLength = (int) Double.parseDouble(lengthStr);
                // A stored length of 0 gets the 15-digit limit, which is 17 characters, while
                // maxPhoneNumLength itself stays 0.
                if (maxPhoneNumLength == 0) {//不规则的写一个大些的值
                    setPhoneEditTextMaxLeng(15);
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength);
                }

            }
            // Clearing the field resets mPhoneNum through the watcher, so no number typed for the
            // previous code carries over.
            mPhoneEditText.setText("");
            mPrefixCodeTv.setText("+" + mPrefixCode);

            if (StringUtils.equal("86", mPrefixCode)) {
                isChina = true;
            } else {
                isChina = false;
            }
        }
    };

    @OnClick(R.id.next_btn)
    public void onNext(View view) {
        // Sending needs an available network whose type is none of -1, 0 or 1; every other case
        // only shows the weak-signal toast.
        if (EnvironmentUtils.Network.isNetWorkAvailable() && EnvironmentUtils.Network.type() != -1
                && EnvironmentUtils.Network.type() != 0 && EnvironmentUtils.Network.type() != 1) {
            // On success the verifier calls geeVerifySuccess, which opens the SMS screen.
            GeeVerifyUtils.getInstance().verifyAndSubmit(this);
        } else {
            PromptUtils.showToast(getString(R.string.network_signal_weak_please_check_the_network));
        }
    }

    /**
     * 去验证码登录
     */
    private void goSmsCodeLogin(Map<String, Object> geeInfo) {
        // Number and code are the values last set by the watcher and the code picker.
        Intent intent = new Intent(this, SmsCodeActivity.class);
        intent.putExtra(SmsCodeActivity.Companion.getPHONE_NUMBER_INTENT(), mPhoneNum);
        intent.putExtra(SmsCodeActivity.Companion.getNATION_CODE_INTENT(), mPrefixCode);
        intent.putExtra(SmsCodeActivity.Companion.getTYPE(), SmsCodeActivity.Companion.getKEY_VERIFY());
        // The cast throws if the map's runtime class is not Serializable.
        intent.putExtra(SmsCodeActivity.Companion.getGEE_INFO(), (Serializable) geeInfo);
        startActivity(intent);
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> data) {
        goSmsCodeLogin(data);//验证成功后去验证码登录
    }

    @Override
    public void geeVerifyFail() {

    }

    @Override
    public void geeVerifyState(boolean block) {

    }

    @Override
    public void userOldVerify() {

    }

    private void doVerifyMobile(String verifyCode) {
        PromptUtils.showProgressDialog(this, R.string.requesting);
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.verifyMobile(UserUtils.getAccessToken(), isChina, mPhoneNum, verifyCode).execute(new RequestCallback<BindNumberGiftResult>() {
                @Override
                public void onRequestSuccess(BindNumberGiftResult bindMobileResult) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.verify_mobile_success));
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
                    finish();
                }

                @Override
                public void onRequestFailure(BindNumberGiftResult requestResult) {
                    PromptUtils.dismissProgressDialog();
                    if (!AppUtils.checkErrorCode(requestResult.getCode())) {
                        if (!TextUtils.isEmpty(requestResult.getMessage())) {
                            PromptUtils.showToast(requestResult.getMessage());
                        } else {
                            PromptUtils.showToast(R.string.failed_to_verify_cell_phone_number);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only this key leads to the main screen; any other key is ignored.
        if (IssueKey.ISSUE_VERIFY_PHONE_SUCCESS.equals(key)) {
            MainActivity.startMainActivity(this);
            finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The gesture goes to the instrumentation before normal dispatch, and the normal result is
        // returned unchanged.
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
        // The state monitor is told of start and stop before the corresponding super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
