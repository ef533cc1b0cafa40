/*
 * Builds three API requests: two POSTs carrying an access token, to the can_receive and free_gift
 * paths, and a GET for one room's info. Each method only constructs and returns a Request; sending
 * it is up to the caller.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.WorldCupGiftStatusResult;
import com.welnotix.android.cloudapi.result.WorldCupRoomInfoResult;
import com.welnotix.android.cloudapi.result.WorldCupTakeGiftResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class WorldCupApi {

    /**
     * The access token is sent twice, in the query string and in the JSON body. A failure in
     * JSONObject.put is swallowed, which leaves the body without the token while the query string
     * still carries it.
     */
    public static Request<WorldCupGiftStatusResult> getGiftStatus(String accessToken) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("access_token", accessToken);
        } catch (Exception ignore) {
        }
        String url = APIConfig.getAPIHost() + "/worldcup/login/can_receive";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_token", accessToken);
        return new PostJsonRequest<WorldCupGiftStatusResult>(WorldCupGiftStatusResult.class, UrlUtils.buildUrl(url, map), object);
    }

    /**
     * Same request shape as getGiftStatus, sent to the free_gift path instead.
     */
    public static Request<WorldCupTakeGiftResult> takeFreeGift(String accessToken) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("access_token", accessToken);
        } catch (Exception ignore) {
        }
        String url = APIConfig.getAPIHost() + "/worldcup/login/free_gift";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("access_token", accessToken);
        return new PostJsonRequest<WorldCupTakeGiftResult>(WorldCupTakeGiftResult.class, UrlUtils.buildUrl(url, map), object);
    }

    /**
     * room_id is added as a request argument, and the path is passed to GetMethodRequest with no
     * leading slash, unlike the other two methods.
     */
    public static Request<WorldCupRoomInfoResult> getRoomInfo(long roomId){
        return new GetMethodRequest<WorldCupRoomInfoResult>(WorldCupRoomInfoResult.class,APIConfig.getAPIHost(),"worldcup/room").
                addArgument("room_id",roomId);
    }
}
