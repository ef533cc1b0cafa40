package com.welnotix.android.utils;

import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.FamilyListResult;
import com.welnotix.android.cloudapi.result.FamilyMemberListResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.cloudapi.result.FamilyTopicListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.request.Request;

import java.util.EnumMap;
import java.util.Map;

/**
 * The family lists' shared pieces: the family list of each type kept for the process (so a list
 * page shows the last one at once), its request, and the load-more merge of a family's topic,
 * star and member pages into the page already held.
 */
public final class FamilyUtils {

    private static final Map<Enums.FamilyListType, FamilyListResult> familyLists =
            new EnumMap<>(Enums.FamilyListType.class);

    private FamilyUtils() {
    }

    /** The family list last loaded for the type, or null. */
    public static synchronized FamilyListResult getFamilyListResult(Enums.FamilyListType type) {
        return familyLists.get(type);
    }

    public static synchronized void cacheFamilyList(Enums.FamilyListType type, FamilyListResult result) {
        if (result == null) {
            familyLists.remove(type);
        } else {
            familyLists.put(type, result);
        }
    }

    public static Request<FamilyListResult> getFamilyListRequest(Enums.FamilyListType type, int page, int size) {
        return FamilyAPI.familyList(type.getRequestType(), page, size);
    }

    public static void combineFamilyTopicListResult(FamilyTopicListResult held, FamilyTopicListResult page) {
        combine(held, page);
    }

    public static void combineFamilyStarListResult(FamilyStarListResult held, FamilyStarListResult page) {
        combine(held, page);
    }

    public static void combineFamilyMemberListResult(FamilyMemberListResult held, FamilyMemberListResult page) {
        combine(held, page);
    }

    /** Appends the new page's entries to the held list, which takes the new page's number. */
    private static <T> void combine(DataListResult<T> held, DataListResult<T> page) {
        if (held == null || page == null) {
            return;
        }
        held.getDataList().addAll(page.getDataList());
        held.setPage(page.getPage());
    }
}
