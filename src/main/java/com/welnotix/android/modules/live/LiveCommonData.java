/*
 * Holds the state of the live room now open in static fields, so any screen can read the room id,
 * star info, room type, display switches and seat lists without passing objects around. Entering a
 * room runs setup from the launch Intent. A new Intent runs clear and then setup. Later server
 * results overwrite parts through setters such as setStarInfoResult or applyBigrRoom. Several
 * getters derive their value from other state; room cover and star picture, for example, prefer
 * the stored star info result. Room style, notice ids per user and the effect switches read at
 * setup are kept in Preferences, and nothing here is synchronized.
 */
package com.welnotix.android.modules.live;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.PullStreamUrlFlint;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.BigrRoomItemResult;
import com.welnotix.android.cloudapi.result.GiftTrackInterface;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.LoveDetailResult;
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult;
import com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult;
import com.welnotix.android.cloudapi.result.LoveGuardResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.StageStar;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.ClearScreenManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * 直播间的有些公共数据 如：直播间id 房间当前状态 etc...
 */

public class LiveCommonData {
    /** 当前头条主题 */
    private static String GmTopic = "";
    /** 当前头条主播: 名字 */
    private static String GmStarName = "";
    /** 当前头条主播: 头像 */
    private static String GmStarPic = "";
    /** 当前头条主播: 房间名 */
    private static String GmRoomName = "";
    /** 当前头条主播: 房间图片*/
    private static String GmRoomPic = "";
    /**
     * 跳转到直播间时，是否从退出直播间弹出窗进入直播间 默认false
     */
    private static boolean enterRoomByLeaveDialog = false;
    /**
     * 房间扩展类型
     */
    private static int extensionType;
    /**
     * 用户是否需要显示音麦按钮
     */
    private static boolean isUserAudioMic = false;
    /**
     * 好友PK模式
     */
    public static int MODE_FRIEND_PK = 2;
    /**
     * 组队PK模式
     */
    public static int MODE_ARENA_PK = 3;
    /**
     * 多人PK房间
     */
    public static int MULTIPLE_PK_ROOM_TYPE = 3;
    /**
     * 神豪房 (seat room, shown by BigrRoomControllerView)
     */
    public static int roomModeAudience = 2;
    //合并房的pk模式
    private static int pkMode = 0;
    private static int pkStatus;
    public static int MODE_NO_PK = 0;
    /**
     * 飞行棋
     */
    public static int FUNNY_ROOM_TYPE = 6;
    /**
     * 定时炸弹
     */
    public static int STREAM_ARENA_TYPE = 4;
    /**
     * 合并房间 3个主播合并
     */
    public static int MULTIPLE_ROOM_TYPE = 1;
    /**
     * 个人房
     */
    public static int STAR_ROOM_TYPE = -100;
    /**
     * 斗地主
     */
    public static int LANDLORD_ROOM_TYPE = 4;
    /**
     * 派对房
     */
    public static int PARTY_ROOM_TYPE = 5;
    /**
     * 普通直播间
     */
    public static int NORMAL_TYPE = -1;
    public static int NONE_TYPE = -12345678;
    /**
     * Public flag read in this class only by checkTakeEffectConfig. clear leaves it untouched, so
     * it keeps its value when the user switches rooms.
     */
    public static boolean isInLiveRoom = false;
    /**
     * Compared in setup with the raw room type carried by the Intent, not with extensionType, to
     * decide mIsGM. It shares the value 5 with PARTY_ROOM_TYPE, but the two are checked against
     * different values.
     */
    public static int GM_TYPE = 5;
    /**
     * 是否处于闯关游戏中
     */
    private static boolean isInFeedGame;
    /**
     * 闯关游戏未结束
     */
    private static boolean isFeedGameOpen;
    /**
     * 宠物蛋热度
     */
    private static long heat;
    /**
     * Public and written directly: setup loads it from the stored gift_effect_on switch, default
     * true, and setEffectSwitchByKey changes it at run time. clear does not reset it.
     */
    public static boolean isShowGiftEffect;
    /** 礼物标签ID */
    private static long mGiftCategoryId;
    /** 交友大厅PK */
    public static String MAKE_FRIEND_PARTY= "MAKE_FRIEND_PARTY";
    /** 同城交友（电话） */
    public static String MAKE_FRIEND_CALL= "MAKE_FRIEND_CALL";
    /** 首页推荐PK */
    public static String MAIN_RECOM_PARTY = "MAIN_RECOM_PARTY";
    /** 是否显示热门图 */
    public static boolean showHotPic = true;
    private static boolean mFollowed = false;
    /**
     * Set back to MODE_NO_PK by every setup call, so a PK mode never carries over into the next
     * room.
     */
    private static int lianmaiPkMode = MODE_NO_PK;

    public static int getLianmaiPkMode() {
        return lianmaiPkMode;
    }

    public static void setLianmaiPkMode(int lianmaiPkMode) {
        LiveCommonData.lianmaiPkMode = lianmaiPkMode;
    }

    private static boolean removeView = false;

    public static boolean isRemoveView() {
        return removeView;
    }

    public static void setRemoveView(boolean removeView) {
        LiveCommonData.removeView = removeView;
    }

    public static String loadeMoreType = "";
    /**
     * Room ids entered with extension type 4. addThreePkRoom keeps it free of duplicates, and only
     * clearThreePkRoom empties it, because clear leaves this list alone.
     */
    private static final ArrayList<Long> threePkList = new ArrayList<>();

    private static LoveGuardResult mLoveGuardResult;

    /**
     * Lazily creates an empty result so callers never get null. getGroupLevel reads the field
     * directly instead, so it sees null until this getter or the setter has run.
     */
    public static LoveGuardResult getmLoveGuardResult() {
        if(mLoveGuardResult == null){
            mLoveGuardResult = new LoveGuardResult();
        }
        return mLoveGuardResult;
    }

    public static void setmLoveGuardResult(LoveGuardResult mLoveGuardResult) {
        LiveCommonData.mLoveGuardResult = mLoveGuardResult;
    }

    private static LoveDetailResult loveDetailResult;

    public static LoveDetailResult getLoveDetailResult() {
        return loveDetailResult;
    }

    public static void setLoveDetailResult(LoveDetailResult loveDetailResult) {
        LiveCommonData.loveDetailResult = loveDetailResult;
    }

    /**
     * The contains check keeps each room id in the list at most once.
     */
    public static void addThreePkRoom(long rid) {
        if (!threePkList.contains(rid)) {
            threePkList.add(rid);
        }
    }

    /**
     * rid is a long, so the call boxes it and resolves to remove(Object). It removes the matching
     * value and never treats rid as an index.
     */
    public static void removeThreePkRoom(long rid) {
        if (threePkList.contains(rid)) {
            threePkList.remove(rid);
        }
    }

    public static void clearThreePkRoom() {
        threePkList.clear();
    }

    /**
     * True when setup recorded the current room id as an extension type 4 room; the id is boxed to
     * Long for the lookup.
     */
    public static boolean isCurrentInThreepk() {
        return threePkList.contains(LiveCommonData.getRoomId());
    }

    private static boolean useH265 = false;

    /** The video line chosen in the stream settings: true for line one, false for line two. */
    private static boolean videoStreamOn = true;

    public static void setVideoStreamOn(boolean videoStreamOn) {
        LiveCommonData.videoStreamOn = videoStreamOn;
    }

    public static boolean isUseH265() {
        return useH265;
    }

    public static void setUseH265(boolean useH265) {
        LiveCommonData.useH265 = useH265;
    }

    private static List<StageStar> multiRoomStars;

    public static List<StageStar> getMultiRoomStars() {
        return multiRoomStars;
    }

    public static void setMultiRoomStars(List<StageStar> multiRoomStars) {
        LiveCommonData.multiRoomStars = multiRoomStars;
    }

    public static String getGmRoomName() {
        return GmRoomName;
    }

    public static void setGmRoomName(String gmRoomName) {
        GmRoomName = gmRoomName;
    }

    public static String getGmRoomPic() {
        return GmRoomPic;
    }

    public static void setGmRoomPic(String gmRoomPic) {
        GmRoomPic = gmRoomPic;
    }

    public static int getExtensionType() {
        return extensionType;
    }

    public static boolean isInFeedGame() {
        return isInFeedGame;
    }

    public static boolean isFeedGameOpen() {
        return isFeedGameOpen;
    }

    public static void setIsFeedGameOpen(boolean isFeedGameOpen) {
        LiveCommonData.isFeedGameOpen = isFeedGameOpen;
    }

    public static void setIsInFeedGame(boolean isInFeedGame) {
        LiveCommonData.isInFeedGame = isInFeedGame;
    }

    /**
     * Also pushes the type to ClearScreenManager so the two stay in step. setup does the same pair
     * of writes directly instead of calling this method.
     */
    public static void setExtensionType(int extensionType) {
        LiveCommonData.extensionType = extensionType;
        ClearScreenManager.INSTANCE.setCurrentRoomType(extensionType);
    }

    /**
     * Friend PK needs both the multi-PK room type 3 and pkMode 1. With extensionType 3 and pkMode
     * 0 the result is false.
     */
    public static boolean isInFriendPkMode() {
        return ((extensionType == MULTIPLE_PK_ROOM_TYPE) && (pkMode  == 1));
    }

    public static boolean isUserAudioMic() {
        return isUserAudioMic;
    }

    public static void setIsUserAudioMic(boolean isUserAudioMic) {
        LiveCommonData.isUserAudioMic = isUserAudioMic;
    }

