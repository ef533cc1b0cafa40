/*
 * Handles the first step of verifying a phone number: the user enters a number, can pick a country
 * calling code, and moves on to the SMS step with the number, a China flag and the from_activity
 * value. When READ_PHONE_STATE is granted, PhoneInfoUtil prefills the number and, for a code other
 * than 86, switches the screen to that country. The country, the input length cap and the isChina
 * flag live in fields that both initPhoneNumber and onActivityResult update. On each resume the
 * user info decides whether the entry form or the already-bound number is shown.
 */
package com.welnotix.android.activity.user.account;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.data.UserDetailInfo;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PhoneInfoUtil;

import java.util.Map;

public class VerifyMobileActivity extends BaseSlideClosableActivity implements View.OnClickListener {
    private Button mButtonNext;
    private EditText mEditTextPhoneNum;
    public static final String INTENT_VERIFY_MOBILE = "verify_mobile";
    private TextView mTextViewPhoneNumHint;
    private TextView mTextViewCountry;
    private TextView mTextViewPhonePrefixCode;
    /**
     * Set true once the typed text passes the format check; the text watcher only ever sets it
     * true, so onClick repeats the format check itself.
     */
    private boolean mIsPhoneNumValid;
    /**
     * Digit limit for the current country: 11 for the default China entry, and 0 in the foreign
     * cases, where the field is capped at 15 characters instead.
     */
    private int maxPhoneNumLength = 11;
    private String country = "中国";
    private String prefixCode = "86";
    private boolean isChina = true;
    /**
     * Read from the from_activity extra with default 1, and passed on unchanged to the SMS step.
     */
    int fromActivity = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        hideActionBar();

        findViewById(R.id.img_back_view).setOnClickListener(this);
        ((TextView)findViewById(R.id.id_title_text)).setText(getResources().getString(R.string.verify_mobile));
        final TextView actionView = (TextView)this.findViewById(R.id.id_action_view);
        // The skip action just closes the screen, like the back button.
        actionView.setText("跳过");
        actionView.setOnClickListener(this);
        actionView.setVisibility(View.VISIBLE);
        fromActivity = getIntent().getIntExtra("from_activity",1);

        findViewById(R.id.layout_telephone_prefix_code).setOnClickListener(this);
        mTextViewCountry = (TextView)findViewById(R.id.textView_country);
        mTextViewPhonePrefixCode = (TextView)findViewById(R.id.textView_telephone_prefix_code);
        mTextViewPhonePrefixCode.setOnClickListener(this);
        mTextViewPhoneNumHint = (TextView)this.findViewById(R.id.txt_phone_valid_hint_bind_mobile);
        mEditTextPhoneNum = (EditText)this.findViewById(R.id.et_bind_phone_num);
        mButtonNext = (Button)this.findViewById(R.id.btn_bind_phone_next);

