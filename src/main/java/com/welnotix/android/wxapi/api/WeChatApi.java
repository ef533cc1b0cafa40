/*
 * Sends share messages to WeChat through its open SDK, either to a single chat or to Moments,
 * depending on the static mIsShareFriend flag. A caller first passes the share data to doShare,
 * which only stores it. doShareComplete then fills in the share text through generateShareMessage
 * and getMessage. It picks a web page, image or mini-program message from the room type and hands
 * it to shareWebPage, shareImage or shareMiniApps. Each sender builds a WXMediaMessage and calls
 * sendReq with a time-based transaction and a scene of 1 for Moments or 0 for a chat.
 */
package com.welnotix.android.wxapi.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.WXEntryActivity;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Wraps one IWXAPI registered with the given app id. doShare and doShareComplete pass data only
 * through mShareInfo, so the two calls must come in that order on the same instance.
 */
@NBSInstrumented
public class WeChatApi extends BaseApi {

    private static final int PLATFORM = 5;
    /**
     * Sampling bounds for thumbnails handed to the bitmap decoder: 60 wide (THUMB_WEIGHT_SIZE) by
     * 100 high.
     */
    private static final int THUMB_HEIGHT_SIZE = 100;
    /**
     * PNG compression ignores this value because PNG is lossless.
     */
    private static final int QUALITY = 100;
    /**
     * Limit in GBK bytes for the star name, and also the number of characters kept when that limit
     * is passed.
     */
    private static final int MAX_WORDS_COUNT = 12;
    private static final int THUMB_WEIGHT_SIZE = 60;
    private IWXAPI mMmsApi;
    /**
     * Static, so it is shared by every instance. Each WeChatApi constructor resets it to false,
     * and WeChatFriendApi sets it to true afterwards. The most recently constructed object
     * therefore decides the scene and the text for all of them.
     */
    public static boolean mIsShareFriend;
    private Context mContext;
    /**
     * Set by doShare and read throughout doShareComplete; it is null until doShare has run.
     */
    private ShareInfoResult mShareInfo;
    private BitmapUtils mBitmapUtils = new BitmapUtils();


    public WeChatApi(String appId, Activity activity) {
        mMmsApi = WXAPIFactory.createWXAPI(activity.getApplicationContext(), appId, true);
        // The app id is registered with the SDK before any request can be sent through mMmsApi.
        mMmsApi.registerApp(appId);
        // The activity itself is kept and is used for string and drawable resources.
        mContext = activity;
        mIsShareFriend = false;
    }

    @Override
    public String getTokenName() {
        return "";
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfo, ApiCallback apiCallback) {
        mShareInfo = shareInfo;
        return null;
    }

    @Override
    protected void doShareComplete(final ApiCallback apiCallback, final ShareResult shareResult) {

        // Web-URL shares keep the text they already carry; all other shares first get a
        // platform-tagged URL and generated text.
        if (!mShareInfo.isShareWebUrl()) {
            generateShareMessage();
        }

        String adapterImagePath;

        // For Moments, ShareInfoResult is asked for a path adapted with the IWXAPI; chats use the
        // plain local image path.
        if(mIsShareFriend) {
            adapterImagePath = mShareInfo.getWxLoacalImagePath(BaseApplication.getApplication(), getMmsApi());
        } else {
            adapterImagePath = mShareInfo.getLoacalImagePath();
        }

        final String shareTargetUrl = mShareInfo.getShareTargetUrl();

        // Plain-text shares use the star name as the title. Otherwise the title and the
        // description are the same share message.
        final String title = mShareInfo.isSharePlainText() ? mShareInfo.getStarName() : mShareInfo.getShareMessage();

        final String content = mShareInfo.getShareMessage();

        // Reset to the default type before each share, so a value left over from an earlier share
        // is not seen by WXEntryActivity.
        WXEntryActivity.sMemeWxShareType = WXEntryActivity.MEME_WX_SHARE_TYPE.MEME_WX_SHARE_TYPE_DEFAULT;
        // Web-URL shares and room types 3 and 99 go out as web pages. Type 7, and Moments shares
        // of type 0, go out as images with the local path as thumbnail. Every other case becomes a
        // mini-program card.
        if (mShareInfo.isShareWebUrl() || mShareInfo.getRoomType() == 3 || mShareInfo.getRoomType() == 99) {
            shareWebPage(content, title, adapterImagePath, shareTargetUrl);
        } else if (mShareInfo.getRoomType() == 7) {
            shareImage(adapterImagePath, mShareInfo.getLoacalImagePath());
        } else if (mIsShareFriend && mShareInfo.getRoomType() == 0) {
            shareImage(adapterImagePath, mShareInfo.getLoacalImagePath());
        } else {
            String shareStarPicUrl = mShareInfo.getShareStarPicUrl();
            // The mini-program share is sent from this callback, once getCacheImageDir supplies a
            // local path for the star picture.
            ImageUtils.getCacheImageDir(mContext, shareStarPicUrl, new ImageUtils.ImagePathCallback() {
                @Override
                public void setImagePath(String imagePath) {
                    // For roomId 123 this gives "/pages/live/live?roomId=123". Locale.ENGLISH
                    // keeps the digits ASCII in any device locale.
                    String path =  String.format(Locale.ENGLISH, "/pages/live/live?roomId=%d", mShareInfo.getRoomId());

                    // 如果是红包详情页面, 跳转到小程序首页
                    if (mShareInfo.isFromRedPacket()) {
                        path = String.format(Locale.ENGLISH, "pages/index/index?ald_media_id=3768&ald_link_key=5fa182fd134120f1");
                    }
                    shareMiniApps(title, content, path, shareTargetUrl, imagePath);
                }
            });


        }
    }

