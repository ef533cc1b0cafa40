/*
 * A room label list built on DataListResult. Its element type Data holds each label's id, icon
 * URL, name and count, parsed from JSON, plus two position fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RoomLableListResult extends
		DataListResult<RoomLableListResult.Data> {

	public RoomLableListResult() {
		super();
	}

	private static final long serialVersionUID = -6700901213056010209L;

	public static class Data implements Serializable {
		@SerializedName("id")
		private long mId;
		@SerializedName("icon")
		private String mIcon;
		@SerializedName("name")
		private String mName;
		@SerializedName("count")
		private int count;
		private int mIndex = -1;
		private boolean isLast = false;

		public Data() {
			super();
		}

		public long getId() {
			return mId;
		}

		public String getIconUrl() {
			return mIcon;
		}

		public String getName() {
			return mName;
		}

		public int getCount() {
			return count;
		}

		public void setIsLast(boolean isLast) {
			this.isLast = isLast;
		}

		public boolean isLast() {
			return isLast;
		}

		public void setIndex(int index) {
			mIndex = index;
		}

		public int getIndex() {
			return mIndex;
		}

		private static final long serialVersionUID = 4692040623172859645L;
	}

}
