/*
 * Gson model for a list result whose items carry an id, display name, type, order, image URL and
 * two remark strings, each read from the JSON key named in its annotation.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class HomeLable extends com.welnotix.android.cloudapi.result.DataListResult<HomeLable.Data> {

	private static final long serialVersionUID = 3538687820448435534L;

	public static class Data implements  Serializable{
		private static final long serialVersionUID = 9083720389891371301L;
		@SerializedName("id")
		private long mid;
		@SerializedName("name")
		private String mName;
		@SerializedName("type")
		private int mType;
		@SerializedName("order")
		private int mOrder;
		@SerializedName("img_url")
		private String mImage;
		@SerializedName("remark1")
		private String remark1;
		@SerializedName("remark2")
		private String remark2;
		/**
		 * Has no serialized-name annotation and is written only through setLabel; no getter in
		 * this class reads it.
		 */
		private int mLabel;
		
		public long getId(){
			return mid;
		}
		
		public String getName(){
			// Converts the stored name with StringUtils.html2String on every call, so the raw
			// parsed text is never returned.
			return StringUtils.html2String(mName);
		}
		
		public int getType(){
			return mType;
		}
		
		public int getOrder(){
			return mOrder;
		}
		
		public String getPic(){
			return mImage;
		}

		public String getRemark1() {
			return remark1;
		}

		public String getRemark2() {
			return remark2;
		}

		public void setLabel(int label) {
			this.mLabel = label;
		}
	}
}
