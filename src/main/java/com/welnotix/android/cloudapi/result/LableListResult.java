package com.welnotix.android.cloudapi.result;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the rooms under a label. items is the same page as the server's older "items" key sends it.
 */
public class LableListResult extends DataListResult<RoomListResult.Data> {

    private static final long serialVersionUID = 1L;

    private List<RoomListResult.Data> items = new ArrayList<>();

    public List<RoomListResult.Data> getItems() {
        return items;
    }

    public void setItems(List<RoomListResult.Data> items) {
        this.items = items;
    }

}
