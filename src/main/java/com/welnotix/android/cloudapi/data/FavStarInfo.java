/*
 * Holds one row of a favourite-star list as a plain bean for a multi-item RecyclerView adapter.
 * getItemType returns itemType, which starts as TYPE_DATA, so the adapter can tell plain data rows
 * from other row kinds set through setItemType. The room, star, live-state, extension, multi-room
 * and finance values are only stored and returned. The lazy list getter is the one method with
 * logic, and nothing checks that the fields agree with each other.
 */
package com.welnotix.android.cloudapi.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.modules.live.LiveCommonData;

import java.util.ArrayList;
import java.util.List;

public class FavStarInfo implements MultiItemEntity {

    /**
     * itemType starts as TYPE_DATA; a caller passes one of these values to setItemType to give the
     * same class a different row kind in the adapter.
     */
    public static final int TYPE_DATA = 0;
    public static final int TYPE_ALL_STAR = 1;
    public static final int TYPE_ONLY_OFFLINE_STAR = 2;

    private long roomId;
    private long starId;
    private String userPicUrl;
    private String program;

    /**
     * type and typeName are separate from itemType, so changing type never changes what
     * getItemType returns to the adapter.
     */
    private int type;
    private String typeName;
    private int totalSize;//全部主播数量
    private int onlineSize;
    private String roomPicUrl;
    private String nickName;
    private boolean isLive;
    private int liveType;
    /**
     * The accessors drop the m prefix, but a field-based serializer such as Gson would see the
     * name mVtype.
     */
    private int mVtype;

    /**
     * Gson reads and writes this field under the JSON key live_stream_type rather than under the
     * Java field name.
     */
    @SerializedName("live_stream_type")
    private int liveStreamType;

    public int getLiveStreamType() {
        return liveStreamType;
    }

    public void setLiveStreamType(int liveStreamType) {
        this.liveStreamType =liveStreamType;
    }

    public String getProgram() {
        return program;
    }

    public void setProgram(String program) {
        this.program =program;
    }
    private List<RoomListResult.MultiRoomStarData> multiRoomStarDataList;

    /**
     * Creates and stores an empty list on the first call, so this never returns null, even after
     * setMultiRoomStarDataList(null). Items a caller adds to the returned list stay in this
     * object.
     */
    public List<RoomListResult.MultiRoomStarData> getMultiRoomStarDataList() {
        if(multiRoomStarDataList==null){
            multiRoomStarDataList = new ArrayList<>();
        }
        return multiRoomStarDataList;
    }

    /**
     * Keeps the caller's list reference as it is, so later changes made through either reference
     * are seen by both.
     */
    public void setMultiRoomStarDataList(List<RoomListResult.MultiRoomStarData> multiRoomStarDataList) {
        this.multiRoomStarDataList = multiRoomStarDataList;
    }

    //多人同屏
    private int multi_room_extension_type;
    public int getMulti_room_extension_type() {
        return multi_room_extension_type;
    }

    public void setMulti_room_extension_type(int multi_room_extension_type) {

        this.multi_room_extension_type = multi_room_extension_type;
    }


    //双人同屏的 字段
    private int extension_type = LiveCommonData.NORMAL_TYPE;


    /**
     * Returns LiveCommonData.NORMAL_TYPE until a setter stores another value, because the field
     * starts with that constant and not with 0.
     */
    public int getExtension_type() {
        return extension_type;
    }

    public void setExtension_type(int extension_type) {
        this.extension_type = extension_type;
    }

    /**
     * extension_room_id is declared below its accessors and reads as 0 until it is set.
     */
    public long getExtension_room_id() {
        return extension_room_id;
    }

    public void setExtension_room_id(long extension_room_id) {
        this.extension_room_id = extension_room_id;
    }

    private long extension_room_id;

    /**
     * showing is stored apart from isLive; both start false and no method here links them.
     */
    public boolean isShowing() {
        return showing;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    private boolean showing;

    public int getVtype() {
        return mVtype;
    }

    public void setVtype(int mVtype) {
        this.mVtype = mVtype;
    }

    /**
     * visitorCount is an int but followers is a long, so only followers can hold a count above
     * Integer.MAX_VALUE.
     */
    private int visitorCount;
    private long followers;

    private long timestamp;
    private long expireTime;

    /**
     * finance is null until it is set, and toString then prints the text null for it.
     */
    private Finance finance;
    private boolean isRecommend;

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getOnlineSize() {
        return onlineSize;
    }

    public void setOnlineSize(int onlineSize) {
        this.onlineSize = onlineSize;
    }

    public long getStarId() {
        return starId;
    }

    public void setStarId(long starId) {
        this.starId = starId;
    }

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public String getRoomPicUrl() {
        return roomPicUrl;
    }

    public void setRoomPicUrl(String roomPicUrl) {
        this.roomPicUrl = roomPicUrl;
    }

    public String getUserPicUrl() {
        return userPicUrl;
    }

    public void setUserPicUrl(String userPicUrl) {
        this.userPicUrl = userPicUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }

    public int getLiveType() {
        return liveType;
    }

    public void setLiveType(int liveType) {
        this.liveType = liveType;
    }

    public int getVisitorCount() {
        return visitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.visitorCount = visitorCount;
    }

    public long getFollowers() {
        return followers;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public Finance getFinance() {
        return finance;
    }

    public void setFinance(Finance finance) {
        this.finance = finance;
    }

    @Override
    public String toString() {
        // Joins the fields into a debug string. It leaves out program, liveStreamType, the
        // extension and multi-room fields, showing and itemType, so two objects that differ only
        // in those print the same.
        return "FavStarInfo{" +
                "type=" + type +
                ", typeName='" + typeName + '\'' +
                ", totalSize=" + totalSize +
                ", onlineSize=" + onlineSize +
                ", starId=" + starId +
                ", roomId=" + roomId +
                ", roomPicUrl='" + roomPicUrl + '\'' +
                ", userPicUrl='" + userPicUrl + '\'' +
                ", nickName='" + nickName + '\'' +
                ", isLive=" + isLive +
                ", liveType=" + liveType +
                ", visitorCount=" + visitorCount +
                ", followers=" + followers +
                ", timestamp=" + timestamp +
                ", expireTime=" + expireTime +
                ", finance=" + finance +
                ", isRecommend=" + isRecommend +
                ", mVtype=" + mVtype +
                '}';
    }

    /**
     * Because of this initializer, an object built with the default constructor is a data row
     * until setItemType changes it.
     */
    private int itemType = TYPE_DATA;

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
