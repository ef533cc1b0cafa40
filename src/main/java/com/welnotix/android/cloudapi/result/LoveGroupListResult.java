/*
 * Describes a list of love groups as a DataListResult whose items are Data entries. Each Data maps
 * snake_case JSON keys onto m-prefixed fields through @SerializedName. Its extension fields and
 * live are also read from JSON, while showing can be set by the client. Both the outer class and
 * Data implement Java serialization with fixed serialVersionUIDs, so entries can be stored or
 * passed along with the outer result.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoveGroupListResult extends DataListResult<LoveGroupListResult.Data> {
    /**
     * A fixed version id lets serialized copies read back after edits; changing it makes older
     * copies unreadable.
     */
    private static final long serialVersionUID = 5916989239678228317L;

    /**
     * Static nested class, so Data can be created and deserialized without an outer
     * LoveGroupListResult.
     */
    public static class Data implements Serializable{
        private static final long serialVersionUID = -236064364129766624L;
        @SerializedName("_id")
        private String mId;
        @SerializedName("user_id")
        private long mUserId;
        @SerializedName("timestamp")
        private long mTimestamp;
        @SerializedName("level")
        private int mLevel;
        @SerializedName("group_name")
        private String mGroupName;
        /**
         * Intimacy values here are floats, while ids, user id and timestamp are longs.
         */
        @SerializedName("intimate")
        private float mIntimate;
        @SerializedName("group_id")
        private long mGroupId;
        @SerializedName("pic")
        private String mPic;
        @SerializedName("nick_name")
        private String mNickName;
        @SerializedName("intimate_top")
        private float mIntimateTop;
        @SerializedName("day_intimate")
        private float mDayIntimate;
        @SerializedName("day_intimate_top")
        private float mDayIntimateTop;
        @SerializedName("live")
        private boolean live;
        /**
         * extension_room_id and the two extension type fields carry no annotation, so they bind to
         * keys spelled exactly as the field names.
         */
        private long extension_room_id;

        private int extension_type;// 用以判断收藏的明星是否开启pk活动;0-没有活动；1-开启pk活动仅支持单人pk
        /**
         * showing has a setter, unlike the m-prefixed fields, which expose only getters and so
         * change only through deserialization.
         */
        private boolean showing;// 是否在播放动画
        public int getExtension_type() {
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            this.extension_type = extension_type;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        /**
         * Kept apart from extension_type, so a star can carry a single-room value and a multi-room
         * value at once.
         */
        private int multi_room_extension_type;// 用以判断收藏的明星是否开启多人pk活动;0-没有活动；1-开启pk活动仅支持多人pk

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        public boolean isLive() {
            return live;
        }

        /**
         * Returns this so calls can chain, e.g. data.setLive(true).setShowing(false).
         */
        public Data setLive(boolean live) {
            this.live = live;
            return this;
        }

        public String getId() {
            return mId;
        }

        public long getUserId() {
            return mUserId;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public int getLevel() {
            return mLevel;
        }

        public String getGroupName() {
            return mGroupName;
        }

        public float getIntimate() {
            return mIntimate;
        }

        public long getGroupId() {
            return mGroupId;
        }

        public String getPic() {
            return mPic;
        }

        public String getNickName() {
            return mNickName;
        }

        public float getIntimateTop() {
            return mIntimateTop;
        }

        public float getDayIntimate() {
            return mDayIntimate;
        }

        public float getDayIntimateTop() {
            return mDayIntimateTop;
        }
    }
}
