/*
 * Carries one cash exchange record read from the JSON keys timestamp, user_id, exchange, status,
 * _id and type. Only the timestamp and the year have setters. The other fields are filled when the
 * record is built from JSON and are read through getters.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CashRecordData implements Serializable {
	private static final long serialVersionUID = -6580773925667817610L;

	@SerializedName("timestamp")
	private long timeStamp;

	@SerializedName("user_id")
	private long userId;
	
	@SerializedName("exchange")
	private long exchange;
	
	@SerializedName("status")
	private int status;
	
	@SerializedName("_id")
	private String mId;
	
	@SerializedName("type")
	private int type;
	
	/**
	 * Has no SerializedName, so any JSON mapping uses the field name itself. Unlike most fields
	 * here, it can also be set directly.
	 */
	private String year;

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public long getUserId() {
		return userId;
	}

	public long getExchange() {
		return exchange;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}


	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}
}
