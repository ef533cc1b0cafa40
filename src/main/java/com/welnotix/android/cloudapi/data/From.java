/*
 * Holds one user's profile, filled by Gson from server JSON under the @SerializedName keys and
 * exposed through getters and setters. Several getters derive their result instead of returning a
 * field: the avatar can switch to a mystic gif, the nickname is HTML-decoded, the VIP int is
 * mapped to an enum and family data is built from flat fields. When a nested object is missing,
 * some getters supply a placeholder, either cached (group info, family) or new on each call
 * (decorator). Guild and broker data arrive both as flat fields and as nested objects, and these
 * are kept apart with no syncing between them.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.sdk.lib.request.MySticBean;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class From implements Serializable {
    /**
     * The "" default and the -1 of weekSpend apply when the key is absent, because Gson builds the
     * object through the no-arg constructor and so runs field initializers.
     */
    @SerializedName("pic")
    private String pic = "";

    @SerializedName("_id")
    private long mId;

    @SerializedName("nick_name")
    private String mNickName;

    /**
     * Read back as is by getType; unlike mVip it is not mapped to an enum.
     */
    @SerializedName("priv")
    private int mType;

    @SerializedName("m_vip")
    private int mMVip;

    @SerializedName("vip")
    private int mVip;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("pinyin_name")
    private String pinyinName;

    @SerializedName("mm_no")
    private long mCuteNum;

    private String s;

    @SerializedName("m_vip_icon_id")
    private int mMvipIconId;

    /**
     * Stored as an int from the server; isHidden treats only 1 as hidden.
     */
    @SerializedName("is_hidding")
    private int mHidden;

    /**
     * When present and open with a non-empty gif, it overrides pic in getPic.
     */
    private MySticBean mystic;

    @SerializedName("isStar")
    private boolean mIsStar;

    @SerializedName("is_curr_room_star")
    private boolean misCurrRoomStar;

    //贵族等级
    private ChatUserInfo.NobleInfo noble;

    //经纪人等级
    @SerializedName("broker_grade")
    private int broker_grade;

    @SerializedName("spend")
    private long spendCoin;

    @SerializedName("enter_info")
    private String mEnterRoomName;

    @SerializedName("enter_info_bg")
    private int mEnterRoomNameBg;

    /**
     * Flat family fields; getFamily copies them into a Family only when no nested "family" object
     * was parsed.
     */
    private int family_id;
    private String family_name;
    private int family_priv;
    private String badge_name;
    private int week_support;

    private Decorator decorator;

    public long getBenefitTotal() {
        return benefitTotal;
    }

    public void setBenefitTotal(long benefitTotal) {
        this.benefitTotal = benefitTotal;
    }

    @SerializedName("benefit_total")
    private long benefitTotal;

    public int getCuteNumType() {
        return cuteNumType;
    }

    public void setCuteNumType(int cuteNumType) {
        this.cuteNumType = cuteNumType;
    }

    @SerializedName("mm_no_price_type")
    private int cuteNumType;

    /**
     * The placeholder is not stored, so changes made to it are lost and each call returns a new
     * object.
     */
    public Decorator getDecorator() {
        return decorator == null ? new Decorator() : decorator;
    }

    /**
     * Leaves every other field at its default, including weekSpend at -1.
     */
    public From(long id, String nickName, String pic) {
        this.mId = id;
        this.mNickName = nickName;
        this.pic = pic;
    }

    public From() {

    }

    public long getWeekSpend() {
        return weekSpend;
    }

    public void setWeekSpend(long weekSpend) {
        this.weekSpend = weekSpend;
    }

    /**
     * -1 marks that no weekly spend was set, which tells it apart from a real 0.
     */
    @SerializedName("week_spend")
    private long weekSpend = -1l;//用来存储周消费

    public PayLevelData getPayLevel() {
        return payLevel;
    }

    public void setPayLevel(PayLevelData payLevel) {
        this.payLevel = payLevel;
    }

    @SerializedName(value = "pay_level_info")
    private PayLevelData payLevel;

    public boolean isColourfulName() {
        return colourfulName;
    }

    @SerializedName("colourful_name")
    private boolean colourfulName;

    public boolean isLuckyStar() {
        return luckyStar;
    }

    public void setLuckyStar(boolean luckyStar) {
        this.luckyStar = luckyStar;
    }

    public boolean isHonorFans() {
        return honorFans;
    }

    public void setHonorFans(boolean honorFans) {
        this.honorFans = honorFans;
    }

    @SerializedName("star_vip")
    private StarVip starVip;

    @SerializedName("lucky_star")
    private boolean luckyStar;

    public boolean isSuperNewUser() {
        return superNewUser;
    }

    public void setSuperNewUser(boolean superNewUser) {
        this.superNewUser = superNewUser;
    }

    @SerializedName("honor_fans")
    private boolean honorFans;

    @SerializedName("is_super_new_user")
    private boolean superNewUser;

    public StarVip getStarVip() {
        return starVip;
    }

    public void setStarVip(StarVip starVip) {
        this.starVip = starVip;
    }

    public MySticBean getMyStic() {
        return mystic;
    }

    public void setMyStic(MySticBean mystic) {
        this.mystic = mystic;
    }

    public String getmEnterRoomName() {
        return mEnterRoomName;
    }

    public void setmEnterRoomName(String mEnterRoomName) {
        this.mEnterRoomName = mEnterRoomName;
    }

    public int getmEnterRoomNameBg() {
        return mEnterRoomNameBg;
    }

    public void setmEnterRoomNameBg(int mEnterRoomNameBg) {
        this.mEnterRoomNameBg = mEnterRoomNameBg;
    }

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    private long bean;

    public long getBean() {
        return bean;
    }

    public void setBean(long bean) {
        this.bean = bean;
    }

    public Guild getGuild() {
        return guild;
    }

    public Broker getBroker() {
        return broker;
    }

    public GuildInfo getGuildInfo() {
        return guildInfo;
    }

    public void setGuildInfo(GuildInfo guildInfo) {
        this.guildInfo = guildInfo;
    }

    @SerializedName("guild")
    private Guild guild;
    @SerializedName("broker")
    private Broker broker;
    @SerializedName("guild_info")
    private GuildInfo guildInfo;
    @SerializedName("guild_name")
    private String guild_name;
    @SerializedName("guild_identity")
    private int guild_identity;
    @SerializedName("guild_priv")
    private int guild_priv;

    @SerializedName("guild_id")
    private String guild_id;

    public String getGuild_name() {
        return guild_name;
    }

    public void setGuild_name(String guild_name) {
        this.guild_name = guild_name;
    }

    public int getGuild_identity() {
        return guild_identity;
    }

    public void setGuild_identity(int guild_identity) {
        this.guild_identity = guild_identity;
    }

    /**
     * Two server keys feed one answer: isIs48NewUser is true if either flag is true.
     */
    @SerializedName("is_48_hr_new_user")
    private boolean mIs48NewUser;

    @SerializedName("is_48h_user")
    private boolean mIs48NewUserServer;

    @SerializedName("is_24_hr_new_user")
    private boolean mIs24NewUser;

    @SerializedName("group_info")
    private Message.GroupInfo groupInfo;

    public boolean isIs48NewUser() {
        return mIs48NewUserServer || mIs48NewUser;
    }

    public boolean isIs24NewUser() {
        return mIs24NewUser;
    }

    public void setIs24NewUser(boolean mIs24NewUser) {
        this.mIs24NewUser = mIs24NewUser;
    }

    /**
     * Unlike getDecorator, the placeholder is stored in groupInfo, so later calls return the same
     * object and changes to it persist.
     */
    public Message.GroupInfo getGroupInfo() {
        if (groupInfo == null) {
            groupInfo = new Message.GroupInfo();
        }
        return groupInfo;
    }

    public void setGroupInfo(Message.GroupInfo groupInfo) {
        this.groupInfo = groupInfo;
    }

    @SerializedName("guard_car")
    private long mGuardCardId;

    @SerializedName("medal_list")
    private int[] mMedalList;

    @SerializedName("is_guard")
    private boolean mIsGuard;

    public ChatUserInfo.NobleInfo getNoble() {
        return noble;
    }

    public void setNoble(ChatUserInfo.NobleInfo noble) {
        this.noble = noble;
    }

    public int getBroker_grade() {
        return broker_grade;
    }

    public int getGuild_priv() {
        return guild_priv;
    }

    public void setGuild_priv(int guild_priv) {
        this.guild_priv = guild_priv;
    }

    public void setBroker_grade(int broker_grade) {
        this.broker_grade = broker_grade;
    }

    public int[] getMedalList() {
        return mMedalList;
    }

    /**
     * Reads the field directly instead of calling getGroupInfo, so no placeholder is created; it
     * gives false when groupInfo is null or its guard type is 0 or less.
     */
    public boolean isGuard() {
        return groupInfo != null && groupInfo.getGuardType() > 0;
    }

    public boolean isStar() {
        return mIsStar;
    }

    public boolean isCurrRoomStar() {
        return misCurrRoomStar;
    }

    public long getGuardCardId() {
        return mGuardCardId;
    }

    public void setMedalList(int[] medalList) {
        this.mMedalList = medalList;
    }

    public void setIsGuard(boolean isGuard) {
        this.mIsGuard = isGuard;
    }

    public void setGuardCardId(long guardCardId) {
        this.mGuardCardId = guardCardId;
    }

    public String getNickName() {
        // Null and empty both come back as "", so callers never get null here.
        if (TextUtils.isEmpty(mNickName)) {
            return "";
        }

        // Only a ';' after the first character triggers HTML-entity decoding; "&amp;" qualifies,
        // but a leading ';' does not.
        if (mNickName.indexOf(";") > 0) {
            return StringUtils.html2String(mNickName);
        }

        return mNickName;
    }

    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    /**
     * Scans the enum in declaration order and takes the first constant whose value equals mVip; a
     * value that matches none gives NONE.
     */
    public VipType getVipType() {
        VipType vipType = VipType.NONE;
        for (VipType type : VipType.values()) {
            if (type.getValue() == mVip) {
                vipType = type;
                break;
            }
        }
        return vipType;
    }

    /**
     * Stores only the int value, so a null argument throws NullPointerException.
     */
    public void setVipType(VipType vipType) {
        this.mVip = vipType.getValue();
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getMVip() {
        return mMVip;
    }

    public void setMVip(int v) {
        this.mMVip = v;
    }

    public Finance getFinance() {
        Finance finance = ReflectUtils.notNullInstance(mFinance, Finance.class);
        if (null == mFinance) finance.setCreateByNull(true);
        return finance;
    }

    public void setFinance(Finance finance) {
        this.mFinance = finance;
    }

    public long getCuteNum() {
        return mCuteNum;
    }

    /**
     * The Family is built once and cached in mFamily, so later changes to the flat family fields
     * do not reach it; a parsed "family" object takes precedence, and then the flat fields are
     * ignored.
     */
    public Family getFamily() {
        if (null == mFamily) {
            mFamily = new Family();
            mFamily.setFamilyId(family_id);
            mFamily.setFamilyName(family_name);
            mFamily.setFamilyPriv(family_priv);
            mFamily.setBadgeName(badge_name);
            mFamily.setWeekSupport(week_support);
        }
        return mFamily;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    /**
     * A mystic profile that is open and has a gif shows the gif; otherwise, or when the gif is
     * empty, the plain pic is returned, which may still be "".
     */
    public String getPic() {
        if (mystic != null) {
            if (mystic.isOpen()) {
                if (!TextUtils.isEmpty(mystic.getGif())) {
                    return mystic.getGif();
                }
            }
        }
        return pic;
    }

    /**
     * Sets only the plain picture, so an open mystic gif still takes priority in getPic.
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public void setCuteNum(long cuteNum) {
        this.mCuteNum = cuteNum;
    }

    public long getSpendCoin() {
        return spendCoin;
    }

    public void setSpendCoin(long spendCoin) {
        this.spendCoin = spendCoin;
    }

    @SerializedName("family")
    private Family mFamily;

    public int getMvipIconId() {
        return mMvipIconId;
    }

    public void setMvipIconId(int mvipIconId) {
        this.mMvipIconId = mvipIconId;
    }

    /**
     * Any value other than 1, such as 0 or 2, reads as not hidden.
     */
    public boolean isHidden() {
        return mHidden == 1;
    }

    /**
     * Writes 1 or 0, which keeps the field in the form isHidden expects.
     */
    public void setHidden(boolean isHidden) {
        mHidden = (isHidden ? 1 : 0);
    }

    /**
     * A nested guild object whose guild_priv is kept apart from the top-level guild_priv field;
     * setting one leaves the other unchanged.
     */
    public static class Guild implements Serializable {
        public int getGuild_priv() {
            return guild_priv;
        }

        public void setGuild_priv(int guild_priv) {
            this.guild_priv = guild_priv;
        }

        private int guild_priv;
    }

    /**
     * The grade here is separate from the top-level broker_grade, which is what getBroker_grade
     * returns.
     */
    public static class Broker implements Serializable {
        private int grade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }

    /**
     * Repeats the guild id, name and identity that also exist as top-level fields; the two sets
     * are stored separately.
     */
    public static class GuildInfo implements Serializable {
        @SerializedName("guild_id")
        private String guild_id;
        //公会名
        @SerializedName("guild_name")
        private String guild_name;
        //公会身份
        @SerializedName("guild_identity")
        private int guild_identity;

        public String getGuild_id() {
            return guild_id;
        }

        public void setGuild_id(String guild_id) {
            this.guild_id = guild_id;
        }

        public String getGuild_name() {
            return guild_name;
        }

        public void setGuild_name(String guild_name) {
            this.guild_name = guild_name;
        }

        public int getGuild_identity() {
            return guild_identity;
        }

        public void setGuild_identity(int guild_identity) {
            this.guild_identity = guild_identity;
        }
    }

    /**
     * Prints the raw nickname, so unlike getNickName it shows HTML entities undecoded and prints
     * "null" when the name is missing.
     */
    @Override
    public String toString() {
        return "From{" +
                "mId=" + mId +
                ", mNickName='" + mNickName + '\'' +
                '}';
    }
}
