package com.welnotix.android.cloudapi.config;

/**官方贴话题类型*/
public enum TopicType {
	NORMAL_TOPIC(0),
	OFFICIAL_TOPIC(2);
	private int mValue;
	private TopicType(int value){
		mValue = value;
	}
	public int getValue(){
		return mValue;
	}
	/**
	 * Returns OFFICIAL_TOPIC only for code 2. Any other value, including 1 or a negative code,
	 * yields NORMAL_TOPIC.
	 */
	public static TopicType getTopicType(int value){
		if(OFFICIAL_TOPIC.getValue() == value){
			return OFFICIAL_TOPIC;
		}
		return NORMAL_TOPIC;
	}
}
