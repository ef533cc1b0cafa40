/*
 * Wraps one Data record through the DataResult base. The record holds five strings parsed from the
 * JSON keys "invoice", "custom", "notify_url", "business" and "action".
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaypalResult extends DataResult<PaypalResult.Data> {

	private static final long serialVersionUID = 6442588482848254876L;

	/**
	 * Each field is stored exactly as received. Gson leaves any missing key null, and the setters
	 * let callers overwrite values after parsing.
	 */
	public static final class Data implements Serializable {

		@SerializedName("invoice")
		private String invoice;
		@SerializedName("custom")
		private String custom;
		@SerializedName("notify_url")
		private String notify_url;
		@SerializedName("business")
		private String business;
		@SerializedName("action")
		private String action;

		public String getInvoice() {
			return invoice;
		}

		public void setInvoice(String invoice) {
			this.invoice = invoice;
		}

		public String getCustom() {
			return custom;
		}

		public void setCustom(String custom) {
			this.custom = custom;
		}

		public String getNotify_url() {
			return notify_url;
		}

		public void setNotify_url(String notify_url) {
			this.notify_url = notify_url;
		}

		public String getBusiness() {
			return business;
		}

		public void setBusiness(String business) {
			this.business = business;
		}

		public String getAction() {
			return action;
		}

		public void setAction(String action) {
			this.action = action;
		}

	}

}
