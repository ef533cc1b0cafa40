/*
 * Carries a list of ItemsBean entries inside a BaseResult. Each entry is a plain Serializable
 * holder of a room id, start and end times, an award type string and two int counts. Nothing is
 * checked or derived, so whatever is set or filled in is read back unchanged.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The room programme's running activities: in which room, from when to when, and its award (type and
 * how many have been given).
 */
public class GmTvActiveResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getItems returns an empty list, not null, until setItems
     * replaces it. setItems stores whatever list it is given as is, including null.
     */
    private List<ItemsBean> items = new ArrayList<>();

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * Static nested and Serializable with its own serialVersionUID, so entries can be built and
     * serialized without an outer result instance.
     */
    public static class ItemsBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private long gm_room_id;
        private long start_time;
        private long end_time;
        private String award_type;
        private int num;
        private int award_num;

        public long getGm_room_id() {
            return gm_room_id;
        }

        public void setGm_room_id(long gm_room_id) {
            this.gm_room_id = gm_room_id;
        }

        public long getStart_time() {
            return start_time;
        }

        public void setStart_time(long start_time) {
            this.start_time = start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public void setEnd_time(long end_time) {
            this.end_time = end_time;
        }

        public String getAward_type() {
            return award_type;
        }

        public void setAward_type(String award_type) {
            this.award_type = award_type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getAward_num() {
            return award_num;
        }

        public void setAward_num(int award_num) {
            this.award_num = award_num;
        }

    }

}
