/*
 * Carries two lists of room entries in a result object.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class SupportRecomendResult extends BaseResult {
    private List<RoomListResult.Data> first;
    private List<RoomListResult.Data> second;

    /**
     * Lazily replaces a null list with an empty ArrayList and stores it in the field, so items a
     * caller adds are kept. A later setFirst(null) brings back the lazy creation on the next call.
     */
    public List<RoomListResult.Data> getFirst() {
        if (first == null) first = new ArrayList<>();
        return first;
    }

    public void setFirst(List<RoomListResult.Data> first) {
        this.first = first;
    }

    /**
     * Same lazy empty-list rule as getFirst.
     */
    public List<RoomListResult.Data> getSecond() {
        if (second == null) second = new ArrayList<>();
        return second;
    }

    public void setSecond(List<RoomListResult.Data> second) {
        this.second = second;
    }
}