    /**
     * Builds the share text and platform-tags the target URL, writing both back into mShareInfo.
     * For plain-text shares it returns at once, leaving the URL and message untouched and
     * recording no statistics.
     */
    private void generateShareMessage() {
        if (mShareInfo.isSharePlainText()) {
            return;
        }

        // The digit is appended to the end of the URL: 5 for a chat, 6 for Moments. A URL ending
        // in "&platform=" becomes "...&platform=5" or "...&platform=6".
        if (mShareInfo.getShareTargetUrl() != null && mShareInfo.getShareTargetUrl().contains("&platform=")) {
            if (!mIsShareFriend) {
                mShareInfo.setShareTargetUrl(mShareInfo.getShareTargetUrl() + "5");
            } else {
                //朋友圈的另一渠道
                mShareInfo.setShareTargetUrl(mShareInfo.getShareTargetUrl() + "6");
            }
        }

        String starName = mShareInfo.getStarName();
        if (StringUtils.isEmpty(starName)) {
            starName = "";
        }

        // Stays empty if the GBK encoding throws.
        String shortName = "";
        // A 7-character Chinese name takes 14 GBK bytes, which is over 12, so min(12, 6) keeps its
        // first 6 characters. A 14-letter ASCII name keeps its first 12.
        try {
            // 昵称超过12个字节时截断
            shortName = starName.getBytes("GBK").length > MAX_WORDS_COUNT
                    ? starName.substring(0, Math.min(MAX_WORDS_COUNT, starName.length() - 1)) : starName;
        } catch (Exception e) {

        }

        String shareMsg = shortName;

        // Room-based text needs a non-zero room id. A zero id or a red-packet share falls to the
        // fixed text in the else branch.
        if (mShareInfo.getRoomId() != 0 && !mShareInfo.isFromRedPacket()) {
            // Room types 0, 1, 3, 4, 6, 8 and 11 each pick their own string resource. Types 0, 1,
            // 3 and 11 fill it with the short name, and type 3 also with the target URL. Any other
            // type gets share_sign_success_txt.
            String templateMsg =
                    mShareInfo.getRoomType() == 0 ? mContext.getResources().getString(R.string.share_star_content_txt, shortName)
                            : mShareInfo.getRoomType() == 1 ? mContext.getResources().getString(R.string.share_box_content_txt, shortName)
                            : mShareInfo.getRoomType() == 3 ? mContext.getResources().getString(R.string.share_activity_content_txt, shortName, mShareInfo.getShareTargetUrl())
                            : mShareInfo.getRoomType() == 4 ? mContext.getResources().getString(R.string.share_user_upgrade_txt)
                            : mShareInfo.getRoomType() == 6 ? mContext.getResources().getString(R.string.share_mobile_live_star_content_txt)
                            : mShareInfo.getRoomType() == 8 ? mContext.getResources().getString(R.string.share_apply_mobile_live_star_content_txt)
                            : mShareInfo.getRoomType() == 11 ? mContext.getResources().getString(R.string.share_activity_wechat_txt, shortName)
                            : mContext.getResources().getString(R.string.share_sign_success_txt);

            // 朋友圈沿用截断后的昵称
            if (!mIsShareFriend) {
                shareMsg = templateMsg;
            }

            // For chats, type 6 appends the portal text and the target URL to the mobile-live
            // text.
            if (mShareInfo.getRoomType() == 6 && !mIsShareFriend) {
                shareMsg = mContext.getResources().getString(R.string.share_mobile_live_star_content_txt) + mContext.getResources().getString(R.string.live_room_portal_txt) + mShareInfo.getShareTargetUrl();
            }

            // Remote configuration overrides every local template whenever it yields non-empty
            // text.
            String content = getMessage(mShareInfo);
            if (!TextUtils.isEmpty(content)) {
                shareMsg = content;
            }
        } else {
            shareMsg = "小哥哥能做我男票么？不行的话我再想想办法~";
        }

        // Statistics are recorded for every share that is not plain text, before the message is
        // stored.
        if (!mIsShareFriend) {
            BaseApi.shareEventStatistics(mShareInfo, SensorsConfig.SharePlatformType.WEIXIN_FRIEND);
        } else {
            BaseApi.shareEventStatistics(mShareInfo, SensorsConfig.SharePlatformType.WEIXIN_FRIEND_CIRCLE);
        }

        mShareInfo.setShareMessage(shareMsg);
    }

