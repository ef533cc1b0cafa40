/*
 * Builds, without sending, the request objects for payment orders, coupon lookups, the
 * first-recharge lookup and pay counts against hosts read from APIConfig at build time. The union,
 * Alipay and WeChat order builders share one pattern. Each reports the pay parameters to
 * SensorsUtils and assembles a JSON body. Each then puts access_token and the current sensors
 * event sequence id into the URL query with UrlUtils.buildUrl and returns a PostJsonRequest with a
 * retry count of three. The other methods chain arguments onto a GetMethodRequest, except
 * weChatPay, which posts a trade id and app id with only the token in the query.
 */
package com.welnotix.android.cloudapi;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.AlipayOrderNumber;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.CouponOrderResult;
import com.welnotix.android.cloudapi.result.FirstRecharge;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.PaypalResult;
import com.welnotix.android.cloudapi.result.QueryCouponBaseInfoResult;
import com.welnotix.android.cloudapi.result.QueryCouponCountResult;
import com.welnotix.android.cloudapi.result.UnionpayOrderNumberResult;
import com.welnotix.android.cloudapi.result.WePayAppResult;
import com.welnotix.android.sdk.lib.request.GetMethodRequest;
import com.welnotix.android.sdk.lib.request.PayBuilder;
import com.welnotix.android.sdk.lib.request.PostJsonRequest;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no state, so every method returns a fresh request that the caller must execute.
 */
public final class PayAPI {

    /**
     * Each METHOD_ value is a path segment, either joined to a host with "/" or handed to
     * GetMethodRequest with the host.
     */
    private static final String METHOD_QUERY_COUPON = "coupon/query_user_coupon";
    private static final String METHOD_QUERY_COUPON_BASE = "coupon/query_user_coupon_num";
    private static final String METHOD_QUERY_COUPON_REMIND = "coupon/query_user_coupon_remind";
    private static final String METHOD_QUERY_COUPON_COUNT = "coupon/query_usable_coupon_count";
    private static final String METHOD_WECHATPAY_PAY = "weixin/app";
    private static final String METHOD_WECHATPAY_ORDER_CHECK = "orders/orderCheck";
    private static final String METHOD_WECHATPAY_NEW_ORDER = "orders";
    private static final String METHOD_ORDER_NUMBER_ALI = "alipay/mobile";
    private static final String METHOD_SHENZHOU_PAY = "shenzhoufu/order_mobile";
    private static final String METHOD_UNIONPAY_ORDER_ID = "unionpay/app";
    private static final String METHOD_PAYPAL = "paypal/order";

    /**
     * Served from the general host, not from either pay host.
     */
    private static final String METHOD_FIRST_RECHARGE = "user/first_charge";

    private static final String KEY_AMOUNT = "amount";
    private static final String KEY_RATE = "rate";
    private static final String KEY_CARD_INFO = "cardInfo";
    private static final String KEY_TYPE = "type";
    /**
     * Query name for the PayPal record id; the leading underscore is part of the name the server
     * receives.
     */
    private static final String KEY_ID = "_id";
    private static final String KEY_CUSTOM = "custom";

