/*
 * Fetches the current user's new-user entry info and publishes whether the user has a new-user
 * award. The request passes retryCount to retry and is tagged for the caller. On success the
 * result is cached, then the caller's callback runs, and then ISSUE_IS_NEWUSER_ROLE is dispatched
 * with the result of the award check. On failure the callback runs and the flag is dispatched as
 * false.
 */
package com.welnotix.android.framework.utils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * app启动时需要请求到的网络数据
 */

//新用户档位信息请求
fun requestNewUserEnterInfo(tag: String = "", retryCount: Int = 3, callback: RequestCallback<NewUserEnterInfo?>? = null) {
    RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite(), ApiV2Service::class.java)
        .getNewUserEnterInfo(UserUtils.getUserId().toString())
        .setTag(tag)
        .retry(retryCount)
        .enqueue(object : RequestCallback<NewUserEnterInfo?> {
            // Failure still dispatches false, so observers of the flag get a value on both
            // outcomes.
            override fun onRequestFailure(result: NewUserEnterInfo?) {
                callback?.onRequestFailure(result)
                DataChangeNotification.getInstance().dispatchDataChanged(
                    IssueKey.ISSUE_IS_NEWUSER_ROLE, false)
            }

            override fun onRequestSuccess(result: NewUserEnterInfo?) {
                // Stored before the caller's callback and the award check, so both run after the
                // new info is in the cache.
                Cache.setNewUserEnterInfo(result)
                callback?.onRequestSuccess(result)

                if (UserUtils.hasNewUserAward()) {
                    DataChangeNotification.getInstance().dispatchDataChanged(
                        IssueKey.ISSUE_IS_NEWUSER_ROLE, true)
                } else {
                    DataChangeNotification.getInstance().dispatchDataChanged(
                        IssueKey.ISSUE_IS_NEWUSER_ROLE, false)
                }
            }

        })
}
