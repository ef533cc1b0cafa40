/*
 * Posts a share to Weibo and reacts to its outcome. onCreate registers the Weibo SDK and reads a
 * ShareInfoResult parcel from the launching intent. It builds a message with an image, falling
 * back to the app share icon, and adds text from cached JSON templates or string resources unless
 * the room type is 7, then hands the message to the SDK. The result intent comes back through
 * onNewIntent or onActivityResult, where doResultIntent routes it to onComplete, onCancel or
 * onError; each shows a toast and finishes, and onComplete also records a star-room share when a
 * stored room id is nonzero. Without the parcel the activity finishes at once.
 */
package com.welnotix.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.wxapi.api.BaseApi;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import org.json.JSONObject;

/**
 * 微博分享回调
 */
@NBSInstrumented
public class WBShareRespActivity extends Activity implements WbShareCallback {

    /**
     * 微博 应用申请的应用 APP_KEY
     */
    private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 微博授权回调地址，这里使用默认
     */
    private static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * 微博授权权限集合
     */
    private static final String SCOPE =
            "email,"// 授权用户邮箱地址
                    + "direct_messages_read,"//私信读
                    + "direct_messages_write,"// 私信写
                    + "friendships_groups_read,"//关注读
                    + "friendships_groups_write,"//关注写
                    + "statuses_to_me_read,"// 读取用户转发和@的微博
                    + "follow_app_official_microblog,"//关注微博官方账号
                    + "invitation_write";// 邀请微博

    public NBSTraceUnit _nbs_trace;
    /**
     * Set in onCreate and used by both result paths; onNewIntent calls it without a null check, so
     * it assumes onCreate has already run on this instance.
     */
    private IWBAPI mWBAPI;

    public enum MEME_WB_SHARE_TYPE {
        MEME_WB_SHARE_TYPE_DEFAULT,
        MEME_WB_SHARE_TYPE_STAR
    }
    public static MEME_WB_SHARE_TYPE sMemeWbShareType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns at the end of the method
        // closes it on both the share path and the early-finish path.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_weixin_login_view);

