/*
 * Gson reads the page into items as DynamicData posts, along with the is_live flag, the paging
 * figures index and count, and the visiter_count of watchers. Each post carries its string _id,
 * the star's id and name, the picture and url, its size in width and height, and its like and
 * share counts with whether the user liked it.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A page of a star's posts (pictures or videos), with whether the star is live and how many watch.
 */
public class StarDynamicInfoResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * items starts empty, so a missing key gives an empty list; an explicit JSON null still sets
     * it to null.
     */
    private List<DynamicData> items = new ArrayList<>();
    @SerializedName("is_live")
    private boolean live;
    /**
     * index and count have no serialized name and come from keys with those exact names. They are
     * kept as sent; nothing here computes the next page.
     */
    private int index;
    private int count;
    @SerializedName("visiter_count")
    private int visiterCount;

    public List<DynamicData> getItems() {
        return items;
    }

    public void setItems(List<DynamicData> items) {
        this.items = items;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getVisiterCount() {
        return visiterCount;
    }

    public void setVisiterCount(int visiterCount) {
        this.visiterCount = visiterCount;
    }

    public static class DynamicData implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("_id")
        private String id;
        @SerializedName("star_id")
        private long starId;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        private String url;
        /**
         * Both are 0 when the key is missing, so any aspect ratio taken from them must not divide
         * by a zero height.
         */
        private int width;
        private int height;
        /**
         * up_count and share_count keep the JSON key names as fields. Their getters are getUpCount
         * and getShareCount, while the setters keep the underscores.
         */
        private int up_count;
        /**
         * is_up fills isUp, and the getter isUp() shares the field's name.
         */
        @SerializedName("is_up")
        private boolean isUp;
        private int share_count;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getStarId() {
            return starId;
        }

        public void setStarId(long starId) {
            this.starId = starId;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getUpCount() {
            return up_count;
        }

        public void setUp_count(int up_count) {
            this.up_count = up_count;
        }

        public boolean isUp() {
            return isUp;
        }

        public void setIsUp(boolean isUp) {
            this.isUp = isUp;
        }

        public int getShareCount() {
            return share_count;
        }

        public void setShare_count(int share_count) {
            this.share_count = share_count;
        }

    }

}