    public static boolean isEnterRoomByLeaveDialog() {
        return enterRoomByLeaveDialog;
    }

    public static void setEnterRoomByLeaveDialog(boolean enterRoomByLeaveDialog) {
        LiveCommonData.enterRoomByLeaveDialog = enterRoomByLeaveDialog;
    }

    public static String getGmStarPic() {
        return GmStarPic;
    }

    public static void setGmStarPic(String gmStarPic) {
        GmStarPic = gmStarPic;
    }

    public static String getGmStarName() {
        return GmStarName;
    }

    public static void setGmStarName(String gmStarName) {
        GmStarName = gmStarName;
    }

    public static String getGmTopic() {
        return GmTopic;
    }

    public static void setGmTopic(String gmTopic) {
        GmTopic = gmTopic;
    }


    private static boolean isShowNewUserGiftProgressView;

    public static boolean isIsShowNewUserGiftProgressView() {
        return isShowNewUserGiftProgressView;
    }

    public static void setIsShowNewUserGiftProgressView(boolean isShowNewUserGiftProgressView) {
        LiveCommonData.isShowNewUserGiftProgressView = isShowNewUserGiftProgressView;
    }

    private static int audienceSeatOnLive = 0;
    public static int getAudienceSeatOnLive() {
        return audienceSeatOnLive;
    }

    public static void setAudienceSeatOnLive(int audienceSeatOnLive) {
        LiveCommonData.audienceSeatOnLive = audienceSeatOnLive;
    }

    private static boolean mIsAgroStar = false;

    public static boolean isAgroStar() {
        return mIsAgroStar;
    }

    public static void setIsAgroStar(boolean isAgroStar) {
        mIsAgroStar = isAgroStar;
    }

    private static boolean mLianmaiState = false;

    public static void setmLianmaiState(boolean mLianmaiState) {
        LiveCommonData.mLianmaiState = mLianmaiState;
    }

    public static boolean isLianmaiState() {
        return mLianmaiState;
    }

    /**
     * In a multi room the level comes from the first entry of the multi group info whose anchor id
     * matches, and the method returns at once. In other rooms it comes from the love guard result
     * field. It falls back to 0 when that data is null or no entry matches.
     */
    public static int getGroupLevel(long anchorId, int audienceSeatOnLive) {
        int level = 0;
        if (isInMultiRoom()) {
            if (sMultiLoveGroupInfo != null
                    && !CheckUtils.checkNull(sMultiLoveGroupInfo.getItems())) {
                for (LoveGroupInfoResult.LoveGroupInfo info : sMultiLoveGroupInfo
                        .getItems()) {
                    if (info.getAnchorId() == anchorId) {
                        return info.getLoveGroupLevel();
                    }
                }
            }
        }else {
            if (mLoveGuardResult!=null){
                return mLoveGuardResult.getLove_group_level();
            }
        }
        return level;
    }

    /**
     * 密友圈信息
     */
    private static LoveGroupInfoResult sMultiLoveGroupInfo;

    public static LoveGroupInfoResult getMultiLoveGroupInfo() {
        return sMultiLoveGroupInfo;
    }

    /**
     * Stores the group info that getGroupLevel searches in multi rooms; clear sets it back to
     * null.
     */
    public static void saveMultGroupInfo(
            LoveGroupInfoResult loveGroupInfoResult) {
        sMultiLoveGroupInfo = loveGroupInfoResult;
    }
    /**
     * 是否已上线
     */
    private static boolean mOnLineIng;
    public static void setOnLineIng(boolean mOnLineIng) {
        LiveCommonData.mOnLineIng = mOnLineIng;
    }

    public static boolean isOnLineIng() {
        return mOnLineIng;
    }
    /**
     * 主播是否开启麦克风
     */
    private static boolean mStarOpenMic;

    public static void setStarOpenMic(boolean mStarOpenMic) {
        LiveCommonData.mStarOpenMic = mStarOpenMic;
    }

    public static boolean isStarOpenMic() {
        return mStarOpenMic;
    }

    /**
     * 是否支持匹配PK
     */
    private static boolean mStarRandomPk;

    public static void setStarRandomPk(boolean mStarRandomPk) {
        LiveCommonData.mStarRandomPk = mStarRandomPk;
    }

    public static boolean isStarRandomPk() {
        return mStarRandomPk;
    }

    /**
     * 本期是否主动开播
     */
    private static boolean mOnLiveSelf;

    public static void setOnLiveSelf(boolean mOnLiveSelf) {
        LiveCommonData.mOnLiveSelf = mOnLiveSelf;
    }

    public static boolean isOnLiveSelf() {
        return mOnLiveSelf;
    }

    /**
     * Read by isSelfRoomLive together with the star id; clear sets it to false.
     */
    public static void setLiveState(boolean mLiveState) {
        LiveCommonData.mLiveState = mLiveState;
    }

    public static boolean getLiveState() {
        return mLiveState;
    }

    /** 普通房还是个人房 */
    private static RoomType mRoomType;
    /** 直播间的当前状态是否开播？ */
    private static boolean mLiveState;
    /** 用户直播间ID */
    private static long mRoomId;
    /** 用户房间封面URL */
    private static String mRoomCover;
    /** app顶部海报URL */
    private static String mBackgroundAppUrl;
    /** 主播是否在线 */
    private static boolean mIsLive = true;
    /** 主播登录应用的地点 */
    private static String mStarLocation;
    /** 主播的观众数 */
    private static int mVisitorCount;
    /** 开播时间 */
    private static long mStartTime;
    /** 主播的用户id */
    private static long mStarId;
    /** 主播的昵称　*/
    private static String mStarName;
    /** 主播的级别　*/
    private static int mStarLevel;
    /** 主播的头像 */
    private static String mStarPic;
    /** APP顶部海报 */
    private static String mAppPic;
    /** 主播用户经纪人ID */
    private static long mBrokerId;
    /** 主播已获取的土豪排行榜前三名Id */
    private static long mSpendRankTop1;
    private static long mSpendRankTop2;
    private static long mSpendRankTop3;
    /** 查看当前房间用户是否被禁言　*/
    private static boolean mIsShutUp;
    private static int mVtype;

    /** 点击进入直播间的主播信息*/
    private static To mCurrentTarget = null;
    /**
     * 主播信息(主播私密相册可见)
     */
    private static boolean mIsPrivate;
    /** 观众－－主播聊天名单 */
    private static List<To> mChatTargetList = new ArrayList<>();
    /** 观众－－主播送物名单 */
    private static List<To> mGiftTargetList = new ArrayList<>();
    public static int MODE_TIMING_PK = 1;
    /**是否处于音麦房间 */
    private static boolean mInAudioRoomFlag = false;
    /**KTV房间标记 */
    private static boolean mKtvRoomFlag = false;
    /** 当前用户在音麦房间中的seat位置 */
    private static int mCurrentSeatNo = -1;
    /** 粉丝团名称*/
    private static String mLoveGroupName = "";

    /**
     * 直播间是否展示座驾效果
     */
    private static boolean isShowMountEffect;

    /**
     * 直播间是否展示飞屏字系统广播和超级星豪消息
     */
    private static boolean sShowBroadcastMarquee;

    /**
     * 直播间是否显示礼物通告信息
     */
    private static boolean sShowGiftMarquee;

    /**
     * 直播间是否显示视频区域大告示板
     */
    private static boolean sShowVideoTextMarquee;

    public static void setShowGiftEffect(boolean showGiftEffect) {
        isShowGiftEffect = showGiftEffect;
    }

    public static boolean isShowMountEffect() {
        return isShowMountEffect;
    }

    public static void setShowMountEffect(boolean showMountEffect) {
        LiveCommonData.isShowMountEffect = showMountEffect;
    }

    /**
     * 直播间文字比例
     */
    private static boolean sLargenText;

    /**
     * 直播间开播时长
     */
    private static String sLiveTimeString;

    /**
     * 直播间最大观看人数
     */
    private static long sMaxAudiencesCount;

    /** 屏幕样式 */
    private static Screen mScreenType = getScreenTypeWithDisplay();
    /** 房间样式 */
    private static int mRoomStyleModel = -1;

    /** 是否新用户 */
    private static boolean isNewUser = false;
    /**　是否显示聊天　*/
    private static boolean isShowChatInput = false;
    /**　是否显示送礼　*/
    private static boolean isShowSendGift = false;
    /**　是否显示免费礼物　*/
    private static boolean isShowFreeGift = false;
    /**　是否显示红包　*/
    private static boolean isShowRedPacket = false;
    /**　是否显示新礼物　*/
    private static boolean isShowWithNew = false;
    /**　是否显示签到礼物　*/
    private static boolean isShowSignGift = false;
    /**　是否显示签到礼物双重Icon　*/
    private static boolean isShowSignGiftDoubleIcon = false;
    /** 是否显示周边 */
    private static boolean mShowNearEntry = false;
    /** 记录已发言还是未发言 */
    private static boolean mFirstTalk = true;
    /** 粉丝团任务信息 */
    private static LoveGroupTaskInfoResult mGroupTaskInfoResult;
    /** 是否已显示加入粉丝团提示 */
    private static boolean mShowJoinGroupTip;

    /** 进入的直播间id集合 */
    private static LinkedHashSet<String> enterRooms = new LinkedHashSet<>();
    /** 首帧加载与卡顿统计数据 */
    public static long startTime = 0l;
    public static long login_time = 0l;
    public static long state_time = 0l;
    public static long state_code = 0l;
    public static long frame_time = 0l;
    public static long stuck_time = 0l;
    /**
     * Guards reportFirstLoad so the first-load event goes out once per room; clearSensorData
     * resets it along with the timings above.
     */
    public static boolean curFirstReported = false;

