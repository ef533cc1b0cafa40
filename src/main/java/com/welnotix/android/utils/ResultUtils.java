package com.welnotix.android.utils;

import android.util.Log;

import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.cloudapi.result.RoomItemListResult;

/**
 * Paging of list results. A page that arrives is stamped by its caller with the page and size it
 * was asked for; combining it with the pages held appends its items and keeps its stamp, so the
 * next page to ask for follows from the combined result. Pages count from 1.
 */
public class ResultUtils {

    private static final String TAG = "ResultUtils";

    /**
     * The page to ask for next: 1 when nothing is held (a refresh passes null), else the page after
     * the one held. A result never stamped counts its items in pages of size.
     */
    public static int getCurPage(DataListResult<?> result, int size) {
        return result == null ? 1 : nextPage(result.getPage(), result.getDataList().size(), size);
    }

    /** The page held, asked for again to refresh it in place: 1 when nothing is held. */
    public static int getOriginPage(DataListResult<?> result, int size) {
        return result == null ? 1 : heldPage(result.getPage(), result.getDataList().size(), size);
    }

    private static int nextPage(int page, int count, int size) {
        if (page > 0) {
            return page + 1;
        }
        return size > 0 ? count / size + 1 : 1;
    }

    private static int heldPage(int page, int count, int size) {
        return page > 0 ? page : Math.max(1, nextPage(page, count, size) - 1);
    }

    /**
     * The new page after the ones held: its items follow theirs, and it keeps its own page, size
     * and other fields. With nothing held the new page is the whole list.
     */
    @SuppressWarnings("unchecked")
    public static <T extends DataListResult<?>> T combineResult(T held, T result) {
        if (held == null) {
            return result;
        }
        if (result == null) {
            return held;
        }
        ((java.util.List<Object>) result.getDataList()).addAll(0, held.getDataList());
        return result;
    }

    /** The same paging for a room list whose rooms come nested under its data (the hot list). */
    public static int getCurPage(RoomItemListResult result, int size) {
        return result == null ? 1 : nextPage(result.getPage(), result.getDataList().size(), size);
    }

    public static int getOriginPage(RoomItemListResult result, int size) {
        return result == null ? 1 : heldPage(result.getPage(), result.getDataList().size(), size);
    }

    /** The new page of rooms after the ones held, as combineResult does for a DataListResult. */
    public static RoomItemListResult combineResult(RoomItemListResult held, RoomItemListResult result) {
        if (held == null) {
            return result;
        }
        if (result == null) {
            return held;
        }
        java.util.List<com.welnotix.android.cloudapi.result.RoomListResult.Data> rooms =
                new java.util.ArrayList<>(held.getDataList());
        rooms.addAll(result.getDataList());
        result.setDataList(rooms);
        return result;
    }

    public static boolean checkData(RoomItemListResult result, String request) {
        if (result == null || result.getDataList() == null) {
            Log.w(TAG, request + ": no data");
            return false;
        }
        return true;
    }

    /** False, with a log line naming the request, when a list request brought no result. */
    public static boolean checkData(DataListResult<?> result, String request) {
        if (result == null || result.getDataList() == null) {
            Log.w(TAG, request + ": no data");
            return false;
        }
        return true;
    }
}
