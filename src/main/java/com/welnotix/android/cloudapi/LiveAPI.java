/*
 * Builds the request objects for the live-room cloud API: each static method picks a host from
 * APIConfig and a method path from the constants below, then attaches URL and query arguments. The
 * Request it returns is typed with the result class the response is parsed into. Most methods
 * build a GET request. sendSpeakLogs and takeCommandBox assemble their URL by hand and wrap it in
 * a JSON POST. Some builders take the access token as a parameter. Others read the token and user
 * id from UserUtils, or device and location values from shared stores, at the moment the request
 * is built.
 */
package com.welnotix.android.cloudapi;

import android.os.Build;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.MobileExtraData;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.CommandBoxListResult;
import com.welnotix.android.cloudapi.result.DebugRoomResult;
import com.welnotix.android.cloudapi.result.FreeGiftQueryResult;
import com.welnotix.android.cloudapi.result.GmTvActiveResult;
import com.welnotix.android.cloudapi.result.GmTvAwardResult;
import com.welnotix.android.cloudapi.result.LiveOnResult;
import com.welnotix.android.cloudapi.result.LuckyBoxAllResult;
import com.welnotix.android.cloudapi.result.LuckyBoxGrabResult;
import com.welnotix.android.cloudapi.result.LuckyBoxOpendInfoResult;
import com.welnotix.android.cloudapi.result.MyFreeGiftInfoResult;
import com.welnotix.android.cloudapi.result.PkResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.cloudapi.result.ReceiveFreeGiftResult;
import com.welnotix.android.cloudapi.result.RoomInfoResult;
import com.welnotix.android.cloudapi.result.RoomRankResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.SendMessageInfoResult;
import com.welnotix.android.cloudapi.result.StarTimePKInfoResult;
import com.welnotix.android.cloudapi.result.StarTimePKStatusResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.cloudapi.result.TakeCommandResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.UserSparkResult;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every member is static, so the class keeps no state of its own between calls. The path constants
 * are relative, and the same constant can be used against different hosts, as METHOD_STAR_INFO is
 * by starInfo and roomInfo.
 */
public final class LiveAPI {

    private static final String METHOD_DEBUG_SOCKET = "debug/im_socket";
    private static final String METHOD_DEBUG_LIVE_SETTING_GET = "debug/get";
    private static final String METHOD_KICK_TTL = "user/kick_ttl";
    private static final String METHOD_SHUT_UP_TTL = "user/shutup_ttl";
    private static final String METHOD_ROOM_INFO = "room/info";
    private static final String METHOD_SET_APP_ROOM_PIC = "room/edit_app_pic_url";
    private static final String METHOD_LIVE_ON = "live/on";
    private static final String METHOD_LIVE_OFF = "live/off";
    private static final String METHOD_LIVE_SETTING_EXT = "live/ext";
    private static final String METHOD_STAR_INFO = "public/room_star";
    private static final String METHOD_ADMIN_INFO = "public/room_admin";
    private static final String METHOD_ONLINE_ADMINS = "live/online_admins";
    private static final String METHOD_AUDIENCE = "public/room_viewer";
    private static final String METHOD_GUARD_RANK = "guard/guarders";
    private static final String METHOD_LUCKY_BOX_ALL = "tuesday_box/room_info";
    private static final String METHOD_SPARK_LOGS = "speaklogs";
    private static final String METHOD_SEND_MESSAGE_GIFT = "speaklogs/query_speak_gift";
    private static final String METHOD_GET_SEND_MESSAGE_GIFT = "speaklogs/receive_speak_gift";
    private static final String METHOD_QUNXIONG_ACTIVE_PK = "qunxiong/active/pk";
    //朝夕相处比赛
    private static final String METHOD_2018_YEAR_END_PK = "years2018/room";
    private static final String METHOD_2018_YEAR_END_ROOM_RESPACKET_REMAIN = "years2018/red-packet/rooms";
    //以下是PK相关接口
    private static final String METHOD_PK_INVITE = "pk/invite";
    private static final String METHOD_PK_INVITE_INFO = "pk/invite_info";
    private static final String METHOD_PK_INVITE_COUNT = "pk/invite_count";
    private static final String METHOD_PK_CANCEL = "pk/cancel";
    private static final String METHOD_PK_REFUSE = "pk/refuse";
    private static final String METHOD_PK_AGREE = "pk/argee";
    //比赛PK
    private static final String METHOD_2018_MATCH_PK = "match";
    private static final String METHOD_2018_MARCH_PK_COUNT = "match/count";
    private static final String METHOD_2018_MARCH_PK_REMAIN_TIME = "match/remaining_time";
    private static final String METHOD_2018_MARCH_PK_CANCEL = "match/cancel";

