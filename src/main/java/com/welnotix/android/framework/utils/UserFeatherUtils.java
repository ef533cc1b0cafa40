/*
 * Requests feathers from the server on a 60-second timer. A static Handler holds at most one
 * pending message with what 1. When it fires, the handler calls requestFeather, which asks GiftAPI
 * for a feather and stores the returned count in the cached user info. After each attempt the
 * timer is armed again unless the user holds 10 or more feathers, so polling stops there until
 * scheduleFeatherRefresh is called again. The two animation listeners remove an ImageView from its
 * container once the animation ends.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.utils.UserUtils;
import android.os.Handler;
import android.os.Message;

import com.welnotix.android.cloudapi.GiftAPI;
import com.welnotix.android.cloudapi.result.FeatherInfoResult;
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.umeng.UmengEvent;
import com.welnotix.android.framework.support.umeng.UmengEventLogUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * <p/>
 * 定时领取羽毛工具类
 * </p>
 */
public class UserFeatherUtils {

    /**
     * A Handler built with no Looper binds to the Looper of the thread that first loads this
     * class, and requestFeather runs on that thread.
     */
    private static Handler featherHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1 == msg.what) {
                // 获取羽毛
                featherHandler.removeMessages(1);
                requestFeather();
            }
        }
    };

    /**
     * Calling this twice in a row leaves one message, due 60000 ms after the first call, because
     * the hasMessages check skips the second call.
     */
    public static void scheduleFeatherRefresh() {
        if (!featherHandler.hasMessages(1)) {
            featherHandler.sendEmptyMessageDelayed(1, 60000L);
        }
    }

    /**
     * Removes the pending tick. A request already in flight can still arm the timer again when its
     * callback runs.
     */
    public static void cancelFeatherRefresh() {
        featherHandler.removeMessages(1);
    }

    /**
     * The log object is captured by the callback, so every entry for one attempt goes to the same
     * FEATHER_STATUS event.
     */
    private static void requestFeather() {
        final UmengEventLogUtils eventLogUtils = new UmengEventLogUtils(UmengEvent.FEATHER_STATUS);
        eventLogUtils.addLog("requestGenerateFeather call");
        String accessToken = UserUtils.getAccessToken();
        if (StringUtils.isEmpty(accessToken)) {
            eventLogUtils.addLog("requestGenerateFeatherCall not accessToken ret");
            // With no access token the attempt is skipped but the timer is armed again, so polling
            // goes on until a token appears.
            scheduleFeatherRefresh();
        } else {
            // Success and failure both go to handleFeatherResult, which reads the status from the
            // result itself. Both casts assume the callback receives a FeatherInfoResult.
            GiftAPI.requestGenerateFeather(accessToken).execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    handleFailure((FeatherInfoResult) baseResult);
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    handleSuccess((FeatherInfoResult) baseResult);
                }

                public void handleSuccess(FeatherInfoResult result) {
                    handleFeatherResult(result);
                }

                public void handleFailure(FeatherInfoResult result) {
                    handleFeatherResult(result);
                }

                public void handleFeatherResult(FeatherInfoResult result) {
                    // The count starts at 0, so when the user is logged out or the result is null
                    // the check at the end still arms the timer again.
                    int feathers = 0;
                    if (UserUtils.isLogin() && result != null) {
                        UserInfoResult userInfoResult = UserUtils.getUserInfo();
                        // This assumes the cached user info and its finance data are present
                        // whenever isLogin is true.
                        feathers = userInfoResult.getData().getFinance().getFeatherCount();
                        if (result.isSuccess()) {
                            if (result.getData() != null) {
                                feathers = result.getData().getFeatherCount();
                                // The server count replaces the cached one and is saved before
                                // GET_FEATHER_SUCCESS is posted, so observers read the new value.
                                userInfoResult.getData().getFinance().setFeatherCount(feathers);
                                Cache.saveUserInfo(userInfoResult);
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.GET_FEATHER_SUCCESS);
                            }
                            eventLogUtils.addLog(new StringBuffer("FEATHER resultCode = ")
                                    .append(result.getCode())
                                    .append(",feathers=").append(feathers).toString());
                        } else if (result.isError()) {
                            eventLogUtils.addLog(new StringBuffer("FEATHER resultCode = ")
                                    .append(result.getCode()).toString());
                        } else if (result.isUnableConnectServer()) {
                            eventLogUtils.addLog(new StringBuffer("FEATHER isUnableConnectServer resultCode = ")
                                    .append(result.getCode()).toString());
                        }
                    } else {
                        eventLogUtils.addLog("FEATHER requestGenerateFeather call not login!");
                    }
                    // Example: if the cached count is 12 and the request errors, feathers stays 12
                    // and polling stops. If it is 3, or the server returns 3, another request runs
                    // in 60 s.
                    if (feathers < 10) {
                        scheduleFeatherRefresh();
                    }
                }
            });
        }
    }

    /**
     * Both fields must be set before the animation ends, because onAnimationEnd dereferences
     * container.
     */
    static final class RemoveViewOnAnimationEnd implements Animation.AnimationListener
    {
        ViewGroup container;
        ImageView imageView;

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            // Posting delays the removal until after this callback returns instead of changing the
            // view tree inside it.
            container.post(new Runnable()
            {
                @Override
                public void run()
                {
                    container.removeView(imageView);
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }

    /**
     * Works the same as RemoveViewOnAnimationEnd and needs the same fields set first.
     */
    static final class RemoveViewOnOtherAnimationEnd implements Animation.AnimationListener
    {
        ViewGroup container;
        ImageView imageView;

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

        @Override
        public void onAnimationEnd(Animation animation)
        {
            container.post(new Runnable()
            {
                @Override
                public void run()
                {
                    container.removeView(imageView);
                }
            });

        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }
    }
}
