/*
 * Registration entry screen. The user types a phone number, and each edit whose text passes
 * StringUtils.isLengthValid triggers a server check of whether that number is already registered;
 * the next button is enabled only when both checks pass. On next, a Chinese number first goes
 * through the one-pass flow answered by gopLinster, which either issues REGISTER_ONE_PASS or falls
 * back to goNormalProcess. Other prefixes go straight to goNormalProcess, which sends an SMS code,
 * optionally after Geetest verification, and opens VerifyRegisterActivity. The country picker
 * result changes prefix_code, isChina and the length limit, and the LOGIN_FINISHED command routes
 * the user onward before this screen closes.
 */
package com.welnotix.android.activity.user.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.onepass.BaseGOPListener;
import com.geetest.onepass.GOPGeetestUtils;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.result.SmsCodeResult;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.SmsUtil;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

public class RegisterActivity extends BaseSlideClosableActivity implements View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    private Button mNextButton;
    private EditText mEditTextPhoneNum;
    private RelativeLayout edit_circle_bg;
    private TextView edit_tip;
    /**
     * Set true only by a successful registration check for the current number, and reset to false
     * at the start of every check, so next stays off until that check answers.
     */
    private boolean mIsPhoneNumValid = false;
    private String mSmsCode;
    private TextView mAgreementTxt;

    private boolean mShowRed;//是否显示红色
    private int mRedLength;//当前显示红色时的数据长度

    /**
     * Read from the launching intent and passed on to VerifyRegisterActivity; onLoginFinished also
     * uses it to choose between navigating onward and simply finishing.
     */
    private boolean mWillGoMainActivity = false;

    /**
     * Replaced by the picker's "length" extra. A value of 0 means no fixed length: the input
     * filter then allows 15 characters and checkPhoneNumValid shows no progress dialog.
     */
    private int maxPhoneNumLength = 11;//默认是中国
    private String country = "中国";
    private String prefix_code = "86";
    /**
     * True only when prefix_code equals "86". It decides whether addCodeNum carries the prefix and
     * whether next tries the one-pass route.
     */
    private boolean isChina = true;
    private TextView mCountryCode;
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        mWillGoMainActivity = getIntent().getBooleanExtra("GoMainActivity", false);
        mEditTextPhoneNum = (EditText) findViewById(R.id.et_register_phone_num);
        edit_circle_bg = (RelativeLayout) findViewById(R.id.edit_circle_bg);
        mNextButton = (Button) findViewById(R.id.A004b001);
        mNextButton.setOnClickListener(this);
        // Starts disabled until setNextButton sees a valid length together with a passed
        // registration check.
        mNextButton.setEnabled(false);
        findViewById(R.id.layout_register_prefix_code).setOnClickListener(this);
        mCountryCode = (TextView) findViewById(R.id.country_code);
        edit_tip = (TextView) findViewById(R.id.edit_tip);

        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String num = mEditTextPhoneNum.getText().toString();
                // Only text the length check accepts is sent to the server. Chinese numbers are
                // checked bare and others with the prefix: prefix "1" and input "5551234" give
                // "15551234".
                if (StringUtils.isLengthValid(num, maxPhoneNumLength)) { //可以判断是否真正注册过
                    addCodeNum = prefix_code + num;
                    if (isChina) {
                        addCodeNum = num;
                    }
                    checkPhoneNumValid(addCodeNum);
                }
                // The red warning is cleared once the user deletes below the length at which it
                // appeared; retyping up to that same length does not clear it.
                if (mShowRed && num.length() < mRedLength) {//字数减少取消红色
                    showPhoneExistedView(false);
                    mShowRed = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after onTextChanged, so it sees mIsPhoneNumValid already reset by any check
                // just started; the server callback calls setNextButton again when the check
                // answers.
                setNextButton();
            }
        });
        showKeyboard();

        setTitleBold();
        setTitleSize(18);

        initAgreement();
        GOPGeetestUtils.a().a(this);
    }

    /**
     * Focuses the field and raises the soft keyboard after 400 ms. The isFinishing guard skips
     * this if the screen is closing by then.
     */
    private void showKeyboard() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) return;
                mEditTextPhoneNum.setFocusable(true);
                mEditTextPhoneNum.requestFocus();
                mEditTextPhoneNum.setFocusableInTouchMode(true);
                InputMethodManager inputManager = (InputMethodManager) mEditTextPhoneNum.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mEditTextPhoneNum, 0);
            }
        },400);
    }

    /**
     * startIndex is the length of the raw hint resource, so colouring starts two characters before
     * that point and runs to the end of the formatted text. For example, a 10-character raw hint
     * gives a span from index 8 to the end.
     */
    private void initAgreement() {
        mAgreementTxt = (TextView) findViewById(R.id.A004b002);

        int startIndex = getString(R.string.register_agreement_hint).length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.register_agreement_hint, getString(R.string.register_agreement_name)));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#7C55F9")), startIndex - 2, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mAgreementTxt.setText(spannableStringBuilder);
        mAgreementTxt.setOnClickListener(this);
    }

    /**
     * The button is enabled only when the text passes the length check and the last registration
     * check for it succeeded; otherwise it is grey and disabled.
     */
    private void setNextButton() {
        if (StringUtils.isLengthValid(mEditTextPhoneNum.getText().toString(), maxPhoneNumLength) && mIsPhoneNumValid) {
            mNextButton.setEnabled(true);
            mNextButton.setBackgroundResource(R.drawable.selector_apply_star_btn);
        } else { //如果无效内容为空按钮置灰
            mNextButton.setEnabled(false);
            mNextButton.setBackgroundResource(R.drawable.shape_gray_corners_bg);
        }
    }

    /**
     * Gson target for the one-pass check response. Only "result" is read, and b treats 0 as
     * success.
     */
    class GeeOnePassResult{
        @SerializedName("result")
        private int resultCode;

        public int getResultCode(){
            return resultCode;
        }
    }

    /**
     * Listener handed over when a Chinese number is submitted. f supplies the check gateway on
     * APIConfig's host, and g, d and e return null.
     */
    private BaseGOPListener gopLinster=new BaseGOPListener() {
        @Override
        public void a(String error) {
            PromptUtils.dismissProgressDialog();
            goNormalProcess();
        }

        @Override
        public void a(boolean isFinished, Map<String, String> result, JSONObject jsonObject) {
            PromptUtils.dismissProgressDialog();
            // When isFinished is true, only the dialog is dismissed; an unfinished call falls back
            // to the SMS route.
            if(!isFinished){
                goNormalProcess();
            }
        }

        @Override
        public void b(String response) {
            // A null parse or any result other than 0 falls back to the SMS route. A result of 0
            // shows the registering dialog and registers directly with the trimmed number,
            // "ANDROID" and EntryActivity.PROMOTER_ID.
            GeeOnePassResult geeOnePassResult =JSONUtils.fromJsonString(response,GeeOnePassResult.class);
            if(geeOnePassResult!=null && geeOnePassResult.getResultCode()==0){
                PromptUtils.showProgressDialog(RegisterActivity.this, R.string.doing_register);
                CommandCenter.instance().exeCommand(new Command(CommandID.REGISTER_ONE_PASS, RegisterActivity.this, mEditTextPhoneNum.getText().toString().trim(), "ANDROID", EntryActivity.PROMOTER_ID));
            }else{
                PromptUtils.dismissProgressDialog();
                goNormalProcess();
            }
        }

        @Override
        public Map<String, String> g() {
            return null;
        }

        @Override
        public Map<String, String> d() {
            return null;
        }

        @Override
        public Map<String, String> e() {
            return null;
        }

        @Override
        public String f() {
            return APIConfig.getApiHost() + "/geetest/check/gateway";
        }
    };

    @Override
    public void onClick(View view) {
        if (view == mAgreementTxt) {
            Intent intent = new Intent(this, BannerActivity.class);
            intent.putExtra("title", getResources().getString(R.string.agreement_name));
            intent.putExtra("click_url", getResources().getString(R.string.agreement_name_url));
            startActivity(intent);
        } else if (view == mNextButton) {
            // Checks run in order (network, registration result, empty text, length), and the
            // first one that fails shows a toast and stops.
            if (!EnvironmentUtils.Network.isAvailable()) {
                PromptUtils.showToast(R.string.internet_error);
                return;
            }
            if (!mIsPhoneNumValid) {
                PromptUtils.showToast("此账号已经被注册");
                return;
            }
            String num = mEditTextPhoneNum.getText().toString().trim();
            if (StringUtils.isEmpty(num)) {
                PromptUtils.showToast("手机号不能为空");
                return;
            }
            if (!StringUtils.isLengthValid(num, maxPhoneNumLength)) {
                PromptUtils.showToast("请正确填写手机号");
                return;
            }
            // Recomputed here so goNormalProcess and the SMS callbacks use the number as it was
            // submitted.
            addCodeNum = prefix_code + num;
            if (isChina) {
                addCodeNum = num;

                PromptUtils.showProgressDialog(RegisterActivity.this, R.string.requesting);
                // gopLinster's handlers dismiss this progress dialog when the outcome arrives.
                GOPGeetestUtils.a().a(num, null, KeyConfig.ONEPASS_APP_ID, gopLinster);
            }else{
                goNormalProcess();
            }
        } else if (view.getId() == R.id.layout_register_prefix_code) {
            Intent intent = new Intent(this, TelephonePrefixCodeActivity.class);
            // Request code 1000 is matched in onActivityResult to read the chosen prefix and
            // length.
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Sends the SMS code directly when AppUtils reports Geetest verification as disabled.
     * Otherwise it starts verification, and the userOldVerify and geeVerifySuccess callbacks then
     * send the code.
     */
    private void goNormalProcess(){
        if (!AppUtils.isGeeVerifyEnabled()) {
            resendSmsCode(addCodeNum, null);
        } else {
            GeeVerifyUtils.getInstance().startVerify(this);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume so verification callbacks reach this instance.
        GeeVerifyUtils.getInstance().setVerifyListener(this, this);
    }

    /**
     * The number last passed to the registration check: bare for China, prefix plus number
     * otherwise. Callbacks compare against it to drop answers for text that has since changed.
     */
    private String addCodeNum;

    /**
     * Disables next while the request runs. SmsUtil receives the country-code label and the raw
     * field text, while phoneNum goes into the intent for VerifyRegisterActivity together with the
     * returned code, isChina, email and mWillGoMainActivity.
     */
    private void resendSmsCode(final String phoneNum, Map<String, Object> params) {
        mNextButton.setEnabled(false);
        SmsUtil.sendSms(mCountryCode.getText().toString(), mEditTextPhoneNum.getText().toString(), SmsCodeType.NONE, params, new SmsUtil.OnSendSmsListener() {
            @Override
            public void onResult(SmsCodeResult result) {
                mSmsCode = result.getSmsCode();
                Intent intent = new Intent(RegisterActivity.this, VerifyRegisterActivity.class);
                intent.putExtra("phone_num", phoneNum);
                intent.putExtra("sms_code", mSmsCode);
                intent.putExtra("ischina", isChina);
                intent.putExtra("email", email);
                intent.putExtra("GoMainActivity", mWillGoMainActivity);
                startActivity(intent);
                mNextButton.setEnabled(true);
                // An analytics error is caught so it cannot affect navigation, which has already
                // started. The user id is added only when it is positive.
                try {
                    JSONObject properties = new JSONObject();
                    if (UserUtils.getUserId() > 0) {
                        properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    properties.put("client_type", "Android");
                    properties.put("type", SensorsConfig.MessageSentType.REGISTER_ACCOUNT.getValue());
                    SensorsUtils.track("message_sent", properties);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                // Re-enables next once SmsUtil reports that the request has finished.
                mNextButton.setEnabled(true);
            }
        });
    }

    @Override
    public void userOldVerify() {
        // Sends the code with no verification parameters.
        resendSmsCode(addCodeNum, null);
    }


    @Override
    public void geeVerifyState(boolean isgeeVerifyState) {
    }

    @Override
    public void geeVerifyFail() {
        
    }

    @Override
    public void geeVerifySuccess(Map<String, Object> geetestResultMap) {
        // The Geetest result map is passed to SmsUtil as the request parameters.
        resendSmsCode(addCodeNum, geetestResultMap);
    }

    /**
     * 判断是否真正注册过
     */
    private void checkPhoneNumValid(final String str_phone) {
        // Reset first so a result from an earlier number cannot keep next enabled while this check
        // runs.
        mIsPhoneNumValid = false;
        // No progress dialog when the selected country has no fixed length.
        if (maxPhoneNumLength != 0) {
            PromptUtils.showProgressDialog(RegisterActivity.this, getString(R.string.requesting));
        }
        UserSystemAPI.checkMobileRegistered(str_phone).execute(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult requestResult) {
                PromptUtils.dismissProgressDialog();
                // A success means the number is free. A late answer for an older number is ignored
                // so it cannot enable next for the current text.
                if (!str_phone.equals(addCodeNum)) return;
                mIsPhoneNumValid = true;
                setNextButton();//在按钮亮之前先判断是否注册过，再判断按钮亮不亮
            }

            @Override
            public void onRequestFailure(BaseResult requestResult) {
                // A failed request is treated as the number already being registered, which shows
                // the red warning and keeps next disabled. If the text has since changed, only the
                // dialog is dismissed.
                if (!str_phone.equals(addCodeNum)) {
                    PromptUtils.dismissProgressDialog();
                    return;
                }
                mIsPhoneNumValid = false;
                showPhoneExistedView(true);
                PromptUtils.dismissProgressDialog();
                setNextButton();
            }
        });
    }

    /**
     * Switches the tip text, its colour and the field frame between the registered warning and the
     * normal hint. The warning also records the trimmed length that onTextChanged compares
     * against.
     */
    private void showPhoneExistedView(boolean isExisted) {
        if (isExisted) {
            edit_tip.setText("  该手机号已注册  ");
            edit_tip.setTextColor(Color.parseColor("#d0021b"));
            edit_circle_bg.setBackgroundResource(R.drawable.transparent_shape_red);
            mShowRed = true;
            mRedLength = mEditTextPhoneNum.getText().toString().trim().length();
        } else {
            edit_tip.setText("  输入正确手机号  ");
            edit_tip.setTextColor(Color.parseColor("#abb3cb"));

            edit_circle_bg.setBackgroundResource(R.drawable.transparent_shape);
            mShowRed = false;
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        // Routes LOGIN_FINISHED to onLoginFinished by method name, so that method's name and
        // public signature must stay as registered here.
        CommandMapBuilder builder = CommandMapBuilder.from(this, commandMap);
        builder.register(CommandID.LOGIN_FINISHED, "onLoginFinished");  // 登录完成
    }

    /**
     * On success with mWillGoMainActivity, opens either the profile completion screen (unless it
     * is already current) or MainActivity, then finishes after 250 ms. In every other case the
     * screen finishes at once, and a failure code for which AppUtils.checkErrorCode returns false
     * also shows a login-failed toast.
     */
    public void onLoginFinished(CommonResult result) {
        boolean finishCurrent = true;
        if (result.getResultCode() == ResultCode.SUCCESS) {
            // 登录成功
            if (mWillGoMainActivity) {
                InputMethodUtils.hideSoftInput(this);
                if (PublicAPI.needCompleteProfile()) {
                    PublicAPI.setProfileGuideShown(true);
                    if (!(ActivityManager.getInstance().getCurrentActivity() instanceof EditNickAndPicActivity)) {
                        Intent intent = new Intent(getApplicationContext(),
                                EditNickAndPicActivity.class);
                        startActivity(intent);
                    }
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 250);

                finishCurrent = false;
            }
        } else if (!AppUtils.checkErrorCode(result.getResultCode().getCode())) {
            PromptUtils.showToast(R.string.login_fail);
        }

        PromptUtils.dismissProgressDialog();

        if (finishCurrent) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An empty "length" extra keeps the previous limit and filter; "11", for example, sets an
        // 11-character filter, and "0" caps input at 15.
        if ((requestCode == 1000) && data != null) {
            prefix_code = data.getStringExtra("prefixcode");
            String num = data.getStringExtra("length");
            if (!StringUtils.isEmpty(num)) {
                maxPhoneNumLength = Integer.parseInt(num);//号码长度
                if (maxPhoneNumLength == 0) {//号码长度为0时设置一个较长长度
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }else{
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneNumLength)});
                }
            }

            // Clears the field so no number typed under the previous country remains, then shows
            // the new prefix with a leading "+".
            mEditTextPhoneNum.setText("");
            StringBuilder stringBuilder = new StringBuilder("");
            stringBuilder.append("+").append(prefix_code);
            mCountryCode.setText(stringBuilder);

            // Only an exact "86" counts as China; any other prefix makes isChina false.
            if (StringUtils.equal("86", prefix_code)) {
                isChina = true;
            } else {
                isChina = false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both verification helpers together with the screen.
        GeeVerifyUtils.getInstance().release();
        GOPGeetestUtils.a().b();
    }
}