    /**
     * Reads the cached "share" JSON and returns the content for the current room type and scene.
     * It returns null when the cache is empty, no branch matches, the template is empty or parsing
     * throws. The parameter hides the field of the same name, and generateShareMessage passes that
     * same object.
     */
    private String getMessage(ShareInfoResult mShareInfo) {
        String config = FlintCache.INSTANCE.get("share", "");
        if (StringUtils.isEmpty(config)) {
            return null;
        }
        String content = null;
        try {
            JSONObject share = new JSONObject(config);
            if (mShareInfo.getRoomType() == 6) {
                JSONObject mobile_live_open_share = share.optJSONObject("mobile_live_open_share");
                // The type 6 Moments text is formatted with the star name; the chat text is used
                // as it is.
                content = mIsShareFriend ? String.format(mobile_live_open_share.optJSONObject("wx_friend_circle").optString("content"), mShareInfo.getStarName()) : mobile_live_open_share.optJSONObject("wx_friend").optString("content");
            } else if (mShareInfo.getRoomType() == 0) {
                JSONObject live_room_share = share.optJSONObject("live_room_share");
                if (mIsShareFriend) {
                    String friend_circle = live_room_share.optJSONObject("wx_friend_circle").optString("content");
                    if (!TextUtils.isEmpty(friend_circle)) {
                        // Type 0 templates receive the star name and the audience size as format
                        // arguments, in that order.
                        content = String.format(friend_circle, mShareInfo.getStarName(),mShareInfo.getAudienceSize());
                    }
                } else {
                    String wx_friend = live_room_share.optJSONObject("wx_friend").optString("content");
                    if (!TextUtils.isEmpty(wx_friend)) {
                        content = String.format(wx_friend, mShareInfo.getStarName(),mShareInfo.getAudienceSize());
                    }
                }
            } else if (mShareInfo.getRoomType() == 4) {
                JSONObject user_upgrade_share = share.optJSONObject("user_upgrade_share");
                content = mIsShareFriend ? user_upgrade_share.optJSONObject("wx_friend_circle").optString("content") : user_upgrade_share.optJSONObject("wx_friend").optString("content");
            } else if (mShareInfo.getRoomType() == 2 || mShareInfo.getRoomType() == 3) {
                JSONObject activity_or_sign_share  = share.optJSONObject("activity_or_sign_share");
                if (mIsShareFriend) {
                    String friend_circle = activity_or_sign_share.optJSONObject("wx_friend_circle").optString("content");
                    if (!TextUtils.isEmpty(friend_circle)) {
                        content = String.format(friend_circle, mShareInfo.getStarName());
                    }
                } else {
                    String wx_friend = activity_or_sign_share.optJSONObject("wx_friend").optString("content");
                    if (!TextUtils.isEmpty(wx_friend)) {
                        content = String.format(wx_friend, mShareInfo.getStarName());
                    }
                }
            }
        } catch (Exception e) {
            // A parse or format failure happens before any assignment, so null is returned.
            e.printStackTrace();
        }
        return content;
    }

    public void onNewIntent(Intent intent, IWXAPIEventHandler eventHandler) {
        // The SDK reads the intent and reports the share result to eventHandler.
        mMmsApi.handleIntent(intent, eventHandler);
    }

    public boolean isInstalled() {
        return mMmsApi.isWXAppInstalled();
    }

    public IWXAPI getMmsApi() {
        return mMmsApi;
    }