    /** 多人PK主播*/
    private static List<GiftTrackInterface> sMembersBeans = null;
    private static long hostId = 0;

    /**是否从多人PK房间离开的，为跳到自己的房间*/
    private static Boolean jumpFromPkRoom = false;

    private static long jumpFromPkRoomId = 0;

    /** 当前房间额外信息 */
    private static StarRoomInfo.RoomExtraInfo roomExtraInfo;

    public static List<GiftTrackInterface> getsMembersBeans() {
        return sMembersBeans;
    }

    public static void setMembersBeans(final List<GiftTrackInterface> membersBeans) {
        sMembersBeans = membersBeans;
    }

    public static void setHostId(long hostId) {
        LiveCommonData.hostId = hostId;
    }

    public static long getHostId() {
        return hostId;
    }

    /**
     * Extension types 1 through 6 count as multi rooms. That covers the merged room 1, the PK room
     * 3, type 4 when set through setExtensionType, the party room 5 and the funny room 6. Normal
     * -1, 0 and the personal room -100 do not count.
     */
    public static boolean isInMultiRoom() {
        return extensionType > 0 && extensionType <= FUNNY_ROOM_TYPE;
    }

    /**
     * Both -1 and 0 count as normal, because clear resets extensionType to 0 while setup maps 0 to
     * NORMAL_TYPE.
     */
    public static boolean isNormalRoom() {
        return LiveCommonData.getExtensionType() == NORMAL_TYPE ||LiveCommonData.getExtensionType() == 0;
    }

    public static boolean isNormalRoom(int extensionType) {
        return extensionType == NORMAL_TYPE || extensionType ==0;
    }

    /**
     * 只有个人房支持新人专属
     * @return
     */
    public static boolean isSupportNewUserTaskRoom(){
        // Every type except the merged room 1 and the multi-PK room 3 passes, so normal, personal
        // and party rooms all return true.
        return (getExtensionType() != MULTIPLE_PK_ROOM_TYPE && getExtensionType() !=MULTIPLE_ROOM_TYPE);
    }
    /**
     * 是否处于合并模式中
     * @param item
     * @return
     */
    public static boolean isLiveInMultipleRoom(RoomListResult.Data item){
        // A room that is not live itself but is still marked as showing is treated as running
        // inside a merged room.
        if (!item.getIsLive() && item.isShowing()){
            return true;
        }
        return false;
    }
    /**
     * 获取平台的图标
     * @param platform
     * @return
     */
    public static  int getPlatfromIcon(String platform){
        // Only the ios and android values map to a phone icon. Null, empty, pc and any other value
        // get the transparent drawable.
        if (TextUtils.isEmpty(platform)){
            return R.drawable.transparent;
        }
        if (platform.equals("pc")){
            return R.drawable.transparent;
        }else if (platform.equals("ios")){
            return R.drawable.user_phone_ios;
        }else if (platform.equals("android")){
            return R.drawable.user_phone_android;
        }else{
            return R.drawable.transparent;
        }
    }
    /** 房间是否是1V1的视频房间 */
    public static boolean isStarRoom() {
        // Reads the field directly, so it returns false while mRoomType is still null, whereas
        // getRoomType fills in STAR on its first call.
        return mRoomType == RoomType.STAR;
    }

    /** 是否在Game模式中 */
    public static boolean isGMRoom() {
        return mIsGM;
    }

    /** 是否在game room中 */
    private static boolean mIsGM = false;

    public static void setGMRoom(boolean isGM) {
        mIsGM = isGM;
    }

    /** 房间是否是手机房 */
    public static boolean isMobileRoom() {
        return mRoomType == RoomType.MOBILE;
    }

    /**
     * 返回房间类型
     * @return
     */
    public static RoomType getRoomType() {
        // Lazily defaults to STAR and stores that value, so isStarRoom also returns true after
        // this call.
        if (mRoomType == null) {
            mRoomType = RoomType.STAR;
        }
        return mRoomType;
    }

    public static StarRoomInfo.RoomExtraInfo getRoomExtraInfo() {
        if (roomExtraInfo == null) {
            roomExtraInfo = new StarRoomInfo.RoomExtraInfo();
        }
        return roomExtraInfo;
    }

    public static void setRoomExtraInfo(StarRoomInfo.RoomExtraInfo extraInfo) {
        roomExtraInfo = extraInfo;
    }

    public static void setInAudioRoom(boolean isInAudioRoom) {
        mInAudioRoomFlag = isInAudioRoom;
    }

    public static boolean isInAudioRoom() {
        return mInAudioRoomFlag;
    }

    public static void setKtvRoom(boolean isKtvRoom) {
        mKtvRoomFlag = isKtvRoom;
    }

    public static boolean isKtvRoom() {
        return mKtvRoomFlag;
    }

    public static int getSeatNoInAudioRoom() {
        return mCurrentSeatNo;
    }

    public static void setSeatNoInAudioRoom(int seatNo) {
        mCurrentSeatNo = seatNo;
    }

    public static void setRoomType(RoomType roomType) {
        mRoomType = roomType;
        // Updates the screen type together with the room type, so the two cannot drift apart.
        setScreenType(roomType);
    }

    public static void setRoomType(int nRoomType) {
        mRoomType = RoomType.valueOf(nRoomType);
        setScreenType(mRoomType);
    }

    /**
     * Only MOBILE forces full screen. STAR and every other type use getScreenTypeWithDisplay,
     * which depends on extensionType, so the extension type must already be set for a personal
     * room to get full screen.
     */
    private static void setScreenType(RoomType roomType) {
        if (roomType.equals(RoomType.STAR)) {
            mScreenType = getScreenTypeWithDisplay();
        } else if (roomType.equals(RoomType.MOBILE)) {
            mScreenType = Screen.SCREEN_FULL;
        } else {
            mScreenType = getScreenTypeWithDisplay();
        }
    }

    public static Screen getScreenTypeWithDisplay() {
        // The personal room type -100 is shown full screen and every other type gets 4:3. When
        // mScreenType is first initialized, extensionType is still 0, so the starting screen type
        // is 4:3.
        if (extensionType == STAR_ROOM_TYPE){
            return Screen.SCREEN_FULL;
        } else {
            return Screen.SCREEN_4_3;
        }
    }

    public static boolean isLongScreen() {
        // Compares the height-to-width ratio with 1.9. A 2400 by 1080 display gives about 2.22 and
        // counts as long; 1920 by 1080 gives about 1.78 and does not. Multiplying by 1.0f avoids
        // integer division.
        return (DisplayUtils.heightPixels / (DisplayUtils.widthPixels * 1.0f)) > 1.9f;
    }

    public static Screen getScreenType() {
        return mScreenType;
    }

    /** 获取房间样式 */
    public static RoomStyleType getRoomStyleModel() {
        // -1 marks the cache as not loaded. The first call reads the stored value, defaulting to
        // BLACK's value, and later calls reuse the cached int.
        if (mRoomStyleModel == -1) {
            mRoomStyleModel = Preferences.getInt("room_style_model", RoomStyleType.BLACK.getValue());
        }
        return RoomStyleType.valueOf(mRoomStyleModel);
    }

    /** 保存房间样式 */
    public static void setRoomStyleModel(RoomStyleType type) {
        // Updates the cache first so reads see the new style at once, then persists it under the
        // same key that getRoomStyleModel reads.
        mRoomStyleModel = type.getValue();
        Preferences.edit().putInt("room_style_model", mRoomStyleModel).apply();
    }


    public static boolean isShowBroadcastMarquee() {
        return sShowBroadcastMarquee;
    }

    public static void setShowBroadcastMarquee(boolean showBroadcastMarquee) {
        sShowBroadcastMarquee = showBroadcastMarquee;
    }

    public static boolean isShowGiftMarquee() {
        return sShowGiftMarquee;
    }

    public static void setShowGiftMarquee(boolean showGiftMarquee) {
        sShowGiftMarquee = showGiftMarquee;
    }

    public static boolean isShowVideoTextMarquee() {
        return sShowVideoTextMarquee;
    }

    public static void setShowVideoTextMarquee(boolean showVideoTextMarquee) {
        sShowVideoTextMarquee = showVideoTextMarquee;
    }

    public static boolean isLargenText() {
        return sLargenText;
    }

    public static void setLargenText(boolean largenText) {
        LiveCommonData.sLargenText = largenText;
    }

    public static String getLiveTimeString() {
        return sLiveTimeString;
    }

    public static void setLiveTimeString(String liveTimeString) {
        sLiveTimeString = liveTimeString;
    }

    public static long getMaxAudiencesCount() {
        return sMaxAudiencesCount;
    }

    public static void setMaxAudiencesCount(long maxAudiencesCount) {
        sMaxAudiencesCount = maxAudiencesCount;
    }


    /**
     * 设置房间Id
     * @param rid
     */
    public static void setRoomId(final long rid) {
        mRoomId = rid;
    }
    /** 直播间名字*/
    private static String mRoomName;
    private static long mFollowersCount;
    public static void setRoomName(String roomName){
        mRoomName = roomName;
    }
    public static String getRoomName(){
        // A star room shows the star's name, through getStarName, in place of the stored room
        // name.
        return isStarRoom() ?  getStarName() :  mRoomName;
    }
    public static long getFollowers(){
        return mFollowersCount;
    }
    public static void setFollowers(long followers){
        mFollowersCount = followers;
    }
    /**
     * 直播间ID
     * @return
     */
    public static long getRoomId() {
        return mRoomId;
    }

