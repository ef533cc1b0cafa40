/*
 * Models a guild summons result as a tree of plain serializable beans. The outer result, which
 * extends BaseResult, carries one CenterBean. That bean holds the guild, status, monster and
 * reward fields, lists of members and win-show gifts, and single MVP and personal-stats beans;
 * each member also holds a finance bean. Every type only stores fields and exposes accessors, with
 * no validation or derived values: unset numbers stay 0, unset references stay null, and getters
 * hand back the stored objects themselves.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

/**
 * 公会召唤数据
 */
public class GuildSummonsResult extends BaseResult implements Serializable {
    /**
     * Fixed so Java serialization still accepts previously written instances after the class
     * changes; altering this value makes those streams fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 8504930070222363789L;
    /**
     * Null until setCenter is called, so a result that never received a center yields null from
     * getCenter.
     */
    private CenterBean center;

    /**
     * Callers must null-check before reading any summons field, because nothing here substitutes
     * an empty CenterBean.
     */
    public CenterBean getCenter() {
        return center;
    }

    public void setCenter(CenterBean center) {
        this.center = center;
    }

    /**
     * Bundles every field of one summons snapshot into a single serializable bean. It declares no
     * serialVersionUID, so Java computes one from its structure; adding, removing or retyping a
     * field changes that computed value and breaks reading older serialized copies.
     */
    public static class CenterBean implements Serializable {
        /**
         * 公会ID
         */
        private int gonghui_id;
        /**
         * 公会名称
         */
        private String gonghui_name;
        /**
         * 具体公投活动的ID
         */
        private String match_id;
        /**
         * 召唤状态
         * <p>
         * 0 => 召唤失败，召唤不存在（召唤从未开始或召唤数据被清除）
         * 1 => 久候佳音
         * 2 => 怪物已送出,等待打怪
         * 3 => 不敌而败
         * 4 => 鏖战胜利
         * 5 =>  活动结束了。
         */
        private int status;

        /**
         * 开启时间
         */
        private long begin_time;

        /**
         * 满多少人开始
         */
        private long round;

        /**
         * 剩多少时间开始
         */
        private long match_expires_in;

        /**
         * 击杀战胜活动结束的剩余时间(秒),用于自己倒计时
         */
        private long battle_expires_in;

        /**
         * 怪物id,用于获取当前的怪
         */
        private String monster_id;

        /**
         * 怪名
         */
        private String monster_name;

        /**
         * 怪物图标,用于热刷怪图标(保底图片)
         */
        private String monster_pic;

        /**
         * 怪物SVGA动画url,用于热刷怪动画
         */
        private String monster_svga_url;

        /**
         * 怪物被转换成积分的价格.用于计算公会损失.
         */
        private long price;

        /**
         * 怪的当前总HP
         */
        private long monster_max_hp;

        /**
         * 怪的当前HP
         */
        private long monster_hp;

        /**
         * 怪物buff描述
         */
        private List<String> monster_buffs;

        /**
         * 本周胜利时送的礼物
         */
        private List<WinShowGiftsBean> win_show_gifts;

        /**
         * 公憤被转换成柠檬光的总价格,胜利时,这个价格表里用于分配
         */
        private long current_total;

        /**
         * 公会战胜转换成柠檬的系数,用于分配
         */
        private int win_show_lemon;

        /**
         * 公会buff描述
         */
        private List<String> gonghui_buffs;

        /**
         * 后端渲染的人均消费数据
         */
        private String per_capita_text;

        /**
         * 参与成员列表
         */
        private List<MembersBean> members;

        /**
         * 本人参与召唤的数据统计,用于活动结束后算本周收入结算.(Optional,进场有奖励才有)
         */
        private MeBean me;

        /**
         * MVP
         */
        private MvpBean mvp;

        public int getGonghui_id() {
            return gonghui_id;
        }

