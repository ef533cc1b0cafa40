/*
 * Three chat themes, each carrying an integer type from 0 to 2.
 */
package com.welnotix.android.utils;

public enum ThemeEnum {

	Black(0),LightWhite(1),FullScreen(2);

	private int mType;

	ThemeEnum(int type){
		mType = type;
	}

	public int getType(){
		return mType;
	}
}
