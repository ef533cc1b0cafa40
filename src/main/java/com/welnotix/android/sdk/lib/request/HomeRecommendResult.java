package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's recommended live rooms for the marquee: each room's id, star face and name, and
 * two lines of text (t1, t2).
 */
public class HomeRecommendResult extends BaseResult {

    @SerializedName("items")
    private List<Items> items;

    public List<Items> getItems() {
        return items == null ? new ArrayList<Items>() : items;
    }

    public static class Items {

        private long room_id;
        private String pic;
        private String nickname;
        private String t1;
        private String t2;

        public long getRoom_id() {
            return room_id;
        }

        public String getPic() {
            return pic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getT1() {
            return t1;
        }

        public String getT2() {
            return t2;
        }
    }
}
