/*
 * Wraps the OneLogin SDK into a two-stage phone login. First a pre-fetch yields a number and an
 * operator code. Then a token request yields a process id, a token and an authcode. Results reach
 * the registered OneLoginResult listeners through notifyResult, which picks the listener method by
 * one of four result codes. Static fields hold the state shared between calls: an in-flight guard
 * for each stage, the last number, the current PreGetTokenBean, and the needPreTakeToken/flag
 * pair. oneLoginRequestToken can start a pre-fetch first and then poll through getTokenDelayed
 * until that pre-fetch answers.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.listener.AbstractOneLoginListener;
import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.constant.KeyConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极验一键登录
 */
public class OneLoginUtils {
    /**
     * Agreement pages chosen by PreGetTokenBean.getOperatorTypeUrl from the operator code; the
     * mobile page is also the bean's starting value.
     */
    public static final String Mobile_Operator = "https://wap.cmpassport.com/resources/html/contract.html";
    public static final String Telecom_Operator = "https://e.189.cn/sdk/agreement/detail.do?hidetop=true";
    public static final String Unicom_Operator = "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?";

    public static final String TAG ="OneLogin";
    /**
     * Only the pre-fetch callback compares against this; the token callback checks the literal
     * 200.
     */
    public static final int ONE_LOGIN_SUCCESS_STATUS = 200;
    public static final String CHECK_PHONE_URL = "https://onepass.geetest.com/onelogin/result";

    /**
     * Codes passed to notifyResult to select which listener method fires.
     */
    public static final int PRE_GET_TOKEN_SUCCESS =  1;
    public static final int PRE_GET_TOKEN_FAIL = 2;
    public static final int REQUEST_TOKEN_SUCCESS = 3;
    public static final int REQUEST_TOKEN_FAIL = 4;
    public static final int FREEZE_USER = -2;
    public static final int BAD_USER_LOGIN = -1;

    /**
     * Listeners are notified in insertion order; addOneLoginListener skips one already present by
     * equals.
     */
    private static List<OneLoginResult> resultList = new ArrayList<>();
    /**
     * Each guard lets only one request of its stage run at a time and is cleared in that stage's
     * SDK callback.
     */
    private static boolean isPreTakeToken = false;
    private static boolean isRequestTakeToken = false;
    /**
     * Set only by a successful pre-fetch and copied into RequestTokenBean; stays empty until one
     * succeeds.
     */
    private static String number = "";
    /**
     * Replaced on each successful pre-fetch and reset to a blank bean after a successful token
     * request, so getPreGetTokenBean then returns operator "" and the default URL and title.
     */
    private static PreGetTokenBean preGetTokenBean = new PreGetTokenBean();

    public static PreGetTokenBean getPreGetTokenBean() {
        return preGetTokenBean;
    }


    /**
     * needPreTakeToken is set while a token request waits for a pre-fetch and cleared when any
     * pre-fetch answers; flag carries that request's loadingNeedDismiss until polling resumes it.
     */
    private static boolean needPreTakeToken =false;
    private static boolean flag = false;

    /**
     * Reads the value persisted on pre-fetch success, not the in-memory number, so it can hold a
     * number from an earlier run; returns "" when nothing was saved.
     */
    public static String getNumber() {
        String phoneNumber = Preferences.getString("RECORD_PHONE_NUM", "");
        return phoneNumber;
    }

    /**
     * Called lazily by oneLoginPreGetToken, only when the SDK reports that init has not succeeded.
     */
    private static void init(Context context) {
        OneLoginHelper.with().init(context, KeyConfig.ONELOGIN_APP_KEY)
                .setRequestTimeout(10000,5000)
                // 是否使用log
                .setLogEnable(true);
    }

    public static void addOneLoginListener(OneLoginResult oneLoginListener){
        if (resultList != null && !resultList.contains(oneLoginListener)){
            resultList.add(oneLoginListener);
        }
    }

    public static void removeOneLoginListener(OneLoginResult oneLoginListener){
        if (resultList != null){
            resultList.remove(oneLoginListener);
        }
    }

    public static boolean isAccessCodeExpired(){
        return OneLoginHelper.with().isAccessCodeExpired();
    }

    /**
     * For the two success codes and for REQUEST_TOKEN_FAIL the payload must have the matching
     * type, or no listener is called; PRE_GET_TOKEN_FAIL ignores data.
     */
    private static void notifyResult(int result, Object data){
        if (resultList != null){
            for (OneLoginResult r : resultList){
                if (result == PRE_GET_TOKEN_SUCCESS){
                    if (data instanceof  PreGetTokenBean){
                        r.onPreGetTokenSuccess((PreGetTokenBean) data);
                    }
                }else if (result == PRE_GET_TOKEN_FAIL){
                    r.onPreGetTokenFailed();
                }else if (result == REQUEST_TOKEN_SUCCESS){
                    if (data instanceof RequestTokenBean){
                        r.onRequestTokenSuccess((RequestTokenBean) data);
                    }
                }else if (result == REQUEST_TOKEN_FAIL){
                    if (data instanceof JSONObject){
                        r.onRequestTokenFailed((JSONObject) data);
                    }
                }
            }
        }
    }


