/*
 * Queues request runnables while a single access-token refresh runs, then either replays or drops
 * them. Callers hand a runnable to addRequestRunnable. The first caller reads the refresh token
 * from UserCache, marks a refresh as running and calls UserSystemAPI.login; later callers only add
 * to the queue until that callback ends. On success every queued runnable is posted to the main
 * looper. On failure the queue is emptied without running any of them. The queue and the
 * refreshing flag are shared state, changed only under the instance lock.
 */
package com.welnotix.android.sdk.lib.util;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.AccessTokenResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.util.ArrayList;
import java.util.List;

public class RequestWithTokenHelper {
    /**
     * Pending requests. It is read and cleared only while holding the instance lock.
     */
    private List<Runnable> mCacheReqeustList = new ArrayList<Runnable>();
    private static RequestWithTokenHelper requestWithTokenHelper;
    private Handler mHandler = null;
    /**
     * True from the moment a caller starts a refresh until its login callback resets it.
     */
    private volatile boolean refreshing = false;

    private RequestWithTokenHelper() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Synchronized so that threads racing on the first call still create one instance and one
     * main-looper handler.
     */
    public static synchronized RequestWithTokenHelper getInstance() {
        if (null == requestWithTokenHelper) {
            requestWithTokenHelper = new RequestWithTokenHelper();
        }
        return requestWithTokenHelper;
    }

    public void addRequestRunnable(Runnable runnable) {
        final String refreshtoken;
        synchronized (this) {
            this.mCacheReqeustList.add(runnable);
            // A refresh is already running, and its callback will post or drop this runnable along
            // with the rest.
            if (refreshing) {
                return;
            }
            // With no cached token result, or no refresh token, the user is reported as expired
            // with ERROR_CODE_1505. No refresh starts, and the runnable stays in the queue.
            AccessTokenResult result = UserCache.INSTANCE.getAccessTokenResult();
            if (null == result) {
                UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                return;
            }

            refreshtoken = result.getRefreshTtoken();

            if (null == refreshtoken) {
                UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                UserCache.INSTANCE.getCache().clear();
                return;
            }
            // Set before the lock is released, so exactly one caller per refresh gets past this
            // block to the login call.
            refreshing = true;
        }
        // The network call runs outside the lock, so other threads can keep queuing while it is in
        // flight.
        UserSystemAPI.login(refreshtoken).execute(new RequestCallback<AccessTokenResult>() {

            @Override
            public void onRequestSuccess(AccessTokenResult result) {
                result.update();
                synchronized (RequestWithTokenHelper.this) {
                    // Draining the queue and clearing the flag happen under one lock. A caller
                    // blocked on the lock then finds an empty queue and refreshing false, and
                    // starts its own refresh.
                    handleAllReqeust();
                    refreshing = false;
                }
            }

            @Override
            public void onRequestFailure(AccessTokenResult result) {
                synchronized (RequestWithTokenHelper.this) {
                    refreshing = false;
                    clearAllRequest();
                }
                // Error-code handling runs after the lock is released.
                AppUtils.checkErrorCode(result.getCode());
                LogUtils.i("RequestWithTokenHelper", "refreshTokenfaild");
            }
        });
    }

    private void skipLoginActivity() {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                ActivityManager.instance().finishActivities();
                CommandCenter.instance().exeCommand(new Command(CommandID.SKIP_LOGIN_ACTIVITY));
                LogUtils.i("RequestWithTokenHelper", "SKIP_LOGIN_ACTIVITY");
            }
        });
    }

    /**
     * Each runnable is posted, not run, so all of them execute on the main thread in the order
     * they were added.
     */
    private void handleAllReqeust() {
        for (Runnable runnable : this.mCacheReqeustList) {
            this.mHandler.post(runnable);
        }
        this.mCacheReqeustList.clear();
    }

    private void clearAllRequest() {
        this.mCacheReqeustList.clear();
    }
}
