/*
 * Lists guard durations, each with a type code from 0 to 3 in declaration order, a duration label
 * and an extra note shown beside it. DAY_30 has an empty note.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 四大守护时间
 * 
 */
public enum GuardType {
	DAY_30(0, "30天", ""), 
	DAY_90(1, "3个月", "(送10天)"), 
	DAY_180(2, "6个月", "(送一个月)"), 
	DAY_360(3, "12个月", "(送三个月)");
	private final int mType;
	private final String mDays;
	private final String mDisCountInfo;

	private GuardType(int type, String days, String disCount) {
		this.mType = type;
		this.mDays = days;
		this.mDisCountInfo = disCount;
	}

	public int getType() {
		return mType;
	}

	public String getDays() {
		return mDays;
	}

	public String getDisCountInfo() {
		return mDisCountInfo;
	}
}
