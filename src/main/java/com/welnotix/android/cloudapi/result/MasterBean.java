/*
 * Holds one user's profile, finance and car data as plain fields, with accessors that keep the
 * underscored field names. getFinance never returns null, because it creates an empty FinanceBean
 * on demand. getCar returns null when no car data was set. The nested CarBean and FinanceBean are
 * plain holders with no logic of their own.
 */
package com.welnotix.android.cloudapi.result;

import java.util.HashMap;

public class MasterBean {
    private long id;
    private long tuid;
    private String nickname;
    private String qd;
    private String via;
    private String pic;
    /**
     * sex is a raw long code; this class attaches no meaning to its values.
     */
    private long sex;
    private long timestamp;
    private FinanceBean finance;
    /**
     * vip_expires is a raw long; nothing here converts it or compares it with the current time.
     */
    private long vip_expires;
    // 特权用户信息
    private long priv;
    private CarBean car;
    private long star_broker;
    private long broker_can_guild_recomm;
    private String mm_no;
    private String user_name;
    private long mvip;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTuid() {
        return tuid;
    }

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQd() {
        return qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getSex() {
        return sex;
    }

    public void setSex(long sex) {
        this.sex = sex;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * When the field is null, the assignment inside the return expression stores a new
     * FinanceBean, so every later call returns that same object. All four counters on it read 0
     * until set.
     */
    public FinanceBean getFinance() {
        return finance == null ? finance = new FinanceBean() : finance;
    }

    public void setFinance(FinanceBean finance) {
        this.finance = finance;
    }

    public long getVip_expires() {
        return vip_expires;
    }

    public void setVip_expires(long vip_expires) {
        this.vip_expires = vip_expires;
    }

    public long getPriv() {
        return priv;
    }

    public void setPriv(long priv) {
        this.priv = priv;
    }

    /**
     * Unlike getFinance, returns the field as it is, so callers must handle null.
     */
    public CarBean getCar() {
        return car;
    }

    public void setCar(CarBean car) {
        this.car = car;
    }

    public long getStar_broker() {
        return star_broker;
    }

    public void setStar_broker(long star_broker) {
        this.star_broker = star_broker;
    }

    public long getBroker_can_guild_recomm() {
        return broker_can_guild_recomm;
    }

    public void setBroker_can_guild_recomm(long broker_can_guild_recomm) {
        this.broker_can_guild_recomm = broker_can_guild_recomm;
    }

    public String getMm_no() {
        return mm_no;
    }

    public void setMm_no(String mm_no) {
        this.mm_no = mm_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getMvip() {
        return mvip;
    }

    public void setMvip(long mvip) {
        this.mvip = mvip;
    }

    /**
     * cars maps String keys to Long values and is null until set. curr is a separate long that
     * defaults to 0.
     */
    public static class CarBean {
        /**
         * The accessors are named getCars/setCars; a field-based mapper binds by the field
         * name cars, not by the accessor name.
         */
        private HashMap<String, Long> cars;
        private long curr;

        /**
         * Returns the stored map itself, so changes made through it alter this bean.
         */
        public HashMap<String, Long> getCars() {
            return cars;
        }

        public void setCars(HashMap<String, Long> cars) {
            this.cars = cars;
        }

        public long getCurr() {
            return curr;
        }

        public void setCurr(long curr) {
            this.curr = curr;
        }
    }

    /**
     * Four long counters, each 0 until set. The bean does no arithmetic between them, so each
     * total is only what was supplied.
     */
    public static class FinanceBean {
        private long coin_count;             //代币数量
        private long coin_spend_total;       //代币消费总数
        private long bean_count;             //豆数量
        private long bean_count_total;       //豆总数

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
