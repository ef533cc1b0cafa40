/*
 * Describes each payment option with a display name, a numeric code, an icon resource, a hint, a
 * rate hint, the preset amounts offered, a float rate and a unit label. All four constants offer
 * the same six preset amounts as strings, and the getters read the fields back.
 */
package com.welnotix.android.cloudapi.config;

import com.welnotix.android.framework.R;

public enum PayType {
	ALIPAY("支付宝", 0, R.drawable.icon_alipay, "推荐有支付宝账号的用户使用", "1元=100柠檬", new String[]{"10", "50", "100", "500", "1000", "2000"},100F, "元"), 
	BANK("银行卡支付", 1, R.drawable.icon_pay_card_bank, "支持储蓄卡信用卡，无需开通网银","1元=100柠檬，单笔限额2000元", new String[]{"10", "50", "100", "500", "1000", "2000"},100F, "元"),
	WCHATPAY("微信支付", 2,R.drawable.icon_wechat_pay, "推荐安装微信5.0及以上的用户使用", "1元=100柠檬", new String[]{"10", "50", "100", "500", "1000", "2000"},100F, "元"),
	PAYPAL("PayPal支付", 5, R.drawable.icon_pay_handset, "推荐有PayPal账号的用户使用","1美元=600柠檬", new String[]{"10", "50", "100", "500", "1000", "2000"},600F,"美元");

	private String mName;
	/**
	 * The codes are 0, 1, 2 and 5, which are not consecutive, so ordinal() differs from getValue()
	 * for the last constant (ordinal 3, code 5).
	 */
	private int mValue;
	private int mImage;
	private String mHint;
	private String mRateHint;
	private String[] mSupportMoney;
	/**
	 * The rate is 100 for the first three constants and 600 for the last, the same figures that
	 * their rate hints show.
	 */
	private float rate;
	private String unit;

	private PayType(final String name, final int value, final int image, final String hint, final String rateHint, final String[] supportMoney, final float ratePrice, final String unit) {
		this.mName = name;
		this.mValue = value;
		this.mImage = image;
		this.mHint = hint;
		this.mRateHint = rateHint;
		this.mSupportMoney = supportMoney;
		this.rate = ratePrice;
		this.unit = unit;
	}



	public int getValue() {
		return mValue;
	}

	/**
	 * get the name
	 */
	public String getName() {
		return mName;
	}

	public String[] getSupportMoney() {
		return mSupportMoney;
	}

	/**
	 * get the image id
	 */
	public int getImage() {
		return mImage;
	}

	/**
	 * get the Info
	 */
	public String getHint() {
		return mHint;
	}

	/**
	 * get Rate hint
     */
	public String getRateHint() {
		return mRateHint;
	}

	/**
	 * get the rate
     */
	public float getRate() {
		return rate;
	}

	public String getUnit() {
		return unit;
	}

	/**
	 * Each enum constant is a single instance, so a unit set here replaces the label for every
	 * holder of that constant for the rest of the process.
	 */
	public void setUnit(String unit) {
		this.unit = unit;
	}
}
