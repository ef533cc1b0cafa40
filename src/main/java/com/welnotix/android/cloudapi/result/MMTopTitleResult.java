/*
 * A DataListResult of top-title items. Each Data carries a picture address, star id, room id and
 * shown title. The annotations keep the camelCase JSON keys appPicUrl, starId, roomId and
 * showTitle, while only the star id is renamed on the Java side.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MMTopTitleResult extends DataListResult<MMTopTitleResult.Data> {

	/**
	 * Fixed version ids on the list and on Data keep serialized copies readable after edits.
	 */
	private static final long serialVersionUID = -6700901213056010209L;

	public static class Data implements Serializable {
		private static final long serialVersionUID = 4692040623172859645L;

		public String getAppPicUrl() {
			return appPicUrl;
		}

		public void setAppPicUrl(String appPicUrl) {
			this.appPicUrl = appPicUrl;
		}

		@SerializedName("appPicUrl")
		private String  appPicUrl;

		public long getmStarId() {
			return mStarId;
		}

		public void setmStarId(long mStarId) {
			this.mStarId = mStarId;
		}

		/**
		 * The JSON key starId lands in mStarId; the accessors keep the m prefix as getmStarId and
		 * setmStarId.
		 */
		@SerializedName("starId")
		private  long  mStarId;

		public long getRoomId() {
			return roomId;
		}

		public void setRoomId(long roomId) {
			this.roomId = roomId;
		}

		@SerializedName("roomId")
		private long  roomId;

		@SerializedName("showTitle")
		private String showTitle;

		public String getShowTitle() {
			return showTitle;
		}

		public void setShowTitle(String showTitle) {
			this.showTitle = showTitle;
		}
	}

}
