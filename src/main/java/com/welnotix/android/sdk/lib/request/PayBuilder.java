/*
 * Holds the settings for one purchase (amount, coupon, business type, business payload and display
 * text) in one mutable, serializable object. Some getters fill in values lazily. getPayDesc builds
 * a description from lemonCount and getCouponId takes the id from the coupon data, and each stores
 * what it builds, so later changes to those sources no longer show through. setBigDecimal
 * overwrites lemonCount, so call it before reading the count. getType maps the business type
 * string to an int constant, and getBininessBody turns the map or the raw string into a request
 * body.
 */
package com.welnotix.android.sdk.lib.request;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.retrofit.PostJsonHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;

public class PayBuilder implements Serializable {

    public static final int TYPE_UNKNOW = -1;
    public static final int TYPE_ALL = -2;
    public static final int TYPE_NORMALPAY = -3;
    public static final int TYPE_PAY = 1;//普通充柠檬
    public static final int TYPE_GUARD = 2;//购买守护
    public static final int TYPE_NOBILITY = 3;//购买贵族
    public static final int TYPE_CARD = 4;//购买派对卡
    public static final int TYPE_GAMEBAG = 5;//购买游戏包
    public static final String PARTY_POINT_CARD = "PARTY_POINT_CARD";//派对卡关键字
    public static final String STAR_MEMBER = "STAR_MEMBER";//明星会员
    public static final String GIFT_BAG = "GIFT_BAG";//礼包
    public static final String NEWUSER_GIFT = "NEWUSER_GIFT";//新手礼包
    public static final String GAME_GIFT = "GAME_GIFT";//游戏礼包
    public static final String BLIND_BOX_GUIDE_BAG = "BLIND_BOX_GUIDE_BAG";//盲盒引导礼包
    public static final String GUARD = "GUARD";//守护
    public static final String GAME_SECOND = "GAME_SECOND";//游戏包
    public static final String NOBILITY = "NOBILITY";//贵族

    public static final int CA_YUAN = 100;
    public static final int US_DOLLAR = 600;

    /**
     * Starts at 0 and changes only through its setter.
     */
    private int payCouponCount = 0;

    public int getPayCouponCount() {
        return payCouponCount;
    }

    public void setPayCouponCount(int payCouponCount) {
        this.payCouponCount = payCouponCount;
    }

    private String order_id;

    /**
     * Default text, returned until setWechatChargeDesc replaces it.
     */
    private String wechatChargeDesc = "购买柠檬";

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    private boolean showOtherPayItem = true;

    public boolean isShowOtherPayItem() {
        return showOtherPayItem;
    }

    public void setShowOtherPayItem(boolean showOtherPayItem) {
        this.showOtherPayItem = showOtherPayItem;
    }

    /**
     * When payDesc is null or empty, builds it from the current count (lemonCount 500 gives "500
     * 柠檬") and stores it. A count set afterwards is not reflected unless setPayDesc clears the
     * text first.
     */
    public String getPayDesc() {
        if (TextUtils.isEmpty(payDesc)) {
            payDesc = lemonCount+" 柠檬";
        }
        return payDesc;
    }

    public String getWechatChargeDesc() {
        return wechatChargeDesc;
    }

    public void setWechatChargeDesc(String wechatChargeDesc) {
        this.wechatChargeDesc = wechatChargeDesc;
    }

    public void setPayDesc(String payDesc) {
        this.payDesc = payDesc;
    }

    private String payDesc;

    public CouponListResult.Data getCouponData() {
        return mCouponData;
    }

    public void setCouponData(CouponListResult.Data mCouponData) {
        this.mCouponData = mCouponData;
    }

    private CouponListResult.Data mCouponData;

    public String getBininessBodyString() {
        return bininessBodyString;
    }

    public void setBininessBodyString(String bininessBodyString) {
        this.bininessBodyString = bininessBodyString;
    }

    private String bininessBodyString;