    //限时PK
    private static final String TIME_PK_STATUS = "timing_pk/status";
    private static final String TIME_PK_INFO = "timing_pk/info";

    //新版免费礼物
    private static final String METHOD_FREEGIFT_QUERY = "freegift/query";
    private static final String METHOD_FREEGIFT_GEN = "freegift/gen/";
    private static final String METHOD_FREEGIFT_RECEIVE = "freegift/receive/";
    private static final String METHOD_FREEGIFT_COUNT = "freegift/count";
    private static final String METHOD_LUCKY_BOX_GARB = "tuesday_box/grab_box";//抢箱子
    private static final String METHOD_LUCKY_BOX_OPENED = "tuesday_box/open_box_info";//已开栏返

    //房间贡献总榜
    private static final String METHOD_EXPENSE_RANK_V2 = "room-rankings";
    //房间内部公会上榜
    private static final String METHOD_GONGHUI_RANK_V2 = "room-gonghui-rankings";

    //房间礼物榜
    private static final String METHOD_EXPENSE_RANK = "rank";

    //亲密团
    private static final String METHOD_EXPENSE_LOVE_GROUP_RANK = "true-love-group/rank";
    private static final String METHOD_LIVE_FREE_GIFT_INFO = "userfreegift/my_free_gift";

    //共建房间
    private static final String METHOD_COMMANDBOX_LIST = "command-box/";


    //活动包厢
    private static final String METHOD_GM_ROOM_PLAN_ACTIVITY = "gm_room_plan/activity/";
    private static final String METHOD_GM_ROOM_PLAN_ACTIVITY_AWARD = "gm_room_plan/activity/award/";

    /**
     * Only audience uses these two keys. The other builders write "size" as a literal, so changing
     * this constant changes only the audience query.
     */
    private static final String KEY_PAGE = "page";
    private static final String KEY_SIZE = "size";

    /**
     * The star id goes in as a URL argument, and paging goes in as page and size query arguments.
     * Both are forwarded as given, so zero or negative values are sent unchanged.
     */
    public static Request<AudienceListResult> audience(long starId, int page, int size) {
        return new GetMethodRequest<>(AudienceListResult.class, APIConfig.getAPIHost(), METHOD_AUDIENCE).addUrlArgument(starId).addArgument(KEY_PAGE, page).addArgument(KEY_SIZE, size);
    }

    /**
     * Pages by offset rather than by page number, and on the Cryolite V1 host. The star id is a
     * query argument here instead of a URL argument.
     */
    public static Request<RoomRankResult> guardRank(long starId, int offset, int size) {
        return new GetMethodRequest<>(RoomRankResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_GUARD_RANK).addArgument("offset", offset).addArgument("star", starId).addArgument("size", size);
    }

    /**
     * Takes two URL arguments in order: the fixed rank name "room_free_gift_rank", then the star
     * id. Unlike expenseRank, no access token or size is sent.
     */
    public static Request<RankSpendResult> freeGiftRank(long starId) {
        return new GetMethodRequest<>(RankSpendResult.class, APIConfig.getAPIHost(), METHOD_EXPENSE_RANK).addUrlArgument("room_free_gift_rank").addUrlArgument(starId);
    }

