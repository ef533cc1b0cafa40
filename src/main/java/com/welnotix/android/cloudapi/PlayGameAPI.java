/*
 * Builds two request objects without sending them. One is a DELETE whose url arguments are
 * gonghuies, id, members and uid, and it carries the user's access token as a plain argument. The
 * other is a GET on gonghuies/room-ranks with id and a date appended. Each call makes a new
 * request, and the caller decides when to run it.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.SocietyRoomRankResult;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.DeleteMethodRequest;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

public class PlayGameAPI {
    public static final Request<BaseResult> deleteMembers(long id, long uid) {
        DeleteMethodRequest<BaseResult> request = new DeleteMethodRequest<BaseResult>(BaseResult.class, APIConfig.getAPIHost());
        request.addUrlArgument("gonghuies");
        request.addUrlArgument(id);
        request.addUrlArgument("members");
        request.addArgument("access_token", UserUtils.getAccessToken());
        request.addUrlArgument(uid);
        return request;
    }

    public static Request<SocietyRoomRankResult> getRoomRanks(long id, String date) {
        GetMethodRequest<SocietyRoomRankResult> request = new GetMethodRequest<SocietyRoomRankResult>(SocietyRoomRankResult.class, APIConfig.getAPIHost(), "gonghuies/room-ranks");
        request.addUrlArgument(id);
        // The date is appended as given, with no format check here.
        request.addUrlArgument(date);
        return request;
    }
}
