/*
 * Result holding four int counters: hjmc_remaining, star_rec_gift_count, user_draw_remaining and
 * star_draw_remaining, each with a getter and setter. The fields carry no annotation and no logic
 * touches them. Any value never filled stays 0, which callers cannot tell apart from a real zero.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class FlashGiftBagResult extends BaseResult {
    private int hjmc_remaining;
    private int star_rec_gift_count;
    private int user_draw_remaining;
    private int star_draw_remaining;

    public int getHjmc_remaining() {
        return hjmc_remaining;
    }

    public void setHjmc_remaining(int hjmc_remaining) {
        this.hjmc_remaining = hjmc_remaining;
    }

    public int getUser_draw_remaining() {
        return user_draw_remaining;
    }

    public void setUser_draw_remaining(int user_draw_remaining) {
        this.user_draw_remaining = user_draw_remaining;
    }

    public int getStar_draw_remaining() {
        return star_draw_remaining;
    }

    public void setStar_draw_remaining(int star_draw_remaining) {
        this.star_draw_remaining = star_draw_remaining;
    }

    public int getStar_rec_gift_count() {
        return star_rec_gift_count;
    }

    public void setStar_rec_gift_count(int star_rec_gift_count) {
        this.star_rec_gift_count = star_rec_gift_count;
    }
}