    public static Request<RankSpendResult> expenseRank(ExpenseType expenseType, long starId, int size) {
        // The rank name is "room_user_" joined to the type value, so a type value T asks for rank
        // room_user_T. A null expenseType throws NullPointerException before any request exists.
        // The token comes from UserUtils when the request is built, not when it is sent.
        return new GetMethodRequest<>(RankSpendResult.class, APIConfig.getAPIHost(), METHOD_EXPENSE_RANK).addUrlArgument("room_user_" + expenseType.getTypeValue()).addUrlArgument(starId).addArgument("access_token", UserUtils.getAccessToken()).addArgument("size", size);
    }

    /**
     * All arguments are query arguments here, with offset and size for paging. The token and uid
     * are read from UserUtils at build time, and a null expenseType throws NullPointerException.
     */
    public static Request<RoomRankResult> loveGroupRank(ExpenseType expenseType, long starId, int size,int offset) {
        return new GetMethodRequest<>(RoomRankResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_EXPENSE_LOVE_GROUP_RANK)
                .addArgument("type", expenseType.getTypeValue())
                .addArgument("anchor_id", starId)
                .addArgument("size", size)
                .addArgument("access_token", UserUtils.getAccessToken())
                .addArgument("uid", UserUtils.getUserId())
                .addArgument("offset", offset);
    }

    /**
     * The size is fixed at 20 rather than taken from a parameter. The star id is added as a URL
     * argument before the type value, the same order expenseSociatyRankV2 uses. Both queries
     * attach the current token and uid from UserUtils.
     */
    public static Request<RoomRankResult> expenseRankV2(ExpenseType expenseType, long starId) {
        return new GetMethodRequest<>(RoomRankResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_EXPENSE_RANK_V2)
                .addUrlArgument(starId)
                .addArgument("size", 20)
                .addArgument("access_token", UserUtils.getAccessToken())
                .addUrlArgument(expenseType.getTypeValue())
                .addArgument("uid", UserUtils.getUserId());
    }

    /**
     * Same host and URL-argument order as expenseRankV2, but on the guild rankings path. The guild
     * is passed as gonghui_id, and no size is sent.
     */
    public static Request<RoomRankResult> expenseSociatyRankV2(ExpenseType expenseType, long starId,long sociatyId) {
        return new GetMethodRequest<>(RoomRankResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_GONGHUI_RANK_V2)
                .addUrlArgument(starId)
                .addUrlArgument(expenseType.getTypeValue())
                .addArgument("access_token", UserUtils.getAccessToken())
                .addArgument("gonghui_id", sociatyId)
                .addArgument("uid", UserUtils.getUserId());
    }

    /**
     * 获取房间管理员列表
     */
    public static Request<AudienceListResult> adminInfo(long starId) {
        // Parsed into the same AudienceListResult as audience and onlineAdminInfo. The star id is
        // the only argument, and no token is sent.
        return new GetMethodRequest<>(AudienceListResult.class, APIConfig.getAPIHost(), METHOD_ADMIN_INFO).addUrlArgument(starId);
    }

    /**
     * The star id is a String here, unlike the long ids the other room builders take.
     */
    public static Request<AudienceListResult> onlineAdminInfo(String starId) {
        return new GetMethodRequest<>(AudienceListResult.class, APIConfig.getAPIHost(), METHOD_ONLINE_ADMINS).addUrlArgument(starId);
    }

    public static Request<RoomStarResult> starInfo(long starId) {
        return new GetMethodRequest<>(RoomStarResult.class, APIConfig.getAPIHost(), METHOD_STAR_INFO).addUrlArgument(starId);
    }

    /**
     * Builds exactly the request starInfo builds, same path and result type. The room id takes the
     * slot where starInfo passes a star id.
     */
    public static Request<RoomStarResult> roomInfo(long room_id) {
        return new GetMethodRequest<>(RoomStarResult.class, APIConfig.getAPIHost(), METHOD_STAR_INFO).addUrlArgument(room_id);
    }

