package com.welnotix.android.cloudapi.config;

/**
 * VIP月份常量
 */
public enum VipMonth {
	ONE(0), // 一月
	THREE(1), // 三月
	SIX(2), // 六月
	TWELVE(3); // 十二月
	/**
	 * The values run from 0 to 3 and are not month counts: TWELVE is 3.
	 */
	private int mValue;

	private VipMonth(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
