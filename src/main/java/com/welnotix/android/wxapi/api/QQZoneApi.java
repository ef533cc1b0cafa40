/*
 * Shares to QQ Zone through the Tencent SDK in the same two steps as the QQ friend helper. doShare
 * stores the ShareInfoResult in the background, then doShareComplete builds the Bundle with
 * getParameters in the foreground step and calls shareToQzone. getParameters picks a summary by
 * room type, lets a cached qq_zone template replace it and records the analytics event. It then
 * sends a title, target URL, one image URL and the summary. runOnUi posts listener results to the
 * UI thread.
 */
package com.welnotix.android.wxapi.api;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.welnotix.android.framework.R;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQZoneApi extends BaseApi {
    private static final int PLATFORM = 2;
    private Activity mActivity;
    private Tencent mTencent;
    private ShareInfoResult mShareInfo;

    public QQZoneApi(String appId, Activity activity) {
        mActivity = activity;
        // Unlike the QQ friend helper, the instance is built from the Activity without a file
        // provider authority and is not checked for null.
        mTencent = Tencent.createInstance(appId, activity);
        Tencent.setIsPermissionGranted(true);
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfo, final ApiCallback apiCallback) {
        mShareInfo = shareInfo;
        return null;
    }

    @Override
    protected void doShareComplete(final ApiCallback apiCallback, ShareResult shareResult) {
        // SDK outcomes become ShareResult codes 1, 0 with a mapped error message, or 2 for cancel;
        // the shareResult argument, null from doShare, is not used.
        mTencent.shareToQzone(mActivity, getParameters(mShareInfo), new IUiListener() {
            @Override
            public void onComplete(Object response) {
                runOnUi(apiCallback, new ShareResult(1, "QQ空间分享成功!"));
            }

            @Override
            public void onError(UiError e) {
                runOnUi(apiCallback, new ShareResult(0, mActivity.getString(getErrorReasonByErrorCode(e.errorCode))));
            }

            @Override
            public void onCancel() {
                runOnUi(apiCallback, new ShareResult(2, "QQ空间分享已取消!"));
            }

            @Override
            public void onWarning(int code) {

            }
        });
    }

    private void runOnUi(final ApiCallback apiCallback, final ShareResult shareResult) {
        // Nothing is posted when no callback was given.
        if (apiCallback != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    apiCallback.onComplete(shareResult);
                }
            });
        }
    }

    private Bundle getParameters(ShareInfoResult shareInfo) {
        if (shareInfo.getShareTargetUrl() != null) {
            // URLs containing '&platform=' get the digit 2 appended, which changes the
            // ShareInfoResult in place.
            if (shareInfo.getShareTargetUrl().contains("&platform=")) {
                shareInfo.setShareTargetUrl(shareInfo.getShareTargetUrl() + PLATFORM);
            }
        }

        Bundle params = new Bundle();
        String desc;
        String tmpStarName = shareInfo.getStarName();
        if (StringUtils.isEmpty(tmpStarName)) {
            tmpStarName = "佚名";
        }

        String targetUrl = shareInfo.getShareTargetUrl();
        // Unlike the QQ friend summary, unlisted room types such as 2, 7 and 99 fall back to the
        // sign-success text.
        if (shareInfo.getRoomType() == 0) {
            desc = mActivity.getResources().getString(R.string.share_star_content_txt, tmpStarName);
        } else if (shareInfo.getRoomType() == 1) {
            desc = mActivity.getResources().getString(R.string.share_box_content_txt, tmpStarName);
        } else if (shareInfo.getRoomType() == 3) {
            desc = tmpStarName;
        } else if (shareInfo.getRoomType() == 4) {
            desc = mActivity.getResources().getString(R.string.share_user_upgrade_txt);
        } else if (shareInfo.getRoomType() == 6){
            desc = mActivity.getResources().getString(R.string.share_mobile_live_star_content_txt);
        }else if (shareInfo.getRoomType() == 8){
            desc = mActivity.getResources().getString(R.string.share_apply_mobile_live_star_content_txt);
        } else {
            desc = mActivity.getResources().getString(R.string.share_sign_success_txt);
        }

        String message = getMessage(shareInfo);

        if (!TextUtils.isEmpty(message)) {

            desc = message;
        }

        //统计event
        BaseApi.shareEventStatistics(shareInfo, SensorsConfig.SharePlatformType.QQ_ZONE);


        // 分享的标题
        String appName = "么么直播";

        // Only room type 6 changes the title; type 0 assigns the same text as the default.
        if (shareInfo.getRoomType() == 6){
            appName="开播啦！";
        }else if (shareInfo.getRoomType() == 0){
            appName="么么直播";
        }

        // The SDK takes a one-element list holding the star picture URL, not the share image URL
        // used for QQ friends.
        ArrayList<String> imageUrl = new ArrayList<String>();
        imageUrl.add(shareInfo.getShareStarPicUrl());
        params.putString("title", appName);
        params.putString("targetUrl", targetUrl);
        params.putStringArrayList("imageUrl", imageUrl);
        params.putString("summary", desc);
        return params;
    }


    private String getMessage(ShareInfoResult shareInfo) {
        // Same lookup as the QQ friend helper but under the qq_zone key. A missing section leaves
        // null, a format failure leaves the unformatted template, and room types other than 6, 0,
        // 4, 2 and 3 give null.
        String result = FlintCache.INSTANCE.get("share", "");
        String message = null;
        if (!StringUtils.isEmpty(result)) {
            try {
                JSONObject shareJson = new JSONObject(result);
                if (shareInfo.getRoomType() == 6){
                    message = shareJson.optJSONObject("mobile_live_open_share").optJSONObject("qq_zone").optString("content");
                }else if (shareInfo.getRoomType() == 0) {
                    message = shareJson.optJSONObject("live_room_share").optJSONObject("qq_zone").optString("content");
                    if (!TextUtils.isEmpty(message)) {
                        message = String.format(message, shareInfo.getStarName(), shareInfo.getAudienceSize());
                    }
                } else if (shareInfo.getRoomType() == 4) {
                    message = shareJson.optJSONObject("user_upgrade_share").optJSONObject("qq_zone").optString("content");
                } else if (shareInfo.getRoomType() == 2 || shareInfo.getRoomType() == 3) {
                    message = shareJson.optJSONObject("activity_or_sign_share").optJSONObject("qq_zone").optString("content");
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
        // Fixed key name reported for this platform's token.
        return "TENTCANT_QZONE_TOKEN";
    }
}