    /**
     * A null amount throws a NullPointerException from amount.toString() here, before the JSON
     * body or URL is built.
     */
    public static Request<UnionpayOrderNumberResult> unionpayOrder(String access_token, BigDecimal amount, String couponId, String extent, String bisinessType, String bisinessParams, String bisinessTraceId) {
        SensorsUtils.getInstance().reportPayParams(amount.toString(), couponId, extent, bisinessType, bisinessParams, bisinessTraceId);
        JSONObject json = null;
        // Any exception from a put is swallowed; json was created first, so it is still sent,
        // holding only the keys added before the failure.
        try {
            json = new JSONObject();
            json.put("amount", amount);
            // Unlike the Alipay and WeChat builders, an empty extent is left out instead of being
            // sent as "extentions":"".
            if (!TextUtils.isEmpty(extent)) {
                json.put("extentions", extent);
            }
            // Only null is filtered, so an empty couponId still goes out as "coupon_id":"".
            if (couponId != null) {
                json.put("coupon_id", couponId);
            }
            if (bisinessType != null && !bisinessType.isEmpty()) {
                json.put("bisiness_type", bisinessType);
            }
            if (bisinessParams != null && !bisinessParams.isEmpty()) {
                json.put("bisiness_params", bisinessParams);
            }
            // Put unconditionally; with org.json, a null value removes the key, so a null trace id
            // simply leaves it out of the body.
            json.put("bisiness_trace_id", bisinessTraceId);
        } catch (Exception e) {
        }

        String url = APIConfig.getAPIHost_Pay() + "/" + METHOD_UNIONPAY_ORDER_ID;
        Map<String, Object> params = new HashMap<>();
        // The token travels in the query string, not in the JSON body.
        params.put("access_token", access_token);
        // The `+ ""` turns the sequence id into its string form, so the query carries text
        // whatever its declared type.
        params.put(SensorsConfig.EVENT_SEQ_ID, SensorsConfig.TEMP_EVENT_SEQ_ID + "");
        url = UrlUtils.buildUrl(url, params);

        // setRetryCount is chained onto the returned request, so the caller receives it with three
        // retries already set.
        return new PostJsonRequest<>(UnionpayOrderNumberResult.class, url, json).setRetryCount(3);
    }

    public static Request<AlipayOrderNumber> orderNumberForAliPay(String access_token, String amount, String couponId, String extent, String bisinessType, String bisinessParams, String bisinessTraceId) {
        // The amount is forwarded as given and placed in the body as a JSON string, whereas the
        // union and WeChat builders put a BigDecimal.
        SensorsUtils.getInstance().reportPayParams(amount, couponId, extent, bisinessType, bisinessParams, bisinessTraceId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("amount", amount);
            // Always put, so "" is sent as an empty field, while null leaves the key out.
            json.put("extentions", extent);
            if (couponId != null) {
                json.put("coupon_id", couponId);
            }
            if (bisinessType != null && !bisinessType.isEmpty()) {
                json.put("bisiness_type", bisinessType);
            }
            if (bisinessParams != null && !bisinessParams.isEmpty()) {
                json.put("bisiness_params", bisinessParams);
            }
            json.put("bisiness_trace_id", bisinessTraceId);
        } catch (Exception e) {
        }

        String url = APIConfig.getAPIHost_Pay() + "/" + METHOD_ORDER_NUMBER_ALI;
        Map<String, Object> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put(SensorsConfig.EVENT_SEQ_ID, SensorsConfig.TEMP_EVENT_SEQ_ID + "");
        url = UrlUtils.buildUrl(url, params);
        PostJsonRequest<AlipayOrderNumber> request = new PostJsonRequest<>(AlipayOrderNumber.class, url, json);
        // The return value is ignored because setRetryCount acts on the same request object that
        // is returned below.
        request.setRetryCount(3);
        return request;
    }

    /**
     * Sends no access token and no sensors report; the record id and custom value go as named
     * query arguments on the general host.
     */
    public static Request<PaypalResult> payPalOrder(long id, String custom) {
        return new GetMethodRequest<>(PaypalResult.class, APIConfig.getAPIHost(), METHOD_PAYPAL)
                .addArgument(SensorsConfig.EVENT_SEQ_ID, SensorsConfig.TEMP_EVENT_SEQ_ID + "")
                .addArgument(KEY_ID, id)
                .addArgument(KEY_CUSTOM, custom)
                .setRetryCount(3);
    }

    public static Request<FirstRecharge> firstRecharge(String access_token) {
        // The token goes through addUrlArgument instead of a named access_token argument, and no
        // retry count is set.
        return new GetMethodRequest<>(FirstRecharge.class, APIConfig.getAPIHost(), METHOD_FIRST_RECHARGE).addUrlArgument(access_token);
    }

