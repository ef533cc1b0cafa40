/*
 * Collects a star's room description into one Serializable object. The first constructor takes
 * fifteen values at once, and the second chains to it and adds extensionType. Every other field,
 * such as the favourite star id, the preview fields, the RoomExtraInfo and the show flags, keeps
 * its default (false, 0 or null) until its setter fills it. Because mStarId and mNickName are
 * public, code can also change them directly without the setters. RoomExtraInfo is a nested
 * Serializable holder of entry details carried inside this object.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.SerializableMap;

import java.io.Serializable;

/**
 * What a screen knows of a star's room when it opens it: the star, the room, how it is shown, and
 * where the user came from (preview room, extra info). Callers build it with the constructor and
 * hand it to ShowUtils, which starts the room.
 */
public class StarRoomInfo implements Serializable {

    /**
     * Fixed so that serialized copies still deserialize after fields are added; changing it makes
     * existing serialized forms unreadable.
     */
    private static final long serialVersionUID = 1L;

    private boolean mIsLive;
    private long mRoomId;
    /**
     * Public, unlike most fields, so it can be read and written directly; getStarId, getId and
     * setmStarId all go through this same value.
     */
    public long mStarId;
    private String mPicUrl;
    private String mCoverUrl;
    /**
     * Also public; a direct write skips setmNickName, which only assigns the value anyway.
     */
    public String mNickName;
    private int mRoomSource;
    private int mRoomSourceType;
    private String mLocation;
    private int mRealVisiterCount;
    private int mStarLevel;
    /**
     * Held as a long while the visitor count and level are ints; its getter keeps the m prefix as
     * getmFollowers.
     */
    private long mFollowers;
    private int mVtype;
    private int mLiveType;
    /**
     * Set only by the constructors; there is no setter for it.
     */
    private Finance mFinance;
    /**
     * Stays 0 unless the sixteen-argument constructor or setExtensionType sets it.
     */
    private int extensionType;
    /**
     * Neither constructor touches this or the fields after it: each starts at 0 or null and is
     * filled only through its setter.
     */
    private long mFavStarId;
    private long previewId;
    private String previewHead;
    /**
     * Null until setRoomExtraInfo is called, so readers must check before using it.
     */
    private RoomExtraInfo roomExtraInfo;
    /**
     * The eight show flags from here on all start false and change only through their setters; no
     * constructor sets them.
     */
    private boolean showNearEntry;
    private boolean showSignGift;
    private boolean showSignGiftDoubleIcon;
    private boolean showChatInput;
    private boolean showFreeGift;
    private boolean showRedPacket;
    private boolean showSendGift;
    private boolean showWithNew;

    /**
     * Copies each argument into its field in order, with no checks; null strings or a null finance
     * are stored as given.
     */
    public StarRoomInfo(boolean isLive, long roomId, long starId, String picUrl, String coverUrl, String nickName,
                        int roomSource, int roomSourceType, String location, int realVisiterCount, int starLevel,
                        long followers, int vtype, int liveType, Finance finance) {
        mIsLive = isLive;
        mRoomId = roomId;
        mStarId = starId;
        mPicUrl = picUrl;
        mCoverUrl = coverUrl;
        mNickName = nickName;
        mRoomSource = roomSource;
        mRoomSourceType = roomSourceType;
        mLocation = location;
        mRealVisiterCount = realVisiterCount;
        mStarLevel = starLevel;
        mFollowers = followers;
        mVtype = vtype;
        mLiveType = liveType;
        mFinance = finance;
    }

    /**
     * Chains to the fifteen-argument constructor first so the common fields are set, then stores
     * extensionType, the one extra value.
     */
    public StarRoomInfo(boolean isLive, long roomId, long starId, String picUrl, String coverUrl, String nickName,
                        int roomSource, int roomSourceType, String location, int realVisiterCount, int starLevel,
                        long followers, int vtype, int liveType, Finance finance, int extensionType) {
        this(isLive, roomId, starId, picUrl, coverUrl, nickName, roomSource, roomSourceType, location,
                realVisiterCount, starLevel, followers, vtype, liveType, finance);
        // Must come after the this(...) call, which Java requires as the first statement; the
        // chained constructor leaves extensionType at 0.
        this.extensionType = extensionType;
    }

    /**
     * Named getIsLive rather than isLive; the matching setter is setmIsLive.
     */
    public boolean getIsLive() {
        return mIsLive;
    }