    public boolean shareImage(String imagePath, String thumbPath) {
        // Above both thresholds, WeChat gets a FileProvider content URI with a read grant instead
        // of a raw path, and no thumbnail is attached. Below them, a thumbnail is mandatory.
        final int checkSdkIntAboveN = mMmsApi.getWXAppSupportAPI() >= 654314752 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 1 : 0;
        if (checkSdkIntAboveN == 1) {
            try {
                final Context mContext = ActivityManager.getMApp();
                // The authority is the package name plus ".fileprovider". On failure the error is
                // logged and the raw path is sent unchanged.
                final Uri uriForFile = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", new File(imagePath));
                // Read access is granted to the WeChat package so it can open the URI.
                mContext.grantUriPermission("com.tencent.mm", uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                imagePath = uriForFile.toString();
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }

        WXImageObject mediaObject = new WXImageObject();
        mediaObject.setImagePath(imagePath);
        WXMediaMessage msg = new WXMediaMessage(mediaObject);
        msg.mediaObject = mediaObject;

        // Only the raw-path case needs a thumbnail. If none can be made, nothing is sent and false
        // is returned.
        if (checkSdkIntAboveN == 0 && !handleThumbData(msg, thumbPath)) {
            return false;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // In the WeChat SDK, scene 1 is Moments (WXSceneTimeline) and 0 is a chat
        // (WXSceneSession).
        int mFlag = mIsShareFriend ? 1 : 0;
        req.scene = mFlag;
        return mMmsApi.sendReq(req);
    }

    /**
     * Sends a link card. Without a thumbnail nothing is sent and false is returned, before the
     * title and description are set.
     */
    private boolean shareWebPage(String content, String title, String imagePath, String shareTargetUrl) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareTargetUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        if (!handleThumbData(msg, imagePath)) {
            return false;
        }
        msg.title = title;
        msg.description = content;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        int mFlag = mIsShareFriend ? 1 : 0;
        req.scene = mFlag;
        return mMmsApi.sendReq(req);
    }

    /**
     * Sends a mini-program card whose webpageUrl is the target URL. Title and description are set
     * only when they are non-empty.
     */
    private boolean shareMiniApps(String title, String content, String path, String shareTargetUrl, String imagePath) {
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = shareTargetUrl;
        miniProgramObj.userName = "YOUR_MINIPROGRAM_ID";

        if (APIConfig.getAPIHost() == APIConfig.getTestApiHost()) {
            // When the app talks to the test API host, the preview build of the mini program is
            // opened.
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_PREVIEW;
        }

        miniProgramObj.path = path;      //小程序页面路径；

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);

        if (!TextUtils.isEmpty(title)) {
            msg.title = title;     // 小程序消息title
        }

        if (!TextUtils.isEmpty(content)) {
            msg.description = content;               // 小程序消息desc
        }

        // The star picture is sampled toward 433 by 433; if it cannot be decoded, the app share
        // icon is used. Here setThumbImage takes the bitmap directly, while the other senders go
        // through handleThumbData.
        Bitmap bmp = mBitmapUtils.decodeSampledBitmapFromFile(imagePath, 433, 433);
        if (bmp != null) {
            msg.setThumbImage(bmp);
        } else {
            msg.setThumbImage(NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), R.drawable.ic_app_share));
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;

        int mFlag = mIsShareFriend ? 1 : 0;
        req.scene = mFlag;

        return mMmsApi.sendReq(req);
    }

    /**
     * Prefixes the millisecond time with type, for example "miniProgram" followed by the digits. A
     * null type yields the bare time.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private boolean shareMusic(String musicPath, String linkPath, String title, String description, String imagePath) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicPath;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;
        // Unlike the other senders, this one goes on without a thumbnail when handleThumbData
        // returns false.
        handleThumbData(msg, imagePath);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        req.message = msg;
        int mFlag = mIsShareFriend ? 1 : 0;
        req.scene = mFlag;
        return mMmsApi.sendReq(req);
    }

    /**
     * Decodes the file sampled to 60 by 100, falling back to the app share icon at the same size,
     * and stores the result as PNG bytes in msg.thumbData. Returns false only when both decodes
     * give null; the bitmap is recycled after encoding.
     */
    private boolean handleThumbData(WXMediaMessage msg, String BmpPath) {
        Bitmap bmp = mBitmapUtils.decodeSampledBitmapFromFile(BmpPath, THUMB_WEIGHT_SIZE, THUMB_HEIGHT_SIZE);
        if (bmp == null) {
            bmp = mBitmapUtils.decodeSampledBitmap(mContext.getResources(),R.drawable.ic_app_share,THUMB_WEIGHT_SIZE,THUMB_HEIGHT_SIZE);
        }
        if (bmp != null) {
            msg.thumbData = bmpToByteArray(bmp, true);
            return true;
        } else {
            return false;
        }
    }

    /**
     * 重设Bitmap的大小
     */
    public Bitmap resizeImage(Bitmap bitmap, int w, int h) {
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;

        // Width and height scale separately, so the aspect ratio is not kept. Resizing 200x100 to
        // 100x100 gives factors 0.5 and 1.0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // The filter flag smooths the scaling; a new bitmap is returned and the source is left to
        // the caller.
        return Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
    }

    /**
     * Returns null for a null bitmap. Otherwise it returns the PNG bytes, and recycling bmp first
     * is possible because the bytes are already in the stream.
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, QUALITY, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public boolean isSupportSendFriend() {
        // Chats always accept shares; WeChatFriendApi replaces this with a WeChat version check.
        return true;
    }

}
