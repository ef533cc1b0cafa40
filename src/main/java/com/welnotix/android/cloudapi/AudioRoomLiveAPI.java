/*
 * Builds, without sending, the HTTP requests a chat room client uses to open and close a live
 * room, join and leave it, manage guests (take down, kick, mute, follow, invite), run a private
 * chat and send an all-mic gift. Each static method joins a host from APIConfig with one of the
 * path constants below, adds path values with addUrlArgument and query values with addArgument,
 * and returns a Request typed with the result class the response is parsed into. Only
 * requestHuDongRoomList uses the V3 host; every other method uses the V1 host. The class keeps no
 * mutable state, so calls need no particular order.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.ArtistsListResult;
import com.welnotix.android.cloudapi.result.AudioRoomChatUserListResult;
import com.welnotix.android.cloudapi.result.AudioRoomFollowStarResult;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.AudioRoomPrivateStatusResult;
import com.welnotix.android.cloudapi.result.HudongRoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequestV2;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Final, with only static members, so callers use its factory methods directly and never create an
 * instance.
 */
public final class AudioRoomLiveAPI {

    /**
     * Query parameter name for the caller's token. Every method adds it except
     * requestAudioRoomLiveChatRoomInfo, requestAudioRoomList, requestHuDongRoomList and
     * requestHudongRoomArtistsList, which build requests with no token.
     */
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER_ID = "user_id";
    private static final String METHOD_AUDIO_ROOM_lIVE_ON = "chat_room/on";
    private static final String METHOD_AUDIO_ROOM_lIVE_OFF = "chat_room/off";
    private static final String METHOD_AUDIO_ROOM_JOIN = "chat_room/join";
    private static final String METHOD_AUDIO_ROOM_EXIT = "chat_room/exit";
    private static final String METHOD_AUDIO_ROOM_INFO = "chat_room";
    private static final String METHOD_AUDIO_ROOM_TAKE_DOWN = "chat_room/take_down";
    private static final String METHOD_AUDIO_ROOM_STATUS = "chat_room/status";
    private static final String METHOD_AUDIO_ROOM_KICK = "chat_room/kick";
    private static final String METHOD_AUDIO_ROOM_MUTE = "chat_room/mute";
    private static final String METHOD_AUDIO_ROOM_UNMUTE = "chat_room/un_mute";
    private static final String METHOD_AUDIO_ROOM_OWN_MUTE = "chat_room/own_mute";
    private static final String METHOD_AUDIO_ROOM_OWN_UNMUTE = "chat_room/own_un_mute";
    /**
     * Despite the user-list name, this path is used by requestAudioRoomList, whose response is
     * parsed as AudioRoomListResult.
     */
    private static final String METHOD_AUDIO_ROOM_CHAT_USER_LIST = "chat_room/list";
    private static final String METHOD_AUDIO_ROOM_FOLLOW = "chat_room/follow";
    private static final String METHOD_HUDONG_ROOM_LIST = "hot/hudong_list";
    private static final String METHOD_HUDONG_ARTISTS_LIST = "chat_room/artists";
    private static final String METHOD_AUDIO_ROOM_UN_FOLLOW = "chat_room/un_follow";
    private static final String METHOD_AUDIO_ROOM_IS_FOLLOW = "chat_room/is_follow";
    private static final String METHOD_AUDIO_ROOM_INVITE_AGREE = "chat_room/invite/agree";
    private static final String METHOD_AUDIO_ROOM_INVITE_REFUSE = "chat_room/invite/refuse";
    /**
     * The only path under the voice-room prefix instead of chat_room. It is used by
     * requestSendAllMicGift.
     */
    private static final String METHOD_AUDIO_ROOM_BAOCHANG = "voice-room/bao-chang";

    /**
     * 私有直聊相关
     */
    private static final String METHOD_AUDIO_ROOM_PRIVATE_INVITE = "chat_room/private_chat/invite"; // 私有直播间邀请
    private static final String METHOD_AUDIO_ROOM_PRIVATE_INVITE_CONFIRM = "chat_room/private_chat/confirm"; // 同意视频邀请
    private static final String METHOD_AUDIO_ROOM_PRIVATE_INVITE_REFUSE = "chat_room/private_chat/refuse";    // 拒绝视频邀请
    private static final String METHOD_AUDIO_ROOM_PRIVATE_STOP = "chat_room/private_chat/stop";             // 关闭私有直播间
    private static final String METHOD_AUDIO_ROOM_PRIVATE_STATUS = "chat_room/private_chat/status";             // 查询私有直播间状态
    private static final String METHOD_AUDIO_ROOM_PRIVATE_PUSH_STATUS = "chat_room/private_chat/push_status";             // 推流状态改变


