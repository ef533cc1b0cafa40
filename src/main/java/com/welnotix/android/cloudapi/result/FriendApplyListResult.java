package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;

import java.io.Serializable;

/**
 * The friend requests the user received (friend/apply_list): each request's id, its sender (id,
 * face, name, role, finance for the level badge), the words sent, when, and its status (1 pending,
 * 2 accepted).
 */
public class FriendApplyListResult extends DataListResult<FriendApplyListResult.Data> {

    private static final long serialVersionUID = 1L;

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("id")
        private int id;

        @SerializedName("_id")
        private long uId;

        @SerializedName("pic")
        private String pic;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("priv")
        private int priv;

        @SerializedName("finance")
        private Finance finance;

        @SerializedName("content")
        private String content;

        @SerializedName("status")
        private int status;

        @SerializedName("timestamp")
        private long timeStamp;

        public int getId() {
            return id;
        }

        public long getUId() {
            return uId;
        }

        public String getPic() {
            return pic;
        }

        public String getNickName() {
            return nickName;
        }

        public UserRole getPrivType() {
            return UserRole.valueOf(priv);
        }

        /** Never null: a sender without finance reads as having spent nothing. */
        public Finance getFinance() {
            return finance == null ? new Finance() : finance;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getTimeStamp() {
            return timeStamp;
        }
    }
}
