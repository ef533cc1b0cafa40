/*
 * Models a headline ranking response. Ranked Data entries under "items" are exposed through
 * DataListResult's getDataList/setDataList pair. Alongside them sit a duration, the caller's own
 * rank block "my", an int stage, a gold-headline block and a headline end time. isHeadTop is
 * transient and is never filled from JSON, and stages is an extra string stage exposed as
 * getStage/setStage. getDataList and getStarRank create and store empty objects on first read, so
 * callers avoid null checks and their changes persist on the instance.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 头条排行榜
 */
public class HeadlineStarsResult extends DataListResult<HeadlineStarsResult.Data> {

    private static final long serialVersionUID = 1554968790370983999L;
    /**
     * The JSON key "items" fills this list. It is exposed through the DataListResult overrides
     * below rather than its own getter.
     */
    @SerializedName("items")
    private List<Data> mData;

    @SerializedName("duration")
    private long duration;

    /**
     * 非接口返回字段
     */
    private transient boolean isHeadTop;

    /**
     * 属于第几轮
     */
    private String stages;

    /**
     * 我的信息
     */
    @SerializedName("my")
    private StarRank mStarRank;

    /**
     * This int comes from the JSON key "stage". getStage above returns the string field stages,
     * not this value.
     */
    @SerializedName("stage")
    private int newStage;

    @SerializedName("gold_headline")
    private GoldHeadLine goldHeadLine;

    @SerializedName("headline_end_time")
    private long headlineEndTime;

    /**
     * A missing list is replaced by a new empty ArrayList that is stored in the field. Repeated
     * calls then return the same list, and items added through it stay. Calling setDataList(null)
     * makes the next call create a fresh empty list.
     */
    @Override
    public List<Data> getDataList() {
        if (mData == null) {
            mData = new ArrayList<Data>();
        }
        return mData;
    }

