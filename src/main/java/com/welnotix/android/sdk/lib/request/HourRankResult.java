/*
 * Holds one hourly ranking response: a stage string, countdowns for the rank and draw phases, the
 * current ranked entries, the caller's own entry and the previous hour's entries. Callers compare
 * getStage() with STAGE_RANK or STAGE_DRAW to pick which countdown applies. The list and MeBean
 * getters create and store an empty value when the field is null. Readers therefore never get null
 * from them, and anything added to the returned value stays on this object. ItemsBean and MeBean
 * implement Serializable, so nested entries can travel through Java serialization.
 */
package com.welnotix.android.sdk.lib.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HourRankResult extends BaseResult {

    /**
     * Values that the stage field is compared against. A parsed string is a different object from
     * these constants, so comparisons need equals rather than ==.
     */
    public static String STAGE_RANK = "rank";
    public static String STAGE_DRAW = "draw";

    /**
     * Holds STAGE_RANK, STAGE_DRAW or another value as delivered, and is null until set.
     */
    private String stage;
    private long rank_remain_seconds;
    private long draw_remain_seconds;
    /**
     * The current hour's ranked entries, read through getItems, which never returns null.
     */
    private List<ItemsBean> items;
    /**
     * The requesting user's own standing, kept apart from the items list.
     */
    private MeBean me;
    /**
     * The previous hour's entries, in the same ItemsBean shape as items.
     */
    private List<ItemsBean> last_hour_items;

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public long getRank_remain_seconds() {
        return rank_remain_seconds;
    }

    public void setRank_remain_seconds(long rank_remain_seconds) {
        this.rank_remain_seconds = rank_remain_seconds;
    }

    public long getDraw_remain_seconds() {
        return draw_remain_seconds;
    }

    public void setDraw_remain_seconds(long draw_remain_seconds) {
        this.draw_remain_seconds = draw_remain_seconds;
    }

    public List<ItemsBean> getItems() {
        // On the first call with a null list, an empty ArrayList is stored and returned. A missing
        // key therefore yields an empty, mutable list that later calls share.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * Passing null is allowed; the next getItems call replaces it with a fresh empty list.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public MeBean getMe() {
        // A missing me object becomes a MeBean with numbers at 0, booleans false and avatar "", so
        // callers read defaults instead of hitting a NullPointerException.
        if (me == null) {
            me = new MeBean();
        }
        return me;
    }

    public void setMe(MeBean me) {
        this.me = me;
    }

    public List<ItemsBean> getLast_hour_items() {
        if (last_hour_items == null) {
            last_hour_items = new ArrayList<>();
        }
        return last_hour_items;
    }

    public void setLast_hour_items(List<ItemsBean> last_hour_items) {
        this.last_hour_items = last_hour_items;
    }

    /**
     * The caller's own row. It shares most fields with ItemsBean but adds type, top1_gap and a
     * non-null default avatar, and stores extension_room_id as int where ItemsBean uses long.
     */
    public static class MeBean implements Serializable {

        private String type;
        private long id;
        private String nickname;
        private int rank;
        /**
         * Starts as "" so a MeBean made by getMe returns an empty string rather than null;
         * setAvatar(null) can still replace it.
         */
        private String avatar = "";
        private long bean_count_total;
        private boolean drawable;
        private boolean live;
        private boolean showing;
        private int multi_room_extension_type;
        /**
         * This is an int, while ItemsBean.extension_room_id is a long, so copying a value from an
         * item into MeBean needs a narrowing cast.
         */
        private int extension_room_id;
        private long top1_gap;
        private long v;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getBean_count_total() {
            return bean_count_total;
        }

        public void setBean_count_total(long bean_count_total) {
            this.bean_count_total = bean_count_total;
        }

        public boolean isDrawable() {
            return drawable;
        }

        public void setDrawable(boolean drawable) {
            this.drawable = drawable;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public int getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(int extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        public long getTop1_gap() {
            return top1_gap;
        }

        public void setTop1_gap(long top1_gap) {
            this.top1_gap = top1_gap;
        }

        public long getV() {
            return v;
        }

        public void setV(long v) {
            this.v = v;
        }
    }

    /**
     * One ranked entry inside items or last_hour_items.
     */
    public static class ItemsBean implements Serializable {

        /**
         * The only field here with an explicit initializer, starting false. isEmptyItem() and
         * setEmptyItem() read and write it, so an entry can be flagged as empty apart from real
         * rows.
         */
        private boolean isEmptyItem = false;
        private int rank;
        private long id;
        private String nickname;
        private String avatar;
        private long bean_count_total;
        private boolean drawable;
        private long v;
        private boolean live;
        private boolean showing;
        private int multi_room_extension_type;
        /**
         * A long, unlike the int field of the same name in MeBean.
         */
        private long extension_room_id;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public boolean isEmptyItem() {
            return isEmptyItem;
        }

        public void setEmptyItem(boolean emptyItem) {
            isEmptyItem = emptyItem;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getBean_count_total() {
            return bean_count_total;
        }

        public void setBean_count_total(long bean_count_total) {
            this.bean_count_total = bean_count_total;
        }

        public boolean isDrawable() {
            return drawable;
        }

        public void setDrawable(boolean drawable) {
            this.drawable = drawable;
        }

        public long getV() {
            return v;
        }

        public void setV(long v) {
            this.v = v;
        }
    }
}
