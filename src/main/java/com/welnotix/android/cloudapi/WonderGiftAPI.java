package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.WonderGiftResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * The wonder gift page's requests: today's wonder gift as seen from one room, and yesterday's
 * finished one.
 */
public final class WonderGiftAPI {

    private static final String METHOD_WONDER_GIFT_TODAY = "wonder-gift/today";
    private static final String METHOD_WONDER_GIFT_YESTERDAY = "wonder-gift/yesterday";

    /** Today's wonder gift, with the count this room has received; the room id is a path segment. */
    public static Request<WonderGiftResult> getTodayWonderGift(long roomId) {
        return new GetMethodRequest<>(WonderGiftResult.class, APIConfig.getAPIHost(), METHOD_WONDER_GIFT_TODAY)
                .addUrlArgument(roomId);
    }

    /** Yesterday's wonder gift with its final leaders. */
    public static Request<WonderGiftResult> getYesterdayWonderGift() {
        return new GetMethodRequest<>(WonderGiftResult.class, APIConfig.getAPIHost(), METHOD_WONDER_GIFT_YESTERDAY);
    }
}
