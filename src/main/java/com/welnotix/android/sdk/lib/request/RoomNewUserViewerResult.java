/*
 * Models the parsed list of a room's new viewers. Each ItemsBean holds one viewer's identity,
 * levels, badge decorator and newcomer-task counts, and exposes them only through getters.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.RoomRankResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The new viewers of a room (newuser/room_viewer): each with their level, their badges and how
 * far they are through the newcomer tasks.
 */
public class RoomNewUserViewerResult extends BaseResult {

    /**
     * Null when the answer has no "items" key, so it is read through getItems rather than
     * directly.
     */
    private List<ItemsBean> items;

    /** Never null: an absent "items" reads as an empty list, kept so additions persist. */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Serializing an item also serializes its decorator, so a non-null
     * RoomRankResult.RankDecorator must itself be serializable or writing the item fails.
     */
    public static class ItemsBean implements Serializable {
        /**
         * Keys missing from the answer leave the numbers at 0, the booleans false, and the strings
         * and decorator null.
         */
        private long uid;
        private String nick_name;
        private String pic_url;
        /** The viewer's platform: "android", "ios" or another. */
        private String s;
        private long coin_level;
        private RoomRankResult.RankDecorator decorator;
        @SerializedName("is_24_hr_new_user")
        private boolean isNewUser;
        @SerializedName("is_super_new_user")
        private boolean isSuperNewUser;
        @SerializedName("new_user_level")
        private int newUserLevel;
        @SerializedName("pay_level")
        private int payLevel;
        /**
         * Both counts are kept as sent; a viewer two tasks into five reads taskDone 2 and
         * taskTotal 5.
         */
        @SerializedName("task_done")
        private int taskDone;
        @SerializedName("task_total")
        private int taskTotal;

        public long getUid() {
            return uid;
        }

        public String getNick_name() {
            return nick_name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public String getS() {
            return s;
        }

        public long getCoin_level() {
            return coin_level;
        }

        public RoomRankResult.RankDecorator getDecorator() {
            return decorator;
        }

        public boolean isNewUser() {
            return isNewUser;
        }

        public boolean isSuperNewUser() {
            return isSuperNewUser;
        }

        public int getNewUserLevel() {
            return newUserLevel;
        }

        public int getPayLevel() {
            return payLevel;
        }

        public int getTaskDone() {
            return taskDone;
        }

        public int getTaskTotal() {
            return taskTotal;
        }
    }
}
