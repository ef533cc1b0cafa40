/*
 * Wraps the list of LaunchImageData from the "data" key and makes it Parcelable so it can travel
 * in an Android Parcel. writeToParcel writes only dataList as a typed list. The protected
 * constructor reads that same list back with LaunchImageData.CREATOR, so both sides must keep the
 * same order and element type.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.LaunchImageData;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class LaunchImageResult extends BaseResult implements Parcelable {

    @SerializedName("data")
    public List<LaunchImageData> dataList;

    protected LaunchImageResult(Parcel in) {
        // createTypedArrayList returns null when a null list was written, so dataList can come
        // back null.
        dataList = in.createTypedArrayList(LaunchImageData.CREATOR);
    }

    /**
     * Public no-arg constructor for creating an instance outside of parceling.
     */
    public LaunchImageResult() {
    }

    public static final Creator<LaunchImageResult> CREATOR = new Creator<LaunchImageResult>() {
        @Override
        public LaunchImageResult createFromParcel(Parcel in) {
            return new LaunchImageResult(in);
        }

        @Override
        public LaunchImageResult[] newArray(int size) {
            return new LaunchImageResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(dataList);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors.
        return 0;
    }
}
