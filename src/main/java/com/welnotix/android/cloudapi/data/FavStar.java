/*
 * Holds the list of followed stars with their rooms, which Gson reads from the stars array, and
 * lets callers reorder it so live rooms come first. getStarInfoList replaces a null list with an
 * empty one on demand, and sort and clone both go through it. The object crosses Parcels as one
 * serialized blob that includes the nested StarInfo and Room objects, so each must stay
 * Serializable. StarInfo adapts a star to LiveRoomInfo and takes the room id from its Room when
 * one is present.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The stars the user follows, each with their room. sort puts the live rooms first and keeps the rest
 * in the server's order. It crosses Parcels in its serialized form.
 */
public class FavStar implements Serializable, Parcelable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, but setStarInfoList or parsing can still leave it null;
     * getStarInfoList covers that case.
     */
    @SerializedName("stars")
    private List<StarInfo> starInfoList = new ArrayList<>();

    public void setStarInfoList(List<StarInfo> starInfoList) {
        // Stores the caller's list itself; a later sort replaces the field with a new list, and
        // after that the caller's list is no longer the one held.
        this.starInfoList = starInfoList;
    }

    public List<StarInfo> getStarInfoList() {
        if (starInfoList == null) {
            starInfoList = new ArrayList<>();
        }
        return starInfoList;
    }

    /** Live rooms first; a stable sort, so each group keeps its order. */
    public void sort() {
        // Example: [A not live, B live, C with no room, D live] splits into live [B, D] and rest
        // [A, C], giving [B, D, A, C]. Null entries, stars without a room and rooms whose is_live
        // is null or false all go to rest.
        List<StarInfo> live = new ArrayList<>();
        List<StarInfo> rest = new ArrayList<>();
        for (StarInfo info : getStarInfoList()) {
            if (info != null && info.getRoom() != null && info.getRoom().isLive()) {
                live.add(info);
            } else {
                rest.add(info);
            }
        }
        live.addAll(rest);
        // Replaces the field with a new list instead of reordering in place, so a list obtained
        // earlier from getStarInfoList keeps its old order.
        starInfoList = live;
    }

    /** A copy whose list can change without touching this one's. */
    @Override
    public FavStar clone() {
        FavStar copy = new FavStar();
        // Copies the list but not the StarInfo objects in it, so both FavStars share the same
        // entries, and a change to one star shows in both.
        copy.starInfoList = new ArrayList<>(getStarInfoList());
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serializes the whole object, including its list and the nested objects; CREATOR reads it
        // back as a new FavStar.
        dest.writeSerializable(this);
    }

    public static final Creator<FavStar> CREATOR = new Creator<FavStar>() {
        @Override
        public FavStar createFromParcel(Parcel in) {
            return (FavStar) in.readSerializable();
        }

        @Override
        public FavStar[] newArray(int size) {
            return new FavStar[size];
        }
    };
    /** A followed star; as a LiveRoomInfo it opens the star's own room. */
    public static class StarInfo implements Serializable, LiveRoomInfo {

        private static final long serialVersionUID = 1L;

        private long uid;
        private String nickname;
        private String pic;
        private Room room;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public Room getRoom() {
            return room;
        }

        public void setRoom(Room room) {
            this.room = room;
        }

        @Override
        public boolean isGmRoom() {
            // Returns false for every followed star's entry.
            return false;
        }

        @Override
        public String getLiveUserPic() {
            return pic;
        }

        @Override
        public String getLiveUserNickname() {
            return nickname;
        }

        /** The room's id when the answer names the room, else the star's (a star's room has its id). */
        @Override
        public long getLiveRoomId() {
            // Example: a room with id 500 gives 500, while no room, or a room whose id is null,
            // gives the star's uid, say 42. The null check also guards the unboxing of the Long
            // id.
            return room != null && room.getId() != null ? room.getId() : uid;
        }

    }

    /**
     * The star's room as the follow list sends it. id, starId, isLive, visitorCount and followers
     * are boxed, so an absent JSON value stays null rather than 0; their getters return them as
     * they are, except isLive.
     */
    public static class Room implements Serializable {

        private static final long serialVersionUID = 1L;

        private Long id;
        @SerializedName("star_id")
        private Long starId;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("app_pic_url")
        private String appPicUrl;
        /**
         * Boxed, so a missing is_live stays null; isLive() reads both null and false as not live.
         */
        @SerializedName("is_live")
        private Boolean isLive;
        @SerializedName("visitor_count")
        private Integer visitorCount;
        private Long followers;
        @SerializedName("live_type")
        private int liveType;
        private Finance finance;
        private long heat;
        @SerializedName("timestamp")
        private long timeStamp;
        @SerializedName("v_type")
        private int vtype;
        /**
         * extension_room_id, multi_room_extension_type and extension_type use the JSON names as
         * field names, so Gson maps them without SerializedName.
         */
        private long extension_room_id;
        private boolean showing;
        private int multi_room_extension_type;
        /** -1 (LiveCommonData.NORMAL_TYPE) when the server names none. */
        private int extension_type = -1;
        @SerializedName("live_stream_type")
        private int liveStreamType;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public Long getStarId() {
            return starId;
        }

        public void setStarId(Long starId) {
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

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getAppPicUrl() {
            return appPicUrl;
        }

        public void setAppPicUrl(String appPicUrl) {
            this.appPicUrl = appPicUrl;
        }

        public void setIsLive(Boolean isLive) {
            this.isLive = isLive;
        }

        /**
         * Can return null, as can getFollowers, so check before unboxing to a primitive.
         */
        public Integer getVisitorCount() {
            return visitorCount;
        }

        public void setVisitorCount(Integer visitorCount) {
            this.visitorCount = visitorCount;
        }

        public Long getFollowers() {
            return followers;
        }

        public void setFollowers(Long followers) {
            this.followers = followers;
        }

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public boolean isLive() {
            return isLive != null && isLive;
        }

        public long getHeat() {
            return heat;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public int getVtype() {
            return vtype;
        }

        /** The multi-person room the star is in now; 0 when none. */
        public long getExtension_room_id() {
            return extension_room_id;
        }

        public boolean isShowing() {
            return showing;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public int getExtension_type() {
            return extension_type;
        }

        public int getLiveStreamType() {
            return liveStreamType;
        }
    }

}
