/*
 * Shares to QQ friends through the Tencent SDK. doShare, called in the background by
 * BaseApi.share, only stores the ShareInfoResult. doShareComplete then builds the request Bundle
 * from it in the foreground step and calls shareToQQ, and runOnUi posts each listener result to
 * the UI thread. getShareToQQBundle chooses summary and title by room type, lets a template from
 * the cached share config replace the summary, records the analytics event and builds a link or
 * local-image request. shareImage is a separate entry that shares a local file and reports its
 * outcome through DataChangeNotification.
 */
package com.welnotix.android.wxapi.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQApi extends BaseApi {
    private static final String TAG = "QQApi";
    private static final int PLATFORM = 4;
    private Activity mActivity;
    private Tencent mTencent;
    /**
     * Written by doShare and read by doShareComplete, so the two must run in that order, as
     * BaseApi.share does.
     */
    private ShareInfoResult mShareInfo;

    public QQApi(String appId, Activity activity) {
        mActivity = activity;
        Context context = activity.getApplicationContext();
        mTencent = Tencent.createInstance(appId, context, context.getPackageName() + ".fileprovider");
        Tencent.setIsPermissionGranted(true);
        // A null SDK instance makes the constructor throw, so a built object never holds a null
        // mTencent.
        if (mTencent == null) {
            throw new RuntimeException("QQZoneAuthHandler初始化Tencent失败,请检查AndroidManifest.xml文件是否添加了com.tencent.tauth.AuthActivity");
        }
    }


    @Override
    public ShareResult doShare(ShareInfoResult shareInfo, final ApiCallback apiCallback) {
        mShareInfo = shareInfo;
        return null;
    }

    @Override
    protected void doShareComplete(final ApiCallback apiCallback, ShareResult shareResult) {
        // The shareResult argument is not used, since doShare returns null; the request comes from
        // mShareInfo. SDK outcomes become ShareResult code 1 for success, 0 for error (message
        // from getErrorReasonByErrorCode) and 2 for cancel, and warnings are ignored.
        mTencent.shareToQQ(mActivity, getShareToQQBundle(mShareInfo), new IUiListener() {
            @Override
            public void onComplete(Object response) {
                runOnUi(apiCallback, new ShareResult(1, "QQ分享成功!"));
            }

            @Override
            public void onError(UiError e) {
                runOnUi(apiCallback, new ShareResult(0, mActivity.getString(getErrorReasonByErrorCode(e.errorCode))));
            }

            @Override
            public void onCancel() {
                runOnUi(apiCallback, new ShareResult(2, "QQ分享已取消!"));
            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    /**
     * With a null callback nothing is posted at all.
     */
    private void runOnUi(final ApiCallback apiCallback, final ShareResult shareResult) {
        if (apiCallback != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apiCallback.onComplete(shareResult);
                }
            });
        }
    }

    /**
     * Shares a local image file as a type 5 request; a type of 0 adds cflag 1, any other value
     * leaves cflag out.
     */
    public void shareImage(String localUrl,int type) {

        Bundle params = new Bundle();
        params.putString("imageLocalUrl", localUrl);//对应文件地址
        params.putString("appName", mActivity.getString(R.string.app_name));
        params.putInt("req_type", 5);
        //分享给好友还是分享到空间 cflag属性
        if(type==0) {
            params.putInt("cflag", 1);
        }
        mTencent.shareToQQ(mActivity, params, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // runOnUi gets a null callback here and does nothing, so the outcome reaches
                // listeners only through ISSUE_QQ_SHARE_FINISH: 0 for success, -1 for error, -2
                // for cancel.
                runOnUi(null, new ShareResult(1, "QQ分享成功!"));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, 0);
            }

            @Override
            public void onError(UiError e) {
                runOnUi(null, new ShareResult(0, mActivity.getString(getErrorReasonByErrorCode(e.errorCode))));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, -1);
            }

            @Override
            public void onCancel() {
                runOnUi(null, new ShareResult(2, "QQ分享已取消!"));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_QQ_SHARE_FINISH, -2);
            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    //分享加签
    private Bundle getShareToQQBundle(ShareInfoResult shareInfo) {
        // A target URL containing '&platform=' gets PLATFORM appended at its end, so one ending in
        // '&platform=' becomes '&platform=4'. The ShareInfoResult itself is changed.
        if (shareInfo.getShareTargetUrl() != null) {
            if (shareInfo.getShareTargetUrl().contains("&platform=")) {
                shareInfo.setShareTargetUrl(shareInfo.getShareTargetUrl() + PLATFORM);
            }
        }

        Bundle params = new Bundle();
        String shareDescription;
        String artist;
        String defaullt_artist = mActivity.getString(R.string.app_name);
        String appName = mActivity.getString(R.string.app_name);
        String temp = shareInfo.getStarName();
        // An empty star name is replaced by a fixed placeholder, so temp is never empty below.
        if (StringUtils.isEmpty(temp)) {
            temp = "佚名";
        }
        // Default summary by room type. Type 99 takes the caller's share message, type 7 an empty
        // text, and unlisted types reuse the box text.
        if (shareInfo.getRoomType() == 0) {
            shareDescription = mActivity.getResources().getString(R.string.share_star_content_txt, temp);
        } else if (shareInfo.getRoomType() == 1) {
            shareDescription = mActivity.getResources().getString(R.string.share_box_content_txt, temp);
        } else if (shareInfo.getRoomType() == 3) {
            shareDescription = temp;
        } else if (shareInfo.getRoomType() == 99) {
            shareDescription = shareInfo.getShareMessage();
        } else if (shareInfo.getRoomType() == 4) {
            shareDescription = mActivity.getResources().getString(R.string.share_user_upgrade_txt);
        } else if (shareInfo.getRoomType() == 6){
            shareDescription = mActivity.getResources().getString(R.string.share_mobile_live_star_content_txt);
        }else if (shareInfo.getRoomType() == 7){
            shareDescription = "";
        }else if (shareInfo.getRoomType() == 8){
            shareDescription = mActivity.getResources().getString(R.string.share_apply_mobile_live_star_content_txt);
        }else  {
            shareDescription = mActivity.getResources().getString(R.string.share_box_content_txt, temp);
        }

        String message = getMessage(shareInfo);

        // A non-empty template from the cached share config replaces the summary chosen above.
        if (!TextUtils.isEmpty(message)) {

            shareDescription = message;
        }

        //统计event
        BaseApi.shareEventStatistics(shareInfo, SensorsConfig.SharePlatformType.QQ_FRIEND);


        // Title by room type: the app name for types 0, 3 and 4, a fixed text for 6, and the star
        // name or its placeholder for 99 and all other types.
        if (shareInfo.getRoomType() == 3) {
            artist = defaullt_artist;
        } else if (shareInfo.getRoomType() == 99) {
            if (StringUtils.isEmpty(temp)) {
                artist = appName;
            }else {
                artist = temp;
            }

        }else if (shareInfo.getRoomType() == 6){
            artist = "开播啦！";
        } else  if (shareInfo.getRoomType() == 0 || shareInfo.getRoomType() == 4) {
            artist = defaullt_artist;
        } else {
            artist = temp;
        }

        // Room type 7 becomes a local-image request, so the summary and title chosen above are not
        // sent; every other type becomes a link share of type 1.
        if(shareInfo.getRoomType()==7){
            shareImage(params,shareInfo,appName);
        }else {

            LogUtils.d(TAG, "QQShare.SHARE_TO_QQ_TYPE_DEFAULT:1"
                    + "\n appName:" + appName + "\n message:" + shareDescription + "\n shareInfo.getShareTargetUrl():"
                    + shareInfo.getShareTargetUrl() + "\n shareInfo.getShareImageUrl():" + shareInfo.getShareImageUrl()
                    + "\n shareInfo.getLoacalImagePath():" + shareInfo.getLoacalImagePath()
                    + "\n artist:" + artist + "\n appName:" + appName);
            params.putInt("req_type", 1);
            params.putString("appName", appName);
            params.putString("summary", shareDescription);
            params.putString("targetUrl", shareInfo.getShareTargetUrl());
            params.putString("imageUrl", shareInfo.getShareImageUrl());
            params.putString("title", artist);
            params.putString("site", appName);
        }

        return params;
    }

    //分享图片加签
    private void shareImage(Bundle params, ShareInfoResult shareInfo,String appName) {

        // Fills the caller's Bundle in place; an extra type of 0 adds cflag 1.
        params.putString("imageLocalUrl", shareInfo.getLoacalImagePath());//对应文件地址
        params.putString("appName", appName);
        params.putInt("req_type", 5);
        //分享给好友还是分享到空间 cflag属性
        if(shareInfo.getExtraType()==0) {
            params.putInt("cflag", 1);
        }




    }

    private String getMessage(ShareInfoResult shareInfo) {
        // Reads the JSON cached under "share" and takes the qq_friend content of the section for
        // room type 6, 0, 4, or 2 and 3. Type 0 fills the template with star name and audience
        // size, types 2 and 3 with the star name. A missing section makes the chained call throw
        // and leaves null. A format failure leaves the unformatted template, and other room types
        // or an empty cache give null.
        String result = FlintCache.INSTANCE.get("share", "");
        String message = null;
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject shareJson = new JSONObject(result);
                if (shareInfo.getRoomType() == 6){
                    message = shareJson.optJSONObject("mobile_live_open_share").optJSONObject("qq_friend").optString("content");
                }else if (shareInfo.getRoomType() == 0) {
                    message = shareJson.optJSONObject("live_room_share").optJSONObject("qq_friend").optString("content");
                    if (!TextUtils.isEmpty(message)) {
                        message = String.format(message, shareInfo.getStarName(), shareInfo.getAudienceSize());
                    }
                } else if (shareInfo.getRoomType() == 4) {
                    message = shareJson.optJSONObject("user_upgrade_share").optJSONObject("qq_friend").optString("content");
                } else if (shareInfo.getRoomType() == 2 || shareInfo.getRoomType() == 3) {
                    message = shareJson.optJSONObject("activity_or_sign_share").optJSONObject("qq_friend").optString("content");
                    if (!TextUtils.isEmpty(message)) {
                        message = String.format(message, shareInfo.getStarName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return message;
    }

    @Override
    public String getTokenName() {
        return "";
    }
}
