package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a search found: stars (a page of rooms, StarsList) and users (UsersData), each with the
 * total count.
 */
public class SearchResult extends BaseResult {

    @SerializedName("stars")
    private StarsList stars;

    @SerializedName("users")
    private UsersData users;

    public StarsList getStars() {
        return stars;
    }

    public UsersData getUsers() {
        return users;
    }

    /** A page of rooms found, and how many in all. */
    public static class StarsList extends BaseResult {

        @SerializedName("items")
        private List<RoomListResult.Data> items;

        @SerializedName("total")
        private int total;

        public List<RoomListResult.Data> getItems() {
            return items == null ? new ArrayList<RoomListResult.Data>() : items;
        }

        public int getTotal() {
            return total;
        }
    }

    /** A page of users found, and how many in all. */
    public static class UsersData extends BaseResult {

        @SerializedName("items")
        private List<UserInfo> items;

        @SerializedName("total")
        private int total;

        public List<UserInfo> getItems() {
            return items == null ? new ArrayList<UserInfo>() : items;
        }

        public int getTotal() {
            return total;
        }

        /** A user found: id, face, name, VIP type, spending (for the level) and family badge. */
        public static class UserInfo implements Serializable {

            private static final long serialVersionUID = 1L;

            @SerializedName("_id")
            private long id;

            @SerializedName("pic")
            private String pic;

            @SerializedName("nick_name")
            private String nickname;

            @SerializedName("vip")
            private int vip;

            @SerializedName("finance")
            private Finance finance;

            @SerializedName("family")
            private Family family;

            public long getId() {
                return id;
            }

            public String getPic() {
                return pic;
            }

            public String getNickname() {
                return nickname;
            }

            public int getVip() {
                return vip;
            }

            public Finance getFinance() {
                return finance;
            }

            public Family getFamily() {
                return family;
            }
        }
    }
}
