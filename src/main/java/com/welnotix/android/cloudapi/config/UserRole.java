/*
 * Maps user roles to codes from 1 to 6 plus NONE at -1, with a reverse lookup.
 */
package com.welnotix.android.cloudapi.config;

import java.io.Serializable;

public enum UserRole implements Serializable {
	OPERATER(1),
	STAR(2),
	NORMAL_USER(3),
	CUSTOMER_SERVICE(4),
	PROXY(5),
    POLICE(6),
	NONE(-1);
	private int mValue;
	private UserRole(int value) {
		this.mValue = value;
	}
	
	public int getValue() {
		return mValue;
	}
	
	/**
	 * Any unmatched code, such as 0 or 7, yields NORMAL_USER rather than NONE. NONE comes back
	 * only for -1.
	 */
	public static UserRole valueOf(int value) {
		UserRole[] roles = UserRole.values();
		for(UserRole role : roles) {
			if(role.getValue() == value) {
				return role;
			}
		}
		return NORMAL_USER;
	}
}