    /**
     * Returns at once while a pre-fetch is pending, so repeated calls don't stack SDK requests. On
     * status 200 it stores the number in memory and in preferences, builds a fresh bean, setting
     * the operator only if the key is present, and notifies success. Other statuses notify failure
     * and report the status. A JSON error reports -110.
     */
    public static void oneLoginPreGetToken(){
        if (isPreTakeToken){
            return;
        }
        isPreTakeToken = true;
        if (!OneLoginHelper.with().isInitSuccess()){
            init(BaseApplication.mContext);
        }
        OneLoginHelper.with().preGetToken(KeyConfig.ONELOGIN_APP_KEY, new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                // Cleared before parsing, so both flags reset even when parsing throws; clearing
                // needPreTakeToken is what releases a polling token request.
                isPreTakeToken = false;
                needPreTakeToken = false;
                LogUtils.i(TAG, "预取号结果为："+jsonObject.toString());
                try {
                    int status = jsonObject.getInt("status");
                    if (status == ONE_LOGIN_SUCCESS_STATUS){
                        number=jsonObject.getString("number");
                        Preferences.edit().putString("RECORD_PHONE_NUM",number).commit();
                        preGetTokenBean = new PreGetTokenBean();
                        if (jsonObject.has("operator")){
                            preGetTokenBean.setOperatorType(jsonObject.getString("operator"));
                        }
                        preGetTokenBean.setNumber(number);
                        notifyResult(PRE_GET_TOKEN_SUCCESS, preGetTokenBean);
                        LogUtils.d(TAG,"预取号成功number："+ number);
                    }else {
                        notifyResult(PRE_GET_TOKEN_FAIL, null);
                        SensorsUtils.getInstance().reportOneLoginPreGetTokenFailed(status,jsonObject.toString());
                        LogUtils.exceptionStackTrace(TAG, new Exception("预取号失败：status："+status),false);
                    }
                }catch (JSONException e){
                    LogUtils.exceptionStackTrace(TAG, e,false);
                    SensorsUtils.getInstance().reportOneLoginPreGetTokenFailed(-110,e.toString());
                    notifyResult(PRE_GET_TOKEN_FAIL,null);
                }
            }
        });
    }


    /**
     * Drops the SDK-side listener and cancels the SDK operation; the static flags of this class
     * are left as they are.
     */
    public static void cancel(){
        OneLoginHelper.with().removeOneLoginListener();
        OneLoginHelper.with().cancel();
    }

    public void requestToken(){
        oneLoginPreGetToken();
    }

    private void verify(String number,String authCodeStr,String token){

    }

    /**
     * 预取号未完成时每隔200ms重试，预取号完成后再请求取号接口
     */
    private static void getTokenDelayed(){
        // The retry is posted on the top activity's main looper; with no activity on top nothing
        // is scheduled and the waiting request is not resumed. Example: if the pre-fetch answers
        // 450 ms after the first post, the runs at 200 and 400 ms reschedule and the run at 600 ms
        // calls oneLoginRequestToken(flag).
        Activity activity = ActivityManager.instance().getTopActivity();
        if (activity != null){
            Handler handler = new Handler(activity.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (needPreTakeToken){
                        getTokenDelayed();
                    }else if (!OneLoginHelper.with().isPreGetTokenResultValidate()){
                        // The pre-fetch answered without a usable result, so the token request
                        // fails here instead of starting another pre-fetch.
                        notifyResult(REQUEST_TOKEN_FAIL, new JSONObject());
                        PromptUtils.dismissProgressDialog();
                    }else {
                        // The pre-fetch result is now valid, so this re-entry skips the waiting
                        // branch and sends the real request.
                        oneLoginRequestToken(flag);
                    }
                }
            },200);
        }
    }

    /**
     * Entry point for taking the token. When the SDK reports no valid pre-fetch result, this
     * starts a pre-fetch, remembers loadingNeedDismiss in flag and polls until the pre-fetch
     * answers, then calls itself again if the result is valid; otherwise the request fails.
     */
    public static void oneLoginRequestToken(Boolean loadingNeedDismiss){
        // If a pre-fetch is already pending, oneLoginPreGetToken returns early and polling waits
        // for that one; a later caller's loadingNeedDismiss overwrites flag.
        if (!OneLoginHelper.with().isPreGetTokenResultValidate()){
            needPreTakeToken = true;
            flag = loadingNeedDismiss;
            oneLoginPreGetToken();

            getTokenDelayed();
            return;
        }
        // A call made while a request is in flight returns without any listener callback.
        if (isRequestTakeToken){
            return;
        }
        isRequestTakeToken = true;
        Activity activity = ActivityManager.instance().getTopActivity();
        // The dialog is opened only if none is showing. Every failure path closes it, but success
        // closes it only when loadingNeedDismiss is true, so the caller can keep it open.
        if(activity != null && !PromptUtils.isProgressDialogShowing()) {
            PromptUtils.showProgressDialog(activity, activity.getString(R.string.doing_login),false,false,false);
        }
        OneLoginHelper.with().requestToken(new AbstractOneLoginListener() {
            @Override
            public void onResult(JSONObject jsonObject) {
                isRequestTakeToken = false;
                LogUtils.i(TAG, "取号结果为："+jsonObject.toString());
                try {
                    int status = jsonObject.getInt("status");
                    // authcode uses optString, so a missing key gives "", while a missing
                    // process_id or token throws and takes the catch path.
                    if (status == 200) {
                        String processId = jsonObject.getString("process_id");
                        String token = jsonObject.getString("token");
                        String authcode = jsonObject.optString("authcode");
                        RequestTokenBean requestTokenBean = new RequestTokenBean();
                        requestTokenBean.setProcess_id(processId);
                        requestTokenBean.setToken(token);
                        requestTokenBean.setAuthcode(authcode);
                        requestTokenBean.setNumber(number);
                        notifyResult(REQUEST_TOKEN_SUCCESS,requestTokenBean);
                        needDismissLoading(loadingNeedDismiss);
                        // Clearing the bean means each pre-fetch result feeds at most one
                        // successful token request.
                        preGetTokenBean = new PreGetTokenBean();
                    } else {
                        isRequestTakeToken = false;
                        notifyResult(REQUEST_TOKEN_FAIL, jsonObject);
                        PromptUtils.dismissProgressDialog();
                        SensorsUtils.getInstance().reportOneLoginRequestTokenFailed(status, jsonObject.toString());
                    }
                } catch (JSONException e) {
                    isRequestTakeToken = false;
                    // Listeners receive the raw SDK JSON here, whereas a failure from
                    // getTokenDelayed passes an empty JSONObject.
                    notifyResult(REQUEST_TOKEN_FAIL, jsonObject);
                    PromptUtils.dismissProgressDialog();
                    SensorsUtils.getInstance().reportOneLoginRequestTokenFailed(-110,e.toString());
                    LogUtils.exceptionStackTrace(TAG, e, true);
                }finally {
                    // Runs after every outcome, including status failures and parse errors.
                    OneLoginHelper.with().dismissAuthActivity();
                }
            }
        });
    }

    /**
     * Only a true value closes the dialog; false leaves it for the caller.
     */
    public static void needDismissLoading(Boolean loadingNeedDismiss){
        if(loadingNeedDismiss) {
            PromptUtils.dismissProgressDialog();
        }
    }



    /**
     * Holds the operator code and number from a pre-fetch; the getters derive a display name, an
     * agreement URL and a title from the code.
     */
    public static class PreGetTokenBean  implements Serializable {
        String operatorType = "";

        public String getOperatorType() {
            return operatorType;
        }

        public void setOperatorType(String operatorType) {
            this.operatorType = operatorType;
            // Every call records the derived name under the key "device_operator" through
            // PrivacyRecodHelp.
            PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("device_operator",getOperatorName());
        }

        public  String getOperatorName(){
            String operatorName;
            // The starting "" or any unlisted code falls through to the default name.
            switch (operatorType){
                case "CT":
                    operatorName = "电信";
                    break;
                case "CU":
                    operatorName = "联通";
                    break;
                case "CM":
                    operatorName = "移动";
                    break;
                default:
                    operatorName = "其他";
            }
            return operatorName;
        }

        String number;

        /**
         * These fields keep whatever the getters last chose, so an unlisted code returns the
         * previous choice, and on a new bean the starting value.
         */
        private String operatorTypeUrl = Mobile_Operator;
        private String operatorTitle = "《运营商认证服务协议》";

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getOperatorTypeUrl() {
            // Example: a fresh bean with code "" matches no case and returns Mobile_Operator,
            // while code "CU" sets and returns Unicom_Operator.
            switch (operatorType){
                case "CT":
                    operatorTypeUrl = Telecom_Operator;
                    break;
                case "CU":
                    operatorTypeUrl = Unicom_Operator;
                    break;
                case "CM":
                    operatorTypeUrl = Mobile_Operator;
                    break;
            }
            return operatorTypeUrl;
        }

        public  String getOperatorTitle(){
            // Follows the same pattern as getOperatorTypeUrl, with the generic title as the
            // starting value.
            switch (operatorType){
                case "CT":
                    operatorTitle = "《中国电信认证服务协议》";
                    break;
                case "CU":
                    operatorTitle = "《中国联通认证服务协议》";
                    break;
                case "CM":
                    operatorTitle = "《中国移动认证服务协议》";
                    break;
            }
            return operatorTitle;
        }
    }

    /**
     * 取号
     */
    public static class RequestTokenBean  implements Serializable{
        /**
         * Filled from the token response, except number, which is copied from the static field
         * when the request succeeds.
         */
        String process_id;
        String token;
        String authcode;
        String number;

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getProcess_id() {
            return process_id;
        }

        public void setProcess_id(String process_id) {
            this.process_id = process_id;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getAuthcode() {
            return authcode;
        }

        public void setAuthcode(String authcode) {
            this.authcode = authcode;
        }
    }

}
