package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.result.LoginInfo;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.sdk.core.download.Manager;

import java.util.List;

/**
 * Removes the saved login entry for friendId, then posts realCallback on the Manager handler.
 * Nothing is posted when no entry matches.
 */
final class FriendStatusCallBack1 implements Runnable {

    Runnable realCallback;

    long friendId;

    @Override
    public void run() {
        List<LoginInfo> loginInfos = Cache.getLoginInfos();
        LoginInfo info = null;
        if (loginInfos != null) {
            for (LoginInfo i : loginInfos) {
                if (i.getUserInfoResult().getData().getId() == friendId) {
                    info = i;
                    break;
                }
            }
        }

        if (info != null) {
            loginInfos.remove(info);
            // The shortened list is written back so the removal persists.
            Cache.setLoginInfos(loginInfos);
            Manager.instance().getHandler().post(realCallback);
        }
    }

}
