/*
 * Extends FamilyMemberData with three JSON fields, the mm_no number, a rank and a family cost,
 * each exposed by a getter.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class FamilyMemberCostData extends FamilyMemberData {

    private static final long serialVersionUID = -6845307147327685504L;

    @SerializedName("mm_no")
 private long mCuteNum;

 @SerializedName("rank")
 private int mRank;

 /**
  * Gson can use the no-arg constructor, so when the JSON has no family_cost key this stays 0.
  */
 @SerializedName("family_cost")
 private int mFamilyCost = 0;


 public FamilyMemberCostData() {
 }

    public long getCuteNum() {
        return mCuteNum;
    }

	public int getFamilyCost() {
		return mFamilyCost;
	}

    public int getRank() {
        return mRank;
    }
}
