/*
 * Wraps one Data record parsed from the JSON key "data": a user id and two string-keyed maps, one
 * with long values and one with string values. Both MyMountResult and Data are Parcelable. The
 * outer object writes Data as a nested Parcelable, and Data writes its three fields in a fixed
 * order that its Parcel constructor reads back in the same order.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.HashMap;

public class MyMountResult extends BaseResult implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only mData is written, and the Parcel constructor reads it back with Data's class
        // loader, so any field added here needs a matching read there.
        dest.writeParcelable(this.mData, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private static final long serialVersionUID = -8044004089055174884L;

    public static class Data implements Serializable, Parcelable {
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel source) {
                return new Data(source);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
        @SerializedName("_id")
        private long mUserId;
        @SerializedName("car")
        private HashMap<String, Long> mCars;

        @SerializedName("custom_car")
        private HashMap<String, String> mCustomCar;

        public long getUserId() {
            return mUserId;
        }

        /**
         * Returns the map held in the field, so changes made by the caller alter this object.
         */
        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public HashMap<String, String> getCustomCar() {
            return mCustomCar;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order is id, cars, then custom cars. A Parcel has no field names, so the
            // constructor must read in this same order.
            dest.writeLong(this.mUserId);
            dest.writeMap(this.mCars);
            dest.writeMap(this.mCustomCar);
        }

        protected Data(Parcel in) {
            this.mUserId = in.readLong();
            // readHashMap returns a raw HashMap. The class loader matters only for custom value
            // types, because Long and String values are read as built-in Parcel types.
            this.mCars = in.readHashMap(Long.class.getClassLoader());
            this.mCustomCar = in.readHashMap(String.class.getClassLoader());
        }
    }

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static final Creator<MyMountResult> CREATOR = new Creator<MyMountResult>() {
        @Override
        public MyMountResult createFromParcel(Parcel source) {
            return new MyMountResult(source);
        }

        @Override
        public MyMountResult[] newArray(int size) {
            return new MyMountResult[size];
        }
    };


    protected MyMountResult(Parcel in) {
        this.mData = in.readParcelable(Data.class.getClassLoader());
    }
}
