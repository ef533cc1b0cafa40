/*
 * Maps comment categories to the codes 1 and 2.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 官方贴评论类型
 */
public enum CommentCategory {
	COMMENT_TOPIC(1), COMMENT_REPLY(2);
	private int mValue;

	private CommentCategory(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}

	/**
	 * Returns COMMENT_TOPIC only for code 1. Every other value, such as 2, 0 or 99, maps to
	 * COMMENT_REPLY.
	 */
	public static CommentCategory getCommentCategory(int value) {
		if (COMMENT_TOPIC.getValue() == value) {
			return COMMENT_TOPIC;
		}
		return COMMENT_REPLY;
	}

}
