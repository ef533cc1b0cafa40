/*
 * Collects a six-digit SMS code for one phone number and submits it in one of three ways, picked
 * by intent extras read in onCreate: reset a password, bind the phone to the signed-in account, or
 * verify it. Six one-character EditText boxes hold the code. Their TextWatchers keep per-box empty
 * flags, MaxTextLengthFilter pushes extra input into the next box, and key listeners step back a
 * box on delete. onEditTextChanged and updateCounterDownTextView both read those flags and
 * mReSendTimeLeft to choose whether the submit button, the countdown tip or the resend button is
 * shown. A main-thread Handler runs the 60-second resend countdown, and resending passes through
 * GeeVerifyUtils, whose geeVerifySuccess callback sends the new SMS.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.cloudapi.result.AccountStatusResult;
import com.welnotix.android.cloudapi.result.BindNumberGiftResult;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.GeeVerifyUtils;

import java.util.Map;

/**
 * Handles clicks for the submit, resend and close views itself, and acts as the
 * GeeVerifyUtils.JVerifyListener so that the check run before a resend can report back into
 * resendSmsCode.
 */
public class VerifyMobileWithOnePSActivity extends BaseActivity implements View.OnClickListener, GeeVerifyUtils.JVerifyListener {

    /**
     * Intent extra holding the phone number; when it is missing or empty, onCreate finishes the
     * screen at once.
     */
    public static String PHONE_NUMBER_INTENT = "PHONE_NUMBER_INTENT";

    /**
     * Intent extra, default true, passed as the isChina flag to sendSmsCode, bindMobile and
     * verifyMobile.
     */
    public static String IS_CHINA_INTENT = "IS_CHINA_INTENT";

    /**
     * Intent extra, default false; when true, submit goes to doFindPassword whatever IKEY_IS_BIND
     * says, and the button label changes.
     */
    public static String IS_RESET_PASSWORD = "IS_RESET_PASSWORD";

    /**
     * Intent extra with the new password, sent with the code only on the reset-password path.
     */
    public static String KEY_PASSWORD = "KEY_PASSWORD";

    /**
     * Intent extra, default true; picks doBindMobile over doVerifyMobile and sets the title text.
     */
    public static String IKEY_IS_BIND = "KEY_BIND";

    /**
     * Intent extra, default false; when true, a successful bind or verify finishes without setting
     * a result code.
     */
    public static String IKEY_IS_FROM_DLG = "KEY_IS_FROM_DLG";

    /**
     * The only message code the countdown handler uses; it is removed before each re-send so that
     * only one tick chain runs.
     */
    private final static int MSG_UPDATE_RESEND_TIME = 0;

    /**
     * Countdown length in seconds; the handler takes one off per tick, one tick per second.
     */
    private final static long SEND_SMS_INTERVAL = 60;

    private String mPhoneNumber;

    private EditText editText1;
    private EditText editText2;
    private EditText editText3;
    private EditText editText4;
    private EditText editText5;
    private EditText editText6;

    private Button btn_bind;

    private Button btn_resend;

    /**
     * Each mIsNNull flag is true while box N is empty. The TextWatchers write them, and
     * onEditTextChanged, updateCounterDownTextView and the delete-key listeners read them. All
     * start true to match the empty boxes.
     */
    private boolean mIs1Null = true;

    private boolean mIs2Null = true;

    private boolean mIs3Null = true;

    private boolean mIs4Null = true;

    private boolean mIs5Null = true;

    private boolean mIs6Null = true;

    /**
     * Seconds left before resend is offered; zero or less means the countdown has ended.
     */
    private long mReSendTimeLeft = 0;

    private LinearLayout bottom_tip_layout;

    private TextView title_tv, img_close, send_number_tip, try_resend_tip, counter_down_tip, error_code_tip;

    private boolean isChina;

    private boolean mIsBind;

    private String mEnterFrom;

    private boolean mIsFromDlg;

    private String mPassword;

    private boolean isResetPassword;

    private boolean isRegistering;

