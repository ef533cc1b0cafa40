/*
 * Lists the supported banks, each with a display name, a code from 0 to 2 in declaration order, a
 * drawable icon id and a hint string that is empty for all three.
 */
package com.welnotix.android.cloudapi.config;

import com.welnotix.android.framework.R;

import java.util.ArrayList;
import java.util.List;

public enum BankType {
	ICBC("中国工商银行", 0, R.drawable.bank_icon_icbc, ""), 
	CCB("中国建设银行", 1, R.drawable.bank_icon_ccb, ""), 
	ABCHINA("中国农业银行", 2, R.drawable.bank_icon_abc, "");

	private String mName;
	private int mValue;
	private int mImage;
	private String mHint;

	private BankType(String name, int value, int image, String hint) {
		this.mName = name;
		this.mValue = value;
		this.mImage = image;
		this.mHint = hint;
	}

	/**
	 * Builds a new list on each call that holds every constant in declaration order. The element
	 * type is Object.
	 */
	public static List<?> getItems() {
		List<Object> items = new ArrayList<Object>();
		BankType[] types = BankType.values();
		for (BankType type : types) {
			items.add(type);
		}
		return items;
	}

	public int getValue() {
		return mValue;
	}

	public String getName() {
		return mName;
	}

	public int getImage() {
		return mImage;
	}

	public String getHint() {
		return mHint;
	}
}
