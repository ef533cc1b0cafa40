/*
 * Adds a rank to FamilyData, filled from JSON or moved through a Parcel, and returns the leader
 * name after passing it through StringUtils.html2String. The Parcel constructor and writeToParcel
 * each hand off to the parent first and then handle the rank int, so the rank always follows the
 * parent's data.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class FamilyRank extends FamilyData implements Parcelable {
	private static final long serialVersionUID = -8149433767574779165L;
	
	public static final Parcelable.Creator<FamilyRank> CREATOR = new Parcelable.Creator<FamilyRank>() {
        @Override
        public FamilyRank createFromParcel(Parcel source) {
            return new FamilyRank(source);
        }

        @Override
        public FamilyRank[] newArray(int size) {
            return new FamilyRank[size];
        }
    };
	
	@SerializedName("rank")
	private int mRank;
	
	/**
	 * The parent's fields are read first, then mRank, mirroring writeToParcel. Any
	 * change to the parent's parcel layout shifts these reads.
	 */
	protected FamilyRank(Parcel in) {
		super(in);
		mRank = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(mRank);
	}
	public int getRank()
	{
		return mRank;
	}

	@Override
	public String getLeaderName()
	{
		// The conversion runs on the parent's value on every call, and the result is not stored.
		return StringUtils.html2String(super.getLeaderName());
	}
	
	
    @Override
    public int describeContents() {
        return 0;
    }
}
