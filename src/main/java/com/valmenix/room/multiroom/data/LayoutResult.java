/*
 * Adds a single int layout value on top of BaseResult and makes the object parcelable.
 * writeToParcel stores only layout. Both the Parcel constructor (used by CREATOR) and
 * readFromParcel read that one int back, so only this int travels through the parcel code shown
 * here.
 */
package com.valmenix.room.multiroom.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class LayoutResult extends BaseResult implements Parcelable {
    private int layout;

    public int getLayout() {
        return layout;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.layout);
    }

    /**
     * Refills this instance in place from a parcel written by writeToParcel, reading the same
     * single int.
     */
    public void readFromParcel(Parcel source) {
        this.layout = source.readInt();
    }

    public LayoutResult() {
    }

    /**
     * Reads what writeToParcel writes: layout alone.
     */
    protected LayoutResult(Parcel in) {
        this.layout = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LayoutResult> CREATOR = new Creator<LayoutResult>() {
        @Override
        public LayoutResult createFromParcel(Parcel source) {
            return new LayoutResult(source);
        }

        @Override
        public LayoutResult[] newArray(int size) {
            return new LayoutResult[size];
        }
    };
}
