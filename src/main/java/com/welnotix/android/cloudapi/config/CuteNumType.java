/*
 * Lists three lengths, 4, 5 and 6, which getLen returns for each constant.
 */
package com.welnotix.android.cloudapi.config;

public enum CuteNumType {
	FOUR(4),
	FIVE(5),
	SIX(6);
	
	private int mLength;
	
	private CuteNumType(int len) {
		this.mLength = len;
	}
	
	public int getLen() {
		return mLength;
	}
}
