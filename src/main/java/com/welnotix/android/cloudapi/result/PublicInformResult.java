/*
 * A list result whose entries each carry a message from "msg" and a URL from "url", both kept as
 * raw strings.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PublicInformResult extends DataListResult<PublicInformResult.Data> {

	private static final long serialVersionUID = 3561527049718059500L;
	
	public static class Data implements Serializable{
		
		private static final long serialVersionUID = 3917519675258210221L;
		@SerializedName("msg")
		private String mMsg;
		@SerializedName("url")
		private String mUrl;
		
		public String getMsg() {
			return mMsg;
		}
		
		public String getUrl() {
			return mUrl;
		}
	}

}
