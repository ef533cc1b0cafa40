/*
 * A province and city pair returned as a request result (it extends BaseResult) that Gson fills
 * from JSON and that can cross component boundaries as a Parcel or by Java serialization.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class LocationSimple extends BaseResult implements Serializable, Parcelable {

    @SerializedName("province")
    private String mProvince;
    @SerializedName("city")
    private String mCity;

    public static final Creator<LocationSimple> CREATOR = new Creator<LocationSimple>() {
        @Override
        public LocationSimple createFromParcel(Parcel source) {
            return new LocationSimple(source);
        }

        @Override
        public LocationSimple[] newArray(int size) {
            return new LocationSimple[size];
        }
    };

    public LocationSimple() {

    }

    /**
     * Reads province then city, matching the order in writeToParcel; only these two strings go
     * through the parcel, so nothing held in BaseResult is restored here.
     */
    protected LocationSimple(final Parcel in) {
        this.mProvince = in.readString();
        this.mCity = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.mProvince);
        dest.writeString(this.mCity);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }
}
