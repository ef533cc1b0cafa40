/*
 * Models a ranking response read through Gson: a total count, a last_top1 entry, a me entry and a
 * list of ranked items, with LoveGroup and RankDecorator as parts of each item. Several getters
 * turn a missing object into a default instance and store it in the field, so repeated calls
 * return the same object and callers can skip null checks. getDecorator differs by building a
 * fresh default on each call. getLast_top1 flags its default with isEmpty, which lets callers tell
 * a missing top entry from a real one, while noble, payLevel, attrs, group_info and the plain
 * values come back exactly as parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.PayLevelData;
import com.welnotix.android.cloudapi.data.RankNobleInfo;
import com.welnotix.android.cloudapi.data.StarVip;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间内 收藏点 星光点 等排名
 */
public class RoomRankResult extends BaseResult {
    private int count;
    /**
     * Null when the response has no last_top1; read it through getLast_top1, which never returns
     * null.
     */
    private LastTop1Bean last_top1;
    private MeBean me;
    private List<ItemsBean> items;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Builds an empty LastTop1Bean with isEmpty set for a missing entry and keeps it in the field,
     * so every later call returns that same object until setLast_top1 replaces it. A bean parsed
     * from the response starts with isEmpty false.
     */
    public LastTop1Bean getLast_top1() {
        if (last_top1 == null) {
            last_top1 = new LastTop1Bean();
            last_top1.isEmpty = true;
        }
        return last_top1;
    }

    /**
     * Passing null here makes the next getLast_top1 call build a new empty bean.
     */
    public void setLast_top1(LastTop1Bean last_top1) {
        this.last_top1 = last_top1;
    }

    /**
     * Unlike getLast_top1, the default MeBean has no empty flag, so a missing me reads as rank 0,
     * zero amounts and null strings.
     */
    public MeBean getMe() {
        if (me == null) {
            me = new MeBean();
        }
        return me;
    }

    public void setMe(MeBean me) {
        this.me = me;
    }

    /**
     * Stores the new list, so entries added to the returned list stay in this result.
     */
    public List<ItemsBean> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    /**
     * A null passed here is swapped for an empty list on the next getItems call.
     */
    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * One ranked entry. getId and getName answer for ChatUserInfo from uid and nickname, and
     * getFamily and setFamily use this class's own family field, so code working on the base type
     * sees this entry's values.
     */
    public static class ItemsBean extends ChatUserInfo {

        private long uid;
        private String nickname;
        /**
         * Starts non-null, so getAvatar gives a non-null string when the response omits avatar;
         * LastTop1Bean.avatar has no such default.
         */
        private String avatar = "";
        private Finance finance;
        private RankNobleInfo noble;
        private Family family;
        private long lemon;
        private int rank;
        private long gonghui_id;
        private LoveGroup attrs;
        private String gonghui_name;

        private Audience.Groupinfo group_info;

        @SerializedName("pay_level_info")
        private PayLevelData payLevel;

        private int priv;

        /**
         * Changed only through setEmpty; unlike LastTop1Bean, no getter in this class turns it on.
         */
        private boolean isEmpty = false;

        @SerializedName("star_vip")
        private StarVip starVip;

        @SerializedName("is_super_new_user")
        private boolean superNewUser;

        @SerializedName("honor_fans")
        private boolean honorFans;

        @SerializedName("is_24_hr_new_user")
        private boolean is24NewUser;

        /**
         * Stays -1 when week_spend is absent, which keeps a missing value apart from a real 0.
         */
        @SerializedName("week_spend")
        private long weekSpend = -1;

        /**
         * 标记是否显示靓号发光
         */
        @SerializedName("colourful_name")
        private boolean colourfulName;

        /**
         * 后台返回显示当前的守护徽章
         */
        private long v;

        private RankDecorator decorator;

        /**
         * For a missing decorator, returns a new RankDecorator on every call without storing it,
         * so changes made to it are lost and two calls give different objects. Its
         * ornaments_guard_first starts at 1, so the default reads as true in
         * getOrnaments_guard_first.
         */
        public RankDecorator getDecorator() {
            return decorator == null ? new RankDecorator() : decorator;
        }

        public long getV() {
            return v;
        }

        public void setV(long v) {
            this.v = v;
        }

        public boolean isColourfulName() {
            return colourfulName;
        }

        /**
         * Stores the default StarVip, so later calls and any changes see one object; getFinance
         * and getFamily follow the same pattern.
         */
        public StarVip getStarVip() {
            if (starVip == null) {
                starVip = new StarVip();
            }
            return starVip;
        }

        public boolean is24NewUser() {
            return is24NewUser;
        }

        public void set24NewUser(boolean is24NewUser) {
            this.is24NewUser = is24NewUser;
        }

        public boolean isHonorFans() {
            return honorFans;
        }

        public void setHonorFans(boolean honorFans) {
            this.honorFans = honorFans;
        }

        public boolean isSuperNewUser() {
            return superNewUser;
        }

        public void setSuperNewUser(boolean superNewUser) {
            this.superNewUser = superNewUser;
        }

        public long getWeekSpend() {
            return weekSpend;
        }

        public void setWeekSpend(long weekSpend) {
            this.weekSpend = weekSpend;
        }

        public PayLevelData getPayLevel() {
            return payLevel;
        }

        public void setPayLevel(PayLevelData payLevel) {
            this.payLevel = payLevel;
        }

        public int getPriv() {
            return priv;
        }

        public void setPriv(int priv) {
            this.priv = priv;
        }


        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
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

