/*
 * Maps the JSON list of love groups into LoveGroupInfo items through Gson; @SerializedName ties
 * each snake_case key to its camelCase field, so renaming a field is harmless but changing an
 * annotation breaks the mapping.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The true-love groups the user belongs to, one per star.
 */
public class LoveGroupInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Starts empty, so a response without the items key still gives a list to loop over; an
     * explicit null in the JSON would replace it with null.
     */
    private List<LoveGroupInfo> items = new ArrayList<>();

    public List<LoveGroupInfo> getItems() {
        return items;
    }

    public void setItems(List<LoveGroupInfo> items) {
        this.items = items;
    }

    public static class LoveGroupInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("anchor_id")
        private long anchorId;
        @SerializedName("group_name")
        private String groupName;
        @SerializedName("love_group_level")
        private int loveGroupLevel;
        /** The user belongs to this anchor's love group. */
        @SerializedName("is_member")
        private boolean isMember;
        /** The user's guard type for this anchor; 0 when not a guard. */
        @SerializedName("type")
        private int type;

        /**
         * isMember and setMember are the bean names for the isMember field; Gson fills the field
         * from is_member directly, not through these methods.
         */
        public boolean isMember() {
            return isMember;
        }

        public void setMember(boolean member) {
            isMember = member;
        }

        /**
         * 0 marks a user who is not a guard here; other values come from the server unchanged.
         */
        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public long getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(long anchorId) {
            this.anchorId = anchorId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getLoveGroupLevel() {
            return loveGroupLevel;
        }

        public void setLoveGroupLevel(int loveGroupLevel) {
            this.loveGroupLevel = loveGroupLevel;
        }

    }

}
