/*
 * Holds a list of DynamicData items parsed from the "items" key, each mapped field by field
 * through SerializedName. DynamicData setters return the same object so calls can be chained. Its
 * equals, hashCode and toString all cover the same fifteen fields, roomId included. Because
 * equality and hashing depend on every mutable field, changing an item after placing it in a
 * hash-based set or map leaves it filed under its old hash.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class StarDynamicResult extends BaseResult implements Serializable {

    /**
     * Null when the key is absent; getItems has no empty-list fallback.
     */
    private List<DynamicData> items;

    public List<DynamicData> getItems() {
        return items;
    }

    public void setItems(List<DynamicData> items) {
        this.items = items;
    }

    public static class DynamicData implements Serializable {
        @SerializedName("_id")
        private String id;
        @SerializedName("star_id")
        private long starId;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName(value = "type")
        private int type;
        @SerializedName("status")
        private int status;
        @SerializedName("url")
        private String url;
        @SerializedName("timestamp")
        private long timestamp;
        @SerializedName("up_count")
        private int upCount;
        @SerializedName("share_count")
        private int shareCount;
        @SerializedName("view_count")
        private int viewCount;
        @SerializedName("width")
        private int width;
        @SerializedName("height")
        private int height;
        @SerializedName("is_up")
        private boolean isUp;
        /**
         * The only field without SerializedName, so under Gson's default naming it is read from a
         * "roomId" key; setRoomId can also fill it after parsing.
         */
        private String roomId;


        public String getRoomId() {
            return roomId;
        }


        /**
         * Returns this, as every setter here does, so calls chain, e.g. new
         * DynamicData().setId("a").setRoomId("r").
         */
        public DynamicData setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public String getId() {
            return id;
        }

        public DynamicData setId(String id) {
            this.id = id;
            return this;
        }

        public long getStarId() {
            return starId;
        }

        public DynamicData setStarId(long starId) {
            this.starId = starId;
            return this;
        }

        public String getNickName() {
            return nickName;
        }

        public DynamicData setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public String getAvatar() {
            return avatar;
        }

        public DynamicData setAvatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public int getType() {
            return type;
        }

        public DynamicData setType(int type) {
            this.type = type;
            return this;
        }

        public int getStatus() {
            return status;
        }

        public DynamicData setStatus(int status) {
            this.status = status;
            return this;
        }

        public String getUrl() {
            return url;
        }

        public DynamicData setUrl(String url) {
            this.url = url;
            return this;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public DynamicData setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public int getUpCount() {
            return upCount;
        }

        public DynamicData setUpCount(int upCount) {
            this.upCount = upCount;
            return this;
        }

        public int getShareCount() {
            return shareCount;
        }

        public DynamicData setShareCount(int shareCount) {
            this.shareCount = shareCount;
            return this;
        }

        public int getViewCount() {
            return viewCount;
        }

        public DynamicData setViewCount(int viewCount) {
            this.viewCount = viewCount;
            return this;
        }

        public int getWidth() {
            return width;
        }

        public DynamicData setWidth(int width) {
            this.width = width;
            return this;
        }

        public int getHeight() {
            return height;
        }

        public DynamicData setHeight(int height) {
            this.height = height;
            return this;
        }

        public boolean isUp() {
            return isUp;
        }

        /**
         * Named setUp but writes isUp, matching the isUp getter.
         */
        public DynamicData setUp(boolean up) {
            isUp = up;
            return this;
        }

        /**
         * Compares every field: primitives with != and the five strings with a null-aware equals,
         * so two nulls count as equal; comparing getClass rather than using instanceof means a
         * subclass instance never equals a plain DynamicData.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            DynamicData data = (DynamicData) o;

            if (starId != data.starId) return false;
            if (type != data.type) return false;
            if (status != data.status) return false;
            if (timestamp != data.timestamp) return false;
            if (upCount != data.upCount) return false;
            if (shareCount != data.shareCount) return false;
            if (viewCount != data.viewCount) return false;
            if (width != data.width) return false;
            if (height != data.height) return false;
            if (isUp != data.isUp) return false;
            // Each string compares with equals when this side is non-null, and otherwise matches
            // only a null on the other side.
            if (id != null ? !id.equals(data.id) : data.id != null) return false;
            if (nickName != null ? !nickName.equals(data.nickName) : data.nickName != null)
                return false;
            if (avatar != null ? !avatar.equals(data.avatar) : data.avatar != null) return false;
            if (url != null ? !url.equals(data.url) : data.url != null) return false;
            return roomId != null ? roomId.equals(data.roomId) : data.roomId == null;

        }

        /**
         * Combines the same fields that equals checks, multiplying the running value by 31 before
         * adding each next field's hash, so equal objects always hash alike; a null string adds 0.
         */
        @Override
        public int hashCode() {
            int result = id != null ? id.hashCode() : 0;
            // Folds a long into an int by xoring its high half into its low half: starId
            // 0x100000005 gives 0x100000004, and the int cast keeps 4.
            result = 31 * result + (int) (starId ^ (starId >>> 32));
            result = 31 * result + (nickName != null ? nickName.hashCode() : 0);
            result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
            result = 31 * result + type;
            result = 31 * result + status;
            result = 31 * result + (url != null ? url.hashCode() : 0);
            result = 31 * result + (int) (timestamp ^ (timestamp >>> 32));
            result = 31 * result + upCount;
            result = 31 * result + shareCount;
            result = 31 * result + viewCount;
            result = 31 * result + width;
            result = 31 * result + height;
            // Booleans add 1 for true and 0 for false.
            result = 31 * result + (isUp ? 1 : 0);
            result = 31 * result + (roomId != null ? roomId.hashCode() : 0);
            return result;
        }

        /**
         * Wraps the five string fields in single quotes, so a null prints as 'null' and an empty
         * string as ''.
         */
        @Override
        public String toString() {
            return "DynamicData{" +
                    "id='" + id + '\'' +
                    ", starId=" + starId +
                    ", nickName='" + nickName + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", type=" + type +
                    ", status=" + status +
                    ", url='" + url + '\'' +
                    ", timestamp=" + timestamp +
                    ", upCount=" + upCount +
                    ", shareCount=" + shareCount +
                    ", viewCount=" + viewCount +
                    ", width=" + width +
                    ", height=" + height +
                    ", isUp=" + isUp +
                    ", roomId='" + roomId + '\'' +
                    '}';
        }

    }


}
