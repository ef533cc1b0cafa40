/*
 * Describes one past wonder-gift week as Gson fills it: a string "_id", the gift, and four
 * star/fan pairs kept in numbered fields rather than a list. The first rank uses star/fan and
 * ranks two to four use star2/fan2 through star4/fan4. The nested WonderStar and WonderFan types
 * carry each winner's id, name, picture, count and Finance, and WonderStar adds bonus, followers
 * and live state. All three types are Serializable with serialVersionUID 1. Java serialization of
 * a week therefore also needs its gift object to be serializable; Finance already is.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.result.GiftListResult;
import java.io.Serializable;

/**
 * A past week of the wonder gift: the gift, and for each of its four ranks the star who received
 * most and the fan who sent most.
 */
public class HistoryWonderGift implements Serializable {

    /**
     * Pinned so that serialized weeks stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The week's key arrives as "_id" and is kept as a String, unlike the long ids of the nested
     * star and fan.
     */
    @SerializedName("_id")
    private String id;
    private GiftListResult.Gift gift;
    /**
     * The unsuffixed star and fan are the first rank. Numbering starts at 2 for the other ranks,
     * so code walking all four ranks must treat this pair separately.
     */
    private WonderStar star;
    private WonderFan fan;
    /**
     * Any of these pairs stays null when the JSON omits it, for example a rank with no winner, so
     * each must be null-checked before use.
     */
    private WonderStar star2;
    private WonderFan fan2;
    private WonderStar star3;
    private WonderFan fan3;
    private WonderStar star4;
    private WonderFan fan4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GiftListResult.Gift getGift() {
        return gift;
    }

    public void setGift(GiftListResult.Gift gift) {
        this.gift = gift;
    }

    public WonderStar getStar() {
        return star;
    }

    public void setStar(WonderStar star) {
        this.star = star;
    }

    public WonderFan getFan() {
        return fan;
    }

    public void setFan(WonderFan fan) {
        this.fan = fan;
    }

    public WonderStar getStar2() {
        return star2;
    }

    public void setStar2(WonderStar star2) {
        this.star2 = star2;
    }

    public WonderFan getFan2() {
        return fan2;
    }

    public void setFan2(WonderFan fan2) {
        this.fan2 = fan2;
    }

    public WonderStar getStar3() {
        return star3;
    }

    public void setStar3(WonderStar star3) {
        this.star3 = star3;
    }

    public WonderFan getFan3() {
        return fan3;
    }

    public void setFan3(WonderFan fan3) {
        this.fan3 = fan3;
    }

    public WonderStar getStar4() {
        return star4;
    }

    public void setStar4(WonderStar star4) {
        this.star4 = star4;
    }

    public WonderFan getFan4() {
        return fan4;
    }

    public void setFan4(WonderFan fan4) {
        this.fan4 = fan4;
    }

    /**
     * This is a star's entry for one rank. Its fields map by name except nick_name, live_type and
     * is_live, which have explicit keys.
     */
    public static class WonderStar implements Serializable {

        private static final long serialVersionUID = 1L;

        private long id;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        /**
         * Both count and bonus are kept exactly as the server sends them, with no computation
         * here.
         */
        private long count;
        private long bonus;
        private long followers;
        @SerializedName("live_type")
        private int liveType;
        /**
         * The key is "is_live" while the field is live, which gives the accessor the name isLive.
         */
        @SerializedName("is_live")
        private boolean live;
        /**
         * The star's full Finance counters ride along with the entry. This is null when the JSON
         * has no "finance" object.
         */
        private Finance finance;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public long getBonus() {
            return bonus;
        }

        public void setBonus(long bonus) {
            this.bonus = bonus;
        }

        public long getFollowers() {
            return followers;
        }

        public void setFollowers(long followers) {
            this.followers = followers;
        }

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public boolean isLive() {
            return live;
        }

        public void setLive(boolean live) {
            this.live = live;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

    }

    /**
     * A fan's entry holds a subset of WonderStar's fields, with no bonus, followers or live state,
     * so the two types cannot be used interchangeably.
     */
    public static class WonderFan implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The fan id is a numeric long, unlike the week's String id.
         */
        private long id;
        @SerializedName("nick_name")
        private String nickName;
        private String pic;
        private long count;
        private Finance finance;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public long getCount() {
            return count;
        }

        public void setCount(long count) {
            this.count = count;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

    }

}
