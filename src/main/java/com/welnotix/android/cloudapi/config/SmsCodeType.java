/*
 * Maps the purposes of verification codes to the codes 0 to 4 and back.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 验证码类型
 */
public enum SmsCodeType {
	LOGIN(0), // 注册
	BIND_MOBILE(1), // 绑定手机
	VERIFY_MOBILE(2), // 用户是否为本机
	FIND_PASSWORD(3), // 找回密码
	VERIFY_STAR_MOBILE(4);
	private int mValue;

	private SmsCodeType(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	// Unknown values fall back to VERIFY_MOBILE
	public static SmsCodeType getSmsCodeType(int value) {
		// Starts from the fallback, then each branch compares against one constant's code.
		// getSmsCodeType(4) reaches the last branch and returns VERIFY_STAR_MOBILE, while 7
		// matches no branch and keeps the starting value.
		SmsCodeType type = VERIFY_MOBILE;
		if(value == LOGIN.getValue()){
			type = LOGIN;
		}else if(value == BIND_MOBILE.getValue()){
			type = BIND_MOBILE;
		}else if(value == VERIFY_MOBILE.getValue()){
			type = VERIFY_MOBILE;
		}else if(value == FIND_PASSWORD.getValue()){
			type = FIND_PASSWORD;
		}else if(value == VERIFY_STAR_MOBILE.getValue()){
			type = VERIFY_STAR_MOBILE;
		}
		return type;
	}
}