    /**
     * 提交开启Live-Room的请求
     */
    public static Request<BaseResult> requestAudioRoomLiveOn(String tokenValue, String liveTitle, String liveLevel, String rtmp, String flv, String hls) {

        // The only method that sends a JSON body. The path is joined to the V1 host by hand here,
        // while the other methods pass host and path to the request constructor separately.
        String url = APIConfig.getAPIHost_Cryolite_V1() + "/" + METHOD_AUDIO_ROOM_lIVE_ON;
        JSONObject jsonObject = new JSONObject();
        // If a put throws, the exception is only logged and execution falls through, so the
        // request is still built with whatever keys were added before the failure. On Android's
        // org.json, putting a null value removes the key, so a null liveTitle leaves live_title
        // out of the body.
        try {
            jsonObject.put("live_title", liveTitle);
            // The liveLevel argument is sent under the key notice, not under a level key.
            jsonObject.put("notice", liveLevel);

            // The three stream addresses are nested in their own object under pull_urls rather
            // than placed at the top level, so the server gets one grouped field.
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("rtmp_url", rtmp);
            jsonObject1.put("hls_url", hls);
            jsonObject1.put("flv_url", flv);
            jsonObject.put("pull_urls", jsonObject1);

        } catch (JSONException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }

        // The token goes into the query string built by UrlUtils.buildUrl, not into the JSON body.
        Map<String, Object> args = new HashMap<String, Object>();
        args.put(KEY_TOKEN, tokenValue);

        return new PostJsonRequest<BaseResult>(BaseResult.class, UrlUtils.buildUrl(url, args), jsonObject);
    }