    /**
     * Views are bound and the boxes wired before the phone number is checked, so the calls in the
     * else branch can use them.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_verify_mobile);

        title_tv = (TextView) findViewById(R.id.title_tv);
        img_close = (TextView) findViewById(R.id.img_close);
        send_number_tip = (TextView) findViewById(R.id.send_number_tip);
        try_resend_tip = (TextView) findViewById(R.id.try_resend_tip);
        counter_down_tip = (TextView) findViewById(R.id.counter_down_tip);
        error_code_tip = (TextView) findViewById(R.id.error_code_tip);

        btn_bind = (Button) findViewById(R.id.A009b001);
        btn_resend = (Button) findViewById(R.id.A009b002);

        btn_resend.setOnClickListener(this);
        btn_bind.setOnClickListener(this);
        img_close.setOnClickListener(this);

        initEditTextView();
        bottom_tip_layout = (LinearLayout) findViewById(R.id.bottom_tip_layout);
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER_INTENT);
        if (TextUtils.isEmpty(mPhoneNumber)) {
            finish();
        } else {
            // Starts the first countdown with no delay: the handler decrements at once, so the tip
            // first reads 59s, then ticks each second until 0, about 59 seconds in all.
            mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
            mReSendTimeLeft = SEND_SMS_INTERVAL;
            mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);
            initSendNumberTip();
            // These extras are read only when a phone number is present; with no number the screen
            // is closing anyway.
            isChina = getIntent().getBooleanExtra(IS_CHINA_INTENT, true);
            mIsBind = getIntent().getBooleanExtra(IKEY_IS_BIND, true);
            mIsFromDlg = getIntent().getBooleanExtra(IKEY_IS_FROM_DLG, false);
            mEnterFrom = getIntent().getStringExtra("key_enter_from");
            mPassword = getIntent().getStringExtra(KEY_PASSWORD);
            isRegistering = getIntent().getBooleanExtra("key_is_registering", false);
            isResetPassword = getIntent().getBooleanExtra(IS_RESET_PASSWORD, false);
            btn_bind.setText(isResetPassword ? "重置密码" : "完成");
            title_tv.setText(mIsBind ? "绑定账号" : "验证账号");

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the screen repeats this GeeVerifyUtils call with
        // this activity.
        GeeVerifyUtils.a().a(this,this);
    }

    /**
     * Binds the six code boxes and gives each a TextWatcher; box 1 has no delete-key listener,
     * boxes 1 to 5 get a MaxTextLengthFilter pointing at the next box, and box 6 gets no filter.
     */
    private void initEditTextView() {
        editText1 = (EditText) findViewById(R.id.edit_1);
        editText2 = (EditText) findViewById(R.id.edit_2);
        editText3 = (EditText) findViewById(R.id.edit_3);
        editText4 = (EditText) findViewById(R.id.edit_4);
        editText5 = (EditText) findViewById(R.id.edit_5);
        editText6 = (EditText) findViewById(R.id.edit_6);

        // The cursor is hidden in every box, so focus moving between boxes is the only sign of the
        // active position.
        editText1.setCursorVisible(false);
        editText2.setCursorVisible(false);
        editText3.setCursorVisible(false);
        editText4.setCursorVisible(false);
        editText5.setCursorVisible(false);
        editText6.setCursorVisible(false);

        // 每个输入框只填一位数字，输入后光标移动到下一个EditText
        editText1.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Since the filter keeps this box to one character, its length is only 0 or 1; a
                // single digit moves focus on and marks the box filled.
                String num = s.toString();
                if (num.length() == 1) {
                    editText2.requestFocus();
                    mIs1Null = false;
                } else if (num.length() == 0) {
                    mIs1Null = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Called after the flag update in onTextChanged, so onEditTextChanged sees the
                // box's new state.
                onEditTextChanged();
            }
        });
        // MaxTextLengthFilter takes 2 but stores 1, so each filtered box holds one character and
        // passes any extra on to the named box.
        editText1.setFilters(new InputFilter[]{new MaxTextLengthFilter(2, editText2)});

        editText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String num = s.toString();
                if (num.length() == 1) {
                    editText3.requestFocus();
                    mIs2Null = false;
                } else if (num.length() == 0) {
                    mIs2Null = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditTextChanged();
            }
        });
        editText2.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing delete in an already empty box moves focus back one box; in a filled
                // box the flag is still false, so the default delete just clears the digit.
                // Returning false leaves the key event to the default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mIs2Null) {
                        editText1.requestFocus();
                    }
                }
                return false;
            }
        });
        editText2.setFilters(new InputFilter[]{new MaxTextLengthFilter(2, editText3)});

        editText3.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String num = s.toString();
                if (num.length() == 1) {
                    editText4.requestFocus();
                    mIs3Null = false;
                } else if (num.length() == 0) {
                    mIs3Null = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditTextChanged();
            }
        });
        editText3.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mIs3Null) {
                        editText2.requestFocus();
                    }
                }
                return false;
            }
        });
        editText3.setFilters(new InputFilter[]{new MaxTextLengthFilter(2, editText4)});

        editText4.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String num = s.toString();
                if (num.length() == 1) {
                    editText5.requestFocus();
                    mIs4Null = false;
                } else if (num.length() == 0) {
                    mIs4Null = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditTextChanged();
            }
        });
        editText4.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mIs4Null) {
                        editText3.requestFocus();
                    }
                }
                return false;
            }
        });
        editText4.setFilters(new InputFilter[]{new MaxTextLengthFilter(2, editText5)});

        editText5.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String num = s.toString();
                if (num.length() == 1) {
                    editText6.requestFocus();
                    mIs5Null = false;
                } else if (num.length() == 0) {
                    mIs5Null = true;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditTextChanged();
            }
        });
        editText5.setFilters(new InputFilter[]{new MaxTextLengthFilter(2, editText6)});
        editText5.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mIs5Null) {
                        editText4.requestFocus();
                    }
                }
                return false;
            }
        });


        editText6.addTextChangedListener(new TextWatcher() {


            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Box 6 is the last box and moves focus nowhere; any non-empty text here counts as
                // filled.
                String num = s.toString();
                if (num.length() == 0) {
                    mIs6Null = true;
                } else {
                    mIs6Null = false;
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                onEditTextChanged();
            }
        });
        editText6.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (mIs6Null) {
                        editText5.requestFocus();
                    }
                }
                return false;
            }
        });
    }

    /**
     * With true, clears all six boxes and paints them red; with false, only the normal backgrounds
     * come back and the text is left as it is. Clearing fires each TextWatcher, so the flags go
     * back to empty.
     */
    private void setEditBg(boolean isError) {
        if (isError) {
            editText1.setText("");
            editText2.setText("");
            editText3.setText("");
            editText4.setText("");
            editText5.setText("");
            editText6.setText("");
        }
        editText1.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);
        editText2.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);
        editText3.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);
        editText4.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);
        editText5.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);
        editText6.setBackgroundResource(isError ? R.drawable.rect_red_digit_bg : R.drawable.rect_digit_bg);

    }

    /**
     * Empties all six boxes; each setText fires that box's TextWatcher, which resets its empty
     * flag and refreshes the buttons.
     */
    private void clearEditText() {
        editText1.setText("");
        editText2.setText("");
        editText3.setText("");
        editText4.setText("");
        editText5.setText("");
        editText6.setText("");
    }

    /**
     * Called after every text change in any box. When all boxes are empty, the submit button hides
     * and either the countdown tip or the resend prompt shows, depending on mReSendTimeLeft. Once
     * any box has a digit, resend hides and submit shows, enabled only when all six are filled;
     * for example, five digits give a grey, disabled button.
     */
    private void onEditTextChanged() {
        if ((mIs1Null && mIs2Null && mIs3Null && mIs4Null && mIs5Null && mIs6Null)) {
            btn_bind.setVisibility(View.GONE);
            if (mReSendTimeLeft <= 0) {
                bottom_tip_layout.setVisibility(View.GONE);
                try_resend_tip.setVisibility(View.VISIBLE);
                btn_resend.setEnabled(true);
                btn_resend.setBackgroundResource(R.drawable.selector_apply_star_btn);
                btn_resend.setVisibility(View.VISIBLE);
            } else {
                bottom_tip_layout.setVisibility(View.VISIBLE);
            }
        } else {
            try_resend_tip.setVisibility(View.GONE);
            btn_resend.setVisibility(View.GONE);
            btn_bind.setVisibility(View.VISIBLE);
            if ((!mIs1Null && !mIs2Null && !mIs3Null
                    && !mIs4Null && !mIs5Null && !mIs6Null)) {
                btn_bind.setEnabled(true);
                btn_bind.setBackgroundResource(R.drawable.selector_apply_star_btn);
            } else {
                btn_bind.setEnabled(false);
                btn_bind.setBackgroundResource(R.drawable.shape_gray_corners_bg);
            }
        }
    }

    /**
     * Sends a fresh SMS code with the params from a successful check. handleSendSuccess and
     * handleSendFailure belong to the anonymous callback, so the this. calls stay inside it.
     */
    private void resendSmsCode(String phoneNumber, Map<String, Object> verifyParams) {
        UserSystemAPI.sendSmsCode(isChina, phoneNumber, SmsCodeType.NONE,verifyParams).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                this.handleSendFailure((SmsCodeResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                this.handleSendSuccess((SmsCodeResult) baseResult);
            }

            void handleSendSuccess(SmsCodeResult smsCodeResult) {
                // Clearing any pending tick before resetting to 60 prevents a second countdown
                // chain running beside the old one.
                mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                mReSendTimeLeft = SEND_SMS_INTERVAL;
                mUpdateReSendTimeHandler.sendEmptyMessage(MSG_UPDATE_RESEND_TIME);
                // Hides both the submit and resend controls after a send; typing in a box brings
                // submit back through onEditTextChanged.
                bottom_tip_layout.setVisibility(View.VISIBLE);
                btn_bind.setVisibility(View.GONE);
                try_resend_tip.setVisibility(View.GONE);
                btn_resend.setVisibility(View.GONE);
            }

            void handleSendFailure(SmsCodeResult smsCodeResult) {
                // A toast appears only when AppUtils.a returns false for the result code; the
                // server message is used if present, otherwise a fixed fallback text.
                if (!AppUtils.a(smsCodeResult.getCode())) {
                    if (!TextUtils.isEmpty(smsCodeResult.getMessage())) {
                        PromptUtils.showToast(smsCodeResult.getMessage());
                    } else {
                        PromptUtils.showToast("短信发送失败！");
                    }
                }
                mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);
                // Setting the countdown to zero and refreshing at once lets the user retry right
                // away instead of waiting the full interval.
                mReSendTimeLeft = 0L;
                updateCounterDownTextView();
            }
        });
    }

    /**
     * Refreshes the countdown area from mReSendTimeLeft. At zero it hides the tip and shows the
     * resend prompt only when every box is empty, since onEditTextChanged keeps resend hidden
     * while a code is being typed. Above zero it shows the seconds, e.g. 42s, and hides resend.
     */
    private void updateCounterDownTextView() {
        if (mReSendTimeLeft <= 0) {
            bottom_tip_layout.setVisibility(View.GONE);
            if ((mIs1Null && mIs2Null && mIs3Null && mIs4Null && mIs5Null && mIs6Null)) {
                bottom_tip_layout.setVisibility(View.GONE);
                try_resend_tip.setVisibility(View.VISIBLE);
                btn_resend.setEnabled(true);
                btn_resend.setBackgroundResource(R.drawable.selector_apply_star_btn);
                btn_resend.setVisibility(View.VISIBLE);
            }
        } else {
            bottom_tip_layout.setVisibility(View.VISIBLE);
            counter_down_tip.setText(mReSendTimeLeft + "s");
            try_resend_tip.setVisibility(View.GONE);
            btn_resend.setVisibility(View.GONE);
        }
    }

    /**
     * An 11-character number is shown as 3-4-4 groups, so 12345678901 becomes 123-4567-8901; any
     * other length is shown as given.
     */
    private void initSendNumberTip() {
        if (mPhoneNumber.length() == 11) {
            String tipStr = mPhoneNumber.substring(0, 3) +
                    "-" +
                    mPhoneNumber.substring(3, 7) +
                    "-" +
                    mPhoneNumber.substring(7, 11);
            send_number_tip.setText(tipStr);
        } else {
            send_number_tip.setText(mPhoneNumber);
        }
    }

    @Override
    public void onClick(View view) {
        // The code is the six boxes joined in order; the button is only enabled with every box
        // filled, so it normally has six characters.
        if (view == btn_bind) {
            String code = editText1.getText().toString()
                    + editText2.getText().toString()
                    + editText3.getText().toString()
                    + editText4.getText().toString()
                    + editText5.getText().toString()
                    + editText6.getText().toString();

            // Order matters: reset-password wins over bind, and verify is the fallback when both
            // flags are false.
            if (isResetPassword) {
                doFindPassword(code, mPassword);
            } else if (mIsBind) {
                doBindMobile(code);
            } else {
                doVerifyMobile(code);
            }
        } else if (view == btn_resend) {
            // Resend does not send directly; the SMS goes out only when GeeVerifyUtils calls back
            // into geeVerifySuccess.
            GeeVerifyUtils.a().a((Context) this);
        } else if (view == img_close) {
            finish();
        }
    }

    /**
     * Sends the phone number, typed code and new password through UserSystemAPI.d while a progress
     * dialog is shown; both outcomes dismiss the dialog.
     */
    private void doFindPassword(String code, String password) {
        PromptUtils.showProgressDialog(this, R.string.finding_password);
        UserSystemAPI.d(mPhoneNumber, code, password).execute(new RequestCallback() {

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                this.handleFindFailure((AccessTokenResult) baseResult);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                this.handleFindSuccess((AccessTokenResult) baseResult);
            }

            private void handleFindSuccess(AccessTokenResult result) {
                PromptUtils.dismissProgressDialog();
                PromptUtils.showToast(getString(R.string.find_password_success));

                // Returns LookForPasswordWithOnsPSActivity's result code to the caller before
                // closing, so the caller can act on the reset.
                setResult(LookForPasswordWithOnsPSActivity.INTENT_VERIFY_CODE_CODE);
                finish();
            }

            private void handleFindFailure(AccessTokenResult result) {

                // A wrong SMS code gets the red-box error view, a bad password format gets its own
                // toast, and any other code gets a general failure toast.
                if (result.getCode() == ResultCode.ERROR_SMS_AUTH_CODE.a()) {
                    processErrorCodeView();
                } else if (result.getCode() == ResultCode.ERROR_PASSWORD_FORMAT.a()) {
                    PromptUtils.showToast(getString(R.string.password_length_out_range));
                } else {
                    PromptUtils.showToast(getString(R.string.find_password_failed));
                }
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * Marks the code as wrong for one second: setEditBg(true) clears and reddens the boxes, and a
     * delayed task restores the normal look. The isFinishing check keeps the task from touching
     * views once the screen is closing.
     */
    private void processErrorCodeView() {
        setEditBg(true);
        error_code_tip.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    setEditBg(false);
                    error_code_tip.setVisibility(View.GONE);
                }
            }
        }, 1000);
    }

    private void doBindMobile(String code) {
        PromptUtils.showProgressDialog(this, R.string.requesting);

        // The request is only sent when UserUtils.e() returns true. UserUtils.getAccessToken() is
        // used both to build the request and to send it.
        if (UserUtils.e()) {
            UserSystemAPI.bindMobile(UserUtils.getAccessToken(), isChina, mPhoneNumber, code).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    this.handleBindFailure((BindNumberGiftResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    this.handleBindSuccess((BindNumberGiftResult) baseResult);
                }

                // On success, any cached account info and account status are marked mobile-bound
                // and written back, so cached screens agree before the three refresh commands
                // finish.
                private void handleBindSuccess(BindNumberGiftResult result) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.bind_mobile_success));
                    AccountInfoResult accountInfoResult = Cache.getAccountInfo();
                    if (accountInfoResult != null) {
                        accountInfoResult.getData().setMobileBinded(true);
                        Cache.a(accountInfoResult);
                    }

                    AccountStatusResult accountStatusResult = Cache.getAccountStatus();
                    if (accountStatusResult != null) {
                        accountStatusResult.getData().setMobileBinded(true);
                        Cache.a(accountStatusResult);
                    }
                    // Queues refreshes of user info, account info and account status, then reports
                    // the entry source and phone number through SensorsUtils.
                    CommandCenter.a().a(new Command(CommandID.REQUEST_USER_INFO));
                    CommandCenter.a().a(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                    CommandCenter.a().a(new Command(CommandID.REQUEST_ACCOUNT_STATUS));
                    SensorsUtils.a().a(mEnterFrom,mPhoneNumber);

                    // Only callers that did not come from a dialog get
                    // BindPhoneWithOnePSActivity's result code; in both cases the screen closes.
                    if (!mIsFromDlg) {
                        setResult(BindPhoneWithOnePSActivity.INTENT_VERIFY_CODE_CODE);
                    }
                    finish();
                }

                private void handleBindFailure(BindNumberGiftResult result) {
                    PromptUtils.dismissProgressDialog();
                    // Same toast rule as the send failure path, with a bind-specific fallback; a
                    // wrong code also resets the boxes through processErrorCodeView.
                    if (!AppUtils.a(result.getCode())) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            PromptUtils.showToast(result.getMessage());
                        } else {
                            PromptUtils.showToast("绑定手机号码失败!");
                        }
                    }

                    if (result.getCode() == ResultCode.ERROR_SMS_AUTH_CODE.a()) {
                        processErrorCodeView();
                    }
                }
            });
        } else {
            // With UserUtils.e() false no request is sent, and the progress dialog is closed right
            // away so it does not stay on screen.
            PromptUtils.dismissProgressDialog();
        }
    }

    /**
     * Same flow as doBindMobile but calls verifyMobile, and on success the cached account flags
     * are not changed.
     */
    private void doVerifyMobile(String code) {
        PromptUtils.showProgressDialog(this, R.string.requesting);
        if (UserUtils.e()) {
            UserSystemAPI.verifyMobile(UserUtils.getAccessToken(), isChina, mPhoneNumber, code).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    this.handleVerifyFailure((BindNumberGiftResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    this.handleVerifySuccess((BindNumberGiftResult) baseResult);
                }

                private void handleVerifySuccess(BindNumberGiftResult result) {
                    PromptUtils.dismissProgressDialog();
                    PromptUtils.showToast(getString(R.string.verify_mobile_success));
                    // Beyond the refreshes queued after a bind, verify success also requests bag
                    // gifts and sends a WEB_SOCKET_REFRESH notice with an empty payload.
                    CommandCenter.a().a(new Command(CommandID.REQUEST_BAG_GIFTS));
                    CommandCenter.a().a(new Command(CommandID.REQUEST_USER_INFO));
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.WEB_SOCKET_REFRESH, "");
                    CommandCenter.a().a(new Command(CommandID.REQUEST_ACCOUNT_INFO));
                    CommandCenter.a().a(new Command(CommandID.REQUEST_ACCOUNT_STATUS));
                    SensorsUtils.a().b(mEnterFrom,mPhoneNumber);

                    if (!mIsFromDlg) {
                        setResult(BindPhoneWithOnePSActivity.INTENT_VERIFY_CODE_CODE);
                    }
                    finish();
                }

                private void handleVerifyFailure(BindNumberGiftResult result) {
                    PromptUtils.dismissProgressDialog();
                    if (!AppUtils.a(result.getCode())) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            PromptUtils.showToast(result.getMessage());
                        } else {
                            PromptUtils.showToast("验证手机号码失败!");
                        }
                    }
                    if (result.getCode() == ResultCode.ERROR_SMS_AUTH_CODE.a()) {
                        processErrorCodeView();
                    }
                }
            });
        } else {
            PromptUtils.dismissProgressDialog();
        }
    }

    /**
     * Caps a box at maxLength - 1 characters and sends overflow to the next box. For example, a
     * box holding 5 that gets a typed 3 has keep = 1 - (1 - 0) = 0, so the 3 is rejected here, set
     * as the next box's text, and the cursor is placed at its end.
     */
    class MaxTextLengthFilter implements InputFilter {
        private int maxLength;
        private EditText nextEditText;

        public MaxTextLengthFilter(int maxLength, EditText nextEditText) {
            this.maxLength = maxLength - 1;
            this.nextEditText = nextEditText;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Room left after the edit: stored limit minus the characters that stay in dest once
            // the range dstart..dend is replaced.
            int keep = maxLength - (dest.length() - (dend - dstart));
            if (keep < (end - start)) {
                nextEditText.requestFocus();
                nextEditText.setText(source.toString());
                nextEditText.setSelection(nextEditText.getText().toString().length());
            }
            // Returns empty to drop the input when there is no room, null to accept it whole when
            // it fits, or else only the first keep characters.
            return keep <= 0 ? "" : keep >= end - start ? null : source.subSequence(start, start + keep);
        }
    }

    /**
     * Created while the activity is being built, so it is bound to the main thread's looper and
     * can update views directly.
     */
    private Handler mUpdateReSendTimeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Decrements before refreshing, so the value shown is the time left after this tick.
            mReSendTimeLeft--;
            updateCounterDownTextView();

            mUpdateReSendTimeHandler.removeMessages(MSG_UPDATE_RESEND_TIME);

            // Schedules the next tick only while time remains; reaching zero ends the chain, and a
            // new countdown needs a fresh sendEmptyMessage.
            if (mReSendTimeLeft > 0) {
                mUpdateReSendTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1 * 1000);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so the handler does not update views of a destroyed
        // activity.
        mUpdateReSendTimeHandler.removeCallbacksAndMessages(null);
        GeeVerifyUtils.a().c();
    }

    @Override
    public void geeVerifyState(boolean verifyState) {

    }

    @Override
    public void geeVerifySuccess(Map<String, Object> verifyParams) {
        resendSmsCode(mPhoneNumber,verifyParams);
    }

    @Override
    public void userOldVerify() {

    }

    /**
     * Does nothing, so after a failed check the resend button and countdown stay as they were.
     */
    @Override
    public void geeVerifyFail() {

    }
}