    /**
     * 设置房间封面
     * @param picUrl
     */
    public static void setRoomCover(String picUrl) {
        mRoomCover = picUrl;
    }

    /**
     * 设置app顶部海报
     * @param picUrl
     */
    public static void setBackgroundAppUrl(String picUrl) {
        mBackgroundAppUrl = picUrl;
    }

    /**
     * 获取app顶部海报 URL
     */
    public static String getBackgroundAppUrl() {
        return mBackgroundAppUrl;
    }

    /**
     * 房间封面
     * <p>若为个人房则返回主播信息中的封面
     * @return
     */
    public static String getRoomCover() {
        // In a star room with a stored star info result, the cover comes from that result's room
        // picture; otherwise the value set by setRoomCover is returned.
        if (isStarRoom()) {
            if (LiveCommonData.mStarInfoResult != null) {
                return LiveCommonData.mStarInfoResult.getData().getRoom().getPicUrl();
            }
        }
        return mRoomCover;
    }

    /**
     * 设置主播是否处于登陆状态
     * @param isLive
     */
    public static void setIsLive(boolean isLive) {
        mIsLive = isLive;
    }


    /**
     * 主播是否处于登陆状态
     * @return
     */
    public static boolean getIsLive() {
        return mIsLive;
    }

    /**
     * 设置登陆应用的地点
     * @param loc
     */
    public static void setStarLocation(String loc) {
        mStarLocation = loc;
    }

    /**
     * 获取播主登录应用地点
     * @return
     */
    public static String getStarLocation() {
        return mStarLocation;
    }

    /**
     * 设置房间观众数
     * @param count
     */
    public static void setVisitorCount(int count) {
        mVisitorCount = count;
    }

    /**
     * 获取展示用的房间观众数
     * @return
     */
    public static int getFakeVisitorCount() {
       // APIConfig.fakeCount computes the display count from the real count. Use
       // getRealVisitorCount where the exact number matters.
       return APIConfig.fakeCount(mVisitorCount);
    }

    /**
     * 获取真实的房间观众数
     * @return
     */
    public static int getRealVisitorCount() {
        return mVisitorCount;
    }

    /**
     * 设置主播id
     * @param sid
     */
    public static void setStarId(long sid) {
        // Every star id set here is also recorded in the list of recently entered rooms.
        mStarId = sid;
        addEnterRoomId(sid);
    }

    public static void addEnterRoomId(long roomId){
        // Adding an id that is already present leaves its position unchanged, because a
        // LinkedHashSet keeps the first insertion order. When a 31st distinct id arrives, the
        // iterator's first element, the oldest, is dropped, so at most 30 remain.
        enterRooms.add(String.valueOf(roomId));
        //限制房间号最多30个，超出时移除最早加入的
        if (enterRooms.size()>30){
            enterRooms.remove(enterRooms.iterator().next());
        }
    }
    public static String getEnterRooms(){
        // An empty set gives an empty string. Otherwise the ids are joined in insertion order with
        // commas and the trailing comma is removed, so ids 101 then 202 give "101,202".
        if (enterRooms.size()==0){
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String roomId : enterRooms){
            builder.append(roomId).append(",");
        }
        int lenth = builder.length();
        builder.delete(lenth-1,lenth);
        return builder.toString();
    }

    /**
     * 主播id
     * @return
     */
    public static long getStarId() {
        return mStarId;
    }

    /**
     * get || set star nick name
     */
    public static void setStarName(String name) {
        mStarName = name;
    }
    public static String getStarName() {
        // A null name yields a fixed placeholder. clear sets the name to an empty string, and that
        // is returned as is.
        return  (mStarName == null)?"主播":mStarName;
    }

    public static void setStarLevel(int level) {
        mStarLevel = level;
    }

    public static int getStarLevel() {
        return mStarLevel;
    }

    /**
     * 设置主播头像
     * @param pic
     */
    public static void setStarPic(String pic) {
        mStarPic = pic;
    }

    /**
     * Get Star Pic Url
     * @return
     */
    public static String getStarPic() {
        // Prefers the user picture from the stored star info result. It falls back to the value
        // set by setStarPic when there is no result or its picture is null.
        return (LiveCommonData.mStarInfoResult == null || LiveCommonData.mStarInfoResult.getData().getUser().getPicUrl() == null) ? mStarPic : LiveCommonData.mStarInfoResult.getData().getUser().getPicUrl();
    }

    /**
     * 设置主播app顶部海报
     * @param pic
     */
    public static void setAppPicUrl(String pic) {
        mAppPic = pic;
    }

    /**
     * Get Star App Pic Url
     * @return
     */
    public static String getAppPicUrl() {
        // Same preference as getStarPic: the room's app picture from star info when present,
        // otherwise the stored value.
        if (LiveCommonData.mStarInfoResult == null) {
            return mAppPic;
        }
        String url = LiveCommonData.mStarInfoResult.getData().getRoom().getAppPicUrl();
        return url != null ? url : mAppPic;
    }

    public static void setSpendRankTop1(long id) {
        mSpendRankTop1 = id;
    }

    public static void setSpendRankTop2(long id) {
        mSpendRankTop2 = id;
    }

    public static void setSpendRankTop3(long id) {
        mSpendRankTop3 = id;
    }

    public static long getSpendRankTop1() {
        return mSpendRankTop1;
    }

    public static long getSpendRankTop2() {
        return mSpendRankTop2;
    }

    public static long getSpendRankTop3() {
        return mSpendRankTop3;
    }

    /** 点击进入直播间的主播房间信息 */
    private static RoomStarResult mStarInfoResult;
    private static AudienceListResult mAdminResult;
    /** 视频类型 */
    public static void setmVtype(int v_type) {
        mVtype = v_type;
    }

    public static int getmVtype() {
        return mVtype;
    }

    public static long getGiftCategoryId() {
        return mGiftCategoryId;
    }

    public static void setGiftCategoryId(long giftCategoryId) {
        mGiftCategoryId = giftCategoryId;
    }

    /** is H5 iframe can open? */
    private static boolean mH5Open = false;

    public static boolean isH5Open() {
        return mH5Open;
    }

    public static void setIsShutUp(boolean isShutUp) {
        mIsShutUp = isShutUp;
    }

    public static boolean getIsShutUp() {
        return mIsShutUp;
    }

    /**
     * 获取房间主播信息
     */
    public static RoomStarResult getStarInfoResult() {
        // Lazily creates an empty result so callers always get an object; no fields inside it are
        // filled here.
        if (mStarInfoResult == null) {
            mStarInfoResult = new RoomStarResult();
        }
        return mStarInfoResult;
    }

    /**
     * Builds a minimal result that carries only the extension type and a user id equal to the room
     * id, then runs it through the full setter. The object passed on is the stored result itself,
     * so in that setter the same-star check compares the result with itself.
     */
    public static void setStarInfoResult() {
        RoomStarResult starInfoResult = getStarInfoResult();
        RoomStarResult.Data data = new RoomStarResult.Data();
        data.setRoom(new RoomStarResult.Room());
        data.setUser(new RoomStarResult.User());
        data.getRoom().setExtension_type(extensionType);
        data.getUser().setId(LiveCommonData.getRoomId());
        starInfoResult.setData(data);
        setStarInfoResult(starInfoResult);
    }

