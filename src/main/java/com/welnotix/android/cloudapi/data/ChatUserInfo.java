/*
 * Holds one user as the chat and user cards show them, as a plain bean where each field has a
 * getter and a setter. The shorter constructors all chain into the nine-argument one, which sets
 * id, nice number, name, picture, vip type, type, level, hiding and family. Being Serializable, an
 * instance can travel in its serialized form, but the transient fields are not written. Fields no
 * constructor takes, such as medals, location, ranks and finance, stay at their defaults until a
 * setter or Gson fills them.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.result.Broker;
import com.welnotix.android.sdk.lib.request.MySticBean;

import java.io.Serializable;

/**
 * A user as the chat and the user cards show them: who they are (id, nice number, name, picture),
 * their rank marks (vip, role, level, medals, noble) and the profile facts a card fills in later.
 */
public class ChatUserInfo implements Serializable {

    /**
     * Fixed so that a serialized copy still reads back after compatible changes to the class;
     * changing the value makes copies written earlier unreadable.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private long cuteNum;
    private int cuteNumType;
    private String name;
    private String userPic;
    /**
     * Null unless a constructor or setVipType gives it a value.
     */
    private VipType vipType;
    private int mVip;
    private int type;
    private int userType;
    // level, family and broker hold what the code sets: Gson leaves them (transient), as the subclasses parse
    // those JSON names into their own fields and Gson refuses two fields under one name.
    private transient long level;
    private long starLevle;
    private boolean vipHiding;
    private boolean guard;
    private boolean hidePrivate;
    private boolean mStarFlag;
    private transient Family family;
    private transient Broker broker;
    private MySticBean mySticBean;
    private int[] medalList;
    private String location;
    /**
     * mRank, mBeanRank, mConstellation, mSex and mFinance are public, so code may read or write
     * them directly as well as through their get/set pairs.
     */
    public String mRank;
    public String mBeanRank;
    public int mConstellation;
    public int mSex;
    public Finance mFinance;
    private long beanCountTotal;

    public ChatUserInfo() {
    }

    /**
     * Passes a null picture and a null family on to the nine-argument constructor; fields it
     * doesn't take, like cuteNumType, userType and medals, keep their defaults of 0, false or
     * null.
     */
    public ChatUserInfo(long id, long cuteNum, String name, VipType vipType, int type, long level, boolean vipHiding) {
        this(id, cuteNum, name, null, vipType, type, level, vipHiding, null);
    }

    public ChatUserInfo(long id, long cuteNum, String name, String userPic, VipType vipType, int type, long level,
                        boolean vipHiding) {
        this(id, cuteNum, name, userPic, vipType, type, level, vipHiding, null);
    }

    /**
     * The constructor the shorter ones chain to; it sets only its nine arguments, so mVip stays 0
     * here.
     */
    public ChatUserInfo(long id, long cuteNum, String name, String userPic, VipType vipType, int type, long level,
                        boolean vipHiding, Family family) {
        this.id = id;
        this.cuteNum = cuteNum;
        this.name = name;
        this.userPic = userPic;
        this.vipType = vipType;
        this.type = type;
        this.level = level;
        this.vipHiding = vipHiding;
        this.family = family;
    }

    public ChatUserInfo(long id, long cuteNum, String name, String userPic, VipType vipType, int mVip, int type,
                        long level, boolean vipHiding, Family family) {
        this(id, cuteNum, name, userPic, vipType, type, level, vipHiding, family);
        // Set after the chained call because this(...) has to be the first statement of a
        // constructor.
        this.mVip = mVip;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCuteNum() {
        return cuteNum;
    }

    public void setCuteNum(long cuteNum) {
        this.cuteNum = cuteNum;
    }

    public int getCuteNumType() {
        return cuteNumType;
    }

    public void setCuteNumType(int cuteNumType) {
        this.cuteNumType = cuteNumType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public VipType getVipType() {
        return vipType;
    }

    public void setVipType(VipType vipType) {
        this.vipType = vipType;
    }

    public int getMVip() {
        return mVip;
    }

    public void setMVip(int mVip) {
        this.mVip = mVip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getStarLevle() {
        return starLevle;
    }

    public void setStarLevle(long starLevle) {
        this.starLevle = starLevle;
    }

    public boolean isVipHiding() {
        return vipHiding;
    }

    public void setVipHiding(boolean vipHiding) {
        this.vipHiding = vipHiding;
    }

    public boolean isGuard() {
        return guard;
    }

    public void setGuard(boolean guard) {
        this.guard = guard;
    }

    public boolean isHidePrivate() {
        return hidePrivate;
    }

    public void setHidePrivate(boolean hidePrivate) {
        this.hidePrivate = hidePrivate;
    }

    public boolean ismStarFlag() {
        return mStarFlag;
    }

    public void setmStarFlag(boolean starFlag) {
        this.mStarFlag = starFlag;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }

    /**
     * The getter is named getmBroker while the setter is setBroker, so search for both names when
     * changing how the broker is read or written.
     */
    public Broker getmBroker() {
        return broker;
    }

    public void setBroker(Broker broker) {
        this.broker = broker;
    }

    public MySticBean getMySticBean() {
        return mySticBean;
    }

    public void setMySticBean(MySticBean mySticBean) {
        this.mySticBean = mySticBean;
    }

    public int[] getMedalList() {
        return medalList;
    }

    /**
     * Stores the caller's array itself, so later writes to that array show through getMedalList;
     * null is kept as null.
     */
    public void setMedalList(int[] medalList) {
        this.medalList = medalList;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getmRank() {
        return mRank;
    }

    public void setmRank(String rank) {
        this.mRank = rank;
    }

    public String getmBeanRank() {
        return mBeanRank;
    }

    public void setmBeanRank(String beanRank) {
        this.mBeanRank = beanRank;
    }

    public int getmConstellation() {
        return mConstellation;
    }

    public void setmConstellation(int constellation) {
        this.mConstellation = constellation;
    }

    public int getmSex() {
        return mSex;
    }

    public void setmSex(int sex) {
        this.mSex = sex;
    }

    public Finance getmFinance() {
        return mFinance;
    }

    public void setmFinance(Finance finance) {
        this.mFinance = finance;
    }

    public long getBeanCountTotal() {
        return beanCountTotal;
    }

    public void setBeanCountTotal(long beanCountTotal) {
        this.beanCountTotal = beanCountTotal;
    }

    /** A user's noble rank as the chat shows it. */
    public static class NobleInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        private int level;
        private boolean senior;

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isSenior() {
            return senior;
        }

        public void setSenior(boolean senior) {
            this.senior = senior;
        }
    }
}
