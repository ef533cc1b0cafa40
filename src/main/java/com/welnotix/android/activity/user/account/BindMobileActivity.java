/*
 * Lets the user enter a phone number with a country prefix and moves on to
 * BindMobileSmsAuthActivity once the server reports the number as available. onResume shows either
 * the bind form or the already-bound number, using cached account info or fetching it with the
 * cached token. Each text change clears mIsPhoneNumValid, and when StringUtils.a accepts the text
 * against maxPhoneNumLength it calls checkMobileAvailable; the callbacks update the flag and hint
 * only if the field still holds the checked number. initPhoneNumber (after READ_PHONE_STATE) and
 * the prefix picker result both write country, prefix_code, maxPhoneNumLength and isChina, which
 * onClick reads.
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
import com.welnotix.android.cloudapi.result.AccountInfoResult;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.PhoneInfoUtil;

import java.util.Map;

public class BindMobileActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    private TextView mTextViewPhoneNumHint;
    private Button mButtonNext;
    private EditText mEditTextPhoneNum;
    private boolean mIsPhoneNumValid;
    private String mFromWhere;
    /**
     * Expected length for the current prefix, passed with the text to StringUtils.a; 0 means no
     * fixed length, and the field is then capped at 15 characters instead.
     */
    private int maxPhoneNumLength = 11;
    private String country = "中国";
    /**
     * Prepended to the number in onClick unless isChina is true; replaced by initPhoneNumber or
     * onActivityResult.
     */
    private String prefix_code = "86";
    private TextView mTextViewPhonePrefixCode;
    private TextView mTextViewCountry;
    /**
     * When true the number is passed on without prefix_code. It is recomputed when a prefix is
     * picked or a number with another prefix is prefilled.
     */
    private boolean isChina = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed on unchanged to the SMS step in onClick.
        mFromWhere = getIntent().getStringExtra("from_where");

        setContentView(R.layout.activity_bind_mobile);
        //国家选择
        findViewById(R.id.layout_telephone_prefix_code).setOnClickListener(this);
        mTextViewCountry = (TextView) findViewById(R.id.textView_country);
        mTextViewPhonePrefixCode = (TextView) findViewById(R.id.textView_telephone_prefix_code);
        // Both the prefix layout and its text view open the picker; onClick matches either id.
        mTextViewPhonePrefixCode.setOnClickListener(this);
        mTextViewPhoneNumHint = (TextView) findViewById(R.id.txt_phone_valid_hint_bind_mobile);
        mEditTextPhoneNum = (EditText) findViewById(R.id.et_bind_phone_num);
        mButtonNext = (Button) findViewById(R.id.btn_bind_phone_next);
        mButtonNext.setOnClickListener(this);
        mEditTextPhoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String text = s.toString();
                // The flag is reset on every edit so that an earlier positive result can't enable
                // Next for a changed number.
                mIsPhoneNumValid = false;
                // Only text that StringUtils.a accepts is sent to the server; any other text hides
                // the hint and greys the button.
                if (StringUtils.a(text, maxPhoneNumLength)) {
                    checkPhoneNumValid(text);
                } else {
                    updatePhoneNumHintView(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 1001 is the request code matched in onRequestPermissionsResult; both that path and this
        // callback end in initPhoneNumber.
        PermissionUtils.a(BindMobileActivity.this, Manifest.permission.READ_PHONE_STATE, 1001,
                new PermissionUtils.PermissionRequestSuccessCallBack() {
                    @Override
                    public void a() {
                        initPhoneNumber();
                    }
                });
    }

    private void initPhoneNumber() {
        PhoneInfoUtil phoneInfoUtil = new PhoneInfoUtil(this);
        Map<String, String> map = phoneInfoUtil.a();
        // Without a map there is nothing to prefill and the defaults stay.
        if (map == null) {
            return;
        }
        String phoneNum = map.get("phone_number");
        String prefixCode = map.get("country_code");
        String country = map.get("country_name");

        if (phoneNum != null) {
            // For prefix 86 only the number is filled in, since prefix_code and isChina already
            // hold the matching defaults.
            if (prefixCode != null && prefixCode.contentEquals("86")) {
                mEditTextPhoneNum.setText(phoneNum);
            } else if (prefixCode != null && country != null) {
                this.country = country;
                prefix_code = prefixCode;
                isChina = false;
                maxPhoneNumLength = 0;
                mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                mEditTextPhoneNum.setText(phoneNum);
                mTextViewPhonePrefixCode.setText("+" + prefixCode);
                mTextViewCountry.setText(country);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // If the permission is denied, a toast is shown and the screen closes; afterwards
                // control falls into default, which only breaks.
                if (PermissionUtils.a(grantResults)) {
                    initPhoneNumber();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                    finish();
                }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cached account info avoids a request. Otherwise, when StringUtils.b accepts the token, a
        // toast is shown and the screen closes; in any other case the info is fetched.
        AccountInfoResult result = Cache.getAccountInfo();
        if (result != null) {
            updateBindLayout(result);
        } else {
            final String token = Cache.getAccessToken();
            if (StringUtils.b(token)) {
                PromptUtils.showToast("登录状态失效，请重新登录");
                finish();
            } else {
                UserSystemAPI.getAccountInfo(token).execute(new RequestCallback<AccountInfoResult>() {
                    @Override
                    public void onRequestFailure(AccountInfoResult baseResult) {
                        onAccountInfoFailure(baseResult);
                    }

                    @Override
                    public void onRequestSuccess(AccountInfoResult data) {
                        onAccountInfo(data);
                    }

                    public void onAccountInfo(AccountInfoResult result) {
                        updateBindLayout(result);
                    }

                    // If the request fails, the bind form is shown and the bound-number layout is
                    // hidden.
                    void onAccountInfoFailure(AccountInfoResult result) {
                        findViewById(R.id.layout_unbind).setVisibility(View.VISIBLE);
                        findViewById(R.id.layout_already_bind).setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    private void checkPhoneNumValid(final String phoneNum) {
        // The progress prompt is skipped when the length is 0. Both callbacks dismiss it with
        // PromptUtils.dismissProgressDialog().
        if (maxPhoneNumLength != 0) {
            PromptUtils.showProgressDialog(BindMobileActivity.this, getString(R.string.requesting));
        }
        UserSystemAPI.checkMobileAvailable(phoneNum).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult data) {
                // A response for text the user has since changed only closes the dialog, so the
                // check for the newer text decides the flag and hint.
                if (!phoneNum.equals(mEditTextPhoneNum.getText().toString())) {
                    PromptUtils.dismissProgressDialog();
                    return;
                }
                mIsPhoneNumValid = true;
                updatePhoneNumHintView(true);
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(BaseResult data) {
                if (!phoneNum.equals(mEditTextPhoneNum.getText().toString())) {
                    PromptUtils.dismissProgressDialog();
                    return;
                }
                mIsPhoneNumValid = false;
                updatePhoneNumHintView(true);
                AppUtils.a(data.getCode());
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * With show true, the hint text and button colour follow mIsPhoneNumValid. With show false the
     * hint is hidden (INVISIBLE keeps its space) and the button is greyed.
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

    /**
     * Exactly one of the two layouts is visible, chosen by isMobileBinded; the bound number text
     * is set in both cases.
     */
    private void updateBindLayout(AccountInfoResult result) {
        boolean bind = result.getData().isMobileBinded();
        findViewById(R.id.layout_unbind).setVisibility(bind ? View.GONE : View.VISIBLE);
        findViewById(R.id.layout_already_bind).setVisibility(!bind ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.txt_already_bind_phone_num)).setText(result.getData().getPhoneNum());
    }

    private void resetButtonStyle(boolean isValid) {
        mButtonNext.setBackgroundResource(isValid ? R.drawable.selector_standard_color_yellow : R.color.standard_btn_gray);
    }

    @Override
    public void onClick(View v) {
        if (v == mButtonNext) {
            String phoneNum = mEditTextPhoneNum.getText().toString();
            // Both the length check and the server result are required, so Next does nothing until
            // a check has succeeded for the current text.
            if (StringUtils.a(phoneNum, maxPhoneNumLength) && mIsPhoneNumValid) {

                // With prefix_code "852" and "91234567" this gives "85291234567"; with isChina
                // only the local digits are sent, and phone_ischina records which form was sent.
                String phone = prefix_code + phoneNum;
                if (isChina){
                    phone = phoneNum;
                }

                // Closes this screen 2000 ms after the SMS step is started.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 2 * 1000);

                Intent intent = new Intent(this, BindMobileSmsAuthActivity.class);
                intent.putExtra("phone_num", phone);
                intent.putExtra("phone_ischina", isChina);
                intent.putExtra("from_where", mFromWhere);
                startActivity(intent);
            }
        }

        // This is a separate check rather than an else branch; the Next button never matches these
        // ids.
        if (v.getId() == R.id.layout_telephone_prefix_code || v.getId() == R.id.textView_telephone_prefix_code) {
            Intent intent = new Intent(BindMobileActivity.this, TelephonePrefixCodeActivity.class);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 matches the request code used in onClick; resultCode is not checked, so any
        // returned data is applied.
        if (requestCode == 1000 && data != null) {

            country = data.getStringExtra("country");
            prefix_code = data.getStringExtra("prefixcode");
            String length = data.getStringExtra("length");
            // A missing length keeps the previous limit and filter. "0" caps input at 15
            // characters; any other value caps it at that number, so "11" allows 11.
            if (!StringUtils.b(length)) {
                maxPhoneNumLength = Integer.parseInt(length);
                if (maxPhoneNumLength == 0){
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
                }else{
                    mEditTextPhoneNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxPhoneNumLength)});
                }
            }
            // Clearing the field fires onTextChanged, which resets the flag and hides the hint
            // under the new prefix.
            mEditTextPhoneNum.setText("");
            this.mTextViewCountry.setText(country);
            mTextViewPhonePrefixCode.setText("+" + prefix_code);
            // isChina is set from StringUtils.a checking "86" against the picked prefix; later
            // Next taps send the bare number only when it is true.
            if (StringUtils.a("86",prefix_code)) {
                isChina = true;
            }else{
                isChina = false;
            }
        }
    }
}
