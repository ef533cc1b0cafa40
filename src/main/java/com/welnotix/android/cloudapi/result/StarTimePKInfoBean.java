/*
 * Holds one entry keyed by star_id, nick_name, total and invite_id, filled by Gson; it is the
 * element type of StarTimePKInfoResult's list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

public class StarTimePKInfoBean {
    @SerializedName("star_id")
    private int star_id;
    @SerializedName("nick_name")
    private String nick_name;
    @SerializedName("total")
    private int total;

    /**
     * Has a getter but no setter, so only Gson's field reflection sets it; otherwise it stays 0.
     */
    @SerializedName("invite_id")
    private int invite_id;

    public int getInvite_id() {
        return invite_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public int getStar_id() {
        return star_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
