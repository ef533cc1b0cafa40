/*
 * Holds one family room record that Gson fills from a JSON object through the @SerializedName
 * keys, and that can move between Android components as a Parcelable or be written with Java
 * serialization. The Parcel constructor and writeToParcel must list the fields in the same order
 * and with the same types, because a Parcel carries no field names. Several getters do not return
 * the raw field. String fields pass through StringUtils or ReflectUtils helpers, the finance
 * object and the temporary star id array are filled in when absent, and the visitor count has both
 * a raw and an APIConfig-adjusted form.
 */
package com.welnotix.android.cloudapi.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

/**
 * 家族星光聚合结果
 */

public class FamilyRoom implements Serializable,Parcelable {
    /**
     * Fixed serialization id; changing it makes data written with the current value unreadable by
     * Java deserialization.
     */
    private static final long serialVersionUID = 5267531411886642120L;

    @SerializedName("_id")
    private long id; // 星光编号
    @SerializedName("xy_star_id")
    private long starId; // 明星编号
    @SerializedName("live")
    private boolean isLive; // 明星状态，是否正在直播
    @SerializedName("bean")
    private long bean; // 明星直播贝的数目
    /**
     * The annotation sits above the doc comment but still applies to the field after it, so JSON
     * key visiter_count fills visiterCount; the same holds for the other annotated fields written
     * this way.
     */
    @SerializedName("visiter_count")
    /**
     * 直播间的即时访客数
     */
    private int visiterCount;

    @SerializedName("found_time")
    /**
     * 明星创建档案时间
     */
    private long foundTime;
    @SerializedName("pic_url")
    /*
     * 明星图片url
     */
    private String pic;
    @SerializedName("room_ids")
    /**
     * 明星ID， 明星的星光编号列表
     */
    private String roomIds;
    @SerializedName("greetings")
    private String greetings;
    @SerializedName("name")
    private String name;
    @SerializedName("family_id")
    /**
     * 家族ID
     */
    private long familyId;
    @SerializedName("type")
    private int type;
    @SerializedName("plugin")
    private int plugin;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("live_end_time")
    private long liveEndTime;
    @SerializedName("nick_name")
    private String nickName;
    @SerializedName("finance")
    private Finance finance;
    @SerializedName("L")
    private int L;
    @SerializedName("followers")
    private int followers;
    @SerializedName("star_count")
    private int starCount;
    @SerializedName("badge_name")
    private String badgeName; // 绶带称号
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("bg_url")
    private String backgroundUrl;
    /**
     * Filled from the tmp_star JSON array, and stays null when that key is missing; getTempStarIds
     * covers that case.
     */
    @SerializedName("tmp_star")
    private long[] tempStarIds;
    @SerializedName("rank")
    private long rank;
    @SerializedName("family_pic")
    private String family_pic;

    @SerializedName("week_support")
    private int mWeekSupport;

    @SerializedName("leader_name")
    private String leader_name;

    public String getLeader_name() {
        return leader_name;
    }

    public void setLeader_name(String leader_name) {
        this.leader_name = leader_name;
    }

    public void setWeekSupport(int count){
        this.mWeekSupport = count;
    }

    public int getWeekSupport(){
        return mWeekSupport;
    }

    public long getRank() {
        return rank;
    }

    public void setRank(long rank) {
        this.rank = rank;
    }

    public String getFamily_pic() {
        return family_pic;
    }

    public void setFamily_pic(String family_pic) {
        this.family_pic = family_pic;
    }

    public FamilyRoom() {
    }

