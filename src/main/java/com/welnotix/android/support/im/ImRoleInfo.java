/*
 * Holds one user's role as an int code, starting at the ordinary-user code 0, next to string
 * account-type constants and int role constants; the role is given at construction or set later.
 */
package com.welnotix.android.support.im;

public class ImRoleInfo {

	public static final String GAME = "game";
	public static final String NEWUSER = "game";
	/**
	 * VIP客服账号
	 */
	public static final String VIP = "vip";

	/**
	 * 普通用户
	 */
	public static final int USER = 0;
	public static final int HOURSE_GIRL = 1;
	/**
	 * 助理
	 */
	public static final int STAR_HELP = 2;
	public static final int GAME_GIRL = 3;
	/**
	 * VIP客服
	 */
	public static final int VIP_HELP = 4;
	/**
	 * 用户角色
	 */
	private int role = USER;

	public ImRoleInfo() {
	}

	/**
	 * Any int is kept as given; nothing checks it against the role constants.
	 */
	public ImRoleInfo(int role) {
		this.role = role;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