    public static void setStarInfoResult(RoomStarResult starInfoResult) {
        long starId = starInfoResult.getData().getUser().getId();
        String nickName = starInfoResult.getData().getUser().getNickName();
        // In a GM room the user picture is replaced with the picture already stored, and the room
        // id and name are kept. In other rooms the star's user id becomes the room id.
        if (LiveCommonData.isGMRoom()) {
            starInfoResult.getData().getUser().setPicUrl(mStarPic);
        } else {
            setRoomId(starId);
            setStarName(nickName);
        }

        RoomStarResult.Room room = starInfoResult.getData().getRoom();
        String starPicUrl = starInfoResult.getData().getUser().getPicUrl();
        String starAppUrl = room.getAppPicUrl();
        Location location = room.getLocation();
        setVisitorCount(room.getRealVisitorCount());
        setStarId(starId);
        // The star's user picture also serves as the room cover.
        setRoomCover(starPicUrl);
        setBackgroundAppUrl(room.getBackgroundAppUrl());
        setStarLocation(getOptimizedCity(location));
        setStarPic(starPicUrl);
        // A null or empty app picture leaves the earlier one in place.
        if ((starAppUrl != null) && (!starAppUrl.isEmpty())) {
            setAppPicUrl(starAppUrl);
        }
        // The level comes from the star's total coin spend and is used as the user level of the
        // chat target entry below.
        int userLevel = (int) LevelUtils.getUserLevelInfo(starInfoResult
                                                                  .getData()
                                                                  .getUser()
                                                                  .getFinance()
                                                                  .getCoinSpendTotal()).getLevel();
        VipType vipType = starInfoResult.getData().getUser().getVipType();
        long userCuteNum = starInfoResult.getData().getUser().getCuteNum();
        // The star is added as a chat target only when the current user is someone else, so a star
        // in their own room never targets themselves.
        if (UserUtils.getUserId() != starId) {
            AudienceUtils.addTarget(getChatTargetList(), starId,
                                          nickName, userCuteNum, starPicUrl, vipType,
                                          UserRole.STAR.getValue(), userLevel, false);
        }
        int newLevel = 0;
        Finance finance = starInfoResult.getData().getUser().getFinance();
        // Without finance data the star level becomes 0.
        if (finance != null) {
            newLevel = (int) LevelUtils.getStarLevelInfo(finance).getLevel();
        }
        // This comparison runs before mStarInfoResult is replaced. With a stored result for the
        // same star id and a rising level, for example 10 to 12, STAR_UPGRADE is posted. A
        // different star, or an equal or lower level, posts nothing.
        RoomStarResult currentStarResult = LiveCommonData.mStarInfoResult;
        if ((currentStarResult != null) &&
                (currentStarResult.getData().getUser().getId() == starInfoResult
                        .getData().getUser().getId()) &&
                (newLevel > mStarLevel)) {
            mStarLevel = newLevel;
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.STAR_UPGRADE);
        }
        mStarInfoResult = starInfoResult;
        // The level is stored whatever the comparison found, so a lower or zero level also
        // replaces the old one.
        mStarLevel = newLevel;
        mBrokerId = starInfoResult.getData().getUser().getStar().getBroker();
    }

    /**
     * A missing location gives a fixed fallback label instead of null.
     */
    private static String getOptimizedCity(Location location) {
        if(location == null){
            return "么么星球";
        }else{
            return location.getCity();
        }
    }

    /**
     * @return 管理员列表
     */
    public static AudienceListResult getAdminResult() {
        // Lazily creates an empty list result; clear sets the field back to null.
        if (mAdminResult == null) {
            mAdminResult = new AudienceListResult();
        }
        return mAdminResult;

    }

    /**
     * @param adminResult 管理员列表
     */
    public static void setAdminResult(AudienceListResult adminResult) {
        mAdminResult = adminResult;
    }

    /**
     * 点击进入直播间的主播信息
     * @param target
     */
    public static void setCurrentTarget(To target) {
        mCurrentTarget = target;
    }

    /**
     * 点击进入直播间的主播信息
     * @return
     */
    public static To getCurrentTarget() {
        return mCurrentTarget;
    }

    public static void setIsPrivate(boolean isPrivate) {
        mIsPrivate = isPrivate;
    }

    /**
     * 获得观众－－主播聊天名单
     * @return
     */
    public static List<To> getChatTargetList() {
        // Returns the list itself. setup and setStarInfoResult append the star to it, and clear
        // empties it in place.
        return mChatTargetList;
    }

    /**
     * 获得观众－－主播送物名单
     * @return
     */
    public static List<To> getGiftTargetList() {
        return mGiftTargetList;
    }

    /** 幻彩间报名的主播列表 */
    private static List<Long> mArtistsList;

    public static GuardListResult getGuardListResult() {
        return mGuardListResult;
    }

    public static void setGuardListResult(GuardListResult mGuardListResult) {
        LiveCommonData.mGuardListResult = mGuardListResult;
    }

    /** 守护列表 */
    private static GuardListResult mGuardListResult;

    /**
     * 主播粉丝团名称
     * @return
     */
    public static String getLoveGroupName() {
        return mLoveGroupName;
    }

    public static void setLoveGroupName(String loveGroupName) {
        mLoveGroupName = loveGroupName;
    }

    private static long mLoveGroupMemberNum;

    public static long getLoveGroupMemberNum() {
        return mLoveGroupMemberNum;
    }

    public static void setLoveGroupMemberNum(long num) {
        mLoveGroupMemberNum = num;
    }

    public static void setShowNearEntry(boolean mShowNearEntry) {
        LiveCommonData.mShowNearEntry = mShowNearEntry;
    }

    public static boolean isShowNearEntry() {
        return mShowNearEntry;
    }

    /**
     * Resets per-room state before another room is set up. The star name becomes an empty string,
     * the room type STAR, the screen 4:3 and the extension type 0. Some state is left as it is,
     * among it enterRooms, threePkList, pkMode, the audio and KTV room flags, the seat number and
     * isInLiveRoom.
     */
    public static void clear() {
        roomExtraInfo = null;
        heat = 0;
        useH265 = false;
        extensionType = 0;
        sMembersBeans = null;
        hostId = 0;
        mRoomId = 0;
        mRoomCover = "";
        mBackgroundAppUrl = "";
        mIsLive = false;
        mVisitorCount = 0;
        mStartTime = 0;
        mStarId = 0;
        mStarName = "";
        mStarLevel = 0;
        mStarPic = "";
        mAppPic = "";
        mBrokerId = 0;
        mSpendRankTop1 = 0;
        mSpendRankTop2 = 0;
        mSpendRankTop3 = 0;
        mIsShutUp = false;
        mOnLineIng = false;
        mStarOpenMic = false;
        mStarRandomPk = false;
        mOnLiveSelf = false;
        sLargenText = false;
        mLiveState = false;
        mStarInfoResult = null;
        mAdminResult = null;
        mCurrentTarget = null;
        mH5Open = false;
        mIsPrivate = false;
        mChatTargetList.clear();
        mGiftTargetList.clear();
        mLoveGroupName = "";
        mRoomType = RoomType.STAR;
        mScreenType = Screen.SCREEN_4_3;
        mVtype = 0;
        mGiftCategoryId = 0;
        mGuardListResult = null;
        isShowSignGift = false;
        isShowChatInput = false;
        isShowSendGift = false;
        isShowFreeGift = false;
        isShowRedPacket = false;
        isShowWithNew = false;
        isShowSignGiftDoubleIcon = false;
        mShowNearEntry = false;
        mIsAgroStar = false;
        mIsGM = false;
        GmTopic = "";
        GmStarName = "";
        GmStarPic = "";
        GmRoomName = "";
        removeView = false;
        GmRoomPic = "";
        isUserAudioMic = false;
        showHotPic = true;

        setAudienceSeatOnLive(0);
        setShowJoinGroupTipFlag(false);
        setFirstTalk(true);
        mGroupTaskInfoResult = null;
        loveDetailResult = null;
        isNewUser = false;
        setLiveTimeString("");
        setMaxAudiencesCount(0);
        setFollowed(false);
        // Zeroes the load timings and curFirstReported so that reportFirstLoad sends again for the
        // next room.
        clearSensorData();
        mArtistsList = null;
        mLoveGuardResult = null;
        sMultiLoveGroupInfo = null;
        onMic = false;
        bigrRoomItem = null;
        // Cleared in place, so a list obtained earlier from getBigrPosList() stays the live list.
        bigrPosList.clear();
    }

    /**
     * The clear comes first because setup only appends to the chat and gift target lists, and
     * values from the previous room would otherwise remain.
     */
    public static void onNewIntent(Intent intent) {
        clear();
        setup(intent);
    }

    /**
     * 直播间初始化，需要在进入直播间的时候，传递一些信息进去
     * @param intent
     */
    public static void setup(Intent intent) {
        // Reads the room from the Intent through LiveIntentBuilder, lets a deep-link Uri override
        // key values, and then writes everything through the setters.
        LiveIntentBuilder lb = new LiveIntentBuilder(intent);
        long roomId = lb.getRoomId();                           //房间id
        long starId = lb.getStarId();                           //主播id
        int videoType = lb.getVideoType();
        String starPic = lb.getStarPic();                       //主播头像
        String roomName = lb.getRoomName();
        showHotPic = lb.getShowHotPic();
        // A null picture or cover becomes an empty string so the later setters never store null.
        if (starPic == null) {
            starPic = "";
        }
        String roomCover = lb.getRoomCover();                   //房间封面
        if (roomCover == null){
            roomCover = "";
        }
        int extensionType = lb.getExtensionType();
        // Extension type 4 is handled as a three-way PK room here: the room id is recorded and the
        // builder's type becomes NORMAL_TYPE. A type of 0 is also mapped to NORMAL_TYPE.
        if (extensionType == LANDLORD_ROOM_TYPE){
            addThreePkRoom(roomId);
            lb.setExtensionType(NORMAL_TYPE);
        }
        if (extensionType == 0) {
            lb.setExtensionType(NORMAL_TYPE);
        }
        // Written to the field directly and mirrored to ClearScreenManager, the same pair of
        // writes setExtensionType makes.
        LiveCommonData.extensionType = lb.getExtensionType();
        ClearScreenManager.INSTANCE.setCurrentRoomType(LiveCommonData.extensionType);
        mShowNearEntry = lb.getShowNearEntry();                 //周边
        isShowSignGift = lb.getShowSignGift();                  // 签到礼物
        isShowChatInput = lb.getShowChatInput();                //聊天
        isShowSendGift = lb.getShowSendGift();                  //发送礼物
        isShowFreeGift = lb.getShowFreeGift();                  //免费礼物
        isShowRedPacket = lb.getShowRedPacket();                //是否显示红包
        isShowWithNew = lb.getShowWithNew();                    //是否显示新礼物
        isShowSignGiftDoubleIcon = lb.getShowSignGiftDoubleIcon(); // 签到礼物的ICON
        mRoomType = RoomType.valueOf(lb.getRoomType());         //直播间类型
        roomExtraInfo = lb.getRoomExtraInfo();
        // The extension type is already set at this point, which getScreenTypeWithDisplay needs to
        // pick full screen for the personal room.
        setScreenType(mRoomType);
        // mIsGM must be set here, before the isGMRoom checks below read it.
        mIsGM = (lb.getRoomType() == GM_TYPE);
        // 主播信息
        String starName = lb.getStarNickName();
        int starLevel = lb.getStarLevel();
        boolean isLive = lb.getIsLive();
        String loc = lb.getStarLocation();
        int realVC = lb.getRealVisitorCount();
        long followers = lb.getFollowers();
        mFollowersCount = followers;
        // Outside GM rooms a missing star id falls back to the room id.
        if (starId == 0 && !LiveCommonData.isGMRoom())    starId = roomId;

        /** 针对app 间跳转情况 进行兼容 */
        final Uri data = intent.getData();
        // A deep-link Uri overrides the Intent extras. Long.parseLong throws NumberFormatException
        // for a null or malformed parameter, so a missing room_id or star_id falls back to the
        // builder's value. A bad follower count becomes 0.
        if (data != null) {
            try {
                roomId = Long.parseLong(data.getQueryParameter("room_id"));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                roomId = lb.getRoomId();
            }

            try {
                starId = Long.parseLong(data.getQueryParameter("star_id"));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                starId = lb.getStarId();
            }

            try {
                starLevel = Integer.parseInt(data.getQueryParameter("star_level"));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                starLevel = lb.getStarLevel();
            }

            try {
                // equals on the literal never throws, so is_live is true only for exactly "true"
                // and false for anything else, including a missing parameter.
                isLive = "true".equals(data.getQueryParameter("is_live"));
            } catch (final Exception e) {
                e.printStackTrace();
                isLive = true;
            }

            // Taken as given, so a missing parameter leaves the star name null.
            starName = data.getQueryParameter("star_nick_name");

            try {
                followers = Long.parseLong(data.getQueryParameter("star_followers_count"));
            } catch (final NumberFormatException e) {
                e.printStackTrace();
                followers = 0;
            }

        }

        // The star is added to both target lists with the room id as its id, but only for a
        // positive room id, a non-empty name and a room that is not GM.
        if (roomId > 0 && !StringUtils.isEmpty(starName) && !LiveCommonData.isGMRoom()) {
            AudienceUtils.addTargetWithoutCute(getChatTargetList(), roomId,
            starName, starPic, VipType.NONE, UserRole.STAR.getValue(), 0L, false);

            AudienceUtils.addTargetWithoutCute(getGiftTargetList(), roomId,
            starName, starPic, VipType.NONE, UserRole.STAR.getValue(), 0L, false);
        }

        LiveCommonData.setRoomId(roomId);
        LiveCommonData.setRoomName(roomName);
        LiveCommonData.setRoomCover(roomCover);
        LiveCommonData.setIsLive(isLive);
        LiveCommonData.setStarLocation(loc);
        LiveCommonData.setVisitorCount(realVC);

        LiveCommonData.setStarId(starId);
        LiveCommonData.setStarName(starName);
        LiveCommonData.setStarLevel(starLevel);
        // In GM rooms the room cover is used as the star picture.
        LiveCommonData.setStarPic(isGMRoom() ? roomCover : starPic);
        // The room cover also seeds the app picture until star info supplies one.
        LiveCommonData.setAppPicUrl(roomCover);
        LiveCommonData.setFollowers(followers);
        LiveCommonData.setmVtype(videoType);
        // Link-mic state and PK mode start out cleared in each room.
        LiveCommonData.setmLianmaiState(false);
        LiveCommonData.setLianmaiPkMode(MODE_NO_PK);
        // Each display switch defaults to on when nothing is stored. setEffectSwitchByKey later
        // changes the same flags in memory.
        LiveCommonData.setShowBroadcastMarquee(Preferences.getBoolean("show_broadcast_marquee",true));
        LiveCommonData.setShowGiftMarquee(Preferences.getBoolean("show_gift_marquee",true));
        LiveCommonData.setShowVideoTextMarquee(Preferences.getBoolean("show_text_marquee",true));
        LiveCommonData.setShowGiftEffect(Preferences.getBoolean("gift_effect_on",true));
        LiveCommonData.setShowMountEffect(Preferences.getBoolean("mount_effect_on",true));
        LiveCommonData.isShowFeedBubbleEffect = Preferences.getBoolean("feedbuddle_effect_on",true);
        LiveCommonData.isShowFeedIconEffect = Preferences.getBoolean("feedicon_effect_on",true);
        LiveCommonData.isShowColorNameEffect  = Preferences.getBoolean("colorname_effect_on",true);
        isShowEnterRoomMsg = Preferences.getBoolean("show_enter_message",true);
        // 重置开播时间
        mStartTime = System.currentTimeMillis();
    }

    /**
     * 根据intent设置简化版的房间信息
     * @param intent
     */
    public static RoomListResult.Data getRoomDataByIntent(Intent intent) {
        // Builds a light room record straight from the Intent extras without touching the shared
        // state; a null Intent gives an empty record. Missing extras default to 0 or false, except
        // video type, which defaults to 5, and extension type, which defaults to -1.
        RoomListResult.Data room = new RoomListResult.Data();
        if (intent == null) {
            return room;
        }
        room.setIsLive(intent.getBooleanExtra("is_live", false));
        room.setId(intent.getLongExtra("room_id", 0l));
        room.setXyStarId(intent.getLongExtra("star_id", 0l));
        room.setNickName(intent.getStringExtra("star_nick_name"));
        room.setPicUrl(intent.getStringExtra("star_pic"));
        room.setVisitorCount(intent.getIntExtra("visitor_count_key", 0));
        room.setmVtype(intent.getIntExtra("video_type", 5));
        room.setFollowers(intent.getLongExtra("star_followers_count", 0l));
        room.setLiveType(intent.getIntExtra("room_type", 0));
        room.setCoverUrl(intent.getStringExtra("room_cover"));
        room.setExtension_type(intent.getIntExtra("extension_type", -1));
        room.setShowNearEntry(intent.getBooleanExtra("near_entry", false));
        StarRoomInfo.RoomExtraInfo extraInfo = (StarRoomInfo.RoomExtraInfo) intent.getSerializableExtra("room_extra_info");
        if (extraInfo != null) {
            room.setEnterFrom(extraInfo.getEnter_from());
            room.setEnterFromOptions(extraInfo.getEnterFromOptions());
        }
        return room;
    }

    public static long getStartTime() {
        return mStartTime;
    }

    /**
     * 重设开播时间
     */
    public static void restartTime(){
        // Moves the base of getStartTimeSeconds to now without touching any other state.
        mStartTime = System.currentTimeMillis();
    }

    /**
     * 获取直播间开播时间(秒数)
     */
    public static long getStartTimeSeconds() {
        // Elapsed time since the last setup or restartTime, so a start 90000 ms ago gives 90
        // seconds.
        return TimeUtils.millisToSeconds(System.currentTimeMillis() - mStartTime);
    }

    /**
     * 当前主播有没有开通粉丝团
     * @return
     */
    public static boolean isStarOpenedLoveGroup() {
        // Without love detail data the star is treated as having no group.
        if(LiveCommonData.loveDetailResult != null) {
            return LiveCommonData.loveDetailResult.isExist_love_group();
        }
        return false;
    }

    /**
     * 当前用户是否是主播的粉丝
     * @return
     */
    public static boolean isMemberOfCurStarGroup() {
        if(LiveCommonData.loveDetailResult != null) {
            return LiveCommonData.loveDetailResult.isIs_member();
        }
        return false;
    }

    public static LoveGroupTaskInfoResult getLoveGroupTaskInfoResult() {
        return mGroupTaskInfoResult;
    }

    public static void setLoveGroupTaskInfoResult(LoveGroupTaskInfoResult groupTaskInfoResult) {
        mGroupTaskInfoResult = groupTaskInfoResult;
    }

    public static boolean hasShowedJoinTip(){
        return mShowJoinGroupTip;
    }

    public static void setShowJoinGroupTipFlag(boolean showed){
        mShowJoinGroupTip = showed;
    }

    public static boolean isFirstTalk() {
        return mFirstTalk;
    }

    public static void setFirstTalk(boolean isFirstTalk) {
        mFirstTalk = isFirstTalk;
    }

    /**
     * 是否需要发送第一次发表的弹幕
     * @return
     */
    public static boolean needSendFirstTalk() {
        // All three must hold: the star has a group, the user is a member and the user has not
        // talked yet. setFirstTalk(false) turns this off, and clear turns it back on.
        return LiveCommonData.isStarOpenedLoveGroup() && LiveCommonData.isMemberOfCurStarGroup()&& isFirstTalk();
    }

    /**
     * 是否需要弹出粉丝团提示
     * @return
     */
    public static boolean needGroupToast() {
        return LiveCommonData.isStarOpenedLoveGroup() && LiveCommonData.isMemberOfCurStarGroup();
    }

    public static boolean isFollowed() {
        return mFollowed;
    }

    public static void setFollowed(boolean mFollowed) {
        LiveCommonData.mFollowed = mFollowed;
    }

    /**
     * Empty ids are ignored. The current user's id list is loaded, and storage is rewritten only
     * when the id was in it.
     */
    public static void removeNoticeId(String noticeId){
        if (TextUtils.isEmpty(noticeId)){
            return;
        }
        ArrayList ids = getRoomNoticeIds();
        if (ids.contains(noticeId)){
            ids.remove(noticeId);
            saveRoomNoticeIds(UserUtils.getUserId(),ids);
        }
    }
    public static void saveRoomNoticeId(int noticeId) {

        // Only a logged-in user with a positive id stores anything. The id is kept as a decimal
        // string and is not added a second time.
        if (UserUtils.isAlreadyLogin()){
            if (noticeId <= 0) {
                return;
            }
            ArrayList ids = getRoomNoticeIds();
            if (!ids.contains("" + noticeId)) {
                ids.add("" + noticeId);
                saveRoomNoticeIds(UserUtils.getUserId(), ids);
            }
        }

    }
    /**
     * An empty list stores an empty string, which clears the user's ids. Otherwise the ids are
     * joined with commas and the last comma is stripped, so 3 and 5 are stored as "3,5".
     */
    private static void saveRoomNoticeIds(long userId, ArrayList<String> ids) {
        if (ids == null) {
            return;
        }
        if (ids.isEmpty()) {
            Preferences.edit().putString("room_notice_ids" + userId, "").commit();
            return;
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator iterator = ids.iterator();
            while (iterator.hasNext()) {
                builder.append(((String) iterator.next()) + ",");
            }
            if (builder.length() > 1) {
                Preferences.edit().putString("room_notice_ids" + userId,builder.toString().substring(0, builder.length() - 1)).commit();
            }
        }

    }
    public static String getRoomNoticeIdsString() {
        // The key includes the user id, so each account keeps its own list; a signed-out user gets
        // an empty string.
        if (UserUtils.isAlreadyLogin()){
            return Preferences.getString("room_notice_ids" + UserUtils.getUserId(), "");
        }
        return "";
    }
    private static ArrayList<String> getRoomNoticeIds() {
        ArrayList<String> list = new ArrayList<>();
        // Empty pieces are skipped, so a stored "3,,5" yields 3 and 5, and an empty stored value
        // yields an empty list.
        String noticeIds = Preferences.getString("room_notice_ids" + UserUtils.getUserId(), "");
        if (!TextUtils.isEmpty(noticeIds)) {
            String[] ids = noticeIds.split(",");
            if ((ids == null) || (ids.length <= 0)) {
                return list;
            }
            for (int i = 0; i < ids.length; i++) {
                if  (!TextUtils.isEmpty(ids[i])) {
                    list.add(ids[i]);
                }
            }
        }
        return list;
    }

    public static boolean isNewUser() {
        return isNewUser;
    }

    public static void setNewUser(boolean isNewUser) {
        LiveCommonData.isNewUser = isNewUser;
    }
    public static long getBrokerId() {
        return mBrokerId;
    }

    /**
     * @return 是否显示签到礼物
     */
    public static boolean isShowSignGift() {
        return isShowSignGift;
    }

    /**
     * @param isShowSignGift 是否显示签到礼物
     */
    public static void setShowSignGift(boolean isShowSignGift) {
        LiveCommonData.isShowSignGift = isShowSignGift;
    }

    /**
     * @return 是否显示聊天
     */
    public static boolean isShowChatInput() {
        return isShowChatInput;
    }

    /**
     * @param isShowChatInput 是否显示聊天
     */
    public static void setShowChatInput(boolean isShowChatInput) {
        LiveCommonData.isShowChatInput = isShowChatInput;
    }

    /**
     * @return 是否显示发送礼物
     */
    public static boolean isShowSendGift() {
        return isShowSendGift;
    }

    /**
     * @param isShowSendGift 是否显示发送礼物
     */
    public static void setShowSendGift(boolean isShowSendGift) {
        LiveCommonData.isShowSendGift = isShowSendGift;
    }

    /**
     * @return 是否显示免费礼物
     */
    public static boolean isShowFreeGift() {
        return isShowFreeGift;
    }

    /**
     * @param show 是否显示免费礼物
     */
    public static void setShowFreeGift(boolean show) {
        isShowFreeGift = show;
    }

    public static boolean isShowRedPacket() {
        return isShowRedPacket;
    }

    public static void setShowRedPacket(boolean isShowRedPacket) {
        LiveCommonData.isShowRedPacket = isShowRedPacket;
    }

    /**
     * @param show 是否显示新礼物
     */
    public static void setShowWithNew(boolean show) {
        isShowWithNew = show;
    }

    public static boolean isShowWithNew() {
        return isShowWithNew;
    }

    /**
     * @param show 是否显示签到礼物双重Icon
     */
    public static void setShowSignGiftDoubleIcon(boolean show) {
        isShowSignGiftDoubleIcon = show;
    }

    public static boolean isShowSignGiftDoubleIcon() {
        return isShowSignGiftDoubleIcon;
    }


    private static long mEnterRoomTime;

    public static void setmEnterRoomTime(long mEnterRoomTime) {
        LiveCommonData.mEnterRoomTime = mEnterRoomTime;
    }

    public static long getmEnterRoomTime() {
        return mEnterRoomTime;
    }


    private static void clearSensorData() {
        startTime = 0l;
        login_time = 0l;
        state_time = 0l;
        state_code = 0l;
        frame_time = 0l;
        stuck_time = 0l;
        curFirstReported = false;
    }

    public static void reportFirstLoad() {

        // Sends at most once per room. With the IJK player, the login and state times are replaced
        // by the start time.
        if (!curFirstReported) {
            curFirstReported = true;
            SensorsUtils.getInstance().trackRoomFirstLoadTime(
                    UserUtils.useIJKPlayer ? "ijplayer" : "zego",
                    startTime,
                    UserUtils.useIJKPlayer ? startTime : login_time,
                    UserUtils.useIJKPlayer ? startTime : state_time,
                    frame_time,
                    state_code);
        }
    }

    public static void reportStuck() {
        // Unlike the first-load report, this sends on every call.
        SensorsUtils.getInstance().trackStuckTime(startTime, stuck_time);
    }

    public static String getCurStereamUrl(final long liveid, int vtype) {
        return getCurStereamUrl(String.valueOf(liveid), vtype);
    }

    /**
     * The first configured entry with a matching video type supplies the prefix, and for type 1
     * under the IJK player an _a suffix is added. When no entry matches, the built-in defaults are
     * used.
     */
    public static String getCurStereamUrl(final String liveid, int vtype) {
        String ret = "";
        boolean matchVType = false;
        for (final PullStreamUrlFlint.ItemBeans item : PropertiesUtils.getPullStreamUrlFlint()) {
            if (item.getV_type() == vtype) {
                if (vtype == 1) {
                    if(UserUtils.useIJKPlayer){
                        ret = item.getValue() + liveid + "_a";
                    }else{
                        ret = item.getValue() + liveid;
                    }
                }else{
                    ret = item.getValue() + liveid;
                }
                matchVType = true;
                break;
            }
        }
        if (matchVType) {
            LogUtils.d("play_live", "Flint拼接流地址 vtype = " + vtype + ",getCurStereamUrl:" + ((TextUtils.isEmpty(ret) ? "null" : ret)));
            return ret;
        } else {
            return getDefaultStereamUrl(liveid, vtype);
        }
    }

    /**
     * Only types 1, 8 and 5 have a default prefix, so any other type yields an empty string, which
     * is logged as null. For example, liveid 123 with type 8 gives that prefix followed by 123.
     */
    public static String getDefaultStereamUrl(final String liveid, int vtype) {
        String ret = "";
        if (vtype == 1) {
            if(UserUtils.useIJKPlayer){
                ret = "rtmp://pull-a.example/live/" + liveid + "_a";
            }else{
                ret = "rtmp://pull-a.example/live/" + liveid;
            }
        } else if (vtype == 8) {
            ret = "rtmp://pull-b.example/live/" + liveid;
        } else if (vtype == 5){
            ret = "rtmp://pull-c.example/liveNew/" + liveid;
        }
        LogUtils.d("play_live", "手动拼接流地址 vtype = " + vtype + ",getCurStereamUrl:" + ((TextUtils.isEmpty(ret) ? "null" : ret)));
        return ret;
    }

    public static long getJumpFromPkRoomId() {
        return jumpFromPkRoomId;
    }

    public static void setJumpFromPkRoomId(final long jumpFromPkRoomId) {
        LiveCommonData.jumpFromPkRoomId = jumpFromPkRoomId;
    }

    /**
     * 音麦房间成员信息
     * */
    private static List<Message.AudioRoomSeatInfo> mAudioRoomChatUserList;

    public static void setAudioRoomChatUserList(List<Message.AudioRoomSeatInfo> userList) {
        mAudioRoomChatUserList = userList;
    }

    public static List<Message.AudioRoomSeatInfo> getAudioRoomChatUserList() {
        return mAudioRoomChatUserList;
    }

    /**
     * True for any id in the artists list, and also for the current room id even when the list is
     * null.
     */
    public static boolean isHudongHoster(long uid) {
        boolean ret = false;

        if (mArtistsList != null) {
            ret = mArtistsList.contains(uid);
        }

        ret = ret ? true : uid == LiveCommonData.getRoomId();

        return ret;
    }

    public static boolean isKtvHoster() {
        // True when a non-null seat belongs to the current user and is marked as host; a null list
        // gives false.
        List<Message.AudioRoomSeatInfo> userList = LiveCommonData.getAudioRoomChatUserList();
        if (userList != null) {
            for (Message.AudioRoomSeatInfo seatInfo : userList) {
                if (seatInfo != null && seatInfo.getUser() != null && seatInfo.getUser().getUser_id() == UserUtils.getUserId()
                        && seatInfo.getUser().isHost()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isAudioRoomHoster() {
        // Uses the same seat scan as isKtvHoster: the current user on a seat marked as host.
        List<Message.AudioRoomSeatInfo> userList = LiveCommonData.getAudioRoomChatUserList();
        if (userList != null) {
            for (Message.AudioRoomSeatInfo seatInfo : userList) {
                if (seatInfo != null && seatInfo.getUser() != null && seatInfo.getUser().getUser_id() == UserUtils.getUserId()
                        && seatInfo.getUser().isHost()) {
                    return true;
                }
            }
        }

        return false;
    }

    public static void setmArtistsList(final List<Long> mArtistsList) {
        LiveCommonData.mArtistsList = mArtistsList;
    }

    private static boolean totalRankSwitch = true;

    public static boolean isTotalRankSwitch() {
        return totalRankSwitch;
    }

    public static void setTotalRankSwitch(final boolean totalRankSwitch) {
        LiveCommonData.totalRankSwitch = totalRankSwitch;
    }

    public static long getHeat() {
        return heat;
    }

    public static void setHeat(final long heat) {
        LiveCommonData.heat = heat;
    }

    public static boolean isSelfRoomLive() {
        // Both must hold: the current user is the stored star, and the live state is set.
        return mStarId == UserUtils.getUserId() && getLiveState();
    }

    /**
     * 获取星光房的流名
     * @param starId
     * @return
     */
    public static String getStageStramId(final long starId) {
        // Star 42 gives 42_stage.
        return starId + "_stage";
    }

    /**
     * 获取多人PK房的流名
     * @param starId
     * @return
     */
    public static String getMultiPkStramId(final long starId) {
        // Star 42 gives 42_pk.
        return starId + "_pk";
    }

    /**
     * 判断发送礼物发送对象是否是主持或嘉宾
     * @param starId
     * @return
     */
    public static boolean isToStar(final long starId) {
        boolean ret = false;

        // A member whose gift track id matches counts. The current star id also counts, even when
        // the member list is null or empty.
        if (!CheckUtils.checkNull(sMembersBeans)) {
            for (final GiftTrackInterface member: sMembersBeans) {
                if (starId == member.getGiftTrackId()) {
                    ret = true;
                    break;
                }
            }
        }

        return ret ? true : starId == LiveCommonData.getStarId();
    }

    public static int getPkMode() {
        return pkMode;
    }

    public static void setPkMode(final int pkMode) {
        LiveCommonData.pkMode = pkMode;
    }

    public static boolean isLuckCritGiftRoom(){
        // True only for the merged room 1 and the multi-PK room 3.
        return  (extensionType == MULTIPLE_ROOM_TYPE || extensionType == MULTIPLE_PK_ROOM_TYPE);
    }
    public static void setH5Open(boolean open) {

    }

    /**
     * 设置特效开关
     * @param key
     * @param on
     */
    public static void setEffectSwitchByKey(String key, boolean on){
        // Unknown keys change no flag but are still reported. Only the feed bubble, feed icon and
        // color name keys notify observers with ISSUE_FEED_EFFECT_NOTIFY. Flags change only in
        // memory; setup reloads them from Preferences.
        switch (key) {
            case "gift_effect_on":
                isShowGiftEffect = on;
                break;
            case "mount_effect_on":
                isShowMountEffect = on;
                break;
            case "feedbuddle_effect_on":
                isShowFeedBubbleEffect = on;
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FEED_EFFECT_NOTIFY);
                break;
            case "feedicon_effect_on":
                isShowFeedIconEffect = on;
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FEED_EFFECT_NOTIFY);
                break;
            case "colorname_effect_on":
                isShowColorNameEffect = on;
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FEED_EFFECT_NOTIFY);
                break;
            case "show_enter_message":
                isShowEnterRoomMsg = on;
                break;
        }
        EventParam eventParam = new EventParam();
        eventParam.setEvent(MemeReportEventKt.getLIVE_EFFECT_SWITCH());
        eventParam.setEvent_type(key);
        eventParam.setContent(key + ":" + on);
        // Computed after the switch, so the report carries the state after this change.
        eventParam.setAllEffectClose(isAllEffectSwitchClose());
        MemeReporter.getInstance().i(eventParam);
    }
    //所有的特效开关都打开的时候就是开
    public static boolean isAllEffectSwitchOpen(){
        // Enter-room messages are not part of this check. With the gift effect on and all the
        // others off, neither this method nor isAllEffectSwitchClose returns true.
        return  isShowGiftEffect && isShowMountEffect && isShowFeedBubbleEffect
                && isShowFeedIconEffect && isShowColorNameEffect;
    }

    public static boolean isAllEffectSwitchClose(){
        return !isShowGiftEffect && !isShowMountEffect && !isShowFeedBubbleEffect
                && !isShowFeedIconEffect && !isShowColorNameEffect;
    }

    public static boolean isShowGiftEffect() {
        return isShowGiftEffect;
    }
    public static boolean isShowColorNameEffect() {
        // The stored flag is honoured only in a funny room while inside a live room; everywhere
        // else the effect is shown.
        if (checkTakeEffectConfig()) return isShowColorNameEffect;
        return true;
    }
    private static boolean isShowColorNameEffect; //彩色弹幕特效

    private static boolean isShowFeedIconEffect; //喂小黄鸡特效(苹果,香蕉等等)

    private static boolean isShowFeedBubbleEffect;//喂小黄鸡的气泡特效

    private static boolean isShowEnterRoomMsg; //是否显示进场信息
    public static boolean isShowFeedBubbleEffect() {
        if (checkTakeEffectConfig()) return isShowFeedBubbleEffect;
        return true;
    }

    public static boolean isShowFeedIconEffect() {
        if (checkTakeEffectConfig()) return isShowFeedIconEffect;
        return true;
    }

    public static boolean isShowEnterRoomMsg() {
        return isShowEnterRoomMsg;
    }

    public static void setShowEnterRoomMsg(boolean showEnterRoomMsg) {
        isShowEnterRoomMsg = showEnterRoomMsg;
    }

    //飞行棋喂小黄鸡需要设置图标
    public static boolean checkTakeEffectConfig(){
        // Both must hold, so the feed and color-name switches take effect only in extension type
        // 6.
        return isInLiveRoom && getExtensionType() == FUNNY_ROOM_TYPE;
    }

    //检查当前房间是否在直播
    public static boolean checkRoomIsLive() {
        // Multi rooms use the showing flag and other rooms the live flag. With no stored result,
        // an empty one is created first.
        if (isInMultiRoom()) {
            return getStarInfoResult().getData().getRoom().isShowing();
        }else {
            return getStarInfoResult().getData().getRoom().isLive();
        }
    }

    public static boolean isPrivate() {
        return false;
    }

    public static void saveGroupLevel(final long starId, final int extension_type,
                                      final int newGroupLevel) {

    }

    /** 当前用户是否在音麦房间的麦位上 */
    private static boolean onMic = false;

    public static boolean isOnMic() {
        return onMic;
    }

    public static void setOnMic(boolean onMic) {
        LiveCommonData.onMic = onMic;
    }

    /** 神豪房信息 */
    private static BigrRoomItemResult bigrRoomItem;
    /** 神豪房麦位, always pos0..pos3 after applyBigrRoom */
    private static final List<BigrRoomItemResult.PosBean> bigrPosList = new ArrayList<>();

    public static BigrRoomItemResult getBigrRoomItem() {
        return bigrRoomItem;
    }

    public static List<BigrRoomItemResult.PosBean> getBigrPosList() {
        return bigrPosList;
    }

    public static boolean isBigrOwner() {
        // False when no seat room has been applied or after clear.
        return bigrRoomItem != null && bigrRoomItem.getBigr_id() == UserUtils.getUserId();
    }

    /**
     * 当前用户在麦位上且麦位状态为7
     */
    public static boolean isSelfOnSeat() {
        for (BigrRoomItemResult.PosBean bean : bigrPosList) {
            // Null entries are skipped.
            if (bean != null && bean.getUid() == UserUtils.getUserId() && bean.getStatus() == 7) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the seat room as the current star's room: the owner becomes the star, and the star
     * info result is rebuilt from the item (replaced, not merged). The seat list is rebuilt as
     * pos0..pos3; a free seat 0 has its shown info cleared.
     */
    public static void applyBigrRoom(BigrRoomItemResult result) {
        // setStarId also records the owner in the recent room list. mRoomId is not changed here.
        setStarId(result.getBigr_id());
        setStarName(result.getBigr_nickname());
        bigrRoomItem = result;
        RoomStarResult.Room room = new RoomStarResult.Room();
        room.setRoomId(result.getRoom_id());
        room.setStarId(result.getBigr_id());
        room.setLive(result.isLive());
        RoomStarResult.User user = new RoomStarResult.User();
        user.setNickName(result.getBigr_nickname());
        user.setId(result.getBigr_id());
        RoomStarResult.Data data = new RoomStarResult.Data();
        data.setRoom(room);
        data.setUser(user);
        // Replaces the data on the stored result, so fields from an earlier room or user are gone.
        getStarInfoResult().setData(data);
        // Cleared in place and refilled so references from getBigrPosList stay valid.
        bigrPosList.clear();
        // getStatus is called on it, so pos0 must be present. The clearing below changes the
        // result's own object.
        BigrRoomItemResult.PosBean firstPos = result.getPos0();
        // 0号麦位空闲时清空其展示信息
        if (firstPos.getStatus() == 0) {
            firstPos.setFamily(null);
            firstPos.setNickname("");
            firstPos.setPic("");
        }
        // The order is fixed from pos0 to pos3, so the list index equals the seat number.
        bigrPosList.add(firstPos);
        bigrPosList.add(result.getPos1());
        bigrPosList.add(result.getPos2());
        bigrPosList.add(result.getPos3());
    }
}
