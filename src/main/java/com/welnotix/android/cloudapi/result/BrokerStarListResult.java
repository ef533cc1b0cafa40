/*
 * Carries a name, a count and a list of rooms. Each Data entry gives two ids, a picture URL, a
 * nickname and a live_type value. Most keys map to fields through @SerializedName. getmRoomList
 * never returns null, but for an absent list it hands back a fresh list without storing it.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 经纪公司明星列表
 */

public class BrokerStarListResult extends BaseResult {
    private static final long serialVersionUID = 3805223337923005402L;

    @SerializedName("borker_name")
    private String	borker_name;																							// 公司名称
    @SerializedName("star_num")
    private int		star_num;																								// 明星数量

    public String getBorker_name() {
        return borker_name;
    }

    public void setBorker_name(String borker_name) {
        this.borker_name = borker_name;
    }

    public int getStar_num() {
        return star_num;
    }

    public void setStar_num(int star_num) {
        this.star_num = star_num;
    }

    @SerializedName("rooms")
    List<Data>	mRoomList;

    public List<Data> getmRoomList() {
        // When the list is absent, each call returns a new empty list that is not kept, so adding
        // to it changes nothing in this result. Use setmRoomList to attach a list that persists.
        return mRoomList==null?new ArrayList<Data>():mRoomList;
    }

    public void setmRoomList(List<Data> mRoomList) {
        this.mRoomList = mRoomList;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -1411308394371684190L;

        @SerializedName("id")
        private long	id;
        @SerializedName("xy_star_id")
        private long	xy_star_id;
        @SerializedName("app_pic_url")
        private String	app_pic_url;
        @SerializedName("nick_name")
        private String	nick_name;
        private int     live_type;

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }
        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getXy_star_id() {
            return xy_star_id;
        }

        public void setXy_star_id(long xy_star_id) {
            this.xy_star_id = xy_star_id;
        }

        public String getApp_pic_url() {
            return app_pic_url;
        }

        public void setApp_pic_url(String app_pic_url) {
            this.app_pic_url = app_pic_url;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }
    }
}