        public Finance getFinance() {
            if (finance == null) {
                finance = new Finance();
            }
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        public RankNobleInfo getNoble() {
            return noble;
        }

        public void setNoble(RankNobleInfo noble) {
            this.noble = noble;
        }

        @Override
        public Family getFamily() {
            if (family == null) {
                family = new Family();
            }
            return family;
        }

        @Override
        public void setFamily(Family family) {
            this.family = family;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getGonghui_id() {
            return gonghui_id;
        }

        public void setGonghui_id(long gonghui_id) {
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        /**
         * Same value as getUid, so base-type lookups by id match uid.
         */
        @Override
        public long getId() {
            return uid;
        }

        @Override
        public String getName() {
            return nickname;
        }

        public LoveGroup getAttrs() {
            return attrs;
        }

        public void setAttrs(LoveGroup attrs) {
            this.attrs = attrs;
        }

        public Audience.Groupinfo getGroup_info() {
            return group_info;
        }

        public void setGroup_info(Audience.Groupinfo group_info) {
            this.group_info = group_info;
        }
    }

    /**
     * Holds the me object of the response; getMe builds a default when it is missing, with every
     * field then 0 or null.
     */
    public static class MeBean {

        private int guard_type;
        private long lemon;
        private String gonghui_name;
        private int rank;
        private long last_diff_lemon;
        /**
         * Kept as the String from true_love_distance, not parsed as a number.
         */
        @SerializedName("true_love_distance")
        private String trueLoveDisance;
        private long true_love_value;

        /**
         * 家族在 粉丝榜中，他个人的贡献值,若非粉丝榜，则为0
         */
        private long lemon_of_member;

        /**
         * getGuard_type/setGuard_type and getGuardType/setGuardType read and write the same
         * guard_type field, so a write through either pair shows up in both getters.
         */
        public int getGuard_type() {
            return guard_type;
        }

        public void setGuard_type(int guard_type) {
            this.guard_type = guard_type;
        }

        public long getLemon_of_member() {
            return lemon_of_member;
        }

        public void setLemon_of_member(long lemon_of_member) {
            this.lemon_of_member = lemon_of_member;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getLast_diff_lemon() {
            return last_diff_lemon;
        }

        public void setLast_diff_lemon(long last_diff_lemon) {
            this.last_diff_lemon = last_diff_lemon;
        }

        public String getTrueLoveDisance() {
            return trueLoveDisance;
        }

        public void setTrueLoveDisance(String trueLoveDisance) {
            this.trueLoveDisance = trueLoveDisance;
        }

        public int getGuardType() {
            return guard_type;
        }

        public void setGuardType(int guard_type) {
            this.guard_type = guard_type;
        }

        public long getTrueLoveValue() {
            return true_love_value;
        }

        public void setTrueLoveValue(long true_love_value) {
            this.true_love_value = true_love_value;
        }
    }

    /**
     * Parsed from last_top1, or built by getLast_top1 with isEmpty set when that key is missing.
     * Unlike ItemsBean it carries times and no rank, and its getId and getName also map to uid and
     * nickname.
     */
    public static class LastTop1Bean extends ChatUserInfo {
        private long uid;
        private String nickname;
        /**
         * No default here, so getAvatar can return null.
         */
        private String avatar;
        private Finance finance;
        private Family family;
        private long lemon;
        private long gonghui_id;
        private int times;
        private String gonghui_name;
        /**
         * True on the bean getLast_top1 builds for a missing entry, or after setEmpty(true); in
         * that case uid and lemon read 0 and the strings null, while getFinance and getFamily
         * still return default objects.
         */
        private boolean isEmpty = false;

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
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

        /**
         * Stores its default on first call, so even the empty bean from getLast_top1 gives a
         * non-null Finance, and getFamily does the same.
         */
        public Finance getFinance() {
            if (finance == null) {
                finance = new Finance();
            }
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        @Override
        public Family getFamily() {
            if (family == null) {
                family = new Family();
            }
            return family;
        }

        @Override
        public void setFamily(Family family) {
            this.family = family;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public long getGonghui_id() {
            return gonghui_id;
        }

        public void setGonghui_id(long gonghui_id) {
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        @Override
        public long getId() {
            return uid;
        }

        @Override
        public String getName() {
            return nickname;
        }
    }

    /**
     * Serializable holder for an item's attrs object; getters return fields as parsed, so missing
     * strings are null and missing numbers 0.
     */
    public static class LoveGroup implements Serializable {
        private int group_level;
        private int level;
        private int guard_type;
        private String name;
        private String group_name;

        private long group_intimate_value;

        public int getGroup_level() {
            return group_level;
        }

        public void setGroup_level(int group_level) {
            this.group_level = group_level;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGuard_type() {
            return guard_type;
        }

        public void setGuard_type(int guard_type) {
            this.guard_type = guard_type;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public long getGroup_intimate_value() {
            return group_intimate_value;
        }

        public void setGroup_intimate_value(long group_intimate_value) {
            this.group_intimate_value = group_intimate_value;
        }
    }

    public static class RankDecorator implements Serializable {

        /**
         * Starts at 1, so a missing key reads as true; any other value, such as 0 or 2, reads as
         * false in getOrnaments_guard_first.
         */
        private int ornaments_guard_first = 1;

        public boolean getOrnaments_guard_first() {
            return ornaments_guard_first == 1;
        }

        /**
         * Gson fills this from either curr_ornaments or currOrnaments; getCurr_ornaments returns
         * null when neither is sent.
         */
        @SerializedName(value = "curr_ornaments", alternate = {"currOrnaments"})
        private String curr_ornaments;

        public String getCurr_ornaments() {
            return curr_ornaments;
        }
    }
}
