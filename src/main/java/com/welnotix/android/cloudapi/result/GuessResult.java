/*
 * Result of a guess request, carrying the price from "guess_price" as an int and the time from
 * "guess_time" as an unparsed string; both are read-only.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GuessResult extends BaseResult {
	private static final long serialVersionUID = -4342358970362507279L;

	@SerializedName("guess_price")
	private int guess_price;
	@SerializedName("guess_time")
	private String guess_time;

	public int getGuessPrice() {
		return guess_price;
	}

	public String getTime() {
		return guess_time;
	}

}
