/*
 * Models a user record that Gson fills from server JSON: id, nickname, avatar, medals, guard, VIP,
 * level, finance, family, pay level and group details. It also holds client-side values such as
 * selection, mic index, gift id and reminder, which carry no annotation and are changed through
 * setters. A few getters add logic. The nickname is HTML-decoded when it holds a semicolon past
 * the first character, and the VIP int is turned into a VipType. Star status combines the role
 * code with a flag, and group info is created on first read. The copy constructor keeps only id,
 * nickname and privacy.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.request.MySticBean;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class To implements Serializable {
    @SerializedName("_id")
    private long mId;

    @SerializedName("mystic")
    private MySticBean mySticBean;//秘密信息

    @SerializedName("medal_list")
    private int[] mMedalList;

    @SerializedName("pinyin_name")
    private String pinyinName;

    /**
     * The annotation still applies to the pic field below, because the blank line does not end it.
     */
    @SerializedName("pic")//头像

    private String pic;

    @SerializedName("is_guard")
    private boolean mIsGuard;

    @SerializedName("guard_car")
    private long mGuardCardId;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("level")
    private long mLevel;

    /**
     * The "priv" value is the role code that ismStarFlag compares with UserRole.STAR.
     */
    @SerializedName("priv")
    private int mType;

    @SerializedName("vip")
    private int mVip;

    @SerializedName("m_vip")
    private int mMVip;

    @SerializedName("m_vip_icon_id")
    private int mMvipIconId;

    /**
     * Stays -1 when "week_spend" is missing, since Gson builds this class through its no-arg
     * constructor and keeps the initializer; copies made by the copy constructor also start at -1.
     */
    @SerializedName("week_spend")
    private long weekSpend = -1;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("private")
    private boolean mPrivate;
    /**
     * Has no annotation and starts true in every instance, including those made by the copy
     * constructor.
     */
    private boolean mPrivateSave = true;

    @SerializedName("star_flag")
    private boolean mStarFlag;

    @SerializedName("mm_no")
    private long mCuteNum;//美觅号

    @SerializedName("family")
    private Family mFamily;

    @SerializedName("pay_level_info")
    private PayLevelData payLevel;//付费等级

    private long giftId;//发送礼物id
    private boolean isFunnyHost;

    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    private int mic_index;

    public int getMic_index() {
        return mic_index;
    }

    public void setMic_index(int mic_index) {
        this.mic_index = mic_index;
    }

    private boolean isArtists;

    public boolean isArtists() {
        return isArtists;
    }

    public void setArtistsType(boolean artists) {
        isArtists = artists;
    }

    public To() {
    }

    public To(To to) {
        // Copies the value returned by getNickName, not the raw field. A raw "x&amp;y" has its ';'
        // at index 5, so it goes through StringUtils.html2String before it is stored. Every field
        // not copied here keeps its default.
        this.mNickName = to.getNickName() == null ? null : new String(to.getNickName());
        this.mId = to.getId();
        this.mPrivate = to.getPrivate();
    }

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public long getWeekSpend() {
        return weekSpend;
    }

    public void setWeekSpend(long weekSpend) {
        this.weekSpend = weekSpend;
    }


    public boolean isFunnyHost() {
        return isFunnyHost;
    }

    public void setFunnyHost(boolean funnyHost) {
        isFunnyHost = funnyHost;
    }


    public PayLevelData getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(PayLevelData payLevel) {
        this.payLevel = payLevel;
    }

    public MySticBean getMySticBean() {
        return mySticBean;
    }


    public void setMySticBean(MySticBean mySticBean) {
        this.mySticBean = mySticBean;
    }

    @SerializedName("group_info")
    private Message.GroupInfo groupInfo;

    public Message.GroupInfo getGroupInfo() {
        // Creates an empty GroupInfo and stores it, so this getter never returns null; after
        // setGroupInfo(null), the next read creates a fresh one.
        if (groupInfo == null) {
            groupInfo = new Message.GroupInfo();
        }
        return groupInfo;
    }

    public void setGroupInfo(Message.GroupInfo info) {
        this.groupInfo = info;
    }

    public boolean ismStarFlag() {
        // Either source is enough: with mStarFlag false but mType equal to UserRole.STAR's value,
        // the result is still true.
        return mType == UserRole.STAR.getValue() || mStarFlag;
    }


    public int[] getMedalList() {
        return mMedalList;
    }

    public boolean isGuard() {
        return mIsGuard;
    }

    public long getGuardCardId() {
        return mGuardCardId;
    }

    public void setMedalList(int[] list) {
        mMedalList = list;
    }

    public void setIsGuard(boolean isGuard) {
        mIsGuard = isGuard;
    }

    public void setGuardCardId(long cardId) {
        mGuardCardId = cardId;
    }

    public String getNickName() {
        // Because the test is indexOf > 0, a name with no ';' (-1) or with ';' only at index 0,
        // such as ";x", comes back unchanged.
        if (mNickName != null && mNickName.indexOf(";") > 0) {
            return StringUtils.html2String(mNickName);
        }
        return mNickName;
    }

    public void setNickName(String name) {
        mNickName = name;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public boolean getPrivate() {
        return mPrivate;
    }

    public void setPrivate(boolean pr) {
        mPrivate = pr;
    }

    public void setPrivateSave(boolean pr) {
        mPrivateSave = pr;
    }

    public boolean getPrivateSave() {
        return mPrivateSave;
    }

    public VipType getVipType() {
        // Scans every VipType in declaration order and returns the first whose value equals mVip;
        // an int with no match gives NONE, while the raw int stays as it is.
        VipType[] types = VipType.values();
        for (VipType type : types) {
            if (type.getValue() == this.mVip) {
                return type;
            }
        }
        return VipType.NONE;
    }

    public void setVipType(VipType vt) {
        // A null argument keeps the current mVip rather than clearing it.
        this.mVip = vt != null ? vt.getValue() : mVip;
    }

    public int getMVip() {
        return mMVip;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public long getLevel() {
        return mLevel;
    }

    public void setLevel(long level) {
        this.mLevel = level;
    }

    public Finance getFinance() {
        // Passes the field and Finance.class to ReflectUtils.notNullInstance instead of returning
        // the field; whatever comes back is not stored in mFinance.
        return ReflectUtils.notNullInstance(mFinance, Finance.class);
    }

    public void setFinance(Finance finance) {
        this.mFinance = finance;
    }

    public long getCuteNum() {
        return mCuteNum;
    }

    public void setCuteNum(long cuteNum) {
        this.mCuteNum = cuteNum;
    }

    public Family getFamily() {
        return mFamily;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getMvipIconId() {
        return mMvipIconId;
    }

    private boolean isRemind;

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    @Override
    public String toString() {
        // Prints only the id and the raw, undecoded nickname.
        return "To{" +
                "mId=" + mId +
                ", mNickName='" + mNickName + '\'' +
                '}';
    }
}
