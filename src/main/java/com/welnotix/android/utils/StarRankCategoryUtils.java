package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.RankAPI;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.utils.cache.DevicesCache;

/**
 * The rank pages' lists by kind and period: the request for each, and the last list of each
 * kept on the device under the kind's cache prefix plus the period ("RankStar_day"), so a page
 * shows it at once and again when a reload fails.
 */
public final class StarRankCategoryUtils {

    private StarRankCategoryUtils() {
    }

    /** The rank service's name of a kind's lists ("star" for star_day, star_week ...). */
    private static String listKind(Enums.StarRankType type) {
        switch (type) {
            case RANK_WEALTH_TOP:
                return "user";
            case RANK_LOVE_GROUP:
                return "lovegrouprank";
            case RANK_FEATHER_TOP:
                return "feather";
            case RANK_FAMILY_TOP:
                return "family_rank";
            default:
                return "star";
        }
    }

    public static Request<StarRankListResult> getStarRankRequest(Enums.StarRankType type, String rankId) {
        return RankAPI.starRank(listKind(type), rankId);
    }

    public static StarRankListResult getStarRankResult(Enums.StarRankType type, String rankId) {
        return DevicesCache.INSTANCE.get(type.getValue() + rankId, StarRankListResult.class);
    }

    public static void saveStarRankResult(Enums.StarRankType type, String rankId, StarRankListResult result) {
        if (result != null) {
            DevicesCache.INSTANCE.put(type.getValue() + rankId, result);
        }
    }

    public static FamilyRoomListResult getFamilyRankResult(Enums.StarRankType type, String rankId) {
        return DevicesCache.INSTANCE.get(type.getValue() + rankId, FamilyRoomListResult.class);
    }

    public static void saveFamilyRankResult(Enums.StarRankType type, String rankId, FamilyRoomListResult result) {
        if (result != null) {
            DevicesCache.INSTANCE.put(type.getValue() + rankId, result);
        }
    }
}
