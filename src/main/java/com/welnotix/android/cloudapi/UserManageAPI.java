package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.HasNewUserGiftResult;
import com.welnotix.android.cloudapi.result.NewUserGiftResult;
import com.welnotix.android.cloudapi.result.RecommendCountResult;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PostMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * Static factories for what a privileged user does to rooms and users: recommending a room to the
 * home page (and how many recommendations are left), lifting a mute, and the new user's gift check.
 */
public final class UserManageAPI {

    private static final String KEY_ACCESS_TOKEN = "access_token";

    private static final String METHOD_RECOMMEND = "manage/recommend";
    private static final String METHOD_RECOMMEND_HOT_NEW = "manage/recommend_hot_new";
    private static final String METHOD_RECOMMEND_COUNT = "manage/recommend_count";
    private static final String METHOD_RECOMMEND_STATUS = "manage/recommend_status";
    private static final String METHOD_RECOVER = "manage/recover";
    private static final String METHOD_NEW_USER_GIFT = "user/has_new_user_gift";
    private static final String METHOD_GET_NEW_USER_GIFT = "user/get_new_user_gift";

    private UserManageAPI() {
    }

    /** visible 1 recommends the room, 0 withdraws the recommendation. */
    public static Request<BaseResult> recommendStar(String accessToken, long roomId, int visible) {
        return post(METHOD_RECOMMEND, accessToken).addArgument("room_id", roomId).addArgument("visible", visible);
    }

    /** type picks the hot or new list; high asks for the top places. */
    public static Request<BaseResult> recommendHotNew(int type, String accessToken, long roomId, boolean visible, boolean high) {
        return post(METHOD_RECOMMEND_HOT_NEW, accessToken)
                .addArgument("type", type)
                .addArgument("room_id", roomId)
                .addArgument("visible", visible ? 1 : 0)
                .addArgument("high", high ? 1 : 0);
    }

    public static Request<RecommendCountResult> recommendCount(String accessToken) {
        return new GetMethodRequest<>(RecommendCountResult.class, APIConfig.getAPIHost(), METHOD_RECOMMEND_COUNT).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    public static Request<RecommendStatusResult> recommendStatus(String accessToken) {
        return new GetMethodRequest<>(RecommendStatusResult.class, APIConfig.getAPIHost(), METHOD_RECOMMEND_STATUS).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /** Lifts the mute on a user in the room. */
    public static Request<BaseResult> recover(String accessToken, long roomId, long userId) {
        return post(METHOD_RECOVER, accessToken).addArgument("room_id", roomId).addArgument("user_id", userId);
    }

    public static Request<HasNewUserGiftResult> hasNewUserGift(String accessToken) {
        return new GetMethodRequest<>(HasNewUserGiftResult.class, APIConfig.getAPIHost(), METHOD_NEW_USER_GIFT).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }

    /** Claims the new user's gift on the page that shows it beside two newcomers' rooms. */
    public static Request<NewUserGiftResult> getNewUserGift(String accessToken, long roomLeftId, long roomRightId) {
        return new PostMethodRequest<>(NewUserGiftResult.class, APIConfig.getAPIHost(), METHOD_GET_NEW_USER_GIFT)
                .addArgument(KEY_ACCESS_TOKEN, accessToken)
                .addArgument("room_ids", roomLeftId + "," + roomRightId);
    }

    private static Request<BaseResult> post(String method, String accessToken) {
        return new PostMethodRequest<>(BaseResult.class, APIConfig.getAPIHost(), method).addArgument(KEY_ACCESS_TOKEN, accessToken);
    }
}
