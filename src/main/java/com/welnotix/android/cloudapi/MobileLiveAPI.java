/*
 * Builds request objects for the live service: room lists, the gift list, an ID-card upload,
 * lian_mai sessions and matching, multi-chat seats, broker stars, ranks and battle-kings rooms. No
 * method here executes anything, so each caller runs the Request it gets back. Most calls take one
 * of two shapes: GET requests whose values go in as named arguments, or POST JSON requests whose
 * body is built with org.json while the token is added to the URL through UrlUtils.buildUrl. The
 * ID-card upload is a file post instead. The host differs by call among plain, Lava, Lava_V2,
 * Cryolite and Cryolite_V1.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.AudioUserChatListResult;
import com.welnotix.android.cloudapi.result.BattleKingsResult;
import com.welnotix.android.cloudapi.result.BrokerStarListResult;
import com.welnotix.android.cloudapi.result.LianMaiInviteListResult;
import com.welnotix.android.cloudapi.result.LianMaiInviteResult;
import com.welnotix.android.cloudapi.result.LianMaiLoadStarResult;
import com.welnotix.android.cloudapi.result.LianMaiLogsResult;
import com.welnotix.android.cloudapi.result.LianMaiRankResult;
import com.welnotix.android.cloudapi.result.LianMaiStatusResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.UploadPicResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MobileLiveAPI {

    /**
     * This is the token's argument name. It is used as a GET argument and as the URL argument that
     * buildUrl adds for the JSON POSTs; requestLianMaiInvite also puts it into the body.
     */
    private static final String KEY_TOKEN = "access_token";

    private static final String KEY_PAGE = "page";
    private static final String KEY_SIZE = "size";
    private static final String KEY_LIVE_CATEGORY = "live_cate";
    private static final String KEY_APP_LIVE = "app_live";

    private static final String KEY_MATCH_TYPE = "match_type";
    private static final String KEY_LIAN_MAI_ID = "lian_mai_id";

    /**
     * public/room_list serves the two short room-list calls; public/new_room_list below serves the
     * overload that also sends user_id and cid.
     */
    private static final String METHOD_ROOM_LIST = "public/room_list";

    private static final String METHOD_NEW_ROOM_LIST = "public/new_room_list";
    private static final String KEY_SORT = "sort";
    private static final String KEY_TYPE = "live_type";
    private static final String KEY_CID = "cid";
    private static final String KEY_LIVE = "live";
    private static final String KEY_USER_ID = "user_id";
    private static final String METHOD_GIFT_LIST = "show/gift_list";

    private static final String METHOD_UPLOAD_ID_CARD_PIC = "user/upload_sfz";
    /**
     * The lian_mai paths, plus match and match/cancel, are joined to getAPIHost_Lava_V2. The
     * exception is lian_mai/rank, which getLianMaiRank sends to getAPIHost_Cryolite.
     */
    private static final String METHOD_LIAN_MAI_INVITE = "lian_mai/invite";
    private static final String METHOD_LIAN_MAI_START = "lian_mai/start";
    private static final String METHOD_LIAN_MAI_STOP = "lian_mai/stop";
    private static final String METHOD_LIAN_MAI_AGREE = "lian_mai/agree";
    private static final String METHOD_LIAN_MAI_FORCE_CANCEL = "lian_mai/force_cancel";
    private static final String METHOD_LIAN_MAI_CANCEL = "lian_mai/cancel";
    private static final String METHOD_LIAN_MAI_REFUSE = "lian_mai/refuse";
    private static final String METHOD_LIAN_MAI_STATUS = "lian_mai/status";
    private static final String METHOD_LIAN_MAI_INFO = "lian_mai/info";
    private static final String METHOD_LIAN_MAI_LOAD_STAR = "lian_mai/load_star";
    private static final String METHOD_LIAN_MAI_INVITE_LIST = "lian_mai/invite_list";
    private static final String METHOD_LIAN_MAI_LOGS = "lian_mai/logs";
    private static final String METHOD_LIAN_MAI_DETAIL_LOGS = "lian_mai/detail_logs";
    private static final String METHOD_LIAN_MAI_MATCH = "match";

    /**
     * The multi-chat paths go to getAPIHost_Lava, not the V2 host of the lian_mai calls.
     * many_chat/exit serves both exitManyChat and requestExitAudioChat, with different bodies.
     */
    private static final String METHOD_MANY_CHAT = "many_chat";
    private static final String METHOD_MANY_CHAT_CLOSE = "many_chat/close";
    private static final String METHOD_MANY_CHAT_MUTE = "many_chat/mute";
    private static final String METHOD_MANY_CHAT_UNMUTE = "many_chat/unmute";
    private static final String METHOD_MANY_CHAT_KICK = "many_chat/kick";
    private static final String METHOD_MANY_CHAT_EXIT = "many_chat/exit";
    private static final String METHOD_MANY_CHAT_LIST = "many_chat/list";
    private static final String METHOD_BROKER_STAR_LIST = "broker/star_list";
    private static final String METHOD_LIAN_MAI_CANCEL_MATCH = "match/cancel";

    private static final String METHOD_PKRANK_LIST = "lian_mai/rank";

    private static final String METHOD_BATTLE_KINGS = "battle-kings/rooms";

    // SECTION START 共通参数
    public static final int DEFAULT_SIZE = 20;

    /**
     * Sent as live_type by all three room-list calls. LIVE_CATEGORY_OUTDOOR is sent as live_cate
     * only by allOutDoorStarRoomList.
     */
    public static final int LIVE_TYPE = 2;
    private static final int LIVE_CATEGORY_OUTDOOR = 2;

    /**
     * Page, size and sort go to the server as given, with no bounds checked here. live is sent as
     * the string "true", not a boolean.
     */
    public static Request<RoomListResult> allStarRoomList(int page, int size, int sort) {
        return new GetMethodRequest<>(RoomListResult.class,
                APIConfig.getAPIHost(),
                METHOD_ROOM_LIST).addArgument(KEY_TYPE, LIVE_TYPE)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * Sends the same arguments as the short overload plus user_id and cid, to public/new_room_list
     * instead of public/room_list.
     */
    public static Request<RoomListResult> allStarRoomList(long currentUserId, long cid, int page, int size, int sort, int withLive) {
        return new GetMethodRequest<>(RoomListResult.class,
                APIConfig.getAPIHost(),
                METHOD_NEW_ROOM_LIST).addArgument(KEY_USER_ID, currentUserId)
                .addArgument(KEY_CID, cid)
                .addArgument(KEY_TYPE, LIVE_TYPE)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * Identical to the first allStarRoomList except for the extra live_cate argument set to
     * LIVE_CATEGORY_OUTDOOR.
     */
    public static Request<RoomListResult> allOutDoorStarRoomList(int page, int size, int sort) {
        return new GetMethodRequest<>(RoomListResult.class,
                APIConfig.getAPIHost(),
                METHOD_ROOM_LIST).addArgument(KEY_TYPE, LIVE_TYPE)
                .addArgument(KEY_SORT, sort)
                .addArgument(KEY_PAGE, page)
                .addArgument(KEY_SIZE, size)
                .addArgument(KEY_LIVE_CATEGORY, LIVE_CATEGORY_OUTDOOR)
                .addArgument(KEY_LIVE, "true");
    }

    /**
     * appLive is passed through unchecked as app_live.
     */
    public static Request<MobileGiftListResult> giftList(final int appLive) {
        return new GetMethodRequest<>(MobileGiftListResult.class, APIConfig.getAPIHost(), METHOD_GIFT_LIST)
                .addArgument(KEY_APP_LIVE, appLive);
    }

    /**
     * Puts the token and type into the path, not the query. With token "t1" and type 3, the URL is
     * host + "/user/upload_sfz/t1/3". The file at filePath is attached as the "image" part, and
     * this method does not check that it exists.
     */
    public static PostMethodRequest<UploadPicResult> uploadIdCardPic(final String token, final int type, final String filePath) {
        return new PostMethodRequest<>(UploadPicResult.class,
                String.format("%s/%s/%s/%d", APIConfig.getAPIHost(), METHOD_UPLOAD_ID_CARD_PIC, token, type))
                .addPostFile("image", new File(filePath));
    }

    /**
     * Builds the invite body: invite_stars is a one-element array holding starId, followed by
     * type, game, need_topic, need_punish and the token. The token is then also added to the URL
     * as a query argument.
     */
    public static Request<LianMaiInviteResult> requestLianMaiInvite(final String token, long starId, String type, String game, boolean topic, boolean punish) {
        JSONObject requestJson = new JSONObject();
        JSONArray array = new JSONArray();
        array.put(starId);
        // The URL is set before the try. If a put throws, the exception is only printed and the
        // request below is still built, with this bare URL and only the fields put so far.
        String targetURL = APIConfig.getAPIHost_Lava_V2() + "/" + METHOD_LIAN_MAI_INVITE;
        try {
            requestJson.put("invite_stars", array);
            requestJson.put("type", type);
            requestJson.put("game", game);
            requestJson.put("need_topic", topic);
            requestJson.put("need_punish", punish);
            Map<String, Object> arguments = new HashMap<>();
            arguments.put(KEY_TOKEN, token);
            requestJson.put(KEY_TOKEN, token);
            targetURL = UrlUtils.buildUrl(targetURL, arguments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new PostJsonRequest<>(LianMaiInviteResult.class, targetURL, requestJson);
    }

    /**
     * Starts a session with lian_mai_id, stream_id and a nested pull_urls object whose third key,
     * flv_url, takes kvpUrl. Unlike the invite, the token goes only into the URL.
     */
    public static Request<BaseResult> requestLianMaiStart(final String token, final String lianMaiId, final String streamId, String rtmpUrl, String hlsUrl, String kvpUrl) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put(KEY_LIAN_MAI_ID, lianMaiId);
            requestJson.put("stream_id", streamId);
            JSONObject pull_urls = new JSONObject();
            pull_urls.put("rtmp_url", rtmpUrl);
            pull_urls.put("hls_url", hlsUrl);
            pull_urls.put("flv_url", kvpUrl);
            requestJson.put("pull_urls", pull_urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The URL is built after the try, so the token reaches the URL even if filling the body
        // threw.
        String targetURL = APIConfig.getAPIHost_Lava_V2() + "/" + METHOD_LIAN_MAI_START;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        targetURL = UrlUtils.buildUrl(targetURL, arguments);

        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /**
     * Mirrors requestLianMaiStart, with v_type in place of stream_id and the same three pull URLs
     * under the same keys.
     */
    public static Request<BaseResult> requestLianMaiStop(final String token, final String lianMaiId, int vType, String rtmpUrl, String hlsUrl, String kvpUrl) {
        JSONObject requestJson = new JSONObject();

        try {
            requestJson.put(KEY_LIAN_MAI_ID, lianMaiId);
            requestJson.put("v_type", vType);
            JSONObject pull_urls = new JSONObject();
            pull_urls.put("rtmp_url", rtmpUrl);
            pull_urls.put("hls_url", hlsUrl);
            pull_urls.put("flv_url", kvpUrl);
            requestJson.put("pull_urls", pull_urls);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String targetURL = APIConfig.getAPIHost_Lava_V2() + "/" + METHOD_LIAN_MAI_STOP;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        targetURL = UrlUtils.buildUrl(targetURL, arguments);

        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /**
     * Agree, cancel and refuse share one shape: a GET on Lava_V2 with the token and the session id
     * under lian_mai_id, parsed into a plain BaseResult.
     */
    public static Request<BaseResult> requestLianMaiAgree(final String token, final String id) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_AGREE).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_LIAN_MAI_ID, id);
    }

    /**
     * Keyed by star_id instead of a session id; the id is a String here, while requestLianLoadStar
     * takes a long for the same argument name.
     */
    public static Request<BaseResult> requestLianMaiForceCancel(final String token, final String starId) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_FORCE_CANCEL).addArgument(KEY_TOKEN, token)
                .addArgument("star_id", starId);
    }

    public static Request<BaseResult> requestLianMaiCancel(final String token, final String id) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_CANCEL).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_LIAN_MAI_ID, id);
    }

    public static Request<BaseResult> requestLianMaiRefuse(final String token, final String id) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_REFUSE).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_LIAN_MAI_ID, id);
    }

    /**
     * Sends no token; the lookup is by the other user's id under user_id.
     */
    public static Request<LianMaiStatusResult> requestLianStatus(long toUserId) {
        return new GetMethodRequest<>(LianMaiStatusResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_STATUS).addArgument(KEY_USER_ID, toUserId);
    }

    /**
     * Reuses LianMaiInviteResult for the session info, the same type requestLianMaiInvite returns,
     * so both responses are read through one shape.
     */
    public static Request<LianMaiInviteResult> requestLianInfo(String lianMaiId) {
        return new GetMethodRequest<>(LianMaiInviteResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_INFO).addArgument(KEY_LIAN_MAI_ID, lianMaiId);
    }

    /**
     * star_id is sent as a long here.
     */
    public static Request<LianMaiLoadStarResult> requestLianLoadStar(long starid) {
        return new GetMethodRequest<>(LianMaiLoadStarResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_LOAD_STAR).addArgument("star_id", starid);
    }

    /**
     * The invite list and the logs below take only the token; the detail logs add the session id
     * and parse into plain BaseResult.
     */
    public static Request<LianMaiInviteListResult> requestLianInviteList(String token) {
        return new GetMethodRequest<>(LianMaiInviteListResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_INVITE_LIST).addArgument(KEY_TOKEN, token);
    }

    public static Request<LianMaiLogsResult> requestLianLogs(String token) {
        return new GetMethodRequest<>(LianMaiLogsResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_LOGS).addArgument(KEY_TOKEN, token);
    }

    public static Request<BaseResult> requestLianDetailLogs(String token, String lianMaiId) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_DETAIL_LOGS).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_LIAN_MAI_ID, lianMaiId);
    }

    /**
     * Match and cancel-match send the same match_type value, to match and match/cancel on the
     * Lava_V2 host.
     */
    public static Request<BaseResult> requestMatch(String token, String type) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_MATCH).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_MATCH_TYPE, type);
    }

    public static Request<BaseResult> requestCancelMatch(String token, String type) {
        return new GetMethodRequest<>(BaseResult.class,
                APIConfig.getAPIHost_Lava_V2(),
                METHOD_LIAN_MAI_CANCEL_MATCH).addArgument(KEY_TOKEN, token)
                .addArgument(KEY_MATCH_TYPE, type);
    }


    /**
     * Opens multi-chat audio on getAPIHost_Lava with type, stream_id and pull_urls in the body;
     * kvpUrl is again sent as flv_url and the token goes only into the URL.
     */
    public static Request<BaseResult> requestAudioChat(String token, String type, String streamId, String rtmpUrl, String hlsUrl, String kvpUrl) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("type", type);
            requestJson.put("stream_id", streamId);
            JSONObject url = new JSONObject();
            url.put("rtmp_url", rtmpUrl);
            url.put("hls_url", hlsUrl);
            url.put("flv_url", kvpUrl);
            requestJson.put("pull_urls", url);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String targetURL = APIConfig.getAPIHost_Lava() + "/" + METHOD_MANY_CHAT;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        targetURL = UrlUtils.buildUrl(targetURL, arguments);

        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /**
     * Closing sends v_type and the three pull URLs but no stream id or type.
     */
    public static Request<BaseResult> requestAudioChatClose(String token, int vType, String rtmpUrl, String hlsUrl, String kvpUrl) {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("v_type", vType);
            JSONObject pullUrls = new JSONObject();
            pullUrls.put("rtmp_url", rtmpUrl);
            pullUrls.put("hls_url", hlsUrl);
            pullUrls.put("flv_url", kvpUrl);
            requestJson.put("pull_urls", pullUrls);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String targetURL = APIConfig.getAPIHost_Lava() + "/" + METHOD_MANY_CHAT_CLOSE;
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        targetURL = UrlUtils.buildUrl(targetURL, arguments);
        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /** The room owner mutes one multi-chat seat's user. */
    public static Request<BaseResult> muteManyChatUser(String token, String userId) {
        return manyChatUserRequest(METHOD_MANY_CHAT_MUTE, token, userId);
    }

    /** The room owner lifts the mute of one multi-chat seat's user. */
    public static Request<BaseResult> unMuteManyChatUser(String token, String userId) {
        return manyChatUserRequest(METHOD_MANY_CHAT_UNMUTE, token, userId);
    }

    /** The room owner takes one user off the multi-chat seats. */
    public static Request<BaseResult> kickManyChatUser(String token, String userId) {
        return manyChatUserRequest(METHOD_MANY_CHAT_KICK, token, userId);
    }

    /** The user on a multi-chat seat (given by its user id) leaves the seat. */
    public static Request<BaseResult> exitManyChat(String token, String userId) {
        return manyChatUserRequest(METHOD_MANY_CHAT_EXIT, token, userId);
    }

    /** The multi-chat seats of a room and who sits on them, on the same Lava host. */
    public static Request<AudioUserChatListResult> requestAudioChatList(String roomId) {
        // room_id is sent as a String here, while getBrokerStarList sends a long under the same
        // name.
        return new GetMethodRequest<>(AudioUserChatListResult.class, APIConfig.getAPIHost_Lava(), METHOD_MANY_CHAT_LIST)
                .addArgument("room_id", roomId);
    }

    /** The caller leaves the multi-chat seats of a room it sat in (given by the room's id). */
    public static Request<BaseResult> requestExitAudioChat(String token, String roomId) {
        JSONObject requestJson = new JSONObject();
        try {
            // The body names the room. exitManyChat posts to the same path with a user_id body
            // instead, so the two calls differ only in the key and value sent.
            requestJson.put("room_id", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        String targetURL = UrlUtils.buildUrl(APIConfig.getAPIHost_Lava() + "/" + METHOD_MANY_CHAT_EXIT, arguments);
        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /** The stars of the room's broker (guild), for the room's broker-star button. */
    public static Request<BrokerStarListResult> getBrokerStarList(long roomId) {
        // Goes to getAPIHost_Cryolite with no token, only room_id as a long.
        return new GetMethodRequest<>(BrokerStarListResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_BROKER_STAR_LIST)
                .addArgument("room_id", roomId);
    }

    /** Multi-chat seat calls: a JSON body naming the seat's user_id, on the same Lava host. */
    private static Request<BaseResult> manyChatUserRequest(String method, String token, String userId) {
        JSONObject requestJson = new JSONObject();
        try {
            // userId goes into the body as a String under user_id; the token stays in the URL
            // only.
            requestJson.put(KEY_USER_ID, userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> arguments = new HashMap<>();
        arguments.put(KEY_TOKEN, token);
        String targetURL = UrlUtils.buildUrl(APIConfig.getAPIHost_Lava() + "/" + method, arguments);
        return new PostJsonRequest<>(BaseResult.class, targetURL, requestJson);
    }

    /**
     * No size argument is sent here; the overload below adds size under the same lian_mai_id key.
     */
    public static Request<LianMaiRankResult> getLianMaiRank(String lianMaiId) {
        return new GetMethodRequest<>(LianMaiRankResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_PKRANK_LIST)
                .addArgument("lian_mai_id", lianMaiId);
    }

    public static Request<LianMaiRankResult> getLianMaiRank(String lianMaiId, int size) {
        return new GetMethodRequest<>(LianMaiRankResult.class, APIConfig.getAPIHost_Cryolite(), METHOD_PKRANK_LIST)
                .addArgument("lian_mai_id", lianMaiId).addArgument("size", size);
    }

    public static Request<BattleKingsResult> requestBattleKings(final long roomId) {
        // The room id is added through addUrlArgument, not as a named query argument like the
        // other calls.
        return new GetMethodRequest<>(BattleKingsResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_BATTLE_KINGS).addUrlArgument(roomId);
    }

}
