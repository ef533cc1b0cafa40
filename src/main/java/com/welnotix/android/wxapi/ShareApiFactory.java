/*
 * Turns a share target type into a new platform API object bound to the given activity. The
 * factory itself is created on the first getInstance call and reused after that. The factory keeps
 * no other state.
 */
package com.welnotix.android.wxapi;

import android.app.Activity;

import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.wxapi.api.BaseApi;
import com.welnotix.android.wxapi.api.QQApi;
import com.welnotix.android.wxapi.api.QQZoneApi;
import com.welnotix.android.wxapi.api.SinaWeiboApi;
import com.welnotix.android.wxapi.api.WeChatApi;
import com.welnotix.android.wxapi.api.WeChatFriendApi;

public final class ShareApiFactory {
    private static ShareApiFactory mShareApiFactory;

    private ShareApiFactory() {

    }

    public static ShareApiFactory getInstance() {
        if (mShareApiFactory == null) {
            mShareApiFactory = new ShareApiFactory();
        }
        return mShareApiFactory;
    }

    /**
     * Each call builds a fresh API object, so nothing carries over from one share to the next. Any
     * share type without a case here returns null, so callers must check the result.
     */
    public BaseApi getShareApi(KeyConfig.ShareType shareType, Activity activity) {
        switch (shareType) {
            case SINA_WEIBO:
                return new SinaWeiboApi("YOUR_SINA_WEIBO_APP_KEY", activity);
            // QZone and QQ use the same app id and differ only in the API class.
            case QZONE:
                return new QQZoneApi("YOUR_QQ_APP_ID", activity);
            case QQ:
                return new QQApi("YOUR_QQ_APP_ID", activity);
            // Both WeChat targets use one app id; the class decides where the share goes.
            case WECHAT:
                return new WeChatApi("YOUR_WECHAT_APP_ID", activity);
            case WECHAT_FRIENDS:
                return new WeChatFriendApi("YOUR_WECHAT_APP_ID", activity);
            default:
                return null;
        }
    }

}
