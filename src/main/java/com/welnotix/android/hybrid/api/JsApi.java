/*
 * Bridges JavaScript in a WebView to native app features. Each @JavascriptInterface method takes
 * the page's message object and either returns a JSON string at once or posts work to a handler.
 * That work opens screens, shows toasts, shares to WeChat, or broadcasts an IssueKey event through
 * DataChangeNotification. The constructor stores the hosting Activity and a parent container,
 * which decides what closing means, and registers a close and a to-page action. Generic calls
 * enter through getJsCallNative or its async form, are parsed into CallData, dispatched by action
 * name to a registered BaseAction, and answered as CallData JSON carrying a code.
 */
package com.welnotix.android.hybrid.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShareToMiniBean;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.hybrid.CompletionHandler;
import com.welnotix.android.hybrid.JsApiHelper;
import com.welnotix.android.hybrid.action.ActionManager;
import com.welnotix.android.hybrid.action.BaseAction;
import com.welnotix.android.hybrid.action.BaseAsyncAction;
import com.welnotix.android.hybrid.action.system.CloseAction;
import com.welnotix.android.hybrid.action.system.ToPageAction;
import com.welnotix.android.hybrid.data.CallData;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.router.service.RouterServiceManager;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AndroidProcessUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.wxapi.ShareApiFactory;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class JsApi {

    private static String[] apiName = {"getUserInfo", "getSystemInfo", "navigateTo", "navigateBack", "canIUse", "openWebView", "closeWebView", "notify", "getRoomInfo", "showToast", "closePopupWindow", "openPopupWindow", "weekStar", "shareMiniProgram", "setWebView", "openRedPacketWithdraw", "openJinLi", "shareWX", "getStayRoomTime", "triggerClick ", "payMoney "};
    /**
     * Registry that executeCall searches by action name; it holds the two actions added in the
     * constructor plus any passed to addAction.
     */
    ActionManager actionManager;
    private Activity mContext;
    /**
     * Container hosting the page. closeWebView finishes it when it is an Activity and closes it
     * through the router service when it is a PopupWindow. Its hashCode is stamped on every
     * dispatched action, so it must be non-null whenever a registered action is matched.
     */
    private Object mParent;
    /**
     * Computed once in the constructor; payMoney uses it to choose between an in-process
     * notification and forwarding through the router service.
     */
    private boolean isMainPross = true;
    private static final String TAG = "JsApi";
    /**
     * Both built-in actions receive the parent as their window token before registration, so they
     * act on the container that owns this bridge.
     */
    public JsApi(Activity activity,Object parent) {
        this.mContext = activity;
        isMainPross = AndroidProcessUtils.isMainProcessName();
        this.mParent = parent;
        CloseAction closeAction = new CloseAction();
        closeAction.addWindowToken(parent);
        ToPageAction toPageAction = new ToPageAction();
        toPageAction.addWindowToken(parent);
        actionManager = new ActionManager();
        actionManager.addAction(closeAction);
        actionManager.addAction(toPageAction);
    }
    /**
     * Actions must be registered before a call names them; realCall dispatches only to what the
     * manager holds when the call arrives.
     */
    public void addAction(BaseAction action){
        actionManager.addAction(action);
    }

    /**
     * Returns an empty string when nobody is logged in. Otherwise it returns the cached user info
     * plus the access token, serialized together. The argument is ignored.
     */
    @JavascriptInterface
    public String getUserInfo(Object msg) {
        String jsonStr = "";
        if (UserUtils.isAlreadyLogin()) {
            UserInfoResult result = new UserInfoResult();
            result.setData(UserCache.INSTANCE.getUserInfo());
            result.setAccessToken(UserUtils.getAccessToken());
            jsonStr = JSONUtils.toJsonString(result);
        }
        return jsonStr;
    }

    /**
     * Builds platform, app version name and network type into one object, e.g.
     * {"platform":"android","version":...,"network":...}. An empty string is returned only if a
     * put throws.
     */
    @JavascriptInterface
    public String getSystemInfo(Object msg) {
        String jsonStr = "";
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("platform", "android");
            jObj.put("version", MemeReporter.getInstance().getAppVersionName(BaseApplication.getApplication()));
            jObj.put("network", EnvironmentUtils.Network.type());
            jsonStr = jObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Serializes the data part of the star result cached in LiveCommonData, or returns an empty
     * string when none is cached.
     */
    @JavascriptInterface
    public String getRoomInfo(Object msg) {
        String jsonStr = "";
        RoomStarResult result= LiveCommonData.getStarInfoResult();
        if (result != null) {
            jsonStr = JSONUtils.toJsonString(result.getData());
        }
        return jsonStr;
    }

    /**
     * 获取房间id
     */
    @JavascriptInterface
    public String getRoomId(Object msg) {
        // Wraps the current room id as {"roomid": ...} and logs the result before returning it.
        String jsonStr = "";
        JSONObject jObj = new JSONObject();
        try {
            jObj.put("roomid", LiveCommonData.getRoomId());
            jsonStr = jObj.toString();
            LogUtils.i(TAG, "getRoomId=" + jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

    /**
     * Null messages are dropped. Otherwise the untouched message and the hosting Activity go to
     * JsApiHelper.handleNavigateTo. The call runs on the handler from Manager.instance(), not a
     * new main-looper handler.
     */
    @JavascriptInterface
    public void navigateTo(final Object msg) {
        if (msg != null) {
            Manager.instance().getHandler().post(new Runnable() {

                @Override
                public void run() {
                    String url = msg.toString();
                    LogUtils.i("js", url);
                    JsApiHelper.getInstance().handleNavigateTo(mContext,msg);
                }
            });
        }
    }

    @JavascriptInterface
    public void navigateBack(final Object msg) {
        if (msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * Expects a JSONObject holding both url and title. A missing key makes getString throw, and
     * the catch below swallows it. An empty value opens nothing. Otherwise an ARouter navigation
     * to the banner page is posted to the main looper, with the extras "title" and "click_url".
     */
    @JavascriptInterface
    public void openWebView(final Object msg) {
        final JSONObject json = (JSONObject) msg;
        try {
            String url = json.getString("url");
            final String title = json.getString("title");
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(title)) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        ARouter.getInstance()
                                .build("/meme/BannerActivity")
                                .withString("title", title)
                                .withString("click_url", url)
                                .navigation();

                    }
                }, 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * The container is closed first, then an optional message is examined as JSON text. Type
     * "exit_app" logs out and exits the application. An action then picks the event:
     * agree_agreement and agree_agreement_update share one issue, while agree_agreement_service
     * and agree_agreement_disagree each have their own. Every event carries the original message.
     */
    @JavascriptInterface
    public void closeWebView(final Object msg) {
        Manager.instance().getHandler().post(new Runnable() {

            @Override
            public void run() {
                if (null!= mParent && mParent instanceof Activity){
                    ((Activity)mParent).finish();
                }else if (null!= mParent && mParent instanceof PopupWindow){
                    RouterServiceManager.getHandleActionService().closeAction(mParent);
                }
                if (msg != null) {

                    try {
                        // The message text must parse as JSON; if it does not, the exception is
                        // caught and only the close above has taken effect.
                        JSONObject tokenJsonObject = new JSONObject(msg.toString());
                        String type = tokenJsonObject.optString("type");

                        if ("exit_app".equals(type)) {
                            UserUtils.logout();
                            BaseApplication.getBaseApplication();
                            BaseApplication.exit();
                        }
                        // optString yields "" for a missing key, so equals cannot fail on null and
                        // no event fires in that case.
                        String action = tokenJsonObject.optString("action");
                        if (action.equals("agree_agreement") ||action.equals("agree_agreement_update") ) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, msg);
                        }else if (action.equals("agree_agreement_service") ){
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_ZHUXIAO, msg);

                        }else if (action.equals("agree_agreement_disagree") ){
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, msg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Only a PopupWindow parent is closed here; an Activity parent stays open, unlike in
     * closeWebView.
     */
    @JavascriptInterface
    public void closePopupWindow(final Object msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (null!= mParent && mParent instanceof PopupWindow){
                    RouterServiceManager.getHandleActionService().closeAction(mParent);
                }
            }
        });
    }

    /**
     * The message's JSON text is broadcast on the main looper under ISSUE_OPEN_HIBRID_WINDOW for
     * whatever observes that key.
     */
    @JavascriptInterface
    public void openPopupWindow(Object msg) {
        JSONObject json = (JSONObject) msg;
        final String popupMsg = json.toString();
        if (!TextUtils.isEmpty(popupMsg)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW,
                            popupMsg);
                }
            });
        }
    }

    /**
     * The message must be a String. The toast is posted to the main looper because WebView invokes
     * bridge methods on a background thread.
     */
    @JavascriptInterface
    public void showToast(Object msg) {
        final String toast = (String) msg;
        if (msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    PromptUtils.showToast(toast);
                }
            });
        }
    }

    /**
     * Answers "true" for any input without checking which capability was asked about.
     */
    @JavascriptInterface
    public String canIUse(Object msg) {
        return "true";
    }

    /**
     * Sharing stops with a main-thread toast unless WeChat is installed and supports sending to
     * friends. The message JSON is parsed into ShareToMiniBean and its picture URL is resolved to
     * a cached local file. The callback then builds the mini-program message and sends it to a
     * chat session.
     */
    @JavascriptInterface
    public void shareMiniProgram(Object msg) {
        String shareJson = ((JSONObject) msg).toString();

        if (TextUtils.isEmpty(shareJson)) {
            return;
        }

        BaseApi shareApi = ShareApiFactory.getInstance().getShareApi(KeyConfig.ShareType.WECHAT, mContext);
        if (shareApi instanceof WeChatApi) {
            WeChatApi wx = (WeChatApi) shareApi;
            if (!wx.isInstalled()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        PromptUtils.showToast(R.string.no_wechat);
                    }
                });
                return;
            }
            if (!wx.isSupportSendFriend()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        PromptUtils.showToast(R.string.wechat_not_support_friend);
                    }
                });
                return;
            }
            try {
                // The anonymous TypeToken subclass supplies the full target type to the JSON
                // parser.
                final ShareToMiniBean jsonBean = (ShareToMiniBean) JSONUtils.fromJsonString(shareJson, new TypeToken<ShareToMiniBean>() {
                }.getType());

                ImageUtils.getCacheImageDir(mContext, jsonBean.getPicUrl(), new ImageUtils.ImagePathCallback() {
                    @Override
                    public void setImagePath(String path) {
                        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                        miniProgramObj.webpageUrl = jsonBean.getWebpageUrl();
                        miniProgramObj.miniprogramType = jsonBean.getMiniprogramType(); // 正式版:0，测试版:1，体验版:2

                        miniProgramObj.userName = jsonBean.getUserName();     // 小程序原始id
                        miniProgramObj.path = jsonBean.getPath();            //小程序页面路径

                        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                        msg.title = jsonBean.getTitle();                    // 小程序消息title
                        msg.description = jsonBean.getDescription();               // 小程序消息desc
                        BitmapUtils bitmapUtils = new BitmapUtils();
                        // Decodes the cached file sampled toward 433x433 to keep the thumbnail
                        // small; when decoding yields null, the bundled share icon is used
                        // instead.
                        Bitmap localBitmap = bitmapUtils.decodeSampledBitmapFromFile(path, 433, 433);

                        if (localBitmap != null) {
                            msg.setThumbImage(localBitmap);
                        } else {
                            msg.setThumbImage(BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.ic_app_share));
                        }


                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The transaction id is "miniProgram" followed by the current millisecond
                        // count, e.g. miniProgram123456.
                        req.transaction = buildTransaction("miniProgram");
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                        IWXAPI wechatApi = wx.getMmsApi();

                        // The request is sent only when WeChatApi exposes an underlying IWXAPI
                        // instance.
                        if (null != wechatApi) {
                            wechatApi.sendReq(req);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends the current time in milliseconds to the type, or uses the time alone for a null
     * type. Ids therefore differ unless two shares fall in the same millisecond.
     */
    private String buildTransaction(String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
    }

    /**
     * Returns at once on null. user_id is read with optInt, so a missing or non-numeric value
     * becomes 0. That user's archive is then requested. On success the user page opens for the id
     * in the response. On failure a load-failure toast is shown.
     */
    @JavascriptInterface
    public void showProfilePopup(final Object msg) {
        if (null == msg) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(msg.toString());
            int userId = jsonObject.optInt("user_id");

            UserSystemAPI.userArchiveInfo(userId).execute(new RequestCallback<UserArchiveResult>() {
                @Override
                public void onRequestSuccess(UserArchiveResult result) {
                    UserArchiveResult.Data userArchiveInfo = result.getData();
                    if(userArchiveInfo != null){
                        // The id passed on is the one returned in the archive, converted to Long,
                        // not the requested id.
                        RouterServiceManager.getHandleMessageService().jump2UserPage(mContext,Long.valueOf(userArchiveInfo.getId()));
                    }
                }

                @Override
                public void onRequestFailure(UserArchiveResult result) {
                    PromptUtils.showToast("信息加载失败！");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null messages are dropped; otherwise the raw message object reaches observers of
     * ISSUE_NOTIFY_JS_TO_NATIVE on the main looper.
     */
    @JavascriptInterface
    public void notify(final Object msg) {
        if (msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JS_TO_NATIVE,
                            msg);

                }
            });
        }
    }

    /**
     * Completes the async JS call with the message plus a fixed suffix and shows a toast; when msg
     * is null the handler is never completed.
     */
    @JavascriptInterface
    public void testAsyn(final Object msg, final CompletionHandler<String> handler) {
        if (msg != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {
                    handler.complete(msg + " [ asyn call]");
                    PromptUtils.showToast(msg + " [ testAsyn call]");
                }
            });
        }
    }

    /**
     * optInt gives 0 for a missing or non-numeric height, so only positive heights are broadcast.
     * A message that is not a JSONObject throws ClassCastException, which the catch below absorbs.
     */
    @JavascriptInterface
    public void setWebView(final Object msg) {
        try {
            JSONObject json = (JSONObject) msg;
            if (json != null) {
                final int height = json.optInt("height");
                if (height > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_JS_TO_SET_HEIGHT,
                                    height);

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A shareType of 0 selects WECHAT, and so does a missing one, since optInt reads it as 0. Any
     * other number selects WECHAT_FRIENDS. The other fields default to "" through optString.
     */
    @JavascriptInterface
    public void shareWX(Object msg) {
        try {
            JSONObject jsonObject = (JSONObject) msg;
            int shareType = jsonObject.optInt("shareType");
            String title = jsonObject.optString("title");
            String shareUrl = jsonObject.optString("shareUrl");
            String picUrl = jsonObject.optString("picUrl");
            KeyConfig.ShareType wxType;
            if (shareType == 0) {
                wxType = KeyConfig.ShareType.WECHAT;
            } else {
                wxType = KeyConfig.ShareType.WECHAT_FRIENDS;
            }

            ShareInfoResult shareInfoResult = initShareInfo(title, shareUrl, picUrl);
            shareToWx(shareInfoResult, wxType);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills defaults before sharing. An empty picUrl becomes a fixed picture, and an empty title
     * becomes a fixed default title used as both star name and message. Room type 3 set here is
     * later replaced by shareToWx.
     */
    private ShareInfoResult initShareInfo(String title, String shareUrl, String picUrl) {
        ShareInfoResult shareInfoResult = new ShareInfoResult();

        String sharePicUrl = picUrl;
        String shareWeb;
        String shareMessage;

        if (TextUtils.isEmpty(picUrl)) {
            sharePicUrl = "http://img.example/44/4/1499252333932.jpg";
        }

        // A null or empty URL is kept as is; a non-empty one goes through StringUtils.delQueStr
        // with the access_token parameter name.
        if (StringUtils.isEmpty(shareUrl)) {
            shareWeb = shareUrl;
        } else {
            shareWeb = StringUtils.delQueStr(shareUrl, "access_token");
        }

        shareInfoResult.setShareImageUrl(sharePicUrl);
        shareInfoResult.setShareStarPicUrl(sharePicUrl);
        shareInfoResult.setShareTargetUrl(shareWeb);

        if (TextUtils.isEmpty(title)) {
            title = "么么分享";
        }
        shareInfoResult.setStarName(title);
        shareInfoResult.setShareMessage(title);
        shareInfoResult.setRoomType(3);
        shareInfoResult.setLoacalImagePath(null);
        shareInfoResult.setShareWebUrl(true);

        return shareInfoResult;
    }

    /**
     * Sets room type 11, overriding initShareInfo's value, and shares only when WeChat is
     * installed and supports sending to friends. Otherwise it shows a toast. Unlike
     * shareMiniProgram, it runs on the calling thread without posting.
     */
    private void shareToWx(ShareInfoResult shareInfoResult, KeyConfig.ShareType wxType) {
        if (null == shareInfoResult) {
            return;
        }
        shareInfoResult.setRoomType(11);
        BaseApi shareApi = ShareApiFactory.getInstance().getShareApi(wxType, mContext);

        if (shareApi instanceof WeChatApi) {
            WeChatApi wx = (WeChatApi) shareApi;
            if (!wx.isInstalled()) {
                PromptUtils.showToast(R.string.no_wechat);
            } else if (!wx.isSupportSendFriend()) {
                PromptUtils.showToast(R.string.wechat_not_support_friend);
            } else {
                shareApi.share(shareInfoResult, null);
            }
        }
    }

    /**
     * Returns {"times": ...} holding LiveCommonData's enter-room time, or an empty string if
     * building the JSON throws.
     */
    @JavascriptInterface
    public String getStayRoomTime(Object msg){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("times", LiveCommonData.getmEnterRoomTime());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  "";
    }
    /**
     * Reads action and, if non-empty, dispatches it on the main looper. The gift panel and the
     * charge popup parse the nested "data" JSON string, reading gift_id or type from it. The
     * charge panel passes the data string unparsed. The other two actions send bare events, and
     * unknown actions do nothing.
     */
    @JavascriptInterface
    public void triggerClick(Object msg){
        try {

            final JSONObject json = (JSONObject) msg;
            final String action = json.optString("action");

            if (TextUtils.isEmpty(action)) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {

                @Override
                public void run() {

                    if (action.equals("open_interact_panel")) {               //互动特权
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_PRIVILEGE);
                    } else if (action.equals("open_gift_panel")) {            //礼物详情
                        try {
                            // A missing "data" reads as "", which the JSONObject constructor
                            // rejects. The inner catch then stops this event without affecting the
                            // others.
                            JSONObject data = new JSONObject(json.optString("data"));
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT, data.optInt("gift_id"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("open_user_charge_panel")) {      //充值专属入口
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL, json.optString("data"));
                    } else if (action.equals("open_user_charge_popup")) {      //充值礼物弹窗入口
                        try {
                            JSONObject data = new JSONObject(json.optString("data"));
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG, data.optString("type"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("open_check_mobile_popup")) {     //绑定手机弹窗入口
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG);
                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A missing or non-positive payMoney reads as at most 0 and is dropped. Otherwise the amount
     * and extentions are wrapped in PayMoneyBean and shown as the live pay dialog event.
     */
    @JavascriptInterface
    public void payMoney(Object msg){
        try {

            final JSONObject json = (JSONObject) msg;
            final long cost_ningmeng = json.optLong("payMoney");
            final String extentions = json.optString("extentions");

            if (cost_ningmeng <= 0) {
                return;
            }

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (isMainPross) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(cost_ningmeng, extentions));
                    } else {
                        // Outside the main process the notification is forwarded through the router service
                        try {
                            Bundle data = new Bundle();
                            // The receiving side must read the IssueKey and the bean under these
                            // exact bundle keys.
                            data.putSerializable("issuekey_key", IssueKey.ISSUE_SHOW_LIVE_PAY_DLG);
                            data.putSerializable("issuekey_value", new PayMoneyBean(cost_ningmeng, extentions));
                            RouterServiceManager.getHandleActionService().notifyDataChanged(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The CompletionHandler travels to executeCall and is used only when the matched action is a
     * BaseAsyncAction. The return value is still the immediate CallData JSON.
     */
    @JavascriptInterface
    public String getJsCallNativeAsync(Object msg, CompletionHandler completionHandler) {
        return realCall(msg, completionHandler);
    }

    /**
     * The synchronous entry passes no handler, so even a BaseAsyncAction runs through its plain
     * call.
     */
    @JavascriptInterface
    public String getJsCallNative(Object msg) {
        LogUtils.d("getJsCallNative",String.valueOf(msg));
        return realCall(msg, null);
    }

    /**
     * A null message yields code 1 with a parsing-failed message. Otherwise the message text is
     * parsed into CallData, and the original object is attached through setMdata. The result from
     * getCallData is serialized, e.g. a parsed call whose action name matches nothing comes back
     * with code 2.
     */
    public String realCall(Object msg, CompletionHandler completionHandler) {
        CallData callData = null;
        if (null == msg) {
            callData = new CallData();
            callData.setCode(1);
            callData.setMessage("data parsing Failed");
            LogUtils.d(TAG, "data is null, must return");
        } else {
            LogUtils.d(TAG, "data = " + msg);
            CallData temp = JSONUtils.fromJsonString(msg.toString(), CallData.class);
            if (temp != null) {
                temp.setMdata(msg);
            }
            callData = getCallData(temp, completionHandler);
        }
        return callData.toJson();
    }

    /**
     * A message that did not parse into CallData gets code 1, the same answer as a null message.
     */
    private CallData getCallData(CallData temp, CompletionHandler completionHandler) {
        CallData callData;
        if (temp == null) {
            callData = new CallData();
            callData.setCode(1);
            callData.setMessage("data parsing Failed");
        } else {
            callData = executeCall(temp, completionHandler);
        }
        return callData;
    }

    /**
     * The matched action is tagged with the parent's hashCode before running. The CallData it
     * returns replaces the input and is logged and returned. When no action matches, the input is
     * returned with code 2.
     */
    private CallData executeCall(CallData data, CompletionHandler completionHandler) {
        BaseAction action;
        if (actionManager == null){
            return null;
        }
        action = actionManager.findAction(data.getAction());
        if (action == null) {
            data.setCode(2);
        } else {
            action.setHashCode(mParent.hashCode());
            if (completionHandler != null && action instanceof BaseAsyncAction) {
                data = ((BaseAsyncAction) action).call(data, completionHandler);
            } else {
                data = action.call(data);
            }
        }
        LogUtils.d(TAG,data.toJson());
        return data;
    }



}
