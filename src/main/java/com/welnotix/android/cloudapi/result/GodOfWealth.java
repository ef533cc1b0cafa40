package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The room's "god of wealth" message (fortunegod.room): a user shares coins out in the room. The
 * users drawn get their own amounts (award_user); every other user listed in other_user gets
 * other_coin.
 */
public class GodOfWealth implements Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("data")
    private Data data;

    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        /** Who shares the coins out. */
        @SerializedName("from")
        private From from;
        @SerializedName("award_user")
        private List<AwardUser> awardUser;
        @SerializedName("other_user")
        private int[] otherUser;
        @SerializedName("other_coin")
        private int otherCoin;

        /** Gives each drawn user the name of the one the coins came from, as its chat line shows it. */
        public void setCoinOrigin() {
            for (AwardUser award : getAwardUser()) {
                award.currentUser = fromName();
            }
        }

        public List<AwardUser> getAwardUser() {
            if (awardUser == null) {
                awardUser = new ArrayList<>();
            }
            return awardUser;
        }

        public int[] getOtherUserArray() {
            return otherUser;
        }

        /** The line for a user among the others: that user, with other_coin from the same sender. */
        public AwardUser getOtherAward(UserInfo user) {
            AwardUser award = new AwardUser();
            award.user = user;
            award.obtainCoin = otherCoin;
            award.currentUser = fromName();
            return award;
        }

        private String fromName() {
            return from == null ? "" : from.getNickName();
        }
    }

    /** One user's share. */
    public static class AwardUser implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("user")
        private UserInfo user;
        @SerializedName("obtain_coin")
        private int obtainCoin;
        /** The sender's name, set by setCoinOrigin or getOtherAward. */
        private String currentUser;

        public UserInfo getUser() {
            if (user == null) {
                user = new UserInfo();
            }
            return user;
        }

        public int getObtainCoin() {
            return obtainCoin;
        }

        public String getCurrentUser() {
            return currentUser;
        }
    }
}
