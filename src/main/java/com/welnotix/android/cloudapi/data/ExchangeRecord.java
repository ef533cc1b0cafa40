/*
 * Holds one exchange entry read from JSON: the exchange amount in mCoin and its timestamp, kept as
 * the raw string.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExchangeRecord implements Serializable
{
	private static final long serialVersionUID = 6055639841216095349L;

	/**
	 * There is no setter, so within this class this value is filled only through deserialization.
	 */
	@SerializedName("exchange")
	private long mCoin;
	
	@SerializedName("timestamp")
	private String mTimestamp;

	public long getmCoin()
	{
		return mCoin;
	}

	public String getTimestamp()
	{
		return mTimestamp;
	}

	public void setTimestamp(String mTimestamp)
	{
		this.mTimestamp = mTimestamp;
	}
}
