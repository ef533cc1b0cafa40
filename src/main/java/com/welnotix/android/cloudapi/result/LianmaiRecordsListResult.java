/*
 * Stores the invite records as a list of User entries and makes both the list and each entry
 * Parcelable, so the whole record can pass through a Parcel. The list is written with
 * writeTypedList and read back with createTypedArrayList using User's CREATOR. Each User writes
 * its id and then its nickname.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids a star last typed to invite for a lianmai, newest first, kept in the user cache. An entry
 * with id -1 is the list's "clear" row.
 */
public class LianmaiRecordsListResult implements Parcelable {

    private List<User> list = new ArrayList<>();

    public LianmaiRecordsListResult() {
    }

    protected LianmaiRecordsListResult(Parcel in) {
        // Replaces the default empty list with the list createTypedArrayList builds from the
        // parcel. This must mirror writeTypedList in writeToParcel, or entries are misread.
        list = in.createTypedArrayList(User.CREATOR);
    }

    public static final Creator<LianmaiRecordsListResult> CREATOR = new Creator<LianmaiRecordsListResult>() {
        @Override
        public LianmaiRecordsListResult createFromParcel(Parcel in) {
            return new LianmaiRecordsListResult(in);
        }

        @Override
        public LianmaiRecordsListResult[] newArray(int size) {
            return new LianmaiRecordsListResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public List<User> getList() {
        return list;
    }

    public void setList(List<User> list) {
        this.list = list;
    }

    public static class User implements Parcelable {

        private long id;
        private String nickName;

        public User() {
        }

        protected User(Parcel in) {
            // Reads in the same order writeToParcel writes, the long id first and then the
            // nickname string. Swapping either side breaks every later read from that parcel.
            id = in.readLong();
            nickName = in.readString();
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(nickName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }
    }
}
