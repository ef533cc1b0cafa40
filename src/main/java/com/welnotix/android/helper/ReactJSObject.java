/*
 * Acts as the JavaScript bridge for a web view. A page calls callNative with a JSON string whose
 * action field picks a command, and gets back a JSON string holding a result code and optional
 * data. setJSObject binds this object to the web view under one name, and callNativeImpl
 * dispatches each command to app state such as the user cache, live room data or the host
 * activity. Unknown or unparsable commands return the unsupported-command code, and the access
 * token is handed out only when the web view shows one of the app's own pages.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.activity.PrimevalWebViewActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.core.usersystem.AuthorizeActivity;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

// JsBridge实现类


/**
 * js中使用方法window.mm_android_native.callNative('{"action":"ACTION"}')
 */
public class ReactJSObject {
    /*
    * 与js约定的命令
    * */
    public static final String ACTION_GET_SYS_INFO = "get_system_info";
    public static final String ACTION_GET_USER_INFO = "get_user_info";
    public static final String ACTION_GET_ACCESS_TOKEN = "get_token";
    public static final String ACTION_GET_STAR_INFO = "get_star_info";
    public static final String ACTION_SHOW_MESSAGE = "show_message";
    public static final String ACTION_REFRESH = "refresh";
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_ANDROID_CLOSE = "android://close";
    public static final String ACTION_IS_LOGIN = "is_login";
    public static final String ACTION_GOTO_LOGIN = "redirect_login";
    public static final String ACTION_GOTO_SHARE = "open_share";
    /*
    * 返回js的状态码
    * */
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_UNSUPPORT_CMD = 500;
    public static final int RESULT_CODE_UNLOGIN = 501;
    public static final int RESULT_CODE_BAD_PARAM = 502;
    public static final int RESULT_CODE_NO_DATA = 503;


    public static final String JSOBJECT_NAME = "mm_android_native";

    private Activity mHostActivity;
    private WebView mWebView;