    /**
     * Rebuilds an instance from a Parcel by reading values in exactly the order writeToParcel
     * wrote them. Each read consumes the next slot, so one field out of order shifts and corrupts
     * every field after it.
     */
    protected FamilyRoom(Parcel in) {
        this.id = in.readLong();
        this.starId = in.readLong();
        // isLive travels as a single byte, and any non-zero byte reads back as true, matching the
        // 1 or 0 that writeToParcel writes.
        this.isLive = in.readByte() != 0;
        this.bean = in.readLong();
        this.visiterCount = in.readInt();
        this.foundTime = in.readLong();
        this.pic = in.readString();
        this.roomIds = in.readString();
        this.greetings = in.readString();
        this.name = in.readString();
        this.familyId = in.readLong();
        this.type = in.readInt();
        this.plugin = in.readInt();
        this.timestamp = in.readLong();
        this.liveEndTime = in.readLong();
        this.nickName = in.readString();
        // The Finance class loader is passed so the nested parcelable can be resolved; a null
        // finance written out reads back as null.
        this.finance = in.readParcelable(Finance.class.getClassLoader());
        this.L = in.readInt();
        this.followers = in.readInt();
        this.starCount = in.readInt();
        this.badgeName = in.readString();
        this.familyName = in.readString();
        this.backgroundUrl = in.readString();
        // createLongArray returns null when writeLongArray was given null, so a missing array
        // survives the round trip as null rather than as an empty array.
        this.tempStarIds = in.createLongArray();
        this.rank = in.readLong();
        this.family_pic = in.readString();
        this.mWeekSupport = in.readInt();
        this.leader_name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.starId);
        dest.writeByte((byte) (this.isLive ? 1 : 0));
        dest.writeLong(this.bean);
        dest.writeInt(this.visiterCount);
        dest.writeLong(this.foundTime);
        dest.writeString(this.pic);
        dest.writeString(this.roomIds);
        dest.writeString(this.greetings);
        dest.writeString(this.name);
        dest.writeLong(this.familyId);
        dest.writeInt(this.type);
        dest.writeInt(this.plugin);
        dest.writeLong(this.timestamp);
        dest.writeLong(this.liveEndTime);
        dest.writeString(this.nickName);
        dest.writeParcelable(this.finance, flags);
        dest.writeInt(this.L);
        dest.writeInt(this.followers);
        dest.writeInt(this.starCount);
        dest.writeString(this.badgeName);
        dest.writeString(this.familyName);
        dest.writeString(this.backgroundUrl);
        dest.writeLongArray(this.tempStarIds);
        dest.writeLong(this.rank);
        dest.writeString(this.family_pic);
        dest.writeInt(this.mWeekSupport);
        dest.writeString(this.leader_name);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setLive(boolean isLive) {
        this.isLive = isLive;
    }

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    /**
     * Returns the stored count after APIConfig.fakeCount, for places that show the adjusted
     * figure. getRealVisitorCount gives the unchanged stored value, and setVisitorCount sets the
     * value that both read.
     */
    public int getFakeVisitorCount() {
        return APIConfig.fakeCount(visiterCount);
    }

    public int getRealVisitorCount() {
        return visiterCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visiterCount = visitorCount;
    }

    public long getFoundTime() {
        return foundTime;
    }

    public void setFoundTime(long foundTime) {
        this.foundTime = foundTime;
    }

    public String getPic() {
        // Returns the URL through ReflectUtils.notNullInstance rather than the raw field, unlike
        // getBackgroundUrl, which returns backgroundUrl as stored.
        return ReflectUtils.notNullInstance(pic, String.class);
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRoomIds() {
        return ReflectUtils.notNullInstance(roomIds, String.class);
    }

    public void setRoomIds(String roomIds) {
        this.roomIds = roomIds;
    }

    public String getName() {
        // The name is stored as received and converted by StringUtils.html2String on every read;
        // setName stores its argument unconverted.
        return StringUtils.html2String(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPlugin() {
        return plugin;
    }

    public void setPlugin(int plugin) {
        this.plugin = plugin;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(long liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getNickName() {
        return StringUtils.html2String(nickName);
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Finance getFinance() {
        // Creates and stores an empty Finance on first access when none was set, so callers never
        // get null and later calls return that same instance. setFinance(null) clears it, and the
        // next call creates another.
        if (finance == null) {
            finance = new Finance();
        }
        return finance;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

    public int getL() {
        return L;
    }

    public void setL(int l) {
        L = l;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public String getBadgeName() {
        return ReflectUtils.notNullInstance(badgeName, String.class);
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public String getFamilyName() {
        return ReflectUtils.notNullInstance(familyName, String.class);
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public long[] getTempStarIds() {
        // When the array is null, a new empty array is returned but not stored. Otherwise the
        // field itself is returned, so a caller that changes its elements alters this object.
        if (this.tempStarIds == null) {
            return new long[] {};
        }
        return tempStarIds;
    }

    public void setTempStarIds(long[] tempStarIds) {
        this.tempStarIds = tempStarIds;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.backgroundUrl = backgroundUrl;
    }

    public String getGreetings() {
        return StringUtils.html2String(greetings);
    }

    public void setGreetings(String greetings) {
        this.greetings = greetings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to unparcel the class. createFromParcel
     * hands the Parcel to the protected constructor, and newArray sizes arrays of the type.
     */
    public static final Parcelable.Creator<FamilyRoom> CREATOR = new Parcelable.Creator<FamilyRoom>() {
        @Override
        public FamilyRoom createFromParcel(Parcel source) {
            return new FamilyRoom(source);
        }

        @Override
        public FamilyRoom[] newArray(int size) {
            return new FamilyRoom[size];
        }
    };
}
