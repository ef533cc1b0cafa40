package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.KtvRoomUserListResult;
import com.welnotix.android.cloudapi.result.MvListResult;
import com.welnotix.android.cloudapi.result.PickedSongListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequestV2;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static factories for the KTV room calls. Each returns a Request, and nothing is sent until the
 * caller enqueues it.
 */
public final class KTVRoomLiveAPI {
    /**
     * 开播调用：ktv/on
     *
     * @param token
     * @param title
     * @param notice
     */
    public static Request<BaseResult> openKtvRoom(String token, String title, String notice) {
        // Title and notice go in the JSON body, and the token goes in the query string. A
        // JSONException is only logged, so the request is still built with whichever fields were
        // put.
        String rootUrl = APIConfig.getAPIHost() + "/ktv/on";

        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("notice", notice);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("access_token", token);
        rootUrl = UrlUtils.buildUrl(rootUrl, params);
        return new PostJsonRequest<BaseResult>(BaseResult.class, rootUrl, object);
    }

    /**
     * 关闭K歌房
     * 请求地址 ktv/off
     *
     * @param token
     */
    public static Request<BaseResult> closeKtvRoom(String token){
        String rootUrl = APIConfig.getAPIHost() + "/ktv/off";
        // Here the token is sent as a POST form parameter rather than in the query string.
        return new PostMethodRequestV2<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/off").addPostParam("access_token", token);
    }

    /**
     * 切歌
     * @param room_id
     * @param song_id
     * @param token
     */
    public static Request<BaseResult> takeDownSong(long room_id, long song_id,String token){
        // Path order is room id, then song id, giving ktv/cut/{room_id}/{song_id}.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/cut").addUrlArgument(room_id).addUrlArgument(song_id).addArgument("access_token", token);
    }

    /**
     * 踢掉用户
     * @param token
     */
    public static Request<BaseResult> kickUser(long room_id, long user_id,String token){
        // User id comes before room id in the path, as in muteUser and unmuteUser.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/kick").addUrlArgument(user_id).addUrlArgument(room_id).addArgument("access_token", token);
    }

    /**
     * 禁言用户
     * @param token
     */
    public static Request<BaseResult> muteUser(long room_id, long user_id,String token){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/mute").addUrlArgument(user_id).addUrlArgument(room_id).addArgument("access_token", token);
    }

    /**
     * 解除禁言
     * @param token
     */
    public static Request<BaseResult> unmuteUser(long room_id, long user_id,String token){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/un_mute").addUrlArgument(user_id).addUrlArgument(room_id).addArgument("access_token", token);
    }

    /**
     * 点歌列表
     * @param songName
     * @param page
     * @param size
     */
    public static Request<MvListResult> getMvList(String songName, int page, int size ){
        // The keyword may be an empty string. Page and size are passed through unchecked.
        return new GetMethodRequest<MvListResult>(MvListResult.class, APIConfig.getAPIHost(), "ktv/mv/list").addArgument("keywords",songName).addArgument("page",page).addArgument("size",size);
    }


    /**
     * 从点歌列表中选择某首歌进行播放(点歌)  /ktv/pick_song
     * @param token
     * @param room_id
     * @param song_id
     */
    public static Request<BaseResult> pickSong(String token, long room_id, long song_id ){
        // Room id comes before song id here, the reverse of takeDownSong.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/pick_song").addUrlArgument(room_id).addUrlArgument(song_id).addArgument("access_token",token);
    }

    /**
     * 点歌队列（已点列表）
     * @param room_id
     */
    public static Request<PickedSongListResult> getPickedSongList(long room_id){
        // No token is sent; the room id is the only path segment.
        return new GetMethodRequest<PickedSongListResult>(PickedSongListResult.class, APIConfig.getAPIHost(), "ktv/picked_queue").addUrlArgument(room_id);
    }

    /**
     * K歌房用户加麦/下麦接口
     * /ktv/join/{room_id}/{key}
     * @param room_id
     * @param token
     */
    public static Request<BaseResult> joinKtvRoom(long room_id, boolean key, String token){
        // The boolean becomes the second path segment, for example ktv/join/{room_id}/true.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/join").addUrlArgument(room_id).addUrlArgument(key).addArgument("access_token",token);
    }

    /**
     * K歌房用户退出
     * /ktv/exit/{room_id}
     * @param room_id   房间ID
     * @param token
     */
    public static Request<BaseResult> exitKtvRoom(long room_id, String token){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/exit").addUrlArgument(room_id).addArgument("access_token",token);
    }

    /**
     * 获取K歌房用户列表和上麦用户列表
     * /request_method GET
     * @param room_id
     */
    public static Request<KtvRoomUserListResult> getRoomUserList(long room_id){
        return new GetMethodRequest<KtvRoomUserListResult>(KtvRoomUserListResult.class, APIConfig.getAPIHost(), "ktv/status").addUrlArgument(room_id);
    }

    /**
     * 置顶歌曲
     * /ktv/top/（get）
     * @param token
     */
    public static Request<BaseResult> topSong(String token, long room_id, String song_id){
        // Path order is room id, then song id. The song id is a String here, while other calls use
        // long.
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/top").addArgument("access_token",token).addUrlArgument(room_id).addUrlArgument(song_id);
    }

    /**
     * 删除歌曲
     * /ktv/del（get）
     * @param token
     */
    public static Request<BaseResult> deleteSong(String token, long room_id, String song_id){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/del").addArgument("access_token",token).addUrlArgument(room_id).addUrlArgument(song_id);
    }

    /**
     * 切歌: the singer's song ends early (the player stops or the singer leaves)
     * /ktv/cut/{room_id}/{pick_id}
     */
    public static Request<BaseResult> cutSong(String token, long room_id, String pick_id){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/cut").addArgument("access_token",token).addUrlArgument(room_id).addUrlArgument(pick_id);
    }

    /**
     * The picked song's MV has loaded and singing begins: the room then hears "ktv.ready" (each
     * ktv.* notice the room handles is named as the call that causes it, as ktv.cut for ktv/cut)
     * /ktv/ready/{room_id}/{pick_id}
     */
    public static Request<BaseResult> loadMvComplete(String token, long room_id, String pick_id){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/ready").addArgument("access_token",token).addUrlArgument(room_id).addUrlArgument(pick_id);
    }

    /**
     * The singer is still singing the picked song (sent every few seconds while it plays)
     * /ktv/singing/{room_id}/{pick_id}
     */
    public static Request<BaseResult> reportSingingState(String token, long room_id, String pick_id){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/singing").addArgument("access_token",token).addUrlArgument(room_id).addUrlArgument(pick_id);
    }

    /**
     * 抱下麦: a manager takes a user off the KTV room's seat
     * /ktv/take_down/{user_id}/{room_id}, as the audio room's chat_room/take_down (下麦) and the
     * seat calls beside it (kick, mute, un_mute) put the user before the room
     */
    public static Request<BaseResult> takeDownSeat(long user_id, long room_id, String token){
        return new GetMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost(), "ktv/take_down").addUrlArgument(user_id).addUrlArgument(room_id).addArgument("access_token", token);
    }

}
