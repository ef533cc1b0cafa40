/*
 * Shares to Sina Weibo by handing the ShareInfoResult to WBShareRespActivity. doShare runs on the
 * background thread of BaseApi.share and returns null, so the base completion passes null to the
 * callback.
 */
package com.welnotix.android.wxapi.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welnotix.android.wxapi.ShareInfoResult;
import com.welnotix.android.wxapi.ShareResult;
import com.welnotix.android.wxapi.WBShareRespActivity;

public class SinaWeiboApi extends BaseApi {
    private static final int PLATFORM = 1;
    private Context mContext;

    public SinaWeiboApi(String appKey, Activity activity) {
        mContext = activity.getBaseContext();
    }

    @Override
    public ShareResult doShare(ShareInfoResult shareInfo, final ApiCallback apiCallback) {

        if (shareInfo.getShareTargetUrl() != null) {
            // URLs containing '&platform=' get the digit 1 appended.
            if (shareInfo.getShareTargetUrl().contains("&platform=")) {
                shareInfo.setShareTargetUrl(shareInfo.getShareTargetUrl() + PLATFORM);
            }
        }
        // The static share type is reset to the default before the activity is launched.
        WBShareRespActivity.sMemeWbShareType = WBShareRespActivity.MEME_WB_SHARE_TYPE.MEME_WB_SHARE_TYPE_DEFAULT;
        Intent intent = new Intent(mContext, WBShareRespActivity.class);
        // mContext is the Activity's base context rather than an Activity, and starting an
        // activity from such a context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putParcelable("ShareInfoResult", shareInfo);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
        return null;
    }

}