    public void setJSObject(WebView webView){
        // The bridge is bound only on API 17 and above, where only @JavascriptInterface methods
        // are exposed to the page; on older devices nothing is bound.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN_MR1){
            mWebView = webView;
            // Removing first keeps repeated calls from leaving an older binding under the same
            // name.
            webView.removeJavascriptInterface(JSOBJECT_NAME);
            webView.addJavascriptInterface(this, JSOBJECT_NAME);
        }
    }

    public ReactJSObject(Activity activity) {
        mHostActivity = activity;
    }

    /**
     * Only this method is callable from the page, and WebView invokes it on a background thread,
     * not the main thread.
     */
    @JavascriptInterface
    public String callNative(String action) {
        return callNativeImpl(action);
    }

    public String callNativeImpl(String action){
        ReactDataModel reactDataModel = new ReactDataModel();
        // Starts as success and each branch only changes it to an error code, so commands with
        // nothing to return reply with code 1 and no data.
        reactDataModel.setCode(RESULT_CODE_SUCCESS);
        String cmd = null;
        JSONObject jsonOb = null;
        try {
            jsonOb = new JSONObject(action);
            cmd = jsonOb.optString("action");
        } catch (JSONException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace",e,true);
        }
        if(ACTION_GET_SYS_INFO.equals(cmd)){
            SystemInfoModel systemInfoModel = new SystemInfoModel();
            systemInfoModel.setAppVersion(MemeReporter.getInstance().getAppVersionName(BaseApplication.getApplication()));
            systemInfoModel.setType("android");
            systemInfoModel.setOsVersion(Build.VERSION.RELEASE);
            systemInfoModel.setChannelId(EnvironmentUtils.Config.getChannel());
            reactDataModel.setData(systemInfoModel);
        }else if(ACTION_GET_USER_INFO.equals(cmd)){
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            // A cached user with a non-positive id is treated as logged out.
            if(userInfo == null || userInfo.getId()<=0){
                reactDataModel.setCode(RESULT_CODE_UNLOGIN);
            }else{
                reactDataModel.setData(userInfo);
            }
        }else if(ACTION_GET_ACCESS_TOKEN.equals(cmd)){
            AccessTokenModel accessTokenModel = new AccessTokenModel();
            String accessToken = UserUtils.getAccessToken();
            // An empty token and a page outside the app's own hosts both answer 501, so a page
            // cannot tell the two cases apart.
            if(TextUtils.isEmpty(accessToken) || !isOwnWebPage()){
                reactDataModel.setCode(RESULT_CODE_UNLOGIN);
            }else{
                accessTokenModel.setAccessToken(accessToken);
                reactDataModel.setData(accessTokenModel);
            }
        }else if(ACTION_GET_STAR_INFO.equals(cmd)){
            RoomStarResult.Data starInfo = LiveCommonData.getStarInfoResult().getData();
            if(starInfo == null ){
                reactDataModel.setCode(RESULT_CODE_NO_DATA);
            }else{
                reactDataModel.setData(starInfo);
            }
        }else if(ACTION_SHOW_MESSAGE.equals(cmd)){
            if(mHostActivity!=null){
                try{
                    // The message comes from a nested data field parsed into
                    // ShowMessageParamModel; any failure while parsing or showing the dialog
                    // answers 502, and a missing host activity shows nothing but still answers
                    // success.
                    ShowMessageParamModel showMessageParamModel = JSONUtils.fromJsonString(jsonOb.optString("data"),ShowMessageParamModel.class);
                    StandardPromptDialog confirmDialog = new StandardPromptDialog(mHostActivity,null);
                    confirmDialog.setPromptText(showMessageParamModel.getMessage());
                    confirmDialog.setConfirmButtonText(R.string.ok);
                    confirmDialog.show();
                }catch (Exception e){
                    reactDataModel.setCode(RESULT_CODE_BAD_PARAM);
                }
            }
        }else if(ACTION_REFRESH.equals(cmd)){
            // The reload is posted to the WebView's own thread because this call arrives off the
            // main thread.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.reload();
                }
            });
        }else if(ACTION_CLOSE.equals(cmd)){
            if(mHostActivity != null){
                mHostActivity.finish();
            }
        }else if(ACTION_IS_LOGIN.equals(cmd) || ACTION_GOTO_LOGIN.equals(cmd)){
            // is_login only reports state (1 or 501); redirect_login opens the login screen on
            // whichever activity ActivityManager reports as current and answers 1.
            if(ACTION_IS_LOGIN.equals(cmd)) {
                if (TextUtils.isEmpty(UserUtils.getAccessToken())) {
                    reactDataModel.setCode(RESULT_CODE_UNLOGIN);
                }
            }else {
                AppUtils.entryLoginActivity(ActivityManager.instance().getCurrentActivity());
            }
        }else{
            reactDataModel.setCode(RESULT_CODE_UNSUPPORT_CMD);
        }

        return JSONUtils.toJsonString(reactDataModel);
    }

    /**
     * Whether the web view shows one of the app's own pages (PrimevalWebViewActivity.isOwnWebHost). The address is
     * read on the main thread (AuthorizeActivity.pageUrl); no page or no answer counts as not own.
     */
    private boolean isOwnWebPage() {
        String url = AuthorizeActivity.pageUrl(mWebView);
        return url != null && PrimevalWebViewActivity.isOwnWebHost(url);
    }

    public class ReactDataModel implements Serializable{
        @SerializedName("code")
        private int code;
        @SerializedName("data")
        private Object data;

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(Object data) {
            this.data = data;
        }
    }

    /**
     * Sent for get_system_info; type is always android, and the channel comes from the environment
     * config.
     */
    public class SystemInfoModel implements Serializable{
        @SerializedName("app_version")
        private String appVersion;
        @SerializedName("type")
        private String type;
        @SerializedName("os_version")
        private String osVersion;
        @SerializedName("channel_id")
        private String channelId;

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }
    }

    public class AccessTokenModel implements Serializable{
        @SerializedName("access_token")
        private String accessToken;

        public void setAccessToken(String accessToken) {
            this.accessToken = accessToken;
        }
    }

    /**
     * Read from the data field of show_message; only the message key is used.
     */
    public class ShowMessageParamModel implements Serializable{
        @SerializedName("message")
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
