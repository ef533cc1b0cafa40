/*
 * Wraps a nested "data" object from a response, which holds a nickname and an expire_time read
 * into Data's fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class SpoofInfoResult extends BaseResult implements Serializable {

	private static final long serialVersionUID = 5029133093614898487L;

	@SerializedName("data")
	private Data mData;

	public Data getData() {
		// When the key was absent, creates and keeps an empty Data so callers never receive null;
		// that Data's name is then null and its time zero.
		if(mData == null) {
			mData = new Data();
		}
		return mData;
	}

	public static class Data implements Serializable {

		private static final long serialVersionUID = 2359012741046422435L;

		@SerializedName("nickname")
		private String mName;

		@SerializedName("expire_time")
		private long mTime;

		public long getTime() {
			return mTime;
		}

		public String getName() {
			return mName;
		}
	}/* end Data */
}