    public static Request<RoomInfoResult> requestRoomInfo(String accessToken) {
        // The room is identified only by the access token. No room or star id is sent.
        return new GetMethodRequest<>(RoomInfoResult.class, APIConfig.getAPIHost(), METHOD_ROOM_INFO).addArgument("access_token", accessToken);
    }

    public static Request<TTLResult> kickTTL(String accessToken, long targetId) {
        // The token is a URL argument, followed by the target user id. The qd query value is the
        // general parameter under key "f", read when the request is built.
        return new GetMethodRequest<>(TTLResult.class, APIConfig.getAPIHost(), METHOD_KICK_TTL).addUrlArgument(accessToken).addUrlArgument(targetId).addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"));
    }

    public static Request<TTLResult> shutUpTTL(String accessToken, long targetId) {
        // Built exactly like kickTTL except for the path: token and target as URL arguments, with
        // qd from the general parameter "f".
        return new GetMethodRequest<>(TTLResult.class, APIConfig.getAPIHost(), METHOD_SHUT_UP_TTL).addUrlArgument(accessToken).addUrlArgument(targetId).addArgument("qd", EnvironmentUtils.GeneralParameters.parameters().get("f"));
    }

    public static Request<BaseResult> setRoomPic(String accessToken, long roomId, String roomPic, int type) {
        // The token and room id are URL arguments. The picture URL and type are forwarded
        // unchanged as query arguments.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_SET_APP_ROOM_PIC).addUrlArgument(accessToken).addUrlArgument(roomId).addArgument("app_pic_url", roomPic).addArgument("type", type);
    }

