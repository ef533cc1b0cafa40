/*
 * Builds the HTTP requests, without sending them, for red-packet, koi lucky-ticket, monster-battle
 * and mini-game login calls, and returns each as a typed Request whose response is parsed into the
 * result class passed in. Each static method picks one of three hosts from APIConfig: getAPIHost,
 * getAPIHost_Cryolite_V1 for monster calls, or getAPIHost_Cryolite_V3 for red-packet and koi
 * calls. It joins that host with a path constant below. GET calls hand host and path separately to
 * GetMethodRequest and chain arguments onto it. POST and PUT calls concatenate the full URL
 * themselves, append access_token, and send a JSONObject body. No state is kept between calls; the
 * user id and access token are read from UserUtils each time a method runs.
 */
package com.welnotix.android.cloudapi;

import com.ishumei.smantifraud.SmAntiFraud;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.GuildSummonsResult;
import com.welnotix.android.cloudapi.result.GameEquipTreasureResult;
import com.welnotix.android.cloudapi.result.GameUrlResult;
import com.welnotix.android.cloudapi.result.MonsterAttackResult;
import com.welnotix.android.cloudapi.result.MonsterGotProp;
import com.welnotix.android.cloudapi.result.MonsterInfoResult;
import com.welnotix.android.cloudapi.result.MonsterSampleInfo;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.cloudapi.result.StarRoomPkResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.ChangeNingmengResult;
import com.welnotix.android.sdk.lib.request.CurJinliWinResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.MyJinliQuanResult;
import com.welnotix.android.sdk.lib.request.NewUserOpenRedPacketResult;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.PutJsonRequest;
import com.welnotix.android.sdk.lib.request.RedPacketSignResult;
import com.welnotix.android.sdk.lib.request.RedPacketStarLiveListResult;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.StarPacketResult;
import com.welnotix.android.sdk.lib.request.WithDrawLimitResult;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.UserUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 金利圈和怪兽相关接口
 */

public final class GameAPI {

    /**
     * Endpoint paths relative to a host; the constants serve GET paths and POST URLs alike, so a
     * path used in both forms, such as red-packet/rooms, must keep the same spelling for each.
     */
    private final static String METHOD_USER_JINLI_QUAN = "red-packet/users/koi";
    private final static String METHOD_BASE_JINLI_QUAN = "red-packet/koi";
    private final static String METHOD_CUR_JINLI_QUAN = "red-packet/koi/lucky-ticket";
    private final static String METHOD_MONSTER_INFO="/ultraman/monsters/current";
    private final static String METHOD_MONSTER_ATTACK="ultraman/monsters/attack";
    private final static String METHOD_MONSTER_BOX="/v1/ultraman-equips/treasures";
    private final static String METHOD_GHZ_SUMMONS="ghz/summons";

    /**
     * Path used by getMonsterInfo; unlike most paths here it starts with a slash, and it is passed
     * to GetMethodRequest rather than concatenated.
     */
    private final static String METHOD_MONSTER_CUR_INFO="/ultraman/monsters/cur-info";

    private final static String METHOD_LANDLORDLOGIN="pokerlandlord/login";
    private final static String METHOD_FISH_KAIXIN_LOGIN="fishkaixin/login";
    private final static String METHOD_FISHING="fishing/login_h5";
    private final static String METHOD_REDPACKET_WITHDRAW = "red-packet/withdrew";
    private final static String METHOD_REDPACKET_TRANSFER = "red-packet/transfers";
    private final static String METHOD_REDPACKET_USER = "red-packet/user";
    private final static String METHOD_REDPACKET_WITHDRAW_LIMTT = "red-packet/withdrew/limits";
    private final static String METHOD_REDPACKET_BIND_WX = "red-packet/weixin";
    private final static String METHOD_REDPACKET_SPOKEN = "red-packet/spoken";
    private final static String METHOD_REDPACKET_DAKA = "red-packet/daka";
    private final static String METHOD_REDPACKET_CHANGE_NINGMENG="red-packet/transfers/items";
    private final static String METHOD_REDPACKET_NEW_USER="users/new-user-red-packets";
    private final static String METHOD_REDPACKET_NEW_USER_DOUBLE="users/new-user-red-packets/share-extra";
    private final static String METHOD_REDPACKET_GET_STAR_PACKET="red-packet/rooms";

