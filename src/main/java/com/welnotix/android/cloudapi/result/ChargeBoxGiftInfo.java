/*
 * Holds data for a recharge box offer: an integer fade_gap, a set of named image strings, a list
 * of purchasable items and an integer list opened_box. Unlike most results in this package, no
 * field carries @SerializedName. When Gson reads this class, each JSON key must match a field name
 * exactly, including the Chinese names in ImagesBean. No getter supplies a default, so a missing
 * key leaves its getter returning null, or 0 for fade_gap.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 充值豪礼接口
 */

public class ChargeBoxGiftInfo extends BaseResult {

    private int fade_gap;

    private ImagesBean images;
    private List<ItemsBean> items;
    /**
     * Returned as stored, null included; nothing here removes duplicates or checks these integers
     * against the ids in items.
     */
    private List<Integer> opened_box;

    public int getFade_gap() {
        return fade_gap;
    }

    public void setFade_gap(int fade_gap) {
        this.fade_gap = fade_gap;
    }


    public List<Integer> getOpened_box() {
        return opened_box;
    }

    public void setOpened_box(List<Integer> opened_box) {
        this.opened_box = opened_box;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public ImagesBean getImages() {
        return images;
    }

    public void setImages(ImagesBean images) {
        this.images = images;
    }


    /**
     * Holds one String per named entry. Gson fills a field only when the JSON key is spelled
     * identically, so renaming any field here leaves it null without an error.
     */
    public static class ImagesBean {
        private String  丘比特之箭;

        private String 为你比心;
        private String 兰博基尼;
        private String 刹那芳华;
        private String 地狱摩托;
        private String 壁咚;
        private String 好声音;
        private String 巧克力;
        private String 应援棒;
        private String 彩虹城;
        private String 彩虹锤;
        private String 彩虹马;
        private String 打call板;
        private String 抱抱;
        private String 桃花;
        private String 浪漫土耳其;
        private String 海洋之心;
        private String 热力新人;
        private String 爱心飞机;
        private String 爱的火山;
        private String 玫瑰;
        private String 甜甜圈;
        private String 筋斗云;
        private String 至尊新人;
        private String 金锤子;
        private String 铜锤子;
        private String 闪耀新人;
        private String 风车;

    }

    /**
     * Each item holds two parallel groups of price and visibility fields, one unprefixed and one
     * with the ios_ prefix, plus a nested items list of BagItemBean entries.
     */
    public static class ItemsBean {

        /**
         * [
         {"id":1 ,"num":1 ,"type":"gift"    ,"title":"丘比特之箭","coin":100000,"unit":"只"},
         {"id":2 ,"num":1 ,"type":"昵称"    ,"title":"昵称","coin":10000,"unit":""},
         {"id":3 ,"num":100,"type":"经验值"  ,"title":"经验值","coin":1000,"unit":"点"},
         {"id":4 ,"num":1 ,"type":"vip"     ,"title":"vip","coin":20000,"unit":""},
         {"id":5 ,"num":10000,"type":"豆豆"  ,"title":"豆豆","coin":10000,"unit":"颗"},
         {"id":6 ,"num":1 ,"type":"提现积分" ,"title":"提现积分","coin":10000,"unit":""},
         ]
         */
        private int id;
        private int     coin;

        private int display_price;
        private boolean hide;
        private int ios_coin;
        private int ios_display_price;
        private boolean ios_hide;
        private String ios_pay_id;
        private int ios_price;
        /**
         * ios_version is kept as a String, so it stays exactly as sent and is never compared
         * numerically here.
         */
        private String  ios_version;

        private int price;

        /**
         * num : 1
         * type : gift
         * title : 丘比特之箭
         * coin : 100000
         * unit : 只
         */

        private List<BagItemBean> items;

        /**
         * Its fields match the keys in the sample above: id, num, type, title, coin and unit.
         */
        public static class BagItemBean {
            private int id;
            private int num;
            private String type;
            private String title;
            private int coin;
            private String unit;

        }
    }
}
