/*
 * Parses the wonder gift reply at two levels. state, server_time and this_room_gift_count sit
 * beside the DataResult payload, while Data holds the gift's window, the gift itself, the leader
 * list and numbered star and fan entries. Every field is a plain Gson-mapped value with a getter,
 * and nothing is computed except Top's count text. Comparing times and ranking are left to
 * callers.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.HistoryWonderGift;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * This week's wonder gift: its state (not started, running, over), its time window against the
 * server's clock, the leaders so far and how many of it this room has received.
 */
public class WonderGiftResult extends DataResult<WonderGiftResult.Data> {

    private static final long serialVersionUID = 1L;

    /**
     * state has no SerializedName, so Gson reads it from the key state. An absent key leaves 0,
     * which cannot be told apart from a sent 0.
     */
    private int state;
    /**
     * server_time, start_time and end_time are copied as raw longs with no unit conversion. Any
     * comparison between them relies on the reply using one unit for all three.
     */
    @SerializedName("server_time")
    private long serverTime;
    @SerializedName("this_room_gift_count")
    private long thisRoomGiftCount;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public long getThisRoomGiftCount() {
        return thisRoomGiftCount;
    }

    public void setThisRoomGiftCount(long thisRoomGiftCount) {
        this.thisRoomGiftCount = thisRoomGiftCount;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = 1L;

        @SerializedName("start_time")
        private long startTime;
        @SerializedName("end_time")
        private long endTime;
        /**
         * gift reuses GiftListResult.Gift. Like the star and fan fields, it is read by its field
         * name.
         */
        private GiftListResult.Gift gift;
        @SerializedName("top_list")
        private List<Top> topList = new ArrayList<>();
        /**
         * Each star and fan entry is its own optional object, so any of these getters returns null
         * when the reply omits that key.
         */
        private HistoryWonderGift.WonderStar star2;
        private HistoryWonderGift.WonderFan fan2;
        private HistoryWonderGift.WonderStar star3;
        private HistoryWonderGift.WonderFan fan3;
        private HistoryWonderGift.WonderStar star4;
        private HistoryWonderGift.WonderFan fan4;

        public long getStartTime() {
            return startTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public long getEndTime() {
            return endTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public GiftListResult.Gift getGift() {
            return gift;
        }

        public void setGift(GiftListResult.Gift gift) {
            this.gift = gift;
        }

        public List<Top> getTopList() {
            return topList;
        }

        public void setTopList(List<Top> topList) {
            this.topList = topList;
        }

        public HistoryWonderGift.WonderStar getStar2() {
            return star2;
        }

        public void setStar2(HistoryWonderGift.WonderStar star2) {
            this.star2 = star2;
        }

        public HistoryWonderGift.WonderFan getFan2() {
            return fan2;
        }

        public void setFan2(HistoryWonderGift.WonderFan fan2) {
            this.fan2 = fan2;
        }

        public HistoryWonderGift.WonderStar getStar3() {
            return star3;
        }

        public void setStar3(HistoryWonderGift.WonderStar star3) {
            this.star3 = star3;
        }

        public HistoryWonderGift.WonderFan getFan3() {
            return fan3;
        }

        public void setFan3(HistoryWonderGift.WonderFan fan3) {
            this.fan3 = fan3;
        }

        public HistoryWonderGift.WonderStar getStar4() {
            return star4;
        }

        public void setStar4(HistoryWonderGift.WonderStar star4) {
            this.star4 = star4;
        }

        public HistoryWonderGift.WonderFan getFan4() {
            return fan4;
        }

        public void setFan4(HistoryWonderGift.WonderFan fan4) {
            this.fan4 = fan4;
        }

        /** A star on this week's leader board, with how many of the gift they have. */
        public static class Top implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Top has no setters, so its values come only from parsing.
             */
            private long id;
            @SerializedName("nick_name")
            private String nickName;
            private long count;
            private Finance finance;

            public long getId() {
                return id;
            }

            public String getNickName() {
                return nickName;
            }

            public Finance getFinance() {
                return finance;
            }

            /**
             * getFormatCount only turns count into its decimal text, so 12500 gives "12500" with
             * no grouping or unit. Top offers no numeric getter for count.
             */
            public String getFormatCount() {
                return String.valueOf(count);
            }
        }
    }

}
