/*
 * Wraps one page of blocked users, nested as Data.users, with the page number and page size that
 * the caller sets. isAllDataLoaded compares the two to tell when to stop paging. The Parcelable
 * side writes the whole object as one Serializable.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of the users the user has blocked. Page and size are set by the caller; the list is all
 * loaded once a page comes back short.
 */
public class BlackListResult extends DataResult<BlackListResult.Data> implements Parcelable {

    /**
     * Android looks for a public static CREATOR on every Parcelable. This one is built for
     * BlackListResult to pair with writeToParcel.
     */
    public static final Creator<BlackListResult> CREATOR = new SerializableCreator<>(BlackListResult.class);

    private static final long serialVersionUID = 1L;

    private int page;
    private int size;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * A short page ends the list. With size 20, a page of 20 users returns false and a page of 7
     * returns true. Missing data also returns true. If size is left at 0, a non-null list never
     * returns true.
     */
    public boolean isAllDataLoaded() {
        List<User> users = getData() == null ? null : getData().getUserList();
        return users == null || users.size() < size;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("users")
        private List<User> userList = new ArrayList<>();

        public List<User> getUserList() {
            return userList;
        }

        public void setUserList(List<User> userList) {
            this.userList = userList;
        }

    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writing the object through Java serialization carries page, size and the user list together,
     * so Data and User must stay Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }
}