    /**
     * Query-parameter name under which getStarPkInfoRoom sends the room id.
     */
    private final static String ROOM_ID = "id1";
    private final static String METHOD_ROOM_PK_INFO = "public/room_star";
    /**
     * No access token is attached; the room is identified only by the id1 query argument on the
     * main API host.
     */
    public static Request<StarRoomPkResult> getStarPkInfoRoom(long id) {
        return new GetMethodRequest<StarRoomPkResult>(StarRoomPkResult.class, APIConfig.getAPIHost(), METHOD_ROOM_PK_INFO)
                .addArgument(ROOM_ID, id);
    }

    /**
     * The token comes from the caller rather than UserUtils, so it can be used with a token other
     * than the stored one.
     */
    public static Request<RedPacketUserInfoResult> getRedPacketUserInfo(String accessToken){
        return new GetMethodRequest<RedPacketUserInfoResult>(RedPacketUserInfoResult.class,APIConfig.getAPIHost_Cryolite_V3(),METHOD_REDPACKET_USER)
                .addArgument("access_token",accessToken);
    }

    /**
     * Posts {"amount": koi} with the amount sent as the caller's string unchanged, for example
     * "12.5"; only the path differs from transfer.
     */
    public static Request<BaseResult> withDraw(String accessToken,String koi){
        // Any exception while filling the body is swallowed, so the request is still built with
        // whichever fields were set.
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("amount", koi);
        } catch (Exception e) {
        }

        // The URL is assembled by hand as host + "/" + path, and UrlUtils.buildUrl then adds
        // access_token from the map as a query argument.
        String url = APIConfig.getAPIHost_Cryolite_V3() + "/" + METHOD_REDPACKET_WITHDRAW;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<BaseResult>(BaseResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * Same body and URL construction as withDraw, sent to the red-packet/transfers path instead.
     */
    public static Request<BaseResult> transfer(String accessToken,String koi){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("amount", koi);
        } catch (Exception e) {
        }

        String url = APIConfig.getAPIHost_Cryolite_V3() + "/" + METHOD_REDPACKET_TRANSFER;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<BaseResult>(BaseResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * A GET that identifies the user by the access_token query argument on the V3 host.
     */
    public static Request<WithDrawLimitResult> getWithdrawLimit(String accessToken){
        return new GetMethodRequest<WithDrawLimitResult>(WithDrawLimitResult.class,APIConfig.getAPIHost_Cryolite_V3(),METHOD_REDPACKET_WITHDRAW_LIMTT)
                .addArgument("access_token",accessToken);
    }

    /**
     * Takes no token or user id, so the result does not depend on who is signed in.
     */
    public static Request<ChangeNingmengResult> getChangeNingmengs(){
        return new GetMethodRequest<ChangeNingmengResult>(ChangeNingmengResult.class,APIConfig.getAPIHost_Cryolite_V3(),METHOD_REDPACKET_CHANGE_NINGMENG);
    }

    /**
     * Uses PUT, the only such call here, with body {"appid": appId, "open_id": openId}.
     */
    public static Request<BaseResult> bindWX(String accessToken,String appId,String openId){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("appid", appId);
            obj.put("open_id", openId);
        } catch (Exception e) {
        }
        // The token is appended by plain string joining instead of UrlUtils.buildUrl; with token T
        // the URL ends in "/red-packet/weixin?access_token=T".
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_BIND_WX
                +"?"+"access_token"+"="+accessToken;
        return new PutJsonRequest<BaseResult>(BaseResult.class,url,obj);
    }

    /**
     * Posts an empty JSON object; the user is known only from the access token.
     */
    public static Request<BaseResult> daylyFirstSpoken(String accessToken){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
        } catch (Exception e) {
        }
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_SPOKEN;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        // The only request in this class that sends the x-att-deviceid header, filled from
        // SmAntiFraud.getDeviceId() when the request is built.
        return new PostJsonRequest<BaseResult>(BaseResult.class,UrlUtils.buildUrl(url, args),obj).addHeader("x-att-deviceid", SmAntiFraud.getDeviceId());
    }

