/*
 * Holds a home search response: a "funny_items" list and a paged "rooms_page" block with a total
 * and its own items. Both lists hold RoomListResult.Data entries. Every getter returns its field
 * as parsed, so a missing key yields null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.RoomListResult.Data;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class HomeSearchResult extends BaseResult {

    @SerializedName("funny_items")
    private ArrayList<Data> funnyItems;

    @SerializedName("rooms_page")
    private RoomsPage roomsPage;

    public RoomsPage getRoomsPage() {
        return roomsPage;
    }

    public void setRoomsPage(RoomsPage roomsPage) {
        this.roomsPage = roomsPage;
    }

    public ArrayList<Data> getFunnyItems() {
        return funnyItems;
    }

    public void setFunnyItems(ArrayList<Data> funnyItems) {
        this.funnyItems = funnyItems;
    }

    public static class RoomsPage extends BaseResult {
        private int total;
        private ArrayList<Data> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public ArrayList<Data> getItems() {
            return items;
        }

        public void setItems(ArrayList<Data> items) {
            this.items = items;
        }
    }
}
