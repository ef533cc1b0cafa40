/*
 * Lets the user pick a 500 or 1000 cash-card payment and shows the current coin balance. The
 * starting amount comes from a float intent extra. Two radio buttons, kept exclusive by their own
 * listeners, update pay_num. Tapping the recharge view sends the user id and pay_num to PublicAPI.
 * A returned pay URL opens in BannerActivity and this screen closes; a failed request shows a
 * toast.
 */
package com.welnotix.android.pay_platform;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.CashCreditCardPayResult;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;

/**
 * 现金点卡支付
 */
public class CreditCashPayActivity extends BaseSlideClosableActivity implements View.OnClickListener {

    /**
     * Intent extra key. It is read as a float, and only an exact 500.0 selects the 500 option.
     */
    public final static String SELECT_MONEY = "select_money";

    private TextView mAccountCount; //余额柠檬

    private RadioGroup mRadioGroup;

    private RadioButton mRadioBtn500;

    private RadioButton mRadioBtn1000;

    private TextView mRecharge; // 到现金卡去充值

    /**
     * Holds only 500 or 1000. It is set from the intent and then by the radio listeners, and it is
     * sent as the payment amount.
     */
    private int pay_num = 500; //默认充值500元

    private int checkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_creditpay_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra defaults to 500.0. Any other value, such as 750.0 or 100.0, falls to
            // the else branch and becomes 1000.
            float pay_select_num = intent.getFloatExtra(SELECT_MONEY, 500.0f);
            if (pay_select_num == 500.0) {
                pay_num = 500;
            } else {
                pay_num = 1000;
            }
        }
        initView();

    }

    private void initView() {

        mAccountCount = (TextView) findViewById(R.id.id_account_count);
        // This requires cached user info with finance data. The formatted coin count gets a suffix
        // before display.
        String coinCount = StringUtils.formatNumber(UserUtils.getUserInfo().getData().getFinance().getCoinCount()) + "柠檬";
        mAccountCount.setText(coinCount);

        mRecharge = (TextView) findViewById(R.id.enter_cash_credit_recharge);

        mRadioBtn500 = (RadioButton) findViewById(R.id.radio_btn_500);
        mRadioBtn1000 = (RadioButton) findViewById(R.id.radio_btn_1000);

        // The initial checked state is set before the listeners are attached, so it does not
        // trigger them.
        if (pay_num == 500) {
            mRadioBtn500.setChecked(true);
            mRadioBtn1000.setChecked(false);
        } else {
            mRadioBtn500.setChecked(false);
            mRadioBtn1000.setChecked(true);
        }

        // The buttons are made exclusive by hand. Checking one unchecks the other, and that
        // listener then sees isChecked false and does nothing, so the calls do not loop.
        mRadioBtn500.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pay_num = 500;
                    mRadioBtn1000.setChecked(false);
                }
            }
        });

        mRadioBtn1000.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    pay_num = 1000;
                    mRadioBtn500.setChecked(false);
                }
            }
        });

        mRecharge.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Only mRecharge has this activity as its click listener.
        if (v == mRecharge) {
            PublicAPI.requestCashCreditCardPay(UserUtils.getUserId(), pay_num).execute(new RequestCallback() {
                public void handlePayResult(CashCreditCardPayResult result) {
                    // When data is null or the URL is empty, nothing happens and the user gets no
                    // message.
                    if (result.getData() != null) {
                        String payUrl = result.getData().getPayUrl();
                        if (result.getData() != null && !StringUtils.isEmpty(payUrl)) {
                            // 跳转url
                            Intent intent = new Intent(CreditCashPayActivity.this, BannerActivity.class);
                            intent.putExtra("title", "现金卡支付");
                            // BannerActivity reads the payment page address from the click_url
                            // extra and hides sharing through hide_share.
                            intent.putExtra("click_url", payUrl);
                            intent.putExtra("hide_share", true);
                            startActivity(intent);
                            // Closes the payment screen so it is not left under the payment page.
                            finish();
                        }
                    }
                }

                //请求失败
                public void handlePayFailure(CashCreditCardPayResult result) {
                    // The same fixed message is shown whatever the failure result contains.
                    Toast.makeText(CreditCashPayActivity.this, "请求失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    handlePayResult((CashCreditCardPayResult) baseResult);
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    // The failure result is cast and a short message is shown to the
                    // user.
                    handlePayFailure((CashCreditCardPayResult) baseResult);
                }
            });
        }

    }

}
