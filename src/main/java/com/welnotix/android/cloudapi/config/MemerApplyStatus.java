package com.welnotix.android.cloudapi.config;

/**
 * 成员申请结果
 */
public enum MemerApplyStatus {
	REFUSE(1), // 拒绝
	PASS(2), // 通过
	UNTREATED(3), // 未处理
	DISMISS(4), // 解散
	KICK_OUT(5), // 踢出
	QUIT(6), // 成员退出
	CANCLE(7), // 取消
	/**
	 * NONE uses -1, outside the 1-7 range of the other statuses.
	 */
	NONE(-1);

	private int mValue;

	private MemerApplyStatus(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

}
