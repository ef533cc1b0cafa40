/*
 * Carries a list of StarRank items and lets it cross Android component boundaries as a Parcelable,
 * writing and reading only the inherited list.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.StarRank;

public class StarRankListResult extends DataListResult<StarRank> implements
        Parcelable {

    private static final long serialVersionUID = 1292738058300901162L;

    public static final Creator<StarRankListResult> CREATOR = new Creator<StarRankListResult>() {
        @Override
        public StarRankListResult createFromParcel(final Parcel source) {
            return new StarRankListResult(source);
        }

        @Override
        public StarRankListResult[] newArray(final int size) {
            return new StarRankListResult[size];
        }
    };

    public StarRankListResult() {
    }

    /**
     * Reads the list with the StarRank creator that pairs with the typed list written in
     * writeToParcel; the two must stay in step, since the Parcel holds no field names.
     */
    protected StarRankListResult(final Parcel source) {
        mDataList = source.createTypedArrayList(StarRank.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeTypedList(mDataList);
    }
}
