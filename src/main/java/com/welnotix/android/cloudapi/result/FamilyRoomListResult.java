/*
 * List of FamilyRoom that can travel as a Parcelable. Only the item list crosses the parcel, so
 * counters and paging fields are not restored. A public no-arg constructor is kept for ordinary
 * creation alongside the Parcel one.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.FamilyRoom;

public class FamilyRoomListResult extends DataListResult<FamilyRoom> implements Parcelable {

    private static final long serialVersionUID = -2528503864058520485L;

    public FamilyRoomListResult() {

    }

    protected FamilyRoomListResult(Parcel in) {
        // Reads entries with FamilyRoom.CREATOR in the format writeTypedList produces.
        mDataList = in.createTypedArrayList(FamilyRoom.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mDataList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FamilyRoomListResult> CREATOR = new Creator<FamilyRoomListResult>() {
        @Override
        public FamilyRoomListResult createFromParcel(Parcel in) {
            return new FamilyRoomListResult(in);
        }

        @Override
        public FamilyRoomListResult[] newArray(int size) {
            return new FamilyRoomListResult[size];
        }
    };
}
