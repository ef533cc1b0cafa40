/*
 * Carries one integer read from the JSON key "count"; if the response lacks that key, getCount
 * returns the field default of zero.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class SpoofCountResult extends BaseResult {

	private static final long serialVersionUID = 4675489871309947937L;

	@SerializedName("count")
	private int mCount;

	public int getCount() {
		return mCount;
	}

}
