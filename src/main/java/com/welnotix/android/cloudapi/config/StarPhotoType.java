/*
 * Maps the photo kinds LIVE and LIFE to the codes 0 and 1, read through getValue.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 星图标常量
 */
public enum StarPhotoType {
	LIVE(0), // 直播图
	LIFE(1); // 生活图
	private final int mValue;

	private StarPhotoType(int value) {
		this.mValue = value;
	}

	public int getValue() {
		return mValue;
	}
}