    public void setmIsLive(boolean isLive) {
        mIsLive = isLive;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setmRoomId(long roomId) {
        mRoomId = roomId;
    }

    /**
     * Returns the same field as getId, so the two always agree.
     */
    public long getStarId() {
        return mStarId;
    }

    /** The star is the user whose page the room belongs to. */
    public long getId() {
        return mStarId;
    }

    public void setmStarId(long starId) {
        mStarId = starId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setmNickName(String nickName) {
        mNickName = nickName;
    }

    public int getRoomSource() {
        return mRoomSource;
    }

    public int getRoomSourceType() {
        return mRoomSourceType;
    }

    public String getLocation() {
        return mLocation;
    }

    public int getRealVisiterCount() {
        return mRealVisiterCount;
    }

    public int getStarLevel() {
        return mStarLevel;
    }

    public long getmFollowers() {
        return mFollowers;
    }

    public int getVtype() {
        return mVtype;
    }

    public int getLiveType() {
        return mLiveType;
    }

    public void setmLiveType(int liveType) {
        mLiveType = liveType;
    }

    /**
     * Hands back the stored Finance reference, not a copy, and is null if the constructor was
     * given null.
     */
    public Finance getFinance() {
        return mFinance;
    }

    public int getExtensionType() {
        return extensionType;
    }

    public void setExtensionType(int extensionType) {
        this.extensionType = extensionType;
    }

    public long getmFavStarId() {
        return mFavStarId;
    }

    public void setmFavStarId(long favStarId) {
        mFavStarId = favStarId;
    }

    public long getPreviewId() {
        return previewId;
    }

    public void setPreviewId(long previewId) {
        this.previewId = previewId;
    }

    public String getPreviewHead() {
        return previewHead;
    }

    public void setPreviewHead(String previewHead) {
        this.previewHead = previewHead;
    }

    /**
     * Returns null when no extra info was set; callers should test for it.
     */
    public RoomExtraInfo getRoomExtraInfo() {
        return roomExtraInfo;
    }

    public void setRoomExtraInfo(RoomExtraInfo roomExtraInfo) {
        this.roomExtraInfo = roomExtraInfo;
    }

    public boolean getShowNearEntry() {
        return showNearEntry;
    }

    public void setShowNearEntry(boolean showNearEntry) {
        this.showNearEntry = showNearEntry;
    }

    public boolean getShowSignGift() {
        return showSignGift;
    }

    public void setShowSignGift(boolean showSignGift) {
        this.showSignGift = showSignGift;
    }

    public boolean getShowSignGiftDoubleIcon() {
        return showSignGiftDoubleIcon;
    }

    public void setShowSignGiftDoubleIcon(boolean showSignGiftDoubleIcon) {
        this.showSignGiftDoubleIcon = showSignGiftDoubleIcon;
    }

    public boolean getShowChatInput() {
        return showChatInput;
    }

    public void setShowChatInput(boolean showChatInput) {
        this.showChatInput = showChatInput;
    }

    public boolean getShowFreeGift() {
        return showFreeGift;
    }

    public void setShowFreeGift(boolean showFreeGift) {
        this.showFreeGift = showFreeGift;
    }

    public boolean getShowRedPacket() {
        return showRedPacket;
    }

    public void setShowRedPacket(boolean showRedPacket) {
        this.showRedPacket = showRedPacket;
    }

    public boolean getShowSendGift() {
        return showSendGift;
    }

    public void setShowSendGift(boolean showSendGift) {
        this.showSendGift = showSendGift;
    }

    public boolean getShowWithNew() {
        return showWithNew;
    }

    public void setShowWithNew(boolean showWithNew) {
        this.showWithNew = showWithNew;
    }

    /**
     * Where the user entered the room from, carried to the room's socket login
     * (intent extra "room_extra_info").
     */
    public static class RoomExtraInfo implements Serializable {

        /**
         * Kept fixed so serialized RoomExtraInfo copies still read after changes.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Null unless given to the one-argument constructor or to setEnter_from.
         */
        private String enter_from;
        /**
         * Starts as an empty string rather than null, so reading it without a prior set yields ""
         * unless setEnterFromOptions is passed null.
         */
        private String enterFromOptions = "";
        /**
         * 0 when no origin room was set.
         */
        private long origin_room_id;
        private String openPopupWebviewUrl;
        private String imJumpAction;
        /** The page a message's jump opens once the room is shown. */
        private String imJumpUrl;
        /**
         * Null until setExtraObj is called.
         */
        private SerializableMap extraObj;
        /** Open the gift dialog once the room has loaded (reset after use). */
        private boolean notifyGiftDialog;

        public boolean isNotifyGiftDialog() {
            return notifyGiftDialog;
        }

        public void setNotifyGiftDialog(boolean notifyGiftDialog) {
            this.notifyGiftDialog = notifyGiftDialog;
        }

        /**
         * Leaves every field at its default: strings null except enterFromOptions, which is empty,
         * the origin room id 0 and notifyGiftDialog false.
         */
        public RoomExtraInfo() {
        }

        /** A room entry made from a place in the app: enter_from names that place. */
        public RoomExtraInfo(String enter_from) {
            this.enter_from = enter_from;
        }

        public String getEnter_from() {
            return enter_from;
        }

        public void setEnter_from(String enter_from) {
            this.enter_from = enter_from;
        }

        public String getEnterFromOptions() {
            return enterFromOptions;
        }

        public void setEnterFromOptions(String enterFromOptions) {
            this.enterFromOptions = enterFromOptions;
        }

        public long getOrigin_room_id() {
            return origin_room_id;
        }

        public void setOrigin_room_id(long origin_room_id) {
            this.origin_room_id = origin_room_id;
        }

        public String getOpenPopupWebviewUrl() {
            return openPopupWebviewUrl;
        }

        public void setOpenPopupWebviewUrl(String openPopupWebviewUrl) {
            this.openPopupWebviewUrl = openPopupWebviewUrl;
        }

        public String getImJumpAction() {
            return imJumpAction;
        }

        public void setImJumpAction(String imJumpAction) {
            this.imJumpAction = imJumpAction;
        }

        public String getImJumpUrl() {
            return imJumpUrl;
        }

        public void setImJumpUrl(String imJumpUrl) {
            this.imJumpUrl = imJumpUrl;
        }

        public SerializableMap getExtraObj() {
            return extraObj;
        }

        public void setExtraObj(SerializableMap extraObj) {
            this.extraObj = extraObj;
        }
    }
}
