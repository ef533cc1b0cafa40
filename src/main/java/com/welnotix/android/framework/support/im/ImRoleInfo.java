/*
 * Mutable holder for one integer role, which stays 0 unless set through the constructor or the
 * setter.
 */
package com.welnotix.android.framework.support.im;

/**
 * @Description: IM资料
 */
public class ImRoleInfo {
	private int role = 0;
	
	public int getRole() {
		return role;
	}
	
	public void setRole(int role) {
		this.role = role;
	}
	
	public ImRoleInfo() {
		role = 0;
	}
	
	public ImRoleInfo(int role) {
		this.role = role;
	}
}