        public void setGonghui_id(int gonghui_id) {
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        public String getMatch_id() {
            return match_id;
        }

        public void setMatch_id(String match_id) {
            this.match_id = match_id;
        }

        public long getBegin_time() {
            return begin_time;
        }

        /**
         * Takes an int although the field is long, so Java widens the argument on assignment; a
         * value beyond the int range cannot be passed through this setter, while the getter still
         * returns long.
         */
        public void setBegin_time(int begin_time) {
            this.begin_time = begin_time;
        }

        public long getRound() {
            return round;
        }

        /**
         * The argument is widened the same way as for begin_time: setRound(50) stores 50L, and
         * getRound returns 50L.
         */
        public void setRound(int round) {
            this.round = round;
        }

        public long getMatch_expires_in() {
            return match_expires_in;
        }

        public void setMatch_expires_in(long match_expires_in) {
            this.match_expires_in = match_expires_in;
        }

        /**
         * Returns the stored remaining seconds unchanged; the bean never decrements it, so a
         * countdown has to run from the moment the value was read.
         */
        public long getBattle_expires_in() {
            return battle_expires_in;
        }

        public void setBattle_expires_in(long battle_expires_in) {
            this.battle_expires_in = battle_expires_in;
        }

        public String getMonster_id() {
            return monster_id;
        }

        public void setMonster_id(String monster_id) {
            this.monster_id = monster_id;
        }

        public String getMonster_name() {
            return monster_name;
        }

        public void setMonster_name(String monster_name) {
            this.monster_name = monster_name;
        }

        public String getMonster_pic() {
            return monster_pic;
        }

        public void setMonster_pic(String monster_pic) {
            this.monster_pic = monster_pic;
        }

        public String getMonster_svga_url() {
            return monster_svga_url;
        }

        public void setMonster_svga_url(String monster_svga_url) {
            this.monster_svga_url = monster_svga_url;
        }

        public long getMonster_max_hp() {
            return monster_max_hp;
        }

        public void setMonster_max_hp(long monster_max_hp) {
            this.monster_max_hp = monster_max_hp;
        }

        /**
         * monster_hp and monster_max_hp are stored independently. Nothing checks that hp stays at
         * or below max_hp, and setting one never adjusts the other.
         */
        public long getMonster_hp() {
            return monster_hp;
        }

        public void setMonster_hp(long monster_hp) {
            this.monster_hp = monster_hp;
        }

        /**
         * These two counters are declared among the accessors but behave like the other fields:
         * plain longs that default to 0. They are never computed from the members list, so they
         * can differ from members.size().
         */
        private long member_size;

        private long member_alive_size;

        public long getMember_size() {
            return member_size;
        }

        public void setMember_size(long member_size) {
            this.member_size = member_size;
        }

        public long getMember_alive_size() {
            return member_alive_size;
        }

        public void setMember_alive_size(long member_alive_size) {
            this.member_alive_size = member_alive_size;
        }

        public long getPrice() {
            return price;
        }

        public void setPrice(long price) {
            this.price = price;
        }

        public long getCurrent_total() {
            return current_total;
        }

        /**
         * Widens its int argument into the long field, like setBegin_time; totals above the int
         * range can only be held if the field is filled by some other path.
         */
        public void setCurrent_total(int current_total) {
            this.current_total = current_total;
        }

        /**
         * An unset bean reports 0 here, because int fields default to 0. That coincides with the
         * "failed or does not exist" code in the field's documentation, so a missing status and an
         * explicit 0 cannot be told apart.
         */
        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Stored as an int while current_total is a long; the bean keeps them separate and
         * performs no arithmetic between them.
         */
        public int getWin_show_lemon() {
            return win_show_lemon;
        }

        public void setWin_show_lemon(int win_show_lemon) {
            this.win_show_lemon = win_show_lemon;
        }

        public String getPer_capita_text() {
            return per_capita_text;
        }

        public void setPer_capita_text(String per_capita_text) {
            this.per_capita_text = per_capita_text;
        }

        /**
         * Returns null when the personal statistics were not supplied, which the field
         * documentation marks as optional, so callers must check before reading the lemon
         * counters.
         */
        public MeBean getMe() {
            return me;
        }

        public void setMe(MeBean me) {
            this.me = me;
        }

        /**
         * Null unless set; no placeholder MVP is created.
         */
        public MvpBean getMvp() {
            return mvp;
        }

        public void setMvp(MvpBean mvp) {
            this.mvp = mvp;
        }

        /**
         * Returns the list object held in the field, not a copy, so a caller that modifies it
         * changes this bean's state; the result is null if the list was never set.
         */
        public List<String> getMonster_buffs() {
            return monster_buffs;
        }

        public void setMonster_buffs(List<String> monster_buffs) {
            this.monster_buffs = monster_buffs;
        }

        public List<String> getGonghui_buffs() {
            return gonghui_buffs;
        }

        public void setGonghui_buffs(List<String> gonghui_buffs) {
            this.gonghui_buffs = gonghui_buffs;
        }

        /**
         * Hands out the stored members list directly, in whatever order it was set, and returns
         * null if none was set. For serialization to succeed, the list implementation placed here
         * must itself be serializable.
         */
        public List<MembersBean> getMembers() {
            return members;
        }

        public void setMembers(List<MembersBean> members) {
            this.members = members;
        }

        /**
         * Same sharing as the other list getters: the returned list is the field's own object, or
         * null.
         */
        public List<WinShowGiftsBean> getWin_show_gifts() {
            return win_show_gifts;
        }

        public void setWin_show_gifts(List<WinShowGiftsBean> win_show_gifts) {
            this.win_show_gifts = win_show_gifts;
        }

        /**
         * Describes one gift shown for a win as an id, a picture link and a lemon value. The id
         * and lemon value are longs, but their setters accept only ints.
         */
        public static class WinShowGiftsBean implements Serializable {
            /**
             * id : 50
             * pic : 礼物图片链接
             * lemon : 柠檬光
             */

            private long id;
            private String pic;
            private long lemon;

            public long getId() {
                return id;
            }

            /**
             * Widens the int argument to the long id; the getter returns it as long.
             */
            public void setId(int id) {
                this.id = id;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public long getLemon() {
                return lemon;
            }

            /**
             * Widens the int argument to the long lemon value, as setId does.
             */
            public void setLemon(int lemon) {
                this.lemon = lemon;
            }
        }

        /**
         * Holds one participant's identity, combat numbers, buff texts and a nested finance
         * record. Its numeric combat fields are longs that default to 0, and its references
         * default to null.
         */
        public static class MembersBean implements Serializable {
            /**
             * uid : 用户ID
             * nickname : 用户昵称
             * pic : 用户头像
             * max_hp : 其贡献的hp值
             * hp : 其贡献的hp值
             * com_eff : 其贡献的战力值
             * damage : 给怪造成的伤害
             * finance : {"coin_count":3287539,"coin_spend_total":1226480,"bean_count":0,"bean_count_total":0}
             * buffs ["+战力值buff","上阵buff+掉血效果"]
             */

            private int uid;
            private String nickname;
            private String pic;
            private long max_hp;
            private long hp;
            private long com_eff;
            private long damage;
            /**
             * Null unless set, so reading coin or bean counts through getFinance needs a null
             * check.
             */
            private FinanceBean finance;
            private List<String> buffs;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public FinanceBean getFinance() {
                return finance;
            }

            public void setFinance(FinanceBean finance) {
                this.finance = finance;
            }

            public long getMax_hp() {
                return max_hp;
            }

            public void setMax_hp(long max_hp) {
                this.max_hp = max_hp;
            }

            public long getHp() {
                return hp;
            }

            public void setHp(long hp) {
                this.hp = hp;
            }

            public long getCom_eff() {
                return com_eff;
            }

            public void setCom_eff(long com_eff) {
                this.com_eff = com_eff;
            }

            public long getDamage() {
                return damage;
            }

            public void setDamage(long damage) {
                this.damage = damage;
            }

            /**
             * Returns the member's buff list itself, not a copy, or null if it was never set.
             */
            public List<String> getBuffs() {
                return buffs;
            }

            public void setBuffs(List<String> buffs) {
                this.buffs = buffs;
            }

            /**
             * Stores four independent long counters. Nothing relates them to each other; for
             * example, coin_spend_total is not checked against coin_count.
             */
            public static class FinanceBean implements Serializable {
                /**
                 * coin_count : 3287539
                 * coin_spend_total : 1226480
                 * bean_count : 0
                 * bean_count_total : 0
                 */

                private long coin_count;
                private long coin_spend_total;
                private long bean_count;
                private long bean_count_total;

                public long getCoin_count() {
                    return coin_count;
                }

                public void setCoin_count(long coin_count) {
                    this.coin_count = coin_count;
                }

                public long getCoin_spend_total() {
                    return coin_spend_total;
                }

                public void setCoin_spend_total(long coin_spend_total) {
                    this.coin_spend_total = coin_spend_total;
                }

                public long getBean_count() {
                    return bean_count;
                }

                public void setBean_count(long bean_count) {
                    this.bean_count = bean_count;
                }

                public long getBean_count_total() {
                    return bean_count_total;
                }

                public void setBean_count_total(long bean_count_total) {
                    this.bean_count_total = bean_count_total;
                }
            }
        }

        /**
         * Unlike MembersBean's finance counters, these fields are ints, so a spend or lemon total
         * above Integer.MAX_VALUE (2147483647) cannot be represented here.
         */
        public static class MvpBean implements Serializable {

            /**
             * Identifies the MVP by an int id, the same type MembersBean uses for uid.
             */
            private int id; // 用户ID
            private String nickname; // 用户昵称
            private int coin_spend_total; // 消费总额
            private int contr_lemon; // 累计产生团的活跃柠檬光
            private int award_lemon; // 累计奖励柠檬光

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public int getCoin_spend_total() {
                return coin_spend_total;
            }

            public void setCoin_spend_total(int coin_spend_total) {
                this.coin_spend_total = coin_spend_total;
            }

            public int getContr_lemon() {
                return contr_lemon;
            }

            public void setContr_lemon(int contr_lemon) {
                this.contr_lemon = contr_lemon;
            }

            public int getAward_lemon() {
                return award_lemon;
            }

            public void setAward_lemon(int award_lemon) {
                this.award_lemon = award_lemon;
            }
        }

        /**
         * Carries only the two lemon counters that MvpBean also has, without an id or nickname. It
         * is a separate class, so its values are never shared with the MVP record even when both
         * describe the same user.
         */
        public static class MeBean implements Serializable {

            private int contr_lemon; // 累计产生团的活跃柠檬光
            private int award_lemon; // 累计奖励柠檬光

            /**
             * Returns 0 when the counter was never set, the same as an explicit zero.
             */
            public int getContr_lemon() {
                return contr_lemon;
            }

            public void setContr_lemon(int contr_lemon) {
                this.contr_lemon = contr_lemon;
            }

            /**
             * Like contr_lemon, an unset value reads as 0 because int fields default to it.
             */
            public int getAward_lemon() {
                return award_lemon;
            }

            public void setAward_lemon(int award_lemon) {
                this.award_lemon = award_lemon;
            }
        }
    }
}
