/*
 * Response model for a list of tagged entries. The data field holds a TagWaiterWrap with the item
 * list, room info and a type, and each TagWaiter carries profile fields, skill labels and
 * client-side flags. getTagUserList reaches straight through the wrapper to its items. The
 * selected, offline and orderStatus fields have setters, so callers can mark entries in place
 * after parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class WaiterListResult extends BaseResult {
    private TagWaiterWrap data;

    /**
     * Throws NullPointerException if data is null; otherwise returns the wrapper's own list, which
     * may be null and is not a copy.
     */
    public ArrayList<WaiterListResult.TagWaiter> getTagUserList() {
        return data.items;
    }


    public WaiterListResult.TagWaiterWrap getData() {
        return data;
    }

    /**
     * items has no accessor in this class and is read only through the outer getTagUserList.
     */
    public static class TagWaiterWrap implements Serializable {
        private ArrayList<WaiterListResult.TagWaiter> items;
        private PartyDetail roomInfo;
        private int type;

        public PartyDetail getRoomInfo() {
            return roomInfo;
        }

        public void setRoomInfo(PartyDetail roomInfo) {
            this.roomInfo = roomInfo;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class TagWaiter implements Serializable {

        @SerializedName("mmNo")
        private int cuteNum;
        private String nickname;
        private String introduce;
        private long id;
        private int price;
        private ArrayList<WaiterTagResult.WaiterTag> skillLabel;
        /**
         * Scratch list replaced by each getSafeLabel call, so it keeps nothing useful between
         * calls.
         */
        private ArrayList<WaiterTagResult.WaiterTag> safeSkillLabel;
        private String avatar;
        private boolean live;
        public int orderStatus;
        private boolean selected = false;
        private boolean offline = false;
        /**
         * Starts as an empty array, so getCategory gives a zero-length array instead of null
         * unless something replaces it.
         */
        private int[] category = new int[]{};

        public boolean isOffline() {
            return offline;
        }

        public void setOffline(boolean offline) {
            this.offline = offline;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }


        public int getCuteNum() {
            return cuteNum;
        }

        public String getNickname() {
            return nickname;
        }

        public String getIntroduce() {
            return introduce;
        }

        public long getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getAvatar() {
            return avatar;
        }

        public boolean isLive() {
            return live;
        }


        public int getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(int orderStatus) {
            this.orderStatus = orderStatus;
        }

        public int[] getCategory() {
            return category;
        }


        public ArrayList<WaiterTagResult.WaiterTag> getSkillLabel() {
            return skillLabel;
        }


        // Copy of skillLabel without null entries, rebuilt on every call
        public ArrayList<WaiterTagResult.WaiterTag> getSafeLabel() {
            // A null source gives a fresh empty list and leaves safeSkillLabel unchanged.
            if (skillLabel == null) {
                return new ArrayList<>();
            }
            safeSkillLabel = new ArrayList<>();
            // Example: [A, null, B] yields [A, B]. The next call builds a new list rather than
            // changing the one returned earlier.
            for (WaiterTagResult.WaiterTag label : skillLabel) {
                if (label != null) {
                    safeSkillLabel.add(label);
                }
            }
            return safeSkillLabel;
        }


        public void setSkillLabel(ArrayList<WaiterTagResult.WaiterTag> skillLabel) {
            this.skillLabel = skillLabel;
        }
    }
}
