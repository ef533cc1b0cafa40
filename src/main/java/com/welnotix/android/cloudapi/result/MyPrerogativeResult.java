/*
 * A list result whose entries are Data records parsed from JSON keys such as "title", "link_url",
 * "order" and "is_active". Entries have getters only, except for index.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyPrerogativeResult extends DataListResult<MyPrerogativeResult.Data>{
	
	private static final long serialVersionUID = 4035503340486427160L;
	
	public static class Data implements Serializable{
		@SerializedName("_id")
		private long mId;
		@SerializedName("title")
		private String mTitle;
		@SerializedName("desc")
		private String mDesc;
		@SerializedName("link_url")
        private String mLinkUrl;
		@SerializedName("order")
		private int mOrder;
		@SerializedName("icon_url")
		private String mIconUrl;
		@SerializedName("type")
		private int mType;
		@SerializedName("active_icon_url")
		private String mActiveIconUrl;
		/**
		 * Read through isActive, and stays false when the key is absent from the JSON.
		 */
		@SerializedName("is_active")
		private boolean mActive;
		@SerializedName("label")
		private String mLable;
        private int index;
		
		public String getTitle() {
			return mTitle;
		}
		
		public String getDesc() {
			return mDesc;
		}
		
		public int getOrder() {
			return mOrder;
		}
		
		public String getIconUrl() {
			return mIconUrl;
		}
		
		public int getType() {
			return mType;
		}
		
		public String getActiveIconUrl() {
			return mActiveIconUrl;
		}
		
		public boolean isActive() {
			return mActive;
		}
		
		public String getLable() {
			return mLable;
		}

		public String getLinkUrl() {
			return mLinkUrl;
		}

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
