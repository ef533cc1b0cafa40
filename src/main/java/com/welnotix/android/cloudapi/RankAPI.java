package com.welnotix.android.cloudapi;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.cloudapi.result.WeekGiftRankResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.Request;

/**
 * The rank lists of the rank pages, on the API host's rank service (rank/{list}, as the room
 * ranks use it): a list is named by its kind and period ("star_day", "user_week",
 * "family_rank_month"), the same names the server's rank entries carry in their links.
 */
public final class RankAPI {

    private static final String METHOD_RANK = "rank";

    private RankAPI() {
    }

    /** One star or user rank list, named kind_period. */
    public static Request<StarRankListResult> starRank(String kind, String period) {
        return new GetMethodRequest<>(StarRankListResult.class, APIConfig.getAPIHost(), METHOD_RANK)
                .addUrlArgument(kind + "_" + period);
    }

    /** The family rank of a period, its first size families. */
    public static Request<FamilyRoomListResult> familyRank(String period, int size) {
        return new GetMethodRequest<>(FamilyRoomListResult.class, APIConfig.getAPIHost(), METHOD_RANK)
                .addUrlArgument("family_rank_" + period).addArgument("size", size);
    }

    /** This week's gift stars: each week gift with its leading stars. */
    public static Request<WeekGiftRankResult> giftStarRank() {
        return new GetMethodRequest<>(WeekGiftRankResult.class, APIConfig.getAPIHost(), METHOD_RANK)
                .addUrlArgument("week_gift");
    }

    /** Last week's gift stars. */
    public static Request<WeekGiftRankResult> lastGiftStarRank() {
        return new GetMethodRequest<>(WeekGiftRankResult.class, APIConfig.getAPIHost(), METHOD_RANK)
                .addUrlArgument("week_gift_last_week");
    }
}
