/*
 * Models a friend-list response: the top-level result wraps a Data object, and Data's "users" list
 * holds User records, all filled by Gson from the annotated keys. getData and getUsersList each
 * create and store an empty object the first time they find none, so a chained call such as
 * getData().getUsersList() never meets null. User equality and hashing depend only on the numeric
 * id, so two records with the same id match in sets and maps even when their names or pictures
 * differ.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FriendListResult extends BaseResult {

    private static final long serialVersionUID = 4205780995803328603L;
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

    /**
     * A non-static inner class, so each Data keeps a reference to its enclosing FriendListResult.
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = 3376417143060119082L;

        @SerializedName("users")
        private List<User> mUsersList;

        public List<User> getUsersList() {
            if (mUsersList == null) {
                mUsersList = new ArrayList<User>();
            }
            return mUsersList;
        }

        public void setUsersList(List<User> mUsersList) {
            this.mUsersList = mUsersList;
        }
    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 4330148948268061342L;

        @SerializedName("_id")
        private long id;

        @SerializedName("pic")
        private String pic;

        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("pinyin_name")
        private String pinyin;

        @SerializedName("finance")
        private Finance finance;

        /**
         * {@link com.welnotix.android.cloudapi.config.UserRole}
         */
        @SerializedName("priv")
        private int role;

        /**
         * Has no annotation, so under Gson's default naming it binds only to a "groupType" key;
         * otherwise it stays 0 until setGroupType runs.
         */
        private int groupType;
        
        @SerializedName("live")
        private boolean isLive;

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Each call passes the stored raw value through StringUtils.html2String; setNickName
         * stores its argument unconverted.
         */
        public String getNickName() {
            return StringUtils.html2String(nickName);
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPinyin() {
            return ReflectUtils.notNullInstance(pinyin, String.class);
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public Finance getFinance() {
            return ReflectUtils.notNullInstance(finance, Finance.class);
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public UserRole getRole() {
            return UserRole.valueOf(this.role);
        }

        /**
         * Stores the enum's int value; a null role throws NullPointerException.
         */
        public void setRole(UserRole role) {
            this.role = role.getValue();
        }
        
        public boolean isLive() {
            return this.isLive;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;

            User user = (User) o;

            return id == user.id;

        }

        /**
         * Folds the 64-bit id into 32 bits by XORing its high and low halves, which keeps it
         * consistent with equals, since both use id alone. For example, id 0x100000001 gives
         * 0x100000001 ^ 0x1 = 0x100000000, and the int cast makes that 0.
         */
        @Override
        public int hashCode() {
            return (int) (id ^ (id >>> 32));
        }
    }

}
