/*
 * Maps a "list" of chest entries, each with an integer rank, a string id, a description and an
 * image string. getChestList replaces a missing list with a stored empty one, so callers can
 * iterate without a null check. ChestGift is an inner class, so each entry holds a reference to
 * its enclosing result.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 宝箱活动礼物接口
 *
 */
public class ChestGiftResult extends BaseResult {

	private static final long serialVersionUID = 4573979875788654907L;

	/**
	 * 礼物清单 [{id:0001,类型：水晶, 描述:"水晶", 类型:0001,
	 * 图片:""},{id:0002,类型：999：7-11, 描述:"999水晶", 类型:0002, 图片:""}]
	 */
	@SerializedName("list")
	private List<ChestGift> chestList;

	public List<ChestGift> getChestList() {
		if(chestList == null)
			chestList = new ArrayList<>();
		return chestList;
	}

	public class ChestGift implements Serializable {
		private static final long serialVersionUID = 2701075518651238841L;

		/**
		 * rank is stored as sent; the list is not sorted by it here, so entries keep the order in
		 * which they arrived.
		 */
		@SerializedName("rank")
		private int rank;

		/**
		 * The id is kept as a String, so ids written with leading zeros, like those in the sample
		 * above, keep them.
		 */
		@SerializedName("id")
		private String chestId;

		@SerializedName("desc")
		private String chestInfo;

		@SerializedName("img")
		private String chestImg;

		public int getRank() {
			return rank;
		}

		public void setRank(int rank) {
			this.rank = rank;
		}

		public String getChestId() {
			return chestId;
		}

		public void setChestId(String chestId) {
			this.chestId = chestId;
		}

		public String getChestInfo() {
			return chestInfo;
		}

		public void setChestInfo(String chestInfo) {
			this.chestInfo = chestInfo;
		}

		public String getChestImg() {
			return chestImg;
		}

		public void setChestImg(String chestImg) {
			this.chestImg = chestImg;
		}
	}
}
