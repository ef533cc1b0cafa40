/*
 * Holds a sign-in status for returning users: counters, flags and image strings, most of them read
 * from keys equal to the field names. Two fields are renamed through @SerializedName, so their
 * Java names differ from their keys.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

public class OldUserSignInfoResult extends BaseResult {

    private int time;
    /**
     * get_gift and draw are separate booleans, exposed unchanged by isGet_gift and isDraw.
     */
    private boolean get_gift;
    /**
     * The key gift_image fills mountUrl and gift_name fills mountName. The getters and setters use
     * the mount names, so a search for the key names will not find the accessors.
     */
    @SerializedName("gift_image")
    private String mountUrl;
    @SerializedName("gift_name")
    private String mountName;
    private boolean show;
    /**
     * star_num and gift_require are plain ints, and nothing in this class compares them.
     */
    private int star_num;
    private String top_image;
    private int gift_require;
    private String title;
    private boolean draw;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isGet_gift() {
        return get_gift;
    }

    public void setGet_gift(boolean get_gift) {
        this.get_gift = get_gift;
    }

    public String getMountUrl() {
        return mountUrl;
    }

    public void setMountUrl(String mountUrl) {
        this.mountUrl = mountUrl;
    }

    public String getMountName() {
        return mountName;
    }

    public void setMountName(String mountName) {
        this.mountName = mountName;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    public String getTop_image() {
        return top_image;
    }

    public void setTop_image(String top_image) {
        this.top_image = top_image;
    }

    public int getGift_require() {
        return gift_require;
    }

    public void setGift_require(int gift_require) {
        this.gift_require = gift_require;
    }

    public boolean isDraw() {
        return draw;
    }

    public void setDraw(boolean draw) {
        this.draw = draw;
    }
}