        // 初始化微博 SDK
        final AuthInfo authInfo = new AuthInfo(getApplication(),
                APP_KEY, REDIRECT_URL, SCOPE);
        // The API object is created and registered before any share, since shareMessage and both
        // doResultIntent calls go through it.
        mWBAPI = WBAPIFactory.createWBAPI(this);
        // Both init callbacks are empty, and the share below is issued without waiting for either
        // of them.
        mWBAPI.registerApp(this, authInfo, new SdkListener() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(Exception e) {
            }
        });

        // This parcel is the only input; the image, text and action URLs are all derived from it.
        final ShareInfoResult shareResult = getIntent().getParcelableExtra("ShareInfoResult");


        if (null != shareResult) {
            final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            // The image is attached for every room type, with the share target URL as its action
            // URL.
            weiboMessage.imageObject = getShareBitmap(shareResult.getLoacalImagePath(), shareResult.getShareTargetUrl());
            if (shareResult.getRoomType() != 7) {  // 房间类型 7 只分享图片
                // For type 7 textObject stays unset, so generateMessage and the statistics call
                // inside it are skipped.
                weiboMessage.textObject = getShareText(shareResult, shareResult.getShareTargetUrl());
            }

            // The outcome does not come back as a return value; it arrives later as an intent
            // through onNewIntent or onActivityResult.
            mWBAPI.shareMessage(this, weiboMessage, false);
        } else {
            // With no parcel there is nothing to share, so the activity closes without sending
            // anything to the SDK.
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this,intent);
        super.onNewIntent(intent);

        // Hands the returned intent to the SDK with this activity as the WbShareCallback, which
        // leads to onComplete, onCancel or onError.
        mWBAPI.doResultIntent(intent, this);
    }

    /**
     * Each outcome callback shows a fixed toast and closes the activity; only success records
     * anything. The stored star room id defaults to 0, so the record command is sent only when a
     * nonzero id exists, and the id is read again for the command with 1 as its last argument.
     */
    @Override
    public void onComplete() {
        if (Preferences.getLong("star_room_id_share_record", 0L) != 0L) {
            CommandCenter.instance().exeCommand(
                    new Command(CommandID.REQUEST_STAR_ROOM_SHARE_RECORD, Preferences.getLong("star_room_id_share_record", 0L), 1));
        }
        PromptUtils.showToast("Sina\u5fae\u535a\u5206\u4eab\u6210\u529f");
        finish();
    }

    @Override
    public void onCancel() {
        PromptUtils.showToast("Sina\u5fae\u535a\u5206\u4eab\u53d6\u6d88");
        finish();
    }

    @Override
    public void onError(UiError uiError) {
        PromptUtils.showToast("Sina\u5fae\u535a\u5206\u4eab\u5931\u8d25");
        finish();
    }

    private void umengStatistics(String event) {
        finish();
    }

    /**
     * 根据本地图片路径生成分享图片，解码失败时使用默认图标
     */
    private ImageObject getShareBitmap(final String bitmapUrl, final String targetUrl) {
        final ImageObject imageObject = new ImageObject();
        final BitmapUtils bitmapUtils = new BitmapUtils();
        // decodeBitmap receives the local path; when it returns null the bundled ic_app_share
        // drawable is decoded instead, so a missing or unreadable file still yields an image.
        final Bitmap bitmap = bitmapUtils.decodeBitmap(bitmapUrl);
        imageObject.setImageData(bitmap == null ?
                NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ic_app_share) : bitmap);
        imageObject.actionUrl = targetUrl;

        return imageObject;
    }

    /**
     * 分享文本
     */
    private TextObject getShareText(final ShareInfoResult shareResult, final String url) {
        final TextObject textObject = new TextObject();
        textObject.text = generateMessage(shareResult); //通过shareResult生成文字信息
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * 通过shareResult生成文字信息
     */
    private String generateMessage(final ShareInfoResult shareResult) {
        String starName = shareResult.getStarName();
        // An empty star name is replaced by a fixed fallback string before it is formatted into
        // any title.
        if (StringUtils.isEmpty(starName)) {
            starName = "\u4f5a\u540d";
        }

        final StringBuilder shareMessage = new StringBuilder();
        // The title is chosen by room type. Types 0, 1, 3, 6 and 8 each have their own string
        // resource, and any other type, such as 2 or 4, gets share_sign_success_txt. Only types 0,
        // 1 and 3 insert the star name, and only type 3 also inserts the target URL.
        final String shareTitle =
                (shareResult.getRoomType() == 0 ?
                        getResources().getString(R.string.share_star_content_txt, starName) :
                        (shareResult.getRoomType() == 1 ?
                                getResources().getString(R.string.share_box_content_txt, starName) :
                                (shareResult.getRoomType() == 3 ?
                                        getResources().getString(R.string.share_activity_content_sina_weibo_txt, starName, shareResult.getShareTargetUrl()) :
                                        (shareResult.getRoomType() == 6 ?
                                                getResources().getString(R.string.share_mobile_live_star_content_txt) :
                                                (shareResult.getRoomType() == 8 ?
                                                        getResources().getString(R.string.share_apply_mobile_live_star_content_txt) :
                                                        getResources().getString(R.string.share_sign_success_txt))))));
        shareMessage.append(shareTitle);

        // Types 2 and 3 get no URL suffix, and type 3 already carries the URL in its title. Every
        // other type appends share_url formatted with the target URL.
        final String shareUrl = (shareResult.getRoomType() == 2 ||
                shareResult.getRoomType() == 3) ?
                "" : getResources().getString(R.string.share_url, shareResult.getShareTargetUrl());
        shareMessage.append(shareUrl);

        // Example: for type 4 with a cached user_upgrade_share content template, the result is
        // only that template formatted with the URL. With no cache entry it stays
        // share_sign_success_txt followed by share_url.
        final String message = getMessage(shareResult);

        // A non-empty cached message replaces the whole resource-built text rather than being
        // appended to it.
        if (!TextUtils.isEmpty(message)) {
            shareMessage.delete(0, shareMessage.length());
            shareMessage.append(message);
        }

        // 神策数据统计
        BaseApi.shareEventStatistics(shareResult, SensorsConfig.SharePlatformType.SINA_WEIBO);
        return shareMessage.toString();
    }

    /**
     * Builds text from the JSON string cached under "share". It returns null when the cache is
     * empty, when the room type has no branch (for example 1 or 8), or when parsing fails. Each
     * branch walks a section, then "sina_weibo", then "content"; optJSONObject returns null for a
     * missing key, so the next chained call throws and the catch leaves message null.
     */
    private String getMessage(final ShareInfoResult shareResult) {
        String message = null;

        final String jsonStr = FlintCache.INSTANCE.get("share", "");
        if (!StringUtils.isEmpty(jsonStr)) {
            try {
                final JSONObject jsonObject = new JSONObject(jsonStr);

                if (shareResult.getRoomType() == 6) { // 主播版直播开播成功微博分享
                    String sinaContent = jsonObject.optJSONObject("mobile_live_open_share").optJSONObject("sina_weibo").optString("content");

                    // Unlike the other branches, this one formats without an emptiness check. An
                    // empty content yields an empty string, which generateMessage treats like no
                    // message.
                    message = String.format(sinaContent, shareResult.getShareTargetUrl());
                    // 直播间分享信息
                } else if (shareResult.getRoomType() == 0) {
                    String livePattern = jsonObject.optJSONObject("live_room_share").optJSONObject("sina_weibo").optString("content");
                    if (!TextUtils.isEmpty(livePattern)) {
                        // The pattern receives star name, audience size and target URL in that
                        // order. A template that asks for more arguments throws, and the catch
                        // below handles it.
                        message = String.format(livePattern, shareResult.getStarName(), shareResult.getAudienceSize(), shareResult.getShareTargetUrl());
                    }
                    //等级晋升分享信息
                } else if (shareResult.getRoomType() == 4) {
                    String sharePattern = jsonObject.optJSONObject("user_upgrade_share").optJSONObject("sina_weibo").optString("content");
                    if (!TextUtils.isEmpty(sharePattern)) {
                        message = String.format(sharePattern, shareResult.getShareTargetUrl());
                    }
                    //活动或签到分享信息
                } else if (shareResult.getRoomType() == 2 || shareResult.getRoomType() == 3) {
                    // Types 2 and 3 share one template, formatted with the star name and then the
                    // target URL.
                    String sharePattern = jsonObject.optJSONObject("activity_or_sign_share").optJSONObject("sina_weibo").optString("content");
                    if (!TextUtils.isEmpty(sharePattern)) {
                        message = String.format(sharePattern, shareResult.getStarName(), shareResult.getShareTargetUrl());
                    }
                }
            } catch (Exception e) {
                // A failure only prints the stack trace; the caller then keeps the resource-built
                // text.
                e.printStackTrace();
            }
        }

        return message;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is a second entry point for the SDK result, routed the same way as in onNewIntent
        // but guarded against an unset API object.
        if (mWBAPI != null) {
            mWBAPI.doResultIntent(data, this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture is reported to the monitoring agent before normal dispatch, and the default
        // return value is kept.
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRestart() {
    	// Each lifecycle override brackets its super call with the agent's begin and end hooks.
    	// onStart and onStop also report the activity's class name to the application state
    	// monitor.
    	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onResume() {
    	NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    
    }
    
    @Override
    public void onStart() {
    	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    	
    }
    
    @Override
    public void onStop() {
    	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