    public static Request<CouponListResult> queryCoupon(int pageNo, String access_token) {
        // Page numbering is passed through unchanged; this class does no range check on pageNo.
        return new GetMethodRequest<>(CouponListResult.class, APIConfig.getAPIHost_Pay2(), METHOD_QUERY_COUPON)
                .addArgument("access_token", access_token).addArgument("page_no", pageNo);
    }

    public static Request<QueryCouponCountResult> queryCouponCount(String amount, String access_token, int sceneType) {
        // Amount is a string here and is sent as given, next to the integer scene type.
        return new GetMethodRequest<>(QueryCouponCountResult.class, APIConfig.getAPIHost_Pay2(), METHOD_QUERY_COUPON_COUNT)
                .addArgument("access_token", access_token).addArgument("scene_type", sceneType).addArgument("amount", amount);
    }

    public static Request<CouponListResult> queryCouponRemind(String access_token) {
        // Parsed into the same CouponListResult type as queryCoupon.
        return new GetMethodRequest<>(CouponListResult.class, APIConfig.getAPIHost_Pay2(), METHOD_QUERY_COUPON_REMIND)
                .addArgument("access_token", access_token);
    }

    public static Request<QueryCouponBaseInfoResult> queryCouponBaseInfo(String access_token) {
        return new GetMethodRequest<>(QueryCouponBaseInfoResult.class, APIConfig.getAPIHost_Pay2(), METHOD_QUERY_COUPON_BASE)
                .addArgument("access_token", access_token);
    }

    public static Request<CouponOrderResult> weChatPay_GetOrder(String access_token, BigDecimal amount, String couponId, String extent, String bisinessType, String bisinessParams, String bisinessTraceId, PayBuilder payBuilder) {
        // A null payBuilder would throw below, inside the try; that exception is swallowed,
        // leaving a body with only the two pay type keys.
        SensorsUtils.getInstance().reportPayParams(amount.toString(), couponId, extent, bisinessType, bisinessParams, bisinessTraceId);
        JSONObject json = null;
        try {
            json = new JSONObject();
            // Both pay type fields carry the same "WEIXIN_APP" value.
            json.put("order_check_pay_type", "WEIXIN_APP");
            json.put("pay_type", "WEIXIN_APP");
            json.put("name", payBuilder.getWechatChargeDesc());
            json.put("amount", amount);
            json.put("extentions", extent);
            if (couponId != null) {
                json.put("coupon_id", couponId);
            }
            if (bisinessType != null && !bisinessType.isEmpty()) {
                json.put("bisiness_type", bisinessType);
            }
            if (bisinessParams != null && !bisinessParams.isEmpty()) {
                json.put("bisiness_params", bisinessParams);
            }
            json.put("bisiness_trace_id", bisinessTraceId);
        } catch (Exception e) {
        }

        String url = APIConfig.getAPIHost_Pay() + "/" + METHOD_WECHATPAY_NEW_ORDER;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", access_token);
        params.put(SensorsConfig.EVENT_SEQ_ID, SensorsConfig.TEMP_EVENT_SEQ_ID + "");
        url = UrlUtils.buildUrl(url, params);

        return new PostJsonRequest<>(CouponOrderResult.class, url, json).setRetryCount(3);
    }

    /**
     * Sends no sensors report, no event sequence id and no retry count, unlike the order builders.
     */
    public static Request<WePayAppResult> weChatPay(String access_token, String tradeId, String appid) {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("trade_id", tradeId);
            json.put("appid", appid);
        } catch (Exception e) {
        }

        String url = APIConfig.getAPIHost_Pay() + "/" + METHOD_WECHATPAY_PAY;

        Map<String, Object> params = new HashMap<>();
        params.put("access_token", access_token);
        url = UrlUtils.buildUrl(url, params);

        return new PostJsonRequest<>(WePayAppResult.class, url, json);
    }

    public static Request<PayCountResult> getPayCount(long id) {
        // The URL arguments are added in call order: "chongzhi" first, then the id, then "count".
        return new GetMethodRequest<>(PayCountResult.class, APIConfig.getAPIHost_Cryolite(), "chongzhi").addUrlArgument(id).addUrlArgument("count");
    }
}
