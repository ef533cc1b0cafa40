/*
 * A result carrying one GamePermissionData, which can be passed through a Parcel. The nested data
 * also supports Java serialization. The outer parcel holds only the data object, and the nested
 * class writes it as an int level followed by a long expire time. Each CREATOR rebuilds its class
 * from a Parcel.
 */
package com.welnotix.android.sdk.lib.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class GamePermissionResult extends BaseResult implements Parcelable {

    private GamePermissionData data;

    public GamePermissionResult() {
    }

    protected GamePermissionResult(Parcel in) {
        // Passes the nested class's loader so readParcelable can find its CREATOR. Only data is
        // read, matching writeToParcel, so inherited fields keep their defaults.
        data = in.readParcelable(GamePermissionData.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only data. A null data is written as a null parcelable and read back as null.
        dest.writeParcelable(data, flags);
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so this returns 0.
        return 0;
    }

    public GamePermissionData getData() {
        return data;
    }

    public void setData(GamePermissionData data) {
        this.data = data;
    }

    public static final Creator<GamePermissionResult> CREATOR = new Creator<GamePermissionResult>() {
        @Override
        public GamePermissionResult createFromParcel(Parcel in) {
            return new GamePermissionResult(in);
        }

        @Override
        public GamePermissionResult[] newArray(int size) {
            return new GamePermissionResult[size];
        }
    };

    /**
     * A static nested class, so instances do not depend on an enclosing GamePermissionResult.
     */
    public static class GamePermissionData implements Serializable, Parcelable {
        /**
         * These fields are package-private, so code in this package can read them directly as well
         * as through the getters.
         */
        int level;
        long expireTime;

        public GamePermissionData() {
        }

        protected GamePermissionData(Parcel in) {
            // Must read in the same order writeToParcel writes: level first, then expireTime; a
            // mismatch would misread the bytes.
            level = in.readInt();
            expireTime = in.readLong();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeLong(expireTime);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<GamePermissionData> CREATOR = new Creator<GamePermissionData>() {
            @Override
            public GamePermissionData createFromParcel(Parcel in) {
                return new GamePermissionData(in);
            }

            @Override
            public GamePermissionData[] newArray(int size) {
                return new GamePermissionData[size];
            }
        };

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }
    }
}