    /**
     * 关闭直播间
     */
    public static Request<BaseResult> requestAudioRoomLiveOff(String tokenValue) {
        final String host = APIConfig.getAPIHost_Cryolite_V1() + "/" + METHOD_AUDIO_ROOM_lIVE_OFF;
        // Sends a POST with only the token argument and no room id, so the room to close is not
        // named in the request.
        return new PostMethodRequestV2<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_lIVE_OFF)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 进入直播间
     */
    public static Request<BaseResult> requestAudioRoomLiveJoin(long roomId, long userId, String tokenValue) {
        // Adds the room id and then the user id as path values, followed by the token as a query
        // argument.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_JOIN)
                .addUrlArgument(roomId)
                .addUrlArgument(userId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 退出直播间
     */
    public static Request<BaseResult> requestAudioRoomLiveExit(long roomId, String tokenValue) {
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_EXIT)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 下麦
     */
    public static Request<BaseResult> requestAudioRoomLiveTakeDown(long roomId, long to, String tokenValue) {
        // Adds the target id before the room id, which is the reverse of the parameter order. Keep
        // that order when editing. The kick, mute and un-mute builders below follow the same
        // pattern.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_TAKE_DOWN)
                .addUrlArgument(to)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 获取直播间信息
     */
    public static Request<AudioRoomChatUserListResult> requestAudioRoomLiveChatRoomInfo(long roomId) {
        // Despite the info name, this calls the status path and parses the reply as
        // AudioRoomChatUserListResult. It takes only the room id and sends no token.
        return new GetMethodRequest<>(AudioRoomChatUserListResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_STATUS)
                .addUrlArgument(roomId);

    }

    /**
     * 踢人
     */
    public static Request<BaseResult> requestAudioRoomLiveKick(long roomId, long kickId, String tokenValue) {

        // The id to kick is added before the room id, as in the take-down request.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_KICK)
                .addUrlArgument(kickId)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 禁言某人
     */
    public static Request<BaseResult> requestAudioRoomLiveMute(long roomId, long muteId, String tokenValue) {
        // The muted user's id comes first, then the room id.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_MUTE)
                .addUrlArgument(muteId)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 解除禁言
     */
    public static Request<BaseResult> requestAudioRoomLiveUnMute(long roomId, long unMuteId, String tokenValue) {
        // The un-muted user's id comes first, then the room id, mirroring
        // requestAudioRoomLiveMute.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_UNMUTE)
                .addUrlArgument(unMuteId)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    public static Request<BaseResult> requestAudioRoomLiveOwnMute(String tokenValue) {
        // Takes no room or user id. The token is the only value sent.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_OWN_MUTE)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    public static Request<BaseResult> requestAudioRoomLiveOwnUnMute(String tokenValue) {
        // Counterpart of requestAudioRoomLiveOwnMute, and likewise sends only the token.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_OWN_UNMUTE)
                .addArgument(KEY_TOKEN, tokenValue);
    }

    /**
     * 获取直播间列表
     */
    public static Request<AudioRoomListResult> requestAudioRoomList() {

        // Sends no arguments and no token, so the same request can be built before login.
        return new GetMethodRequest<>(AudioRoomListResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_CHAT_USER_LIST);
    }

    /**
     * 获取互动直播间
     */
    public static Request<HudongRoomListResult> requestHuDongRoomList() {
        // The only builder that reads the V3 host. Changing APIConfig's V1 host does not affect
        // it.
        return new GetMethodRequest<>(HudongRoomListResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_HUDONG_ROOM_LIST);
    }

    /**
     * 关注直播间
     */
    public static Request<BaseResult> requestAudioRoomFollow(String token, String room_Id) {

        // Here the room id is a String, while the join, kick and mute builders take a long.
        // Callers must convert it before calling.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_FOLLOW)
                .addUrlArgument(room_Id).addArgument(KEY_TOKEN, token);
    }

    /**
     * 取消关注直播间
     */
    public static Request<BaseResult> requestAudioRoomUnFollow(String token, String room_Id) {

        // Mirrors requestAudioRoomFollow with the un_follow path and the same argument order.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_UN_FOLLOW)
                .addUrlArgument(room_Id).addArgument(KEY_TOKEN, token);
    }

    /**
     * 判断是否关注星级房间
     */
    public static Request<AudioRoomFollowStarResult> requestAudioRoomIsFollow(String token, String starlevel) {

        // Sends a star level, not a room id, as the path value, and parses the reply as
        // AudioRoomFollowStarResult.
        return new GetMethodRequest<>(AudioRoomFollowStarResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_IS_FOLLOW)
                .addUrlArgument(starlevel).addArgument(KEY_TOKEN, token);
    }

    /**
     * 获取歌手列表
     */
    public static Request<ArtistsListResult> requestHudongRoomArtistsList(long live_room_id) {

        // Sends no token. The room id is the only value the caller supplies.
        return new GetMethodRequest<>(ArtistsListResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_HUDONG_ARTISTS_LIST)
                .addUrlArgument(live_room_id).addUrlArgument("artist_ids");

    }

    /**
     * 嘉宾邀请接口
     */
    public static Request<BaseResult> requestAudioRoomInviteAgree(String accessKey, String roomId) {

        // The room id is a String here, and the token is added after the path value.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_INVITE_AGREE)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, accessKey);

    }

    /**
     * 拒绝嘉宾邀请
     */
    public static Request<BaseResult> requestAudioRoomInviteRefuse(String accessKey, String roomId) {

        // Same shape as requestAudioRoomInviteAgree, differing only in the path.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_INVITE_REFUSE)
                .addUrlArgument(roomId)
                .addArgument(KEY_TOKEN, accessKey);

    }

    /**
     * 发起私聊邀请
     */
    public static Request<BaseResult> requestAudioRoomPrivateInvite(String accessKey, String targetId, String roomId) {

        // In the private-chat builders the token is added before the path values. For the invite,
        // the target id comes first and the room id second.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_INVITE)
                .addArgument(KEY_TOKEN, accessKey)
                .addUrlArgument(targetId)
                .addUrlArgument(roomId);

    }

    /**
     * 同意视频邀请
     */
    public static Request<BaseResult> requestAudioRoomPrivateInviteConfirm(String accessKey, String roomId) {

        // Only the room id is sent as a path value, so the invite being accepted is identified by
        // room alone.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_INVITE_CONFIRM)
                .addArgument(KEY_TOKEN, accessKey)
                .addUrlArgument(roomId);

    }

    /**
     * 拒绝视频邀请
     */
    public static Request<BaseResult> requestAudioRoomPrivateInviteRefuse(String accessKey, String roomId) {

        // Same arguments as requestAudioRoomPrivateInviteConfirm, sent to the refuse path.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_INVITE_REFUSE)
                .addArgument(KEY_TOKEN, accessKey)
                .addUrlArgument(roomId);

    }

    /**
     * 关闭私有直播间
     */
    public static Request<BaseResult> requestAudioRoomPrivateStop(String accessKey, String roomId) {

        // Takes the same token and room id as the confirm and refuse requests.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_STOP)
                .addArgument(KEY_TOKEN, accessKey)
                .addUrlArgument(roomId);

    }

    /**
     * 查询私有直播间，设备状态
     */
    public static Request<AudioRoomPrivateStatusResult> requestAudioRoomPrivateStatus(String accessKey, String roomId) {

        // The only private-chat builder with a typed result; the reply is parsed as
        // AudioRoomPrivateStatusResult.
        return new GetMethodRequest<>(AudioRoomPrivateStatusResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_STATUS)
                .addArgument(KEY_TOKEN, accessKey)
                .addUrlArgument(roomId);

    }

    /**
     * 推流状态改变
     */
    public static Request<BaseResult> requestAudioRoomPrivatePushStatus(String accessKey, boolean isOpenMic, String roomId) {

        // The isOpenMic flag is sent as the query argument status, alongside the token and the
        // room id path value.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_PRIVATE_PUSH_STATUS)
                .addArgument(KEY_TOKEN, accessKey)
                .addArgument("status", isOpenMic)
                .addUrlArgument(roomId);

    }

    /**
     * 发送全麦礼物
     */
    public static Request<BaseResult> requestSendAllMicGift(String accessKey, long roomId, long starId, int type, boolean isUseBackpack) {
        // Adds the room id, star id and gift type as path values in that order, then the token and
        // the isUseBackpack flag under the name bag.
        return new GetMethodRequest<>(BaseResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_AUDIO_ROOM_BAOCHANG)
                .addUrlArgument(roomId)
                .addUrlArgument(starId)
                .addUrlArgument(type)
                .addArgument(KEY_TOKEN, accessKey)
                .addArgument("bag", isUseBackpack);

    }

}
