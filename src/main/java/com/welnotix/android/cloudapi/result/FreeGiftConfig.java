/*
 * Holds one free-gift configuration record that Gson fills from JSON, using the key named in each
 * @SerializedName annotation. The fields are private and have getters only, so values stay as
 * parsed. A key missing from the JSON leaves its string null and its number 0. The class extends
 * BaseResult and implements Serializable, so a whole instance can be handed on as one object.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class FreeGiftConfig extends BaseResult implements Serializable{
	
	/**
	 * Fixed version used by Java serialization; change it only when the serialized form is meant
	 * to change.
	 */
	private static final long serialVersionUID = 6882731293771083088L;

	@SerializedName("gift_id")
	private long giftId;
	
	@SerializedName("gift_title")
	private String title;
	
	@SerializedName("gift_name")
	private String name;
	
	/**
	 * These fields keep the keys' underscore spelling, while getButtonPic and getButtonGif use
	 * camel case.
	 */
	@SerializedName("button_pic")
	private String button_pic;
	
	@SerializedName("button_gif")
	private String button_gif;
	
	public long getGiftId() {
		return giftId;
	}
	
	public String getGiftTitle() {
		return title;
	}
	
	public String getGiftName() {
		return name;
	}
	
	public String getButtonPic() {
		return button_pic;
	}
	
	public String getButtonGif() {
		return button_gif;
	}
	
	@SerializedName("pic")
	private String pic;
	
	@SerializedName("pic_gray")
	private String pic_gray;
	
	public String getPic() {
		return pic;
	}
	
	public String getPicGray() {
		return pic_gray;
	}
	
	/**
	 * Eight int counters; a missing key leaves its counter at 0, which looks the same to callers
	 * as an explicit zero.
	 */
	@SerializedName("new_number")
	private int new_number;
	
	@SerializedName("login_number")
	private int login_number;
	
	@SerializedName("speak_number")
	private int speak_number;
	
	@SerializedName("follow_number")
	private int follow_number;
	
	@SerializedName("time_5_number")
	private int time_5_number;
	
	@SerializedName("time_10_number")
	private int time_10_number;
	
	@SerializedName("time_20_number")
	private int time_20_number;
	
	@SerializedName("time_30_number")
	private int time_30_number;
	
	public int getNewNumber() {
		return new_number;
	}
	
	public int getLoginNumber() {
		return login_number;
	}
	
	public int getSpeakNumber() {
		return speak_number;
	}
	
	public int getFollowNumber() {
		return follow_number;
	}
	
	public int getTime5Number() {
		return time_5_number;
	}
	
	public int getTime10Number() {
		return time_10_number;
	}
	
	public int getTime20Number() {
		return time_20_number;
	}
	
	public int getTime30Number() {
		return time_30_number;
	}
	
}
