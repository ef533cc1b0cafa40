/*
 * Carries a family's cost figures (current week, total, and last week's experience), which arrive
 * from JSON through Gson and can also be passed between Android components as a Parcel.
 * writeToParcel writes the three ints, and the protected Parcel constructor, reached through
 * CREATOR, reads them back.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FamilyCostInfo implements Serializable, Parcelable {

	private static final long serialVersionUID = -8496346699285310312L;

	public static final Parcelable.Creator<FamilyCostInfo> CREATOR = new Parcelable.Creator<FamilyCostInfo>() {
        @Override
        public FamilyCostInfo createFromParcel(Parcel source) {
            return new FamilyCostInfo(source);
        }

        @Override
        public FamilyCostInfo[] newArray(int size) {
            return new FamilyCostInfo[size];
        }
    };

	@SerializedName("curr_cost")
	private int mCurWeekCost;
	
	@SerializedName("total_cost")
	private int mTotalCost;
	
    @SerializedName("last_exp")
    private int mExperienceLastWeek;

	/**
	 * Reads must follow the write order in writeToParcel exactly: current week, total, then
	 * last-week experience. Because all three are ints, swapping the order on either side swaps
	 * the values with no error.
	 */
	protected  FamilyCostInfo(Parcel in){
		mCurWeekCost = in.readInt();
		mTotalCost = in.readInt();
		mExperienceLastWeek = in.readInt();
	}

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mCurWeekCost);
		dest.writeInt(mTotalCost);
		dest.writeInt(mExperienceLastWeek);
    }

	public int getCurWeekCost()
	{
		return mCurWeekCost;
	}

	public int getTotalCost()
	{
		return mTotalCost;
	}

    public int getLastWeekExperience() {
    	return mExperienceLastWeek;
    }
}