    public static Request<LiveOnResult> startLiveShow(String accessToken, long roomId, boolean isMobile, int videoType, int obType, String rtmpUrl, String httpUrl, String profile, String ext, String title, boolean isHighResolution) {
        // Builds the go-live request. The token and room id are URL arguments, and the rest are
        // query arguments, with optional location and device data appended below.
        GetMethodRequest<LiveOnResult> request = new GetMethodRequest<>(LiveOnResult.class, APIConfig.getAPIHost(), METHOD_LIVE_ON);
        // p is fixed at 1 and live_type at 2. The flv_url argument is filled from the profile
        // parameter. visible_geo is 1 when isMobile is true and 0 otherwise, which also decides
        // whether location is attached below.
        request.addUrlArgument(accessToken)
                .addUrlArgument(roomId).addArgument("p", 1)
                .addArgument("live_type", 2).addArgument("v_type",
                        videoType).addArgument("live_cate", obType)
                .addArgument("rtmp_url", rtmpUrl).addArgument("hls_url", httpUrl).addArgument(
                        "flv_url", profile).addArgument("high_profile",
                        isHighResolution).addArgument("visible_geo", isMobile ? 1 : 0).addArgument("title", title);
        // Location values are the last ones saved in SecretFileUtil, each defaulting to "" when
        // none is saved, so a mobile start always sends all five keys. Longitude becomes
        // coordinate_x and latitude becomes coordinate_y.
        if (isMobile) {
            request.addArgument("province", SecretFileUtil.getInstance().getString("last_province", ""))
                    .addArgument("city", SecretFileUtil.getInstance().getString("last_city", ""))
                    .addArgument("region", SecretFileUtil.getInstance().getString("last_district", ""))
                    .addArgument("coordinate_x", SecretFileUtil.getInstance().getString("last_longitude", ""))
                    .addArgument("coordinate_y", SecretFileUtil.getInstance().getString("last_latitude", ""));
        }
        // When ext is null, no ext argument is sent at all.
        if (ext != null) {
            // Describes the device around the caller's ext. With Build.MODEL "M", Build.BRAND "B"
            // and SDK level 33, the device field is "M/B" and the API field is "API 33".
            MobileExtraData extraData = new MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND, "API " + Build.VERSION.SDK_INT, EnvironmentUtils.Config.getAppVersion(), ext);
            request.addArgument("ext", extraData.toString());
        }
        return request;
    }

    public static Request<BaseResult> stopLiveShow(String accessToken, long roomId) {
        // Mirrors startLiveShow's URL arguments, the token then the room id, so both address the
        // same room the same way.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_LIVE_OFF).addUrlArgument(accessToken).addUrlArgument(roomId);
    }

    public static Request<DebugRoomResult> debugLiveSettingGet(long roomid) {
        // The room id is sent as the query argument "id". No token is attached.
        return new GetMethodRequest<>(DebugRoomResult.class, APIConfig.getAPIHost(), METHOD_DEBUG_LIVE_SETTING_GET).addArgument("id", roomid);
    }

    public static Request<BaseResult> reportLiveSetting(String accessToken, String ext) {
        // Builds the same device description that startLiveShow puts in ext, but always sends it,
        // with the token as a query argument instead of a URL argument.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_LIVE_SETTING_EXT).addArgument("access_token", accessToken).addArgument("ext", new MobileExtraData("Android", Build.MODEL + "/" + Build.BRAND, "API " + Build.VERSION.SDK_INT, EnvironmentUtils.Config.getAppVersion(), ext).toString());
    }

    public static Request<BaseResult> uploadSocketErrorInfo(String info) {
        // Sends only the info string as a query argument, with no token or user id.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), METHOD_DEBUG_SOCKET).addArgument("info", info);
    }

    public static Request<SendMessageInfoResult> getSendMessageInfo(String access_token) {
        // Asks for the speak-gift state on the Cryolite host. getSendMessageGift uses the receive
        // path on the same host.
        return new GetMethodRequest<>(SendMessageInfoResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_SEND_MESSAGE_GIFT).addArgument("access_token", access_token);
    }

    public static Request<UserSparkResult> sendSpeakLogs(String access_token, long toId, long roon_id, String content, boolean onlytome) {
        // Builds the JSON body first. terminal_type is fixed at 3, and private carries onlytome.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("access_token", access_token);
            jsonObject.put("user_id", toId);
            jsonObject.put("room_id", roon_id);
            jsonObject.put("terminal_type", 3);
            jsonObject.put("private", onlytome);
            jsonObject.put("content", content);
        } catch (Exception e) {

        }
        // The URL is assembled by hand on the pb host, because PostJsonRequest here takes a
        // finished URL instead of host plus path.
        String url = APIConfig.getAPIHost_pb() + "/" + METHOD_SPARK_LOGS;
        Map<String, Object> args = new HashMap<String, Object>();
        // The token travels twice: in the JSON body above and as a query argument added to the URL
        // by UrlUtils.buildUrl.
        args.put("access_token", access_token);
        String paramsUrl = UrlUtils.buildUrl(url, args);
        return new PostJsonRequest<>(UserSparkResult.class, paramsUrl, jsonObject);

    }

    /** The user's spark rank as the speak logs keep it (spark_rank), on the pb host like sendSpeakLogs. */
    public static Request<UserSparkResult> requestUserSpark(long userId) {
        // A GET on the same path that sendSpeakLogs posts to. The user id is the only URL
        // argument, and no access token is attached.
        return new GetMethodRequest<>(UserSparkResult.class, APIConfig.getAPIHost_pb(), METHOD_SPARK_LOGS)
                .addUrlArgument(userId);
    }

    public static Request<BaseResult> getSendMessageGift(String access_token) {
        // Same host and token-only query as getSendMessageInfo, on the receive path instead of the
        // query path.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_GET_SEND_MESSAGE_GIFT).addArgument("access_token", access_token);
    }

    public static Request<BaseResult> invitePK(String accessToken, String normalRoomId, String star_access_token) {
        // The only builder here that sets a retry count, 2. The total query argument is filled
        // from the star_access_token parameter, and the room id is passed as a String.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(),
                METHOD_PK_INVITE).addArgument("access_token", accessToken).addArgument(
                "room_id", normalRoomId).addArgument("total",
                star_access_token).setRetryCount(2);
    }

    public static Request<BaseResult> cancelSuggestPK(String accessToken, String inviteId) {
        // Cancel, refuse and agree differ only in path. Each sends the token and invite_id as
        // query arguments and returns a plain BaseResult.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(),
                METHOD_PK_CANCEL).addArgument("access_token", accessToken).addArgument(
                "invite_id", inviteId);
    }

    public static Request<BaseResult> rejectSuggestPk(String accessToken, String inviteId) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(),
                METHOD_PK_REFUSE).addArgument("access_token", accessToken).addArgument(
                "invite_id", inviteId);
    }

    public static Request<BaseResult> acceptSuggestPk(String accessToken, String inviteId) {
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(),
                METHOD_PK_AGREE).addArgument("access_token", accessToken).addArgument(
                "invite_id", inviteId);
    }

    public static Request<PkResult> fetchInviteInfo(String accessToken) {
        // Invite info and invite count share host, token-only query and the PkResult type, and
        // differ only in path.
        return new GetMethodRequest<PkResult>(PkResult.class, APIConfig.getAPIHost(),
                METHOD_PK_INVITE_INFO).addArgument("access_token", accessToken);
    }

    public static Request<PkResult> fetchInviteCount(String accessToken) {
        return new GetMethodRequest<PkResult>(PkResult.class, APIConfig.getAPIHost(),
                METHOD_PK_INVITE_COUNT).addArgument("access_token", accessToken);
    }


    /**
     * 获取限时PK的status
     */
    public static Request<StarTimePKStatusResult> getStarTimePKStatus(long userId) {
        // Timed PK calls go to the Lava host. The user id is a query argument, and no token is
        // sent.
        return new GetMethodRequest<StarTimePKStatusResult>(StarTimePKStatusResult.class, APIConfig.getAPIHost_Lava(), TIME_PK_STATUS)
                .addArgument("user_id", userId);
    }

    /**
     * 获取限时PK 的基本信息。
     */
    public static Request<StarTimePKInfoResult> getStarTimePKInfo(String pid) {
        // Looks up a timed PK by its id, passed as pk_id.
        return new GetMethodRequest<StarTimePKInfoResult>(StarTimePKInfoResult.class, APIConfig.getAPIHost_Lava(), TIME_PK_INFO)
                .addArgument("pk_id", pid);
    }

    //抢宝箱
    public static Request<LuckyBoxGrabResult> grabLuckyBox(String accessToken, long roomId, String boxId, boolean isCost) {
        // These box endpoints use camelCase query keys, roomId and isCost, not the room_id form
        // used elsewhere. The order of keys they expect must be kept when editing.
        return new GetMethodRequest<>(LuckyBoxGrabResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_LUCKY_BOX_GARB)
                .addArgument("access_token", accessToken)
                .addArgument("roomId", roomId)
                .addArgument("id", boxId)
                .addArgument("isCost", isCost);
    }

    //获取已开栏返
    public static Request<LuckyBoxOpendInfoResult> getLuckyBoxOpened(String accessToken, long roomId) {
        // Same host and arguments as getLuckyBoxAll. Only the path and the result type differ.
        return new GetMethodRequest<>(LuckyBoxOpendInfoResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_LUCKY_BOX_OPENED)
                .addArgument("access_token", accessToken)
                .addArgument("roomId", roomId);
    }

    //获取所有箱子
    public static Request<LuckyBoxAllResult> getLuckyBoxAll(String accessToken, long roomId) {
        return new GetMethodRequest<>(LuckyBoxAllResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_LUCKY_BOX_ALL)
                .addArgument("access_token", accessToken)
                .addArgument("roomId", roomId);

    }

    //新版免费礼物Query
    public static Request<FreeGiftQueryResult> getFreeGiftQuery(String accessToken, long roomId) {
        // Query and receive use the V5 host, while genFreeGift uses V4.
        return new GetMethodRequest<>(FreeGiftQueryResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_FREEGIFT_QUERY)
                .addArgument("access_token", accessToken)
                .addArgument("room_id", roomId);
    }

    //新版免费礼物Gen
    public static Request<BaseResult> genFreeGift(String accessToken, int giftId, long roomId) {
        // The gift id is the URL argument after the trailing slash of freegift/gen/. The token and
        // room id are query arguments.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V4(), METHOD_FREEGIFT_GEN)
                .addArgument("access_token", accessToken)
                .addArgument("room_id", roomId)
                .addUrlArgument(giftId);
    }

    //礼物Receive
    public static Request<ReceiveFreeGiftResult> receiveFreeGift(String accessToken, int giftId, long roomId) {
        // Built like genFreeGift but on the V5 host and receive path, parsed into
        // ReceiveFreeGiftResult.
        return new GetMethodRequest<>(ReceiveFreeGiftResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_FREEGIFT_RECEIVE)
                .addArgument("access_token", accessToken)
                .addArgument("room_id", roomId)
                .addUrlArgument(giftId);
    }

    //新版免费礼物Count: how many free gifts the user holds, on the V5 host with query and receive
    public static Request<BaseResult> queryFreeGiftCount(String accessToken) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V5(), METHOD_FREEGIFT_COUNT)
                .addArgument("access_token", accessToken);
    }

    //普通用户免费礼物查询
    public static Request<MyFreeGiftInfoResult> requestFreeGiftInfo(String accessToken) {
        // Uses the plain API host and the userfreegift path, separate from the freegift endpoints
        // above.
        return new GetMethodRequest<>(MyFreeGiftInfoResult.class, APIConfig.getAPIHost(), METHOD_LIVE_FREE_GIFT_INFO)
                .addArgument("access_token", accessToken);
    }

    //共建房间
    public static Request<CommandBoxListResult> getCommandBoxList(String accessToken, long roomId) {
        // The room id is the URL argument after command-box/. takeCommandBox extends the same path
        // by hand.
        return new GetMethodRequest<>(CommandBoxListResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_COMMANDBOX_LIST)
                .addUrlArgument(roomId)
                .addArgument("access_token", accessToken);
    }

    public static Request<TakeCommandResult> takeCommandBox(String accessToken, long roomId, String boxId, boolean isSendNotices) {
        // The POST body is an empty JSON object. Everything the server receives is in the URL.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
        } catch (Exception e) {

        }
        // The path is concatenated by hand, so the trailing slash of METHOD_COMMANDBOX_LIST is
        // what separates it from the room id. For room 42 and box "b7" the path is
        // command-box/42/b7.
        String url = APIConfig.getAPIHost_Cryolite() + "/" + METHOD_COMMANDBOX_LIST + roomId + "/" + boxId;
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("access_token", accessToken);
        // The notice flag travels as a query argument next to the token, not in the body.
        args.put("notice", isSendNotices);
        String paramsUrl = UrlUtils.buildUrl(url, args);
        return new PostJsonRequest<>(TakeCommandResult.class, paramsUrl, jsonObject);

    }

    //活动包厢
    public static Request<GmTvActiveResult> gmActivity(String accessToken, long starId) {
        // On the V4 host, the star id is a URL argument after gm_room_plan/activity/. The token is
        // a query argument.
        return new GetMethodRequest<>(GmTvActiveResult.class, APIConfig.getAPIHost_Cryolite_V4(), METHOD_GM_ROOM_PLAN_ACTIVITY)
                .addUrlArgument(starId)
                .addArgument("access_token", accessToken);
    }
    //奖励
    public static Request<GmTvAwardResult> gmActivityAward(String accessToken, long starId) {
        // Same host and arguments as gmActivity, on the award sub-path and parsed into
        // GmTvAwardResult.
        return new GetMethodRequest<>(GmTvAwardResult.class, APIConfig.getAPIHost_Cryolite_V4(), METHOD_GM_ROOM_PLAN_ACTIVITY_AWARD)
                .addUrlArgument(starId)
                .addArgument("access_token", accessToken);
    }
}
