/*
 * Maps VIP tiers to codes, with TRIAL_VIP at -1 below NONE at 0. The codes are not in declaration
 * order, and this enum has no reverse lookup.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 用户vip类型
 */
public enum VipType {
	NONE(0), TRIAL_VIP(-1), COMMON_VIP(1), SUPER_VIP(2);
	private int mValue;

	private VipType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