    public String getBisinessType() {
        return bisinessType;
    }

    public PayBuilder setBisinessType(String bisinessType) {
        this.bisinessType = bisinessType;
        return this;
    }

    private String bisinessType = "";

    /**
     * A non-empty map wins and is serialized to a JSON string through PostJsonHelper. An empty or
     * null map falls back to bininessBodyString. The result is null only when both are absent.
     */
    public String getBininessBody() {
        if (bininessBody != null && !bininessBody.isEmpty()) {
            PostJsonHelper postJsonHelper = new PostJsonHelper();
            return postJsonHelper.createBodyFromMap(bininessBody).getJson().toString();
        }
        if (bininessBodyString != null) {
            return bininessBodyString;
        }
        return null;
    }

    public PayBuilder setBininessBody(HashMap bininessBody) {
        this.bininessBody = bininessBody;
        return this;
    }

    private HashMap bininessBody;

    /**
     * Builds a new value on each call from the user id followed by the current time in
     * milliseconds. Calls in different milliseconds give different ids, so read it once and keep
     * it if one trace id must be reused.
     */
    public String getBisiness_trace_id() {
        return UserUtils.getUserId() + System.currentTimeMillis() + "";
    }

    private BigDecimal bigDecimal;

    private String couponId;

    private long lemonCount;//充值柠檬数量

    private boolean isFromH5 = false;

    private boolean isFlashBag = false;

    private String extentions = "";

    private String dialogType;

    public BigDecimal getBigDecimal() {
        return bigDecimal;
    }

    public void setBigDecimal(BigDecimal bigDecimal) {
        this.bigDecimal = bigDecimal;
        // Multiplies the amount by 100 in double arithmetic and truncates toward zero, so 6.5
        // gives 650. The value must be non-null, because doubleValue is called on it.
        this.lemonCount = (long) (bigDecimal.doubleValue() * 100);
    }

    public PayBuilder() {

    }

    public String getCouponId() {
        // The coupon data is used only while no id has been set, and the id found is stored. Later
        // setCouponData calls do not change it unless setCouponId(null) clears it first.
        if (TextUtils.isEmpty(couponId) && mCouponData != null) {
            couponId = mCouponData.getId();
        }
        return couponId;
    }

    /**
     * A null or empty type counts as a plain purchase, TYPE_PAY. Types without a branch here, such
     * as GIFT_BAG or STAR_MEMBER, give TYPE_UNKNOW. TYPE_ALL and TYPE_NORMALPAY are never returned
     * by this method.
     */
    public int getType() {
        if (TextUtils.isEmpty(bisinessType)) {
            return TYPE_PAY;
        } else if (TextUtils.equals(GUARD, bisinessType)) {
            return TYPE_GUARD;
        } else if (TextUtils.equals(NOBILITY, bisinessType)) {
            return TYPE_NOBILITY;
        } else if (TextUtils.equals(PARTY_POINT_CARD, bisinessType)) {
            return TYPE_CARD;
        } else if (TextUtils.equals(GAME_SECOND, bisinessType)) {
            return TYPE_GAMEBAG;
        }
        return TYPE_UNKNOW;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getExtentions() {
        return extentions;
    }

    public void setExtentions(String extentions) {
        this.extentions = extentions;
    }


    public long getLemonCount() {
        return lemonCount;
    }

    public void setLemonCount(long lemonCount) {
        this.lemonCount = lemonCount;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    public void setFromH5(boolean fromH5) {
        isFromH5 = fromH5;
    }

    public boolean isFlashBag() {
        return isFlashBag;
    }

    public void setFlashBag(boolean flashBag) {
        isFlashBag = flashBag;
    }

    public String getDialogType() {
        return dialogType;
    }

    public void setDialogType(String dialogType) {
        this.dialogType = dialogType;
    }

    @Override
    public String toString() {
        // Serializes the whole object through JSONUtils rather than listing fields by hand.
        return JSONUtils.toJsonString(this);
    }
}
