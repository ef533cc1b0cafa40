package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * The answer of FriendAPI.searchFriend: the user found under the id searched for, in data.user.
 */
public class FriendResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    /** Never null: an absent "data" object reads as an empty Data. */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("user")
        private User mUser;

        /** The user found, or null when the server names none. */
        public User getUser() {
            return mUser;
        }
    }

    public static class User implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("pic")
        private String pic;
        /** The user's role as the server writes it; "2" is a star. */
        @SerializedName("priv")
        private String priv;

        public long getId() {
            return id;
        }

        public String getNickName() {
            return StringUtils.html2String(nickName);
        }

        public String getPic() {
            return pic;
        }

        /** Never null, so callers may compare it directly. */
        public String getPriv() {
            return priv == null ? "" : priv;
        }
    }
}