    @Override
    public void setDataList(List<Data> t) {
        mData = t;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isHeadTop() {
        return isHeadTop;
    }

    public void setHeadTop(boolean headTop) {
        isHeadTop = headTop;
    }

    public String getStage() {
        return stages;
    }

    public void setStage(String stage) {
        this.stages = stage;
    }

    /**
     * A missing "my" block is replaced by a stored empty StarRank, whose ranking and giftNum read
     * 0 and whose avatar reads null.
     */
    public StarRank getStarRank() {
        if (mStarRank == null) {
            mStarRank = new StarRank();
        }
        return mStarRank;
    }

    public int getNewStage() {
        return newStage;
    }

    public void setNewStage(int newStage) {
        this.newStage = newStage;
    }

    public GoldHeadLine getGoldHeadLine() {
        return goldHeadLine;
    }

    public void setGoldHeadLine(GoldHeadLine goldHeadLine) {
        this.goldHeadLine = goldHeadLine;
    }

    public long getHeadlineEndTime() {
        return headlineEndTime;
    }

    public void setHeadlineEndTime(long headlineEndTime) {
        this.headlineEndTime = headlineEndTime;
    }

    /**
     * 我的排名
     */
    public static class StarRank implements Serializable {

        private static final long serialVersionUID = -8759859667154667513L;

        @SerializedName("ranking")
        private long ranking;
        /**
         * The JSON key "qty" fills giftNum. StarRank has no setter for it, so only parsing sets
         * it.
         */
        @SerializedName("qty")
        private long giftNum;
        private String avatar;

        public long getRanking() {
            return ranking;
        }

        public long getGiftNum() {
            return giftNum;
        }

        public void setRanking(long ranking) {
            this.ranking = ranking;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

    }

    /**
     * Holds one ranked entry. id, nickname, avatar and giftNum have only getters, so they are set
     * only through deserialization. The remaining fields also have setters.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 3839531367002244388L;

        @SerializedName("id")
        private long id;

        @SerializedName("nickname")
        private String nickname;

        //头像
        @SerializedName("avatar")
        private String avatar;

        /**
         * 礼物数量
         **/
        @SerializedName("qty")
        private long giftNum;

        /**
         * extensionRoomId is a long here. multiRoomExtensionType is an int in this class but a
         * long in GoldHeadLine, even though both read the same JSON key.
         */
        @SerializedName("extension_room_id")
        private long extensionRoomId;

        @SerializedName("multi_room_extension_type")
        private int multiRoomExtensionType;

        private boolean live;
        private boolean showing;
        /**
         * 是否是空的Item
         **/
        private boolean isEmptyItem = false;
        /**
         * 列表排名
         */
        private int rank;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public boolean isEmptyItem() {
            return isEmptyItem;
        }

        public void setEmptyItem(boolean emptyItem) {
            isEmptyItem = emptyItem;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }
        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public long getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getGiftNum() {
            return giftNum;
        }

        public long getExtensionRoomId() {
            return extensionRoomId;
        }

        public void setExtensionRoomId(long extensionRoomId) {
            this.extensionRoomId = extensionRoomId;
        }

        public int getMultiRoomExtensionType() {
            return multiRoomExtensionType;
        }

        public void setMultiRoomExtensionType(int multiRoomExtensionType) {
            this.multiRoomExtensionType = multiRoomExtensionType;
        }
    }

    /**
     * Holds the gold-headline block: stage changes, a start and end window, gift details and the
     * star and user involved. Unlike the other nested classes here, it declares no
     * serialVersionUID, so Java serialization derives one from the class shape. Any change to its
     * fields makes earlier serialized forms unreadable.
     */
    public static class GoldHeadLine implements Serializable{

        @SerializedName("star_change")
        private boolean starChange;

        @SerializedName("before_stage")
        private int beforeStage;

        @SerializedName("after_stage")
        private int afterStage;

        /**
         * startTime and endTime are kept as strings, while stageEndTime and stageRetainTime below
         * are longs.
         */
        @SerializedName("start_time")
        private String startTime;

        @SerializedName("end_time")
        private String endTime;

        @SerializedName("cross_day")
        private boolean crossDay;

        @SerializedName("date_desc")
        private String dateDesc;

        @SerializedName("extension_type")
        private int extensionType;

        @SerializedName("extension_room_id")
        protected long extensionRoomId;

        /**
         * This is a long here but an int in Data for the same "multi_room_extension_type" key.
         */
        @SerializedName("multi_room_extension_type")
        private long multiRoomExtensionType;

        @SerializedName("min_reach_count")
        private int minReachCount;

        @SerializedName("gift_count")
        private int giftCount;

        @SerializedName("gift_pic")
        private String giftPic;

        @SerializedName("gift_name")
        private String giftName;

        @SerializedName("gift_id")
        private long giftId;

        /**
         * starId and userId are boxed Long values, so they stay null when their keys are absent,
         * whereas the primitive long fields read 0. Assigning a null from getStarId or getUserId
         * to a long throws NullPointerException.
         */
        @SerializedName("star_id")
        private Long starId;

        @SerializedName("star_avatar")
        private String starAvatar;

        @SerializedName("star_name")
        private String starName;

        @SerializedName("user_id")
        private Long userId;

        @SerializedName("user_avatar")
        private String userAvatar;

        @SerializedName("user_name")
        private String userName;

        /**
         * stageEndTime and stageRetainTime are longs that stay 0 when their keys are absent.
         */
        @SerializedName("stage_end_time")
        private long stageEndTime;

        @SerializedName("stage_retain_time")
        private long stageRetainTime;

        public boolean isStarChange() {
            return starChange;
        }

        public void setStarChange(boolean starChange) {
            this.starChange = starChange;
        }

        public int getAfterStage() {
            return afterStage;
        }

        public void setAfterStage(int afterStage) {
            this.afterStage = afterStage;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public boolean isCrossDay() {
            return crossDay;
        }

        public void setCrossDay(boolean crossDay) {
            this.crossDay = crossDay;
        }

        public String getDateDesc() {
            return dateDesc;
        }

        public void setDateDesc(String dateDesc) {
            this.dateDesc = dateDesc;
        }

        public int getExtensionType() {
            return extensionType;
        }

        public void setExtensionType(int extensionType) {
            this.extensionType = extensionType;
        }

        public long getExtensionRoomId() {
            return extensionRoomId;
        }

        public void setExtensionRoomId(long extensionRoomId) {
            this.extensionRoomId = extensionRoomId;
        }

        public long getMultiRoomExtensionType() {
            return multiRoomExtensionType;
        }

        public void setMultiRoomExtensionType(long multiRoomExtensionType) {
            this.multiRoomExtensionType = multiRoomExtensionType;
        }

        public long getGiftId() {
            return giftId;
        }

        public void setGiftId(long giftId) {
            this.giftId = giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public void setGiftName(String giftName) {
            this.giftName = giftName;
        }

        public String getGiftPic() {
            return giftPic;
        }

        public void setGiftPic(String giftPic) {
            this.giftPic = giftPic;
        }

        public int getGiftCount() {
            return giftCount;
        }

        public void setGiftCount(int giftCount) {
            this.giftCount = giftCount;
        }

        public int getMinReachCount() {
            return minReachCount;
        }

        public void setMinReachCount(int minReachCount) {
            this.minReachCount = minReachCount;
        }

        public Long getStarId() {
            return starId;
        }

        public void setStarId(Long starId) {
            this.starId = starId;
        }

        public String getStarAvatar() {
            return starAvatar;
        }

        public void setStarAvatar(String starAvatar) {
            this.starAvatar = starAvatar;
        }

        public String getStarName() {
            return starName;
        }

        public void setStarName(String starName) {
            this.starName = starName;
        }

        public Long getUserId() {
            return userId;
        }

        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getUserAvatar() {
            return userAvatar;
        }

        public void setUserAvatar(String userAvatar) {
            this.userAvatar = userAvatar;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public long getStageEndTime() {
            return stageEndTime;
        }

        public void setStageEndTime(long stageEndTime) {
            this.stageEndTime = stageEndTime;
        }

        public long getStageRetainTime() {
            return stageRetainTime;
        }

        public void setStageRetainTime(long stageRetainTime) {
            this.stageRetainTime = stageRetainTime;
        }
    }
}
