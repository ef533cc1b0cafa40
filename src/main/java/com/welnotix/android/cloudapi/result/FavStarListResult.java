/*
 * Wraps a single FavStar under "data" and can travel as a Parcelable by writing that one object.
 * getData never returns null.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.FavStar;

public class FavStarListResult extends DataResult<FavStar> implements Parcelable {

    private static final long serialVersionUID = 8613685576141051577L;

    public FavStarListResult() {

    }

    protected FavStarListResult(Parcel in) {
        // Uses FavStar's class loader so readParcelable can find the FavStar class when rebuilding
        // it.
        mData = in.readParcelable(FavStar.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FavStarListResult> CREATOR = new Creator<FavStarListResult>() {
        @Override
        public FavStarListResult createFromParcel(Parcel in) {
            return new FavStarListResult(in);
        }

        @Override
        public FavStarListResult[] newArray(int size) {
            return new FavStarListResult[size];
        }
    };

    @Override
    public FavStar getData() {
        // A missing value yields a new FavStar that is not stored, so each call returns a
        // different object and changes made to it are lost.
        return mData == null ? new FavStar() : mData;
    }
}