        mButtonNext.setOnClickListener(this);
        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs on each change against the current maxPhoneNumLength, so
                // switching country changes which numbers pass.
                if (StringUtils.isValidPhoneNum(s.toString(), maxPhoneNumLength)) {
                    mIsPhoneNumValid = true;
                    updatePhoneNumHintView(true);

                }else {
                    // Invalid text hides the hint and greys the next button but leaves
                    // mIsPhoneNumValid as it was.
                    updatePhoneNumHintView(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Request code 1001 ties this request to the branch in onRequestPermissionsResult; both
        // the granted callback and that branch lead to initPhoneNumber.
        PermissionUtils.requestPermission(this, Manifest.permission.READ_PHONE_STATE, 1001,new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onPermissionGranted() {
                initPhoneNumber();

            }
        });



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 1001: {
                if (PermissionUtils.allPermissionsGranted(grantResults)) {
                    initPhoneNumber();
                } else {
                    // Refusing the permission closes the screen instead of leaving the number to
                    // manual entry.
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                    finish();
                }
                return;
            }
        }
    }
    /**
     * Reads the number and country from the device; nothing changes when the map or the number is
     * null.
     */
    private void initPhoneNumber() {
        PhoneInfoUtil phoneInfoUtil = new PhoneInfoUtil(this);
        Map<String, String> phoneInfoMap = phoneInfoUtil.getPhoneInfo();
        if (phoneInfoMap != null) {
            String phoneNum = phoneInfoMap.get("phone_number");
            String code = phoneInfoMap.get("country_code");
            String name = phoneInfoMap.get("country_name");
            if (phoneNum != null) {
                // For code 86 only the number is filled in, since the fields already default to
                // China.
                if (code != null && code.contentEquals("86")) {
                    mEditTextPhoneNum.setText(phoneNum);
                } else if (code != null && name != null) {
                    country = name;
                    prefixCode = code;
                    isChina = false;
                    // Zero pairs with the 15-character cap, the same rule onActivityResult applies
                    // when the picker returns length 0.
                    maxPhoneNumLength = 0;
                    mEditTextPhoneNum.setFilters(new InputFilter[] {  new InputFilter.LengthFilter(15) });
                    // setText runs the text watcher, so the prefilled number is validated and the
                    // button recolored at once.
                    mEditTextPhoneNum.setText(phoneNum);
                    mTextViewPhonePrefixCode.setText("+" + code);
                    mTextViewCountry.setText(name);
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        UserInfoResult userInfoResult = UserUtils.getUserInfo();
        // Missing user info falls back to an empty UserDetailInfo, so updateVerifyLayout always
        // receives an object.
        updateVerifyLayout(userInfoResult != null ?userInfoResult.getData().getDetailInfo():new UserDetailInfo());
    }

    private void checkPhoneNumValid(String phoneNum) {
        PromptUtils.showProgressDialog(this, getString(R.string.requesting));
        UserSystemAPI.checkMobileAvailable(phoneNum)
                .execute(new RequestCallback<BaseResult>() {
                    @Override
                    public void onRequestSuccess(BaseResult result) {
                        mIsPhoneNumValid = true;
                        updatePhoneNumHintView(true);
                        PromptUtils.dismissProgressDialog();
                    }

                    @Override
                    public void onRequestFailure(BaseResult result) {
                        mIsPhoneNumValid = false;
                        updatePhoneNumHintView(true);
                        AppUtils.showErrorMessage(result.getCode());
                        PromptUtils.dismissProgressDialog();
                    }
                });

    }

    /**
     * With show true, the hint text and button color both follow mIsPhoneNumValid; with false, the
     * hint keeps its space but is hidden and the button is greyed.
     */
    private void updatePhoneNumHintView(boolean show) {
        if (show) {
            mTextViewPhoneNumHint.setVisibility(View.VISIBLE);
            mTextViewPhoneNumHint.setText(mIsPhoneNumValid ? "该号码可以使用" : "此号码已经被占用了!");
            resetButtonStyle(mIsPhoneNumValid);
        } else {
            mTextViewPhoneNumHint.setVisibility(View.INVISIBLE);
            resetButtonStyle(false);
        }

    }

    private void updateVerifyLayout(final UserDetailInfo info) {
        // Only one of the two layouts is visible: the entry form when no mobile is bound, the
        // bound number otherwise.
        final boolean mobileBind = info.isMobileBind();
        findViewById(R.id.layout_unverified).setVisibility(mobileBind ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_already_verified).setVisibility(mobileBind ? View.VISIBLE : View.GONE);
        ((TextView)findViewById(R.id.txt_already_verify_phone_num)).setText(info.getMobile());

    }

    /**
     * 重置按钮样式
     */
    private void resetButtonStyle(boolean isPhoneNumValid) {
        mButtonNext.setBackgroundResource(isPhoneNumValid ? R.drawable.selector_standard_color_yellow
                : R.color.standard_btn_gray);
    }

    @Override
    public void onClick(View v) {


        // Back and skip both finish; the checks below still run but cannot match these views.
        if(v.getId()==R.id.img_back_view||v.getId()==R.id.id_action_view){
            finish();
        }
        if (v == mButtonNext) {
            String phoneNum = mEditTextPhoneNum.getText().toString();
            boolean phoneNumValid = StringUtils.isValidPhoneNum(phoneNum, maxPhoneNumLength);
            // Both the fresh format check and the flag set by the watcher must hold before moving
            // on.
            if (phoneNumValid && mIsPhoneNumValid) {
                String phoneNumSend = phoneNum;
                if (isChina) {
                    phoneNumSend = phoneNum;
                }else {
                    // Non-China numbers carry the calling code without a plus sign, e.g. prefix 44
                    // and digits 123456 give 44123456; China numbers are sent as typed.
                    phoneNumSend = prefixCode + phoneNum;
                }
                // This screen is finished two seconds after the SMS step is started, not
                // immediately.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        finish();
                    }
                }, 2 * 1000);
                Intent intent = new Intent(this, VerifyMobileSmsAuthActivity.class);
                intent.putExtra("phone_num", phoneNumSend);
                intent.putExtra("phone_ischina", isChina);
                intent.putExtra("from_activity", fromActivity);
                startActivity(intent);
            }

        }
        if (v.getId() == R.id.layout_telephone_prefix_code || v.getId() == R.id.textView_telephone_prefix_code) {
            Intent intent=new Intent(this, TelephonePrefixCodeActivity.class);
            // Request code 1000 matches the check in onActivityResult.
            startActivityForResult(intent, 1000);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is applied; resultCode is not checked.
        if(requestCode==1000&&data!=null){
            country=data.getStringExtra("country");
            prefixCode=data.getStringExtra("prefixcode");
            String length=data.getStringExtra("length");
            if(!StringUtils.isEmpty(length)){
                // The length extra must be a decimal number; other text makes Integer.parseInt
                // throw NumberFormatException.
                maxPhoneNumLength=Integer.parseInt(length);
                if(maxPhoneNumLength==0){
                    mEditTextPhoneNum.setFilters(new InputFilter[] {  new InputFilter.LengthFilter(15) });
                }else{
                    mEditTextPhoneNum.setFilters(new InputFilter[] {  new InputFilter.LengthFilter(maxPhoneNumLength) });
                }

            }

            // Clearing the field drops a number typed for the previous country; the text watcher
            // then hides the hint and greys the button.
            mEditTextPhoneNum.setText("");
            mTextViewCountry.setText(country);
            mTextViewPhonePrefixCode.setText("+"+prefixCode);
            // Only prefix 86 counts as China, which decides whether onClick prepends the code.
            if(StringUtils.equal("86",prefixCode)){
                isChina=true;
            }else {
                isChina=false;
            }

        }
    }
}
