/*
 * Describes the user card payload that DataResult wraps as DataBean, with identity, privilege and
 * sex codes, location, finance and pay level, plus live and new-user flags. Gson fills each field
 * either through SerializedName or by a field named exactly like its key. Plain getters and
 * setters expose the values without change.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.PayLevelData;
import com.welnotix.android.sdk.lib.request.MySticBean;
import java.io.Serializable;

/**
 * A user's card as the chat and IM screens show it (also kept as a conversation's extra JSON).
 */
public class ZoneUserInfoResult extends DataResult<ZoneUserInfoResult.DataBean> {

    private static final long serialVersionUID = 1L;

    /**
     * DataBean is Serializable with a fixed serialVersionUID. Any Location, Finance, PayLevelData
     * or MySticBean it holds when written must be Serializable too, or writing it fails.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        /**
         * nick_name keeps its snake_case spelling because Gson matches it to the key by field
         * name. Renaming the field leaves that key unread.
         */
        private String nick_name;
        private String pic;
        /**
         * priv and sex are raw int codes with no mapping here. An absent key leaves 0.
         */
        private int priv;
        private int sex;
        private Location position;
        private Finance finance;
        @SerializedName("pay_level")
        private PayLevelData payLevel;
        /**
         * The getter for is24NewUser becomes isIs24NewUser under the bean naming rule.
         */
        @SerializedName("is_24_new_user")
        private boolean is24NewUser;
        /**
         * live and liveOrShowing come from separate keys, and neither is derived from the other
         * here. A reply can set is_live_or_showing true while is_live is false.
         */
        @SerializedName("is_live")
        private boolean live;
        @SerializedName("is_live_or_showing")
        private boolean liveOrShowing;
        @SerializedName("my_stic")
        private MySticBean myStic;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNick_name() {
            return nick_name;
        }

        public void setNick_name(String nick_name) {
            this.nick_name = nick_name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getPriv() {
            return priv;
        }

        public void setPriv(int priv) {
            this.priv = priv;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public Location getPosition() {
            return position;
        }

        public void setPosition(Location position) {
            this.position = position;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public PayLevelData getPayLevel() {
            return payLevel;
        }

        public void setPayLevel(PayLevelData payLevel) {
            this.payLevel = payLevel;
        }

        public boolean isIs24NewUser() {
            return is24NewUser;
        }

        public void setIs24NewUser(boolean is24NewUser) {
            this.is24NewUser = is24NewUser;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public boolean isLiveOrShowing() {
            return liveOrShowing;
        }

        public void setLiveOrShowing(boolean liveOrShowing) {
            this.liveOrShowing = liveOrShowing;
        }

        public MySticBean getMyStic() {
            return myStic;
        }

        public void setMyStic(MySticBean myStic) {
            this.myStic = myStic;
        }

    }

}
