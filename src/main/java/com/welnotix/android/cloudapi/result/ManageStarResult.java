/*
 * Wraps a response whose data block holds star rooms and star users, and lets it pass through a
 * Parcel. The outer object parcels data as one nested Parcelable. Data parcels its two lists users
 * first, then rooms. The getters at both levels create empty values when none were set, so callers
 * reading after an empty parse get empty lists rather than null.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageStarResult extends BaseResult implements Parcelable {
    private static final long serialVersionUID = 4035503340486427160L;

    @SerializedName("data")
    private Data data;

    protected ManageStarResult(Parcel in) {
        // Passes Data's class loader so readParcelable can find Data.CREATOR. A null written by
        // writeParcelable reads back as null, and getData then replaces it with an empty Data.
        this.data = in.readParcelable(Data.class.getClassLoader());
    }

    public static final Creator<ManageStarResult> CREATOR = new Creator<ManageStarResult>() {
        @Override
        public ManageStarResult createFromParcel(Parcel in) {
            return new ManageStarResult(in);
        }

        @Override
        public ManageStarResult[] newArray(int size) {
            return new ManageStarResult[size];
        }
    };

    /**
     * On the first call with nothing parsed, creates an empty Data and stores it, so later calls
     * return that same instance.
     */
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(data, i);
    }

    public static class Data implements Serializable, Parcelable {
        private static final long serialVersionUID = 4527509381349038444L;
        @SerializedName("rooms")
        List<RoomStarResult.Room> starRooms;
        @SerializedName("users")
        List<RoomStarResult.User> starUsers;

        /**
         * Reads users before rooms, which matches writeToParcel rather than the field declaration
         * order; the two methods must change together.
         */
        protected Data(Parcel in) {
            starUsers = in.createTypedArrayList(RoomStarResult.User.CREATOR);
            starRooms = in.createTypedArrayList(RoomStarResult.Room.CREATOR);
        }

        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public Data() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(starUsers);
            dest.writeTypedList(starRooms);
        }

        /**
         * Replaces null with an empty list and stores it, so items added through the returned list
         * persist. setStarUsers(null) sends the next call back through this path. getStarRooms
         * behaves the same way.
         */
        public List<RoomStarResult.User> getStarUsers() {
            if (starUsers == null) {
                starUsers = new ArrayList<>();
            }
            return starUsers;
        }

        public void setStarUsers(List<RoomStarResult.User> users) {
            this.starUsers = users;
        }

        public List<RoomStarResult.Room> getStarRooms() {
            if (starRooms == null) {
                starRooms = new ArrayList<>();
            }
            return starRooms;
        }

        public void setStarRooms(List<RoomStarResult.Room> rooms) {
            this.starRooms = rooms;
        }
    }
}