    /**
     * The red packet page's daily check-in (daka): claims count rewards of the given type (EXP ...).
     */
    public static Request<RedPacketSignResult> signRedPacket(String accessToken, String type, int count){
        // Created outside the try, so the body is never null. Only the put calls can fail, and any
        // failure is ignored.
        JSONObject obj = new JSONObject();
        try {
            obj.put("type", type);
            // count is sent as a JSON number, for example {"type":"EXP","count":3}.
            obj.put("count", count);
        } catch (Exception e) {
        }
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_DAKA;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<RedPacketSignResult>(RedPacketSignResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * Posts an empty body; the server side decides the packet from the token alone.
     */
    public static Request<NewUserOpenRedPacketResult> getRedpacketByNewUser(String accessToken){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
        } catch (Exception e) {
        }
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_NEW_USER;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<NewUserOpenRedPacketResult>(NewUserOpenRedPacketResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * redpacketId becomes a path segment; with id "r1" the path is
     * users/new-user-red-packets/share-extra/r1, before the token query is added.
     */
    public static Request<NewUserOpenRedPacketResult> getDoubleRedpacketByNewUser(String redpacketId,String accessToken){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
        } catch (Exception e) {
        }
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_NEW_USER_DOUBLE+"/"+redpacketId;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<NewUserOpenRedPacketResult>(NewUserOpenRedPacketResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * Room and packet form the path; roomId 42 and packetId "abc" give red-packet/rooms/42/abc,
     * followed by ?access_token via buildUrl.
     */
    public static Request<StarPacketResult> getStarRedpacket(long roomId,String packetId,String accessToken){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
        } catch (Exception e) {
        }
        String url= APIConfig.getAPIHost_Cryolite_V3()+"/"+METHOD_REDPACKET_GET_STAR_PACKET+"/"+roomId+"/"+packetId;
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        return new PostJsonRequest<StarPacketResult>(StarPacketResult.class,UrlUtils.buildUrl(url, args),obj);
    }

    /**
     * Shares the red-packet/rooms path with getStarRedpacket but is a GET without a token. roomId
     * is passed through addUrlArgument, not as a named query argument.
     */
    public static Request<RedPacketStarLiveListResult> getRedPacketStar(long roomId){
        return new GetMethodRequest<RedPacketStarLiveListResult>(RedPacketStarLiveListResult.class,APIConfig.getAPIHost_Cryolite_V3(),METHOD_REDPACKET_GET_STAR_PACKET)
                .addUrlArgument(roomId);
    }


    /**
     * The signed-in user's id from UserUtils is passed through addUrlArgument; no access token is
     * sent.
     */
    public static Request<MyJinliQuanResult> getMyJinliQuan(){
        return new GetMethodRequest<MyJinliQuanResult>(MyJinliQuanResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_USER_JINLI_QUAN)
                .addUrlArgument(UserUtils.getUserId());
    }

    /**
     * 获得当前金利券信息
     * @return 当前金利券信息
     */
    public static Request<CurJinliWinResult> getTargetJinliQuan(){
        // Both koi info requests set a retry count of 2 and send no user identity.
        return new GetMethodRequest<CurJinliWinResult>(CurJinliWinResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_CUR_JINLI_QUAN).setRetryCount(2);
    }


    /**
     * Differs from getTargetJinliQuan only in its path, red-packet/koi instead of
     * red-packet/koi/lucky-ticket.
     */
    public static Request<CurJinliWinResult> getBaseJinliQuanInfo(){
        return new GetMethodRequest<CurJinliWinResult>(CurJinliWinResult.class, APIConfig.getAPIHost_Cryolite_V3(), METHOD_BASE_JINLI_QUAN).setRetryCount(2);
    }

    /**
     *
     * 获得怪兽信息
     */
    public static Request<MonsterInfoResult> getMonsterInfo(){
        // Uses the V1 host and identifies the user by the uid query argument, not by access token.
        return new GetMethodRequest<MonsterInfoResult>(MonsterInfoResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_MONSTER_CUR_INFO).addArgument("uid",UserUtils.getUserId());
    }

    /**
     * Body holds room_id, num_of_bullets, monster_id and miss as their JSON types;
     * requestAttackMonster_new posts to the same attack path with per-hit items instead of a
     * bullet count.
     */
    public static Request<MonsterAttackResult> requestAttackMonster(long roomId, int num, String monsterId, boolean miss){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("room_id", roomId);
            obj.put("num_of_bullets", num);
            obj.put("monster_id", monsterId);
            obj.put("miss",miss);
        } catch (Exception e) {
        }

        String url= APIConfig.getAPIHost_Cryolite_V1()+"/"+METHOD_MONSTER_ATTACK;
        Map<String, Object> args=new HashMap<>();
        // Unlike the red-packet methods, the token is read from UserUtils here instead of being
        // taken as a parameter.
        args.put("access_token", UserUtils.getAccessToken());
        return new PostJsonRequest<MonsterAttackResult>(MonsterAttackResult.class,UrlUtils.buildUrl(url, args),obj);
    }


    /**
     * Posts an empty JSON object; the path constant already begins with a slash and is joined
     * after another "/".
     */
    public static Request<GameEquipTreasureResult> requestEquipTreasures(){

        String url= APIConfig.getAPIHost_Cryolite_V1()+"/"+METHOD_MONSTER_BOX;
        Map<String, Object> args=new HashMap<>();
        args.put("access_token", UserUtils.getAccessToken());
        return new PostJsonRequest<GameEquipTreasureResult>(GameEquipTreasureResult.class,UrlUtils.buildUrl(url, args),new JSONObject());

    }


    /**
     * The three game-login methods differ only in path. Each is a GET on the main host with the
     * stored access token, and the response is parsed as GameUrlResult.
     */
    public static Request<GameUrlResult> getGameUrl(){
        return new GetMethodRequest<GameUrlResult>(GameUrlResult.class, APIConfig.getAPIHost(), METHOD_FISH_KAIXIN_LOGIN)
                .addArgument("access_token", UserUtils.getAccessToken());
    }

    public static Request<GameUrlResult> getLandlordGameurl(){
        return new GetMethodRequest<GameUrlResult>(GameUrlResult.class, APIConfig.getAPIHost(), METHOD_LANDLORDLOGIN)
                .addArgument("access_token", UserUtils.getAccessToken());
    }


    public static Request<GameUrlResult> getFishGameurl(){
        return new GetMethodRequest<GameUrlResult>(GameUrlResult.class, APIConfig.getAPIHost(), METHOD_FISHING)
                .addArgument("access_token", UserUtils.getAccessToken());
    }

    private final static String METHOD_MONSTER_SAMPLES = "ultraman/monsters/samples";
    /**
     * Despite fetching data, this is a POST with an empty JSON body and the token in the query.
     */
    public static Request<MonsterSampleInfo> getMonsterSimpleInfo(){
        String url= APIConfig.getAPIHost_Cryolite_V1()+"/"+METHOD_MONSTER_SAMPLES;
        Map<String, Object> args=new HashMap<>();
        args.put("access_token", UserUtils.getAccessToken());
        return new PostJsonRequest<MonsterSampleInfo>(MonsterSampleInfo.class,UrlUtils.buildUrl(url, args),new JSONObject());

    }


    private final static String METHOD_MONSTER_GOT_PROPS= "ultraman/monsters/user-got-props";
    /**
     * sid is added as a query argument alongside uid; no access token is sent.
     */
    public static Request<MonsterGotProp> getMonsterGotProps(String sid) {
        return new GetMethodRequest<MonsterGotProp>(MonsterGotProp.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_MONSTER_GOT_PROPS)
                .addArgument("uid", UserUtils.getUserId())
                .addArgument("sid", sid);
    }

    /**
     * id goes through addUrlArgument and the access token as a named query argument, both on the
     * V1 host.
     */
    public static Request<GuildSummonsResult> getGuildSummons(String id) {
        return new GetMethodRequest<GuildSummonsResult>(GuildSummonsResult.class, APIConfig.getAPIHost_Cryolite_V1(), METHOD_GHZ_SUMMONS).addUrlArgument(id).addArgument("access_token", UserUtils.getAccessToken());
    }


    /**
     * Sends one object per attack item; two items give
     * "items":[{"damage":d1,"crit":c1},{"damage":d2,"crit":c2}] next to room_id and monster_id.
     */
    public static Request<MonsterAttackResult> requestAttackMonster_new(long roomId, String monsterId, List<? extends MonsterAttackResult.ItemsBean> items){
        JSONObject obj=null;
        try {
            obj = new JSONObject();
            obj.put("room_id", roomId);
            obj.put("monster_id", monsterId);
            // A null or empty list leaves the items key out entirely rather than sending an empty
            // array.
            if(items!=null&&items.size()>0){
                JSONArray array=new JSONArray();
                for(int a=0;a<items.size();a++){
                    MonsterAttackResult.ItemsBean bean=items.get(a);
                    JSONObject jj=new JSONObject();
                    jj.put("damage",bean.getDamage());
                    jj.put("crit", bean.isCrit());
                    array.put(jj);
                }
                obj.put("items",array);
            }

        } catch (Exception e) {
        }
        // Same URL construction as requestAttackMonster, so both attack variants reach the same
        // endpoint and differ only in body shape.
        String url= APIConfig.getAPIHost_Cryolite_V1()+"/"+METHOD_MONSTER_ATTACK;
        Map<String, Object> args=new HashMap<>();
        args.put("access_token", UserUtils.getAccessToken());
        return new PostJsonRequest<MonsterAttackResult>(MonsterAttackResult.class,UrlUtils.buildUrl(url, args),obj);
    }

}
