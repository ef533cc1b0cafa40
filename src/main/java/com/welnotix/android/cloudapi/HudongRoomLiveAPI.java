/*
 * Builds a GET request that fetches a host's mobile-game live room information for an interactive
 * room, sent to the versioned Cryolite API host.
 */
package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.HudongRoomInfoResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * @className：HudongRoomLiveAPI
 * @functionalDescription：互动房间 主播手游直播间 APi Interface
 */
public final class HudongRoomLiveAPI {

    private static final String KEY_TOKEN = "access_token";
    private static final String METHOD_HUDONG_ROOM_lIVE_INFO = "voice-room/live-info";
    private static final String KEY_USER_ID = "user_id";

    /**
     * 获得主播手游直播间信息
     *
     * @param userId 用户ID
     */
    public static Request<HudongRoomInfoResult> requestHudongRoomInfo(long userId) {
        // The diamond takes the result type from the return type, and the user id is passed
        // through addUrlArgument as a bare URL argument, so no key name is sent with it, unlike
        // the named access token argument in the group audio token request.
        return new GetMethodRequest<>(HudongRoomInfoResult.class, APIConfig
                .getAPIHost_Cryolite_V1(), METHOD_HUDONG_ROOM_lIVE_INFO).addUrlArgument(userId);
    }
}
