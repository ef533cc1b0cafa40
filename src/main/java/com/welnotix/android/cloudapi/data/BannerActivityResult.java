/*
 * Holds a list of banner activity entries in a result type built on BaseResult, and each entry can
 * travel through an Android Parcel. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order, so the two must change together. Gson
 * maps the banner flag and the game id list from underscored keys.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class BannerActivityResult extends BaseResult {

    private static final long serialVersionUID = -1L;

    /**
     * May be null when no activities are set, and the getter returns it as is.
     */
    private List<BannerActivityBean> activities;

    public List<BannerActivityBean> getActivities() {
        return activities;
    }

    public void setActivities(List<BannerActivityBean> activities) {
        this.activities = activities;
    }

    public static class BannerActivityBean implements Parcelable {

        private static final long serialVersionUID = -1L;
        private String activity;
        private String key;
        private long stime;
        private long etime;
        private String url;
        private String tag;
        /**
         * 是否展示为Banner
         */
        @SerializedName("show_banner")
        private boolean showBanner;
        /**
         * 对应的游戏id
         */
        @SerializedName("game_ids")
        private ArrayList<Integer> gameIds;

        /**
         * Reads in exactly the order writeToParcel writes: two strings, two longs, two strings,
         * one byte for the flag, then the list. Reordering either side shifts every later value.
         */
        protected BannerActivityBean(Parcel in) {
            activity = in.readString();
            key = in.readString();
            stime = in.readLong();
            etime = in.readLong();
            url = in.readString();
            tag = in.readString();
            // Any non-zero byte reads back as true.
            showBanner = in.readByte() != 0;
            // The Integer class loader rebuilds the boxed ids written by writeList. A null list
            // written by writeList reads back as null.
            gameIds = in.readArrayList(Integer.class.getClassLoader());
        }

        public static final Creator<BannerActivityBean> CREATOR = new Creator<BannerActivityBean>() {
            @Override
            public BannerActivityBean createFromParcel(Parcel in) {
                return new BannerActivityBean(in);
            }

            @Override
            public BannerActivityBean[] newArray(int size) {
                return new BannerActivityBean[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activity);
            dest.writeString(key);
            dest.writeLong(stime);
            dest.writeLong(etime);
            dest.writeString(url);
            dest.writeString(tag);
            // The boolean is stored as a single byte, 1 for true and 0 for false, to match the
            // non-zero test on read.
            dest.writeByte((byte) (showBanner ? 1 : 0));
            dest.writeList(gameIds);
        }

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no special objects such as file descriptors.
            return 0;
        }

        public boolean isShowBanner() {
            return showBanner;
        }

        public void setShowBanner(boolean showBanner) {
            this.showBanner = showBanner;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public ArrayList<Integer> getGameIds() {
            return gameIds;
        }

        public void setGameIds(ArrayList<Integer> gameIds) {
            this.gameIds = gameIds;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getActivity() {
            return activity;
        }

        public void setActivity(String activity) {
            this.activity = activity;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        /**
         * The primitive long is boxed on return, so this getter never yields null.
         */
        public Long getStime() {
            return stime;
        }

        /**
         * A null argument cannot be stored in the primitive field, because unboxing it throws
         * NullPointerException.
         */
        public void setStime(Long stime) {
            this.stime = stime;
        }

        public Long getEtime() {
            return etime;
        }

        public void setEtime(Long etime) {
            this.etime = etime;
        }
    }
}
