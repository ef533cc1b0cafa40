/*
 * Holds one star entry that Gson fills from JSON, using @SerializedName keys for most fields and
 * plain field names for the rest; the class can also be stored with Java serialization. Identity
 * rests on the room id alone, since equals and hashCode both read only mId. Nested Finance and
 * Family objects are created on first access when absent. Several string getters pass values
 * through StringUtils or ReflectUtils helpers instead of returning them raw.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FamilyStar implements Serializable {
    private static final long serialVersionUID = -5168499676550750500L;
    @SerializedName("_id")
    private long mId;
    @SerializedName("live")
    private boolean mIsLive;
    @SerializedName("live_type")
    private int mLiveType;
    @SerializedName("pic_url")
    private String mCoverUrl;
    /**
     * Raw count. getVisitorCount and getRealVisitorCount return it unchanged, while
     * getFakeVisitorCount passes it through APIConfig.fakeCount.
     */
    @SerializedName("visiter_count")
    // 直播间观众数量
    private int mVisitorCount;
    @SerializedName("xy_star_id")
    private long mXyStarId;
    @SerializedName("nick_name")
    private String mNickName;
    @SerializedName("pic")
    private String mPicUrl;
    @SerializedName("v_type")
    private int mVtype;
    @SerializedName("bean")
    private long mBean;
    @SerializedName("finance")
    private Finance mFinance;
    @SerializedName("followers")
    private int mFollowers;
    @SerializedName("found_time")
    private long mFoundTime;
    @SerializedName("timestamp")
    private long mTimestamp;
    @SerializedName("level")
    private int mLevel;
    @SerializedName("real_sex")
    private int mGender;
    @SerializedName("message")
    private String mMessage;
    @SerializedName("L")
    private int mL;
    @SerializedName("audit_pic_url")
    private String mAuditPicUrl; // 大图链接
    @SerializedName("audit_pic_status")
    private int mAuditPicStatus; // 大图状态
    @SerializedName("lastmodif")
    private long mLastModifyTime; // 上次更新时间
    @SerializedName("mm_no")
    private long mCuteNum; // 明星萌号
    @SerializedName("tags")
    private String[] mTags;// 明星类型标签
    @SerializedName("greetings")
    // 个性签名
    private String mGreetings;

    @SerializedName("family")
    private Family mFamily;

    private boolean showing;

    private int extension_type;

    private int multi_room_extension_type;

    private long extension_room_id;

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

    private int groupType;
    private String familyBadgeName;

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public String getFamilyBadgeName() {
        return familyBadgeName;
    }

    public void setFamilyBadgeName(String familyBadgeName) {
        this.familyBadgeName = familyBadgeName;
    }

    public long getId() {
        return mId;
    }

    public boolean isLive() {
        return mIsLive;
    }

    public int getLiveType() {
        return mLiveType;
    }

    public String getCoverUrl() {
        return ReflectUtils.notNullInstance(mCoverUrl, String.class);
    }

    /**
     * Reports the count after APIConfig.fakeCount; use getRealVisitorCount where the stored figure
     * is needed.
     */
    public int getFakeVisitorCount() {
        return APIConfig.fakeCount(mVisitorCount);
    }

    public int getRealVisitorCount() {
        return mVisitorCount;
    }

    public void setVisitorCount(int visitorCount) {
        this.mVisitorCount = visitorCount;
    }

    public long getXyStarId() {
        return mXyStarId;
    }

    public String getNickName() {
        // The nick name is converted by StringUtils.html2String on every read; setNickName stores
        // its argument unconverted.
        return StringUtils.html2String(mNickName);
    }

    public String getPicUrl() {
        return ReflectUtils.notNullInstance(mPicUrl, String.class);
    }

    public void setmVtype(int mVtype) {
        this.mVtype = mVtype;
    }

    public int getVtype() {
        return mVtype;
    }

    public long getBean() {
        return mBean;
    }

    public Finance getFinance() {
        // Creates and keeps an empty Finance when none is set, so the result is never null and
        // repeated calls share one instance.
        if (mFinance == null) {
            mFinance = new Finance();
        }
        return mFinance;
    }

    public Family getFamily() {
        // Same lazy rule as getFinance: an absent family becomes a new empty Family held by this
        // object.
        if (mFamily == null) {
            mFamily = new Family();
        }
        return mFamily;
    }

    public void setFinance(Finance finance) {
        mFinance = finance;
    }

    public void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    /**
     * mId is the key for equals and hashCode, so changing it on an instance already held in a
     * hash-based set or map leaves it filed under the old hash.
     */
    public void setRoomId(long id) {
        this.mId = id;
    }

    public void setStarId(long starId) {
        this.mXyStarId = starId;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public void setPicUrl(String picUrl) {
        mPicUrl = picUrl;
    }

    public void setFollowers(int followers) {
        mFollowers = followers;
    }

    public void setCoverUrl(String coverUrl) {
        mCoverUrl = coverUrl;
    }

    public int getFollowers() {
        return mFollowers;
    }

    public long getFoundTime() {
        return mFoundTime;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        mTimestamp = timestamp;
    }

    public int getLevel() {
        return mLevel;
    }

    public int getGender() {
        return mGender;
    }

    public String getMessage() {
        return ReflectUtils.notNullInstance(mMessage, String.class);
    }

    public int getVisitorCount() {
        return mVisitorCount;
    }

    public int getL() {
        return mL;
    }

    public String getAuditPicUrl() {
        return ReflectUtils.notNullInstance(mAuditPicUrl, String.class);
    }

    public int getAuditPicStatus() {
        return mAuditPicStatus;
    }

    public long getLastModifyTime() {
        return mLastModifyTime;
    }

    public long getCuteNum() {
        return mCuteNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof FamilyStar))
            return false;
        FamilyStar starInfo = (FamilyStar) o;
        return this.mId == starInfo.mId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its high and low halves, the same mix
        // Long.hashCode uses; for example, mId 0x100000001 gives 1 ^ 1 = 0.
        return (int) (mId ^ (mId >>> 32));
    }

}
