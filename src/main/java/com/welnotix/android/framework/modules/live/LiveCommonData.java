/*
 * Holds the state of the live room currently on screen in static fields, so every screen reads and
 * writes one shared snapshot instead of passing objects around. A room is entered through
 * initFromIntent, which clears everything with reset and then fills fields from LiveIntentBuilder
 * and any deep-link query parameters. Server results later refine that state through
 * applyStarRoomResult or applyBigrRoomItem, which rebuild the shared RoomStarResult and the seat
 * list, and several getters prefer values from that result over the plain fields. It also builds
 * pull-stream URLs from configured prefixes, keeps a capped list of recently seen star ids, and
 * persists per-user notice ids and the room style in Preferences. Nothing here is synchronized.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.PullStreamUrlFlint;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.BigrRoomItemResult;
import com.welnotix.android.cloudapi.result.GiftTrackInterface;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.LoveDetailResult;
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult;
import com.welnotix.android.cloudapi.result.LoveGuardResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.StageStar;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.framework.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.CheckUtils;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public class LiveCommonData {

    private static int liveState;
    private static long roomOwnerId;
    private static long roomAudience;
    private static long rankScore;
    private static long lastGiftTime;
    public static long lastSwitchTime;
    private static boolean liveStarted;
    public static long lastEnterTime;
    private static RoomStarResult starRoomResult;
    public static long lastLeaveTime;
    private static AudienceListResult audienceList;
    private static LoveGuardResult loveGuard;
    private static LoveGroupInfoResult loveGroupInfo;
    private static LoveDetailResult loveDetail;
    private static List<Long> specialUids;
    private static boolean isPlayingStream;
    private static BigrRoomItemResult bigrRoomItem;
    private static List<StageStar> stageStars;
    private static GuardListResult guardList;
    private static boolean broadcastMarqueeOn;
    private static boolean giftMarqueeOn;
    private static boolean textMarqueeOn;
    private static boolean giftEffectOn;
    /**
     * stateNone and the other public mode ints below are compared against roomMode: 1 normal, 2
     * audience, 3 agent, while -1 and 0 count as default, and -100 (modeUnset) is the only value
     * that makes resolveScreen choose full screen.
     */
    public static int stateNone = -1;
    private static boolean pkRunning;
    public static int defaultVideoType = 5;
    private static long brokerValue;
    public static int roomModeAudience = 2;
    public static int roomModeNormal = 1;
    private static String fallbackNickname;
    public static int modeUnset = -100;
    private static boolean guestMicOn;
    public static int roomModeAgent = 3;
    private static boolean micOpen;
    private static long roomId;
    private static boolean isAudioOnly;
    private static RoomType roomType;
    private static boolean screenRecording;
    private static StarRoomInfo.RoomExtraInfo roomExtraInfo;
    private static boolean playbackMode;
    private static boolean pkStarted;
    private static boolean linkMicOn;
    private static boolean isAdminUser;
    private static String roomPicUrl;
    private static String cityName;
    private static int realVisitorCount;
    private static long starFollowers;
    private static boolean autoRefresh;
    private static long enterTimestamp;
    private static long currentStarId;
    private static long leaveTimestamp;
    private static String starNickName;
    private static int starLevel;
    private static String starAvatarUrl;
    private static int roomMode;
    private static String defaultCoverUrl;
    /**
     * Evaluated at class load, when roomMode is still 0, so the starting value is SCREEN_4_3.
     * Later it is recomputed only by applyRoomType or overwritten by reset.
     */
    private static Screen screenMode = resolveScreen();
    /**
     * Starts true, but reset sets it to false, so after initFromIntent it reflects only the live
     * flag from the intent.
     */
    private static boolean isRoomActive = true;
    private static boolean videoMode = false;
    private static int roomSubType = 0;
    /**
     * Insertion-ordered set of star ids stored as strings and capped at 30 by addRecentRoom.
     * Re-adding an id that is already present does not move it, so eviction follows first
     * insertion, not latest use.
     */
    private static LinkedHashSet<String> recentRoomIds = new LinkedHashSet<>();
    private static To currentTo = null;
    private static List<To> audienceToList = new ArrayList<>();
    private static List<BigrRoomItemResult.PosBean> seatPositions = new ArrayList<>();
    private static boolean onStage = false;
    private static List<To> historyToList = new ArrayList<>();
    private static String stageTitle = "";
    private static boolean autoStart = true;
    /**
     * A value of -1 means the style has not yet been read from Preferences. getRoomStyle loads and
     * caches it on first use, and reset leaves it alone, so the style carries across rooms.
     */
    private static int roomStyleCode = -1;
    private static boolean isReplayRoom = false;
    private static boolean muteAll = false;
    private static boolean landscape = false;
    private static boolean followingRoom = false;
    private static boolean showcaseRoom = false;
    private static boolean liveFinished = false;
    private static String pkTitle = "";
    private static String pkLeftText = "";
    private static String pkRightText = "";
    private static String pkSubtitle = "";
    private static String pkCaption = "";
    private static boolean micOn = false;
    public static boolean autoPlayEnabled = true;
    private static boolean silenced = false;
    private static int audienceRank = 0;
    private static boolean roomVisible = true;
    public static long sessionStartTime = 0L;
    public static long sessionEndTime = 0L;
    private static List<GiftTrackInterface> giftTracks = null;
    private static long stageId = 0L;
    private static long lastHeartbeat = 0L;

    private static boolean isRoomActive() {
        return isRoomActive;
    }

    public static void setRoomActive(boolean isRoomActive) {
        LiveCommonData.isRoomActive = isRoomActive;
    }

    /**
     * Every call from setCurrentStarId lands here. Example: with 30 ids stored, adding a 31st new
     * id makes the size 31, so the oldest is dropped and 30 remain. Adding an id already stored
     * leaves the size at 30 and removes nothing.
     */
    public static void addRecentRoom(long roomId) {
        recentRoomIds.add(String.valueOf(roomId));
        if (recentRoomIds.size() > 30) {
            // 移除最早加入的房间
            recentRoomIds.remove(recentRoomIds.iterator().next());
        }
    }

    /**
     * Joins the ids in insertion order. A comma is appended after each id and the last one is cut
     * off, e.g. {"12","34"} builds "12,34," and then becomes "12,34". The empty check avoids
     * deleting from an empty builder.
     */
    public static String getRecentRoomIds() {
        if (recentRoomIds.size() == 0) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String id : recentRoomIds) {
            builder.append(id);
            builder.append(",");
        }
        int length = builder.length();
        builder.delete(length - 1, length);
        return builder.toString();
    }

    /**
     * Only the modeUnset sentinel (-100) gives full screen. Every other roomMode, including 0
     * after reset, gives 4:3.
     */
    public static Screen resolveScreen() {
        if (roomMode == modeUnset) {
            return Screen.SCREEN_FULL;
        } else {
            return Screen.SCREEN_4_3;
        }
    }

    public static Screen getScreenMode() {
        return screenMode;
    }

    public static void updateRoomStatus(long roomId, int status, int liveType) {

    }

    public static void setStageId(long stageId) {
        LiveCommonData.stageId = stageId;
    }

    public static long getStageId() {
        return stageId;
    }


    public static To getCurrentTo() {
        return currentTo;
    }

    public static void setCurrentTo(To currentTo) {
        LiveCommonData.currentTo = currentTo;
    }

    public static long getEnterTimestamp() {
        return enterTimestamp;
    }

    public static long getLeaveTimestamp() {
        return leaveTimestamp;
    }


    public static boolean isPlayingStream() {
        return isPlayingStream;
    }

    public static void setPlayingStream(boolean playingStream) {
        isPlayingStream = playingStream;
    }

    /**
     * True for a room whose data reports it is showing while getIsLive is false. data must be
     * non-null.
     */
    public static boolean isShowingButNotLive(RoomListResult.Data data) {
        return !data.getIsLive() && data.isShowing();
    }

    /**
     * A null intent gives a Data with default fields. Missing extras fall back to the defaults
     * passed here: 0 for ids and counts, 5 for video_type, 0 for room_type, -1 for extension_type,
     * false for flags and null for strings.
     */
    public static RoomListResult.Data parseRoomData(Intent intent) {
        RoomListResult.Data data = new RoomListResult.Data();
        if (intent == null) {
            return data;
        }
        data.setIsLive(intent.getBooleanExtra("is_live", false));
        data.setId(intent.getLongExtra("room_id", 0L));
        data.setXyStarId(intent.getLongExtra("star_id", 0L));
        data.setNickName(intent.getStringExtra("star_nick_name"));
        data.setPicUrl(intent.getStringExtra("star_pic"));
        data.setVisitorCount(intent.getIntExtra("visitor_count_key", 0));
        data.setmVtype(intent.getIntExtra("video_type", 5));
        data.setFollowers(intent.getLongExtra("star_followers_count", 0L));
        data.setLiveType(intent.getIntExtra("room_type", 0));
        data.setCoverUrl(intent.getStringExtra("room_cover"));
        data.setExtension_type(intent.getIntExtra("extension_type", -1));
        data.setShowNearEntry(intent.getBooleanExtra("near_entry", false));
        return data;
    }

    /**
     * Created on demand so callers never get null. reset clears it and applyIntent replaces it
     * with the builder's value.
     */
    public static StarRoomInfo.RoomExtraInfo getRoomExtraInfo() {
        if (roomExtraInfo == null) {
            roomExtraInfo = new StarRoomInfo.RoomExtraInfo();
        }
        return roomExtraInfo;
    }

    /**
     * roomType must be non-null, since equals is called on it. Mobile rooms always get full
     * screen. Star rooms and all other types fall through to resolveScreen, so they get full
     * screen only when roomMode is modeUnset.
     */
    public static void applyRoomType(RoomType roomType) {
        if (roomType.equals(RoomType.STAR)) {
            screenMode = resolveScreen();
        } else if (roomType.equals(RoomType.MOBILE)) {
            screenMode = Screen.SCREEN_FULL;
        } else {
            screenMode = resolveScreen();
        }
    }

    /**
     * Stores the converted type in the field and derives screenMode from it in the same step.
     */
    public static void setRoomTypeValue(int type) {
        applyRoomType(roomType = RoomType.fromValue(type));
    }

    public static void setRoomType(RoomType roomType) {
        LiveCommonData.roomType = roomType;
        applyRoomType(roomType);
    }

    /**
     * A null field defaults to STAR when read here. isStarRoom and isMobileRoom read the field
     * directly, so before this getter runs, a null type counts as neither.
     */
    public static RoomType getRoomType() {
        if (roomType == null) {
            roomType = RoomType.STAR;
        }
        return roomType;
    }

    public static boolean isStarRoom() {
        return roomType == RoomType.STAR;
    }

    public static boolean isMobileRoom() {
        return roomType == RoomType.MOBILE;
    }

    public static boolean isLiveStarted() {
        return liveStarted;
    }

    public static void setLiveStarted(boolean liveStarted) {
        LiveCommonData.liveStarted = liveStarted;
    }

    /**
     * Caches the code and writes it with apply, which saves asynchronously. The next getRoomStyle
     * returns the cached code without reading Preferences again.
     */
    public static void setRoomStyle(RoomStyleType type) {
        roomStyleCode = type.getValue();
        Preferences.edit().putInt("room_style_model", roomStyleCode).apply();
    }

    /**
     * Example: on the first call with nothing saved, the code becomes BLACK's value and stays
     * cached. Preferences is read again only after the field returns to -1.
     */
    public static RoomStyleType getRoomStyle() {
        if (roomStyleCode == -1) {
            roomStyleCode = Preferences.getInt("room_style_model", RoomStyleType.BLACK.getValue());
        }
        return RoomStyleType.fromValue(roomStyleCode);
    }

    /**
     * reset must run first. applyIntent appends star entries to the audience and history lists,
     * and without the clear those lists would keep entries from the previous room.
     */
    public static void initFromIntent(Intent intent) {
        reset();
        applyIntent(intent);
    }

    /**
     * Clears per-room state back to empty values. Some fields are not touched here, such as
     * recentRoomIds, roomStyleCode, roomSubType, fallbackNickname, cityName, starFollowers and the
     * marquee and effect flags. applyIntent sets several of those again.
     */
    public static void reset() {
        bigrRoomItem = null;
        // seatPositions is cleared in place rather than replaced, so a list reference taken
        // earlier from getSeatPositions also sees the empty list.
        if (seatPositions != null) {
            seatPositions.clear();
        }
        roomExtraInfo = null;
        roomOwnerId = 0;
        onStage = false;
        roomMode = 0;
        giftTracks = null;
        stageId = 0;
        roomId = 0;
        roomPicUrl = "";
        isRoomActive = false;
        realVisitorCount = 0;
        enterTimestamp = 0;
        currentStarId = 0;
        starNickName = "";
        starLevel = 0;
        starAvatarUrl = "";
        defaultCoverUrl = "";
        brokerValue = 0;
        roomAudience = 0;
        rankScore = 0;
        lastGiftTime = 0;
        liveStarted = false;
        guestMicOn = false;
        isAudioOnly = false;
        screenRecording = false;
        micOpen = false;
        pkRunning = false;
        playbackMode = false;
        starRoomResult = null;
        audienceList = null;
        currentTo = null;
        isPlayingStream = false;
        audienceToList.clear();
        historyToList.clear();
        stageTitle = "";
        roomType = RoomType.STAR;
        // screenMode is set directly rather than through applyRoomType. applyIntent recomputes it
        // afterwards from the new room type and mode.
        screenMode = Screen.SCREEN_4_3;
        liveState = 0;
        guardList = null;
        followingRoom = false;
        showcaseRoom = false;
        isReplayRoom = false;
        videoMode = false;
        pkTitle = "";
        pkLeftText = "";
        pkRightText = "";
        pkSubtitle = "";
        pkCaption = "";
        micOn = false;
        autoPlayEnabled = true;
        setAudienceRank(0);
        setPkStarted(false);
        setAutoStart(true);
        loveDetail = null;
        landscape = false;
        clearPkHint("");
        setPendingTime(0);
        setMuteAll(false);
        resetSession();
        specialUids = null;
        loveGuard = null;
        loveGroupInfo = null;
    }

    private static void resetSession() {
        sessionStartTime = 0;
        sessionEndTime = 0;
    }

    public static void setPendingTime(long pendingTime) {

    }

    public static void setFollowPending(boolean pending) {

    }

    public static void setLinkMicPending(boolean pending) {

    }

    public static void clearPkHint(String hint) {

    }

    public static void setMountEffectOn(boolean mountEffectOn) {

    }

    /**
     * Matching is exact and case-sensitive. Only "ios" and "android" get a phone icon; empty,
     * null, "pc" and any other value get the transparent drawable.
     */
    public static int getPlatformIcon(String systemPlatform) {
        if (TextUtils.isEmpty(systemPlatform)) {
            return R.drawable.transparent;
        } else if (systemPlatform.equals("pc")) {
            return R.drawable.transparent;
        } else if (systemPlatform.equals("ios")) {
            return R.drawable.user_phone_ios;
        } else if (systemPlatform.equals("android")) {
            return R.drawable.user_phone_android;
        } else {
            return R.drawable.transparent;
        }
    }

    public static long getRoomId() {
        return roomId;
    }

    public static void setRoomId(long roomId) {
        LiveCommonData.roomId = roomId;
    }


    /**
     * Star rooms use getStarNickName with its default. Other rooms return fallbackNickname, which
     * is set from the intent's room nick name and can be null.
     */
    public static String getDisplayName() {
        if (isStarRoom()) {
            return getStarNickName();
        } else {
            return fallbackNickname;
        }
    }

    public static void setFallbackNickname(String fallbackNickname) {
        LiveCommonData.fallbackNickname = fallbackNickname;
    }

    /**
     * True only for roomMode 1 or 3.
     */
    public static boolean isStarOrAgentMode() {
        return getRoomMode() == roomModeNormal || getRoomMode() == roomModeAgent;
    }

    /**
     * True for any roomMode outside 1 to 3, including 0, -1 and -100.
     */
    public static boolean isPlainMode() {
        return getRoomMode() != roomModeAudience && getRoomMode() != roomModeAgent
                && getRoomMode() != roomModeNormal;
    }

    /**
     * True only for -1 and 0, so -100 counts as plain but not as default.
     */
    public static boolean isDefaultMode() {
        return getRoomMode() == stateNone || getRoomMode() == 0;
    }

    public static void setRoomOwnerId(long roomOwnerId) {
        LiveCommonData.roomOwnerId = roomOwnerId;
    }

    public static long getRoomOwnerId() {
        return roomOwnerId;
    }

    /**
     * Valid means 1, 2 or 3. Example: after reset roomMode is 0, so this returns false until
     * applyIntent or setRoomMode sets a mode.
     */
    public static boolean isValidRoomMode() {
        int roomMode = LiveCommonData.roomMode;
        return roomMode > 0 && roomMode <= roomModeAgent;
    }

    /**
     * Needs both roomMode 3 and roomSubType 1. reset does not clear roomSubType, so a subtype set
     * for an earlier room still counts.
     */
    public static boolean isAgentSpecialRoom() {
        return roomMode == roomModeAgent && roomSubType == 1;
    }

    public static void setRoomSubType(int roomSubType) {
        LiveCommonData.roomSubType = roomSubType;
    }

    public static boolean isMicOn() {
        return micOn;
    }

    public static void setMicOn(boolean micOn) {
        LiveCommonData.micOn = micOn;
    }

    public static List<To> getAudienceToList() {
        return audienceToList;
    }

    public static List<To> getHistoryToList() {
        return historyToList;
    }

    public static boolean isLinkMicOn() {
        return linkMicOn;
    }

    public static boolean isAdminUser() {
        return isAdminUser;
    }

    public static boolean isAutoRefresh() {
        return autoRefresh;
    }

    /**
     * Returns the stored list itself. applyBigrRoomItem and reset change it in place.
     */
    public static List<BigrRoomItemResult.PosBean> getSeatPositions() {
        return seatPositions;
    }

    // 当前用户在麦位上且麦位状态为7
    public static boolean isSelfOnSeat() {
        // A null or empty list gives false. Each seat's uid is compared with the logged-in user's
        // id.
        List<BigrRoomItemResult.PosBean> list = seatPositions;
        if (list != null && list.size() > 0) {
            for (BigrRoomItemResult.PosBean bean : seatPositions) {
                if (bean.getUid() == UserUtils.getUserId() && bean.getStatus() == 7) {
                    return true;
                }
            }
        }
        return false;
    }

    public static BigrRoomItemResult getBigrRoomItem() {
        return bigrRoomItem;
    }

    /**
     * True when a bigr result is loaded and its bigr_id equals the current user's id.
     */
    public static boolean isBigrOwner() {
        return getBigrRoomItem() != null && getBigrRoomItem().getBigr_id() == UserUtils.getUserId();
    }

    /**
     * result and its pos0 must be non-null. setCurrentStarId also adds the bigr id to the recent
     * room list.
     */
    public static void applyBigrRoomItem(BigrRoomItemResult result) {
        setCurrentStarId(result.getBigr_id());
        setStarNickName(result.getBigr_nickname());
        bigrRoomItem = result;
        // getStarRoomResult creates the shared result if it is missing. Its Data is then replaced
        // with a new room and user built from the bigr item, so earlier room data in it is
        // discarded.
        RoomStarResult roomStarResult = getStarRoomResult();
        RoomStarResult.Room room = new RoomStarResult.Room();
        room.setRoomId(result.getRoom_id());
        room.setStarId(result.getBigr_id());
        room.setLive(result.isLive());
        RoomStarResult.Data data = new RoomStarResult.Data();
        roomStarResult.setData(data);
        data.setRoom(room);
        RoomStarResult.User user = new RoomStarResult.User();
        user.setNickName(result.getBigr_nickname());
        user.setId(result.getBigr_id());
        data.setUser(user);
        // Seats are rebuilt in order from pos0 to pos3, so a seat's index in the list equals its
        // number.
        seatPositions.clear();
        BigrRoomItemResult.PosBean firstPos = result.getPos0();
        // 0号麦位空闲时清空其展示信息
        if (firstPos.getStatus() == 0) {
            firstPos.setFamily(null);
            firstPos.setNickname("");
            firstPos.setPic("");
        }
        seatPositions.add(firstPos);
        seatPositions.add(result.getPos1());
        seatPositions.add(result.getPos2());
        seatPositions.add(result.getPos3());
    }

    public static boolean isOnStage() {
        return onStage;
    }

    public static void setOnStage(boolean onStage) {
        LiveCommonData.onStage = onStage;
    }

    public static String getStageTitle() {
        return stageTitle;
    }

    public static List<StageStar> getStageStars() {
        return stageStars;
    }

    public static void setStageStars(List<StageStar> stageStars) {
        LiveCommonData.stageStars = stageStars;
    }

    public static LoveGroupInfoResult getLoveGroupInfo() {
        return loveGroupInfo;
    }

    public static void setLoveGroupInfo(LoveGroupInfoResult loveGroupInfo) {
        LiveCommonData.loveGroupInfo = loveGroupInfo;
    }

    public static void setSpecialUids(List<Long> uids) {
        specialUids = uids;
    }

    /**
     * The list holds Long values and contains autoboxes userId, so equality is by value. A user
     * whose id equals the current room id also counts, even when the list is null.
     */
    public static boolean isSpecialUid(long userId) {
        return (specialUids != null && specialUids.contains(userId)) || userId == getRoomId();
    }

    public static LoveGuardResult getLoveGuard() {
        if (loveGuard == null) {
            loveGuard = new LoveGuardResult();
        }
        return loveGuard;
    }

    public static void setLoveGuard(LoveGuardResult loveGuard) {
        LiveCommonData.loveGuard = loveGuard;
    }

    /**
     * Outside modes 1 to 3, the room-wide loveGuard level is returned for any starId. Inside them,
     * the first item whose anchor id equals starId gives the level. Example: roomMode 1 with items
     * [{anchor 10, level 3}] gives 3 for starId 10 and 0 for starId 11. Unmatched or missing data
     * gives 0.
     */
    public static int getLoveGroupLevel(long starId, int appExtensionType) {
        int loveGroupLevel = 0;
        if (!isValidRoomMode()) {
            if (loveGuard != null) {
                loveGroupLevel = loveGuard.getLove_group_level();
            }
        } else if (loveGroupInfo != null && !CheckUtils.isCollectionEmpty(loveGroupInfo.getItems())) {
            for (LoveGroupInfoResult.LoveGroupInfo groupInfo : loveGroupInfo.getItems()) {
                if (groupInfo.getAnchorId() == starId) {
                    loveGroupLevel = groupInfo.getLoveGroupLevel();
                    break;
                }
            }
        }
        return loveGroupLevel;
    }

    public static List<GiftTrackInterface> getGiftTracks() {
        return giftTracks;
    }

    public static GuardListResult getGuardList() {
        return guardList;
    }

    public static void setGuardList(GuardListResult guardList) {
        LiveCommonData.guardList = guardList;
    }

    public static LoveDetailResult getLoveDetail() {
        return loveDetail;
    }

    public static boolean isLoveMemberInGroup() {
        return hasLoveGroup() && isLoveMember();
    }

    public static boolean hasLoveGroup() {
        return loveDetail != null && loveDetail.isExist_love_group();
    }

    public static boolean isLoveMember() {
        return loveDetail != null && loveDetail.isIs_member();
    }

    public static void setLoveDetail(LoveDetailResult loveDetail) {
        LiveCommonData.loveDetail = loveDetail;
    }

    public static boolean isLandscape() {
        return landscape;
    }

    public static void setLandscape(boolean landscape) {
        LiveCommonData.landscape = landscape;
    }

    /**
     * Example: roomId 42 gives "42_stage", and buildPkKey gives "42_pk" for the same id.
     */
    public static String buildStageKey(long roomId) {
        return roomId + "_stage";
    }

    public static String buildPkKey(long roomId) {
        return roomId + "_pk";
    }

    /**
     * Converts the id to a string and uses the configured prefixes, falling back to the fixed
     * hosts.
     */
    public static String buildStreamUrlForId(long id, int vType) {
        return buildFlintUrl(String.valueOf(id), vType);
    }

    /**
     * Only vtype 1, 8 and 5 have a host; any other vtype returns "" and logs "null". For vtype 1
     * the suffix "_a" is added when UserUtils.discipleFlag is set, e.g. room "42" ends in
     * "/live/42_a".
     */
    public static String buildManualStreamUrl(String roomId, int vtype) {
        String url = "";
        if (vtype == 1) {
            url = "rtmp://pull-a.example/live/" + (UserUtils.discipleFlag ? roomId + "_a" : roomId);
        } else if (vtype == 8) {
            url = "rtmp://pull-b.example/live/" + roomId;
        } else if (vtype == 5) {
            url = "rtmp://pull-c.example/liveNew/" + roomId;
        }
        LogUtils.i("play_live", "手动拼接流地址 vtype = " + vtype + ",getCurStereamUrl:" + (TextUtils
                .isEmpty(url) ? "null" : url));
        return url;
    }

    /**
     * The first configured entry whose v_type equals vtype wins, and its value is used as the
     * prefix. Example: an entry with v_type 5 and prefix P turns room "42" into P followed by
     * "42". If no entry matches, the fixed hosts of buildManualStreamUrl are used instead.
     */
    public static String buildFlintUrl(String roomId, int vtype) {
        String url = "";
        boolean flag = false;
        for (PullStreamUrlFlint.ItemBeans bean : PropertiesUtils.getPullStreamUrlFlints()) {
            if (bean.getV_type() == vtype) {
                flag = true;
                // vtype 1 gets the same "_a" suffix rule as the manual builder, so both paths
                // produce the same stream name.
                if (vtype == 1) {
                    url = bean.getValue() + (UserUtils.discipleFlag ? roomId + "_a" : roomId);
                } else {
                    url = bean.getValue() + roomId;
                }
                break;
            }
        }
        if (flag) {
            LogUtils.i("play_live", "Flint拼接流地址 vtype = " + vtype + ",getCurStereamUrl:" + (TextUtils
                    .isEmpty(url) ? "null" : url));
            return url;
        } else {
            return buildManualStreamUrl(roomId, vtype);
        }
    }


    /**
     * True only when the current star is the logged-in user and playback mode is set.
     */
    public static boolean isOwnerPlaying() {
        return currentStarId == UserUtils.getUserId() && isPlaybackMode();
    }

    public static boolean isPlaybackMode() {
        return playbackMode;
    }

    public static void setPlaybackMode(boolean playbackMode) {
        LiveCommonData.playbackMode = playbackMode;
    }

    public static void setGiftTracks(List<GiftTrackInterface> giftTracks) {
        LiveCommonData.giftTracks = giftTracks;
    }

    /**
     * The current star always counts. Example: with tracks for ids 5 and 9 and star 7, id 9 gives
     * true, 7 gives true and 8 gives false. An empty or null track list leaves only the star
     * check.
     */
    public static boolean isGiftTrackedUser(long userId) {
        if (CheckUtils.isCollectionEmpty(giftTracks)) {
            return userId == getCurrentStarId();
        }
        for (GiftTrackInterface gti : giftTracks) {
            if (userId == gti.getGiftTrackId()) {
                return true;
            }
        }
        return userId == getCurrentStarId();
    }

    public static int getRealVisitorCount() {
        return realVisitorCount;
    }

    public static void setRealVisitorCount(int realVisitorCount) {
        LiveCommonData.realVisitorCount = realVisitorCount;
    }

    /**
     * The raw count is kept as set, and this passes it through APIConfig.convertVisitorCount for
     * display.
     */
    public static int getAdjustedVisitorCount() {
        return APIConfig.convertVisitorCount(realVisitorCount);
    }

    public static long getLastHeartbeat() {
        return lastHeartbeat;
    }

    public static void setLastHeartbeat(long lastHeartbeat) {
        LiveCommonData.lastHeartbeat = lastHeartbeat;
    }

    /**
     * Creates an empty result on first use so callers never see null. Code that calls getData() on
     * it relies on applyStarRoomResult, initStarRoomResult or applyBigrRoomItem having set the
     * data.
     */
    public static RoomStarResult getStarRoomResult() {
        if (starRoomResult == null) {
            starRoomResult = new RoomStarResult();
        }
        return starRoomResult;
    }

    public static String getRoomPicUrl() {
        // In a star room, once a result exists, its room picture wins even when that value is
        // null. Otherwise the plain field is returned.
        return isStarRoom() && starRoomResult != null ? starRoomResult.getData().getRoom().getPicUrl() : roomPicUrl;
    }

    public static void setRoomPicUrl(String roomPicUrl) {
        LiveCommonData.roomPicUrl = roomPicUrl;
    }

    /**
     * Falls back to defaultCoverUrl when no result is stored or its app picture is null. An empty
     * string is returned as is.
     */
    public static String getAppPicUrl() {
        RoomStarResult result = starRoomResult;
        if (result == null) {
            return defaultCoverUrl;
        }
        String appPicUrl = result.getData().getRoom().getAppPicUrl();
        return appPicUrl == null ? defaultCoverUrl : appPicUrl;
    }

    public static void setDefaultCoverUrl(String defaultCoverUrl) {
        LiveCommonData.defaultCoverUrl = defaultCoverUrl;
    }

    public static boolean isScreenRecording() {
        return screenRecording;
    }

    public static void setScreenRecording(boolean screenRecording) {
        LiveCommonData.screenRecording = screenRecording;
    }

    public static int getRoomMode() {
        return roomMode;
    }

    public static void setRoomMode(int roomMode) {
        LiveCommonData.roomMode = roomMode;
    }

    /**
     * Builds a skeleton result whose room extension type is roomMode and whose user id is roomId.
     * It then runs that result through applyStarRoomResult, so the fields are derived the same way
     * as for a server result.
     */
    public static void initStarRoomResult() {
        RoomStarResult roomStarResult = getStarRoomResult();
        roomStarResult.setData(new RoomStarResult.Data());
        roomStarResult.getData().setRoom(new RoomStarResult.Room());
        roomStarResult.getData().setUser(new RoomStarResult.User());
        roomStarResult.getData().getRoom().setExtension_type(roomMode);
        roomStarResult.getData().getUser().setId(getRoomId());
        applyStarRoomResult(roomStarResult);
    }

    /**
     * In video mode, the room id and nickname fields are kept, and the cached starAvatarUrl is
     * written into the result's user picture so later getStarAvatarUrl reads keep returning it.
     * Otherwise the user id and nickname become the room id and star nickname.
     */
    public static void applyStarRoomResult(RoomStarResult roomStarResult) {
        final long roomId = roomStarResult.getData().getUser().getId();
        final String roomNickname = roomStarResult.getData().getUser().getNickName();
        if (isVideoMode()) {
            roomStarResult.getData().getUser().setPicUrl(starAvatarUrl);
        } else {
            setRoomId(roomId);
            setStarNickName(roomNickname);
        }
        final String roomPic = roomStarResult.getData().getUser().getPicUrl();
        final String roomPicCover = roomStarResult.getData().getRoom().getAppPicUrl();
        final Location roomLocation = roomStarResult.getData().getRoom().getLocation();
        final int visitorCount = roomStarResult.getData().getRoom().getRealVisitorCount();
        setRealVisitorCount(visitorCount);
        // The user id is also used as the star id, which records it in the recent room list.
        setCurrentStarId(roomId);
        setRoomPicUrl(roomPic);
        setCityName(cityOf(roomLocation));
        setStarAvatarUrl(roomPic);

        // A null or empty cover keeps the previous default cover.
        if (roomPicCover != null && !roomPicCover.isEmpty()) {
            setDefaultCoverUrl(roomPicCover);
        }

        int level = (int) LevelUtils.getUserLevelInfo(roomStarResult.getData().getUser().getFinance().getCoinSpendTotal()).getLevel();
        VipType vipType = roomStarResult.getData().getUser().getVipType();
        long cuteNum = roomStarResult.getData().getUser().getCuteNum();
        // The star is added to the audience target list only when the viewer is not the star. The
        // level passed here comes from coin spend, not from finance as below.
        if (UserUtils.getUserId() != roomId) {
            AudienceUtils.addTarget(getAudienceToList(), roomId, roomNickname, cuteNum, roomPic, vipType, UserRole.STAR.getValue(), level, false);
        }
        int newLevel = 0;
        Finance finance = roomStarResult.getData().getUser().getFinance();
        // Without finance data the new level stays 0.
        if (finance != null) {
            newLevel = (int) LevelUtils.getLevelInfoByFinance(finance).getLevel();
        }
        // 如果当前主播id和上次主播id相同，则跟上次的等级比较
        if (starRoomResult != null && starRoomResult.getData().getUser().getId() == roomStarResult.getData().getUser().getId() && newLevel > starLevel) {
            starLevel = newLevel;
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.STAR_UPGRADE);
        }

        starRoomResult = roomStarResult;
        // The level is overwritten regardless, so a lower level or a different star replaces the
        // old one without notice.
        starLevel = newLevel;
        brokerValue = roomStarResult.getData().getUser().getStar().getBroker();
    }

    /**
     * A null location yields a fixed placeholder city string. Otherwise the location's city is
     * returned as stored.
     */
    private static String cityOf(Location location) {
        return location == null ? "神秘星球" : location.getCity();
    }

    /**
     * Values are read from LiveIntentBuilder first. If the intent carries a data Uri, its query
     * parameters override the room id, star id, level, live flag, nickname and follower count.
     * intent must be non-null because getData is called on it.
     */
    public static void applyIntent(Intent intent) {
        LiveIntentBuilder builder = new LiveIntentBuilder(intent);
        long roomId = builder.getRoomId();
        long starId = builder.getStarId();
        int liveState = builder.getLiveState();
        String starPicUrl = builder.getStarPicUrl();
        String roomNickName = builder.getRoomNickName();
        String coverUrl = "";
        if (starPicUrl == null) {
            starPicUrl = "";
        }
        String builderCoverUrl = builder.getCoverUrl();
        if (builderCoverUrl != null) {
            coverUrl = builderCoverUrl;
        }
        // roomMode must be set before applyRoomType below, since resolveScreen reads it.
        roomMode = builder.getExtensionType();
        isReplayRoom = builder.isReplayRoom();
        builder.isPkRoom();
        followingRoom = builder.isFollowingRoom();
        builder.isLinkMicRoom();
        builder.isFromRecommend();
        builder.isFromPush();
        builder.isPreview();
        showcaseRoom = builder.isShowcaseRoom();
        roomType = RoomType.fromValue(builder.getRoomTypeValue());
        roomExtraInfo = builder.getRoomExtraInfo();
        // Example: a MOBILE room gets full screen, and so does a STAR room opened with extension
        // type -100. Any other star room gets 4:3.
        applyRoomType(roomType);
        // videoMode must be set here, before the isVideoMode checks that pick the star id, the
        // target lists and the avatar.
        videoMode = builder.getRoomTypeValue() == 5;
        String nickName = builder.getStarNickName();
        int level = builder.getStarLevel();
        boolean isLive = builder.isLive();
        String city = builder.getCityName();
        int visitorCount = builder.getVisitorCount();
        LiveCommonData.starFollowers = builder.getStarFollowers();
        // Without a star id, a non-video room uses its room id as the star id.
        if (starId == 0L && !isVideoMode()) {
            starId = roomId;
        }
        Uri data = intent.getData();
        if (data != null) {
            // Long.parseLong also throws NumberFormatException for a missing (null) parameter, so
            // an absent room_id falls back to the builder value.
            try {
                roomId = Long.parseLong(data.getQueryParameter("room_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                roomId = builder.getRoomId();
            }
            try {
                // A failed parse restores the builder's raw star id, so the room id substitution
                // above no longer applies in that case.
                starId = Long.parseLong(data.getQueryParameter("star_id"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                starId = builder.getStarId();
            }
            try {
                level = Integer.parseInt(data.getQueryParameter("star_level"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                level = builder.getStarLevel();
            }
            try {
                // True only for the exact string "true"; an absent or different value gives false.
                isLive = "true".equals(data.getQueryParameter("is_live"));
            } catch (Exception e) {
                e.printStackTrace();
                isLive = true;
            }
            // Taken as is, so an absent parameter leaves the nickname null.
            nickName = data.getQueryParameter("star_nick_name");
            try {
                // Unlike the other fields, a failed parse sets followers to 0 instead of the
                // builder value.
                LiveCommonData.starFollowers = Long.parseLong(data.getQueryParameter("star_followers_count"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                LiveCommonData.starFollowers = 0L;
            }
        }
        // Star entries are added only for a positive room id with a nickname, outside video mode.
        // They use the room id as the star's id, with no VIP and level 0.
        if (roomId > 0L && !StringUtils.isEmpty(nickName) && !isVideoMode()) {
            List<To> list = getAudienceToList();
            VipType type = VipType.NONE;
            UserRole role = UserRole.STAR;
            AudienceUtils.addStarTarget(list, roomId, nickName, starPicUrl, type, role.getValue(), 0L, false);
            AudienceUtils.addStarTarget(getHistoryToList(), roomId, nickName, starPicUrl, type, role.getValue(), 0L, false);
        }
        setRoomId(roomId);
        setFallbackNickname(roomNickName);
        setRoomPicUrl(coverUrl);
        setRoomActive(isLive);
        setCityName(city);
        setRealVisitorCount(visitorCount);
        setCurrentStarId(starId);
        setStarNickName(nickName);
        setStarLevel(level);
        // In video mode the cover picture stands in for the avatar.
        setStarAvatarUrl(isVideoMode() ? coverUrl : starPicUrl);
        setDefaultCoverUrl(coverUrl);
        setStarFollowers(LiveCommonData.starFollowers);
        setLiveState(liveState);
        setLiveFinished(false);
        // These display toggles default to on when never saved. Gift and mount effects default to
        // SDKVersionUtils.isHighVersion().
        setBroadcastMarqueeOn(Preferences.getBoolean("show_broadcast_marquee", true));
        setGiftMarqueeOn(Preferences.getBoolean("show_gift_marquee", true));
        setTextMarqueeOn(Preferences.getBoolean("show_text_marquee", true));
        setGiftEffectOn(Preferences.getBoolean("gift_effect_on", SDKVersionUtils.isHighVersion()));
        setMountEffectOn(Preferences.getBoolean("mount_effect_on", SDKVersionUtils.isHighVersion()));
        // Set last, so the timestamp marks when the room state was fully loaded.
        enterTimestamp = System.currentTimeMillis();
    }

    /**
     * Notice ids are stored under a per-user key, "room_notice_ids" plus the user id, as one
     * comma-joined string. Empty parts are dropped, e.g. "3,,7" gives ["3","7"], and a missing key
     * gives an empty list.
     */
    private static ArrayList<String> getNoticeIds() {
        ArrayList<String> list = new ArrayList<>();
        String ids = Preferences.getString("room_notice_ids" + UserUtils.getUserId(), "");
        if (!TextUtils.isEmpty(ids)) {
            String[] parts = ids.split(",");
            if (parts != null && parts.length > 0) {
                for (int i = 0; i < parts.length; i++) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        list.add(parts[i]);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Empty ids are ignored. The list is saved only when the id was present, and only its first
     * occurrence is removed.
     */
    public static void removeNoticeId(String noticeId) {
        if (TextUtils.isEmpty(noticeId)) {
            return;
        }
        ArrayList<String> list = getNoticeIds();
        if (list.contains(noticeId)) {
            list.remove(noticeId);
            saveNoticeIds(UserUtils.getUserId(), list);
        }
    }

    /**
     * Does nothing when logged out or for ids of 0 or less, and an id already stored is not added
     * twice.
     */
    public static void addNoticeId(int noticeId) {
        if (UserUtils.isLoggedIn()) {
            if (noticeId <= 0) {
                return;
            }
            ArrayList<String> list = getNoticeIds();
            if (!list.contains("" + noticeId)) {
                list.add("" + noticeId);
                saveNoticeIds(UserUtils.getUserId(), list);
            }
        }
    }

    /**
     * An empty list resets the stored value to "". Otherwise the ids are joined with commas and
     * the trailing comma is removed, e.g. ["3","7"] is stored as "3,7". commit writes
     * synchronously, unlike the apply used for the room style.
     */
    private static void saveNoticeIds(long userId, ArrayList<String> list) {
        if (list == null) {
            return;
        }
        if (list.isEmpty()) {
            Preferences.edit().putString("room_notice_ids" + userId, "").commit();
            return;
        }
        StringBuilder builder = new StringBuilder();
        Iterator<String> iterator = list.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next() + ",");
        }
        if (builder.length() > 1) {
            Preferences.edit().putString("room_notice_ids" + userId, builder.toString().substring(0, builder.length() - 1))
                    .commit();
        }
    }

    /**
     * Created lazily so callers never receive null. reset sets it back to null.
     */
    public static AudienceListResult getAudienceList() {
        if (audienceList == null) {
            audienceList = new AudienceListResult();
        }
        return audienceList;
    }

    public static void setAudienceList(AudienceListResult audienceList) {
        LiveCommonData.audienceList = audienceList;
    }

    public static int getAudienceRank() {
        return audienceRank;
    }

    public static void setAudienceRank(int audienceRank) {
        LiveCommonData.audienceRank = audienceRank;
    }

    public static long getCurrentStarId() {
        return currentStarId;
    }

    /**
     * Each call also records the id in the recent room list, including calls from
     * applyStarRoomResult and applyBigrRoomItem.
     */
    public static void setCurrentStarId(long currentStarId) {
        LiveCommonData.currentStarId = currentStarId;
        addRecentRoom(currentStarId);
    }

    /**
     * Only null falls back to the fixed default name. reset stores an empty string, which is
     * returned unchanged.
     */
    public static String getStarNickName() {
        String starNickName = LiveCommonData.starNickName;
        return starNickName == null ? "主播" : starNickName;
    }

    public static void setStarNickName(String starNickName) {
        LiveCommonData.starNickName = starNickName;
    }

    public static int getStarLevel() {
        return starLevel;
    }

    public static void setStarLevel(int starLevel) {
        LiveCommonData.starLevel = starLevel;
    }

    /**
     * Prefers the stored result's user picture whenever it is non-null, and uses the plain field
     * otherwise.
     */
    public static String getStarAvatarUrl() {
        RoomStarResult result = starRoomResult;
        return result != null && result.getData().getUser().getPicUrl() != null ? starRoomResult.getData().getUser().getPicUrl() : starAvatarUrl;
    }

    public static void setStarAvatarUrl(String starAvatarUrl) {
        LiveCommonData.starAvatarUrl = starAvatarUrl;
    }

    public static String getCityName() {
        return cityName;
    }

    public static void setCityName(String cityName) {
        LiveCommonData.cityName = cityName;
    }

    public static long getStarFollowers() {
        return starFollowers;
    }

    public static void setStarFollowers(long starFollowers) {
        LiveCommonData.starFollowers = starFollowers;
    }

    /**
     * Set only from the star part of the last applied star room result, and cleared to 0 by reset.
     */
    public static long getBrokerValue() {
        return brokerValue;
    }

    public static long getRoomAudience() {
        return roomAudience;
    }

    public static void setRoomAudience(long roomAudience) {
        LiveCommonData.roomAudience = roomAudience;
    }

    public static long getRankScore() {
        return rankScore;
    }

    public static void setRankScore(long rankScore) {
        LiveCommonData.rankScore = rankScore;
    }

    public static long getLastGiftTime() {
        return lastGiftTime;
    }

    public static void setLastGiftTime(long lastGiftTime) {
        LiveCommonData.lastGiftTime = lastGiftTime;
    }

    public static int getLiveState() {
        return liveState;
    }

    /**
     * applyIntent stores the builder's live state here, and reset puts 0.
     */
    public static void setLiveState(int liveState) {
        LiveCommonData.liveState = liveState;
    }

    public static boolean isGuestMicOn() {
        return guestMicOn;
    }

    public static boolean isMicOpen() {
        return micOpen;
    }

    public static boolean isPkRunning() {
        return pkRunning;
    }

    public static boolean isPkStarted() {
        return pkStarted;
    }

    public static void setPkStarted(boolean pkStarted) {
        LiveCommonData.pkStarted = pkStarted;
    }

    public static boolean isAudioOnly() {
        return isAudioOnly;
    }

    public static void setAudioOnly(boolean audioOnly) {
        isAudioOnly = audioOnly;
    }

    public static boolean isVideoMode() {
        return videoMode;
    }

    /**
     * applyIntent derives this from room type value 5. Changing it later alters how
     * applyStarRoomResult treats ids and the avatar.
     */
    public static void setVideoMode(boolean videoMode) {
        LiveCommonData.videoMode = videoMode;
    }

    public static boolean isReplayRoom() {
        return isReplayRoom;
    }

    public static boolean isFollowingRoom() {
        return followingRoom;
    }

    public static void setFollowingRoom(boolean followingRoom) {
        LiveCommonData.followingRoom = followingRoom;
    }

    public static boolean isShowcaseRoom() {
        return showcaseRoom;
    }

    public static boolean isLiveFinished() {
        return liveFinished;
    }

    /**
     * applyIntent clears this for every new room.
     */
    public static void setLiveFinished(boolean liveFinished) {
        LiveCommonData.liveFinished = liveFinished;
    }

    public static boolean isMuteAll() {
        return muteAll;
    }

    public static void setMuteAll(boolean muteAll) {
        LiveCommonData.muteAll = muteAll;
    }

    public static boolean isAutoStart() {
        return autoStart;
    }

    public static void setAutoStart(boolean autoStart) {
        LiveCommonData.autoStart = autoStart;
    }

    public static boolean isSilenced() {
        return silenced;
    }

    public static void setSilenced(boolean silenced) {
        LiveCommonData.silenced = silenced;
    }

    public static boolean isRoomVisible() {
        return roomVisible;
    }

    public static void setRoomVisible(boolean roomVisible) {
        LiveCommonData.roomVisible = roomVisible;
    }

    public static boolean isBroadcastMarqueeOn() {
        return broadcastMarqueeOn;
    }

    public static void setBroadcastMarqueeOn(boolean broadcastMarqueeOn) {
        LiveCommonData.broadcastMarqueeOn = broadcastMarqueeOn;
    }

    public static boolean isGiftMarqueeOn() {
        return giftMarqueeOn;
    }

    public static void setGiftMarqueeOn(boolean giftMarqueeOn) {
        LiveCommonData.giftMarqueeOn = giftMarqueeOn;
    }

    public static boolean isTextMarqueeOn() {
        return textMarqueeOn;
    }

    public static void setTextMarqueeOn(boolean textMarqueeOn) {
        LiveCommonData.textMarqueeOn = textMarqueeOn;
    }

    public static boolean isGiftEffectOn() {
        return giftEffectOn;
    }

    public static void setGiftEffectOn(boolean giftEffectOn) {
        LiveCommonData.giftEffectOn = giftEffectOn;
    }

    /**
     * reset clears all five PK strings to "".
     */
    public static String getPkTitle() {
        return pkTitle;
    }

    public static void setPkTitle(String pkTitle) {
        LiveCommonData.pkTitle = pkTitle;
    }

    public static String getPkLeftText() {
        return pkLeftText;
    }

    public static void setPkLeftText(String pkLeftText) {
        LiveCommonData.pkLeftText = pkLeftText;
    }

    public static String getPkRightText() {
        return pkRightText;
    }

    public static void setPkRightText(String pkRightText) {
        LiveCommonData.pkRightText = pkRightText;
    }

    public static String getPkSubtitle() {
        return pkSubtitle;
    }

    public static void setPkSubtitle(String pkSubtitle) {
        LiveCommonData.pkSubtitle = pkSubtitle;
    }

    public static String getPkCaption() {
        return pkCaption;
    }

    public static void setPkCaption(String pkCaption) {
        LiveCommonData.pkCaption = pkCaption;
    }

}
