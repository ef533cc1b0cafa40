/*
 * Result of a guess respawn call; getMessage is overridden to return this class's own field read
 * from the "message" key.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class GuessRespawnResult extends BaseResult {
	private static final long serialVersionUID = 3494514315020590024L;

	@SerializedName("message")
	private String message;

	@Override
	public String getMessage() {
		return message;
	}

}
