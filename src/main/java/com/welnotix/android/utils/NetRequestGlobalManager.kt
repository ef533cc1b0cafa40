/*
 * Fetches the new-user entry info for the current user id, caches it in UserCache and publishes
 * the ISSUE_IS_NEWUSER_ROLE flag through DataChangeNotification.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service

fun requestNewUserEnterInfo(
    tag: String = "",
    retryCount: Int = 3,
    callback: RequestCallback<NewUserEnterInfo>? = null
) {
    val apiCryolite = RetrofitManager.getApiService(
        APIConfig.getAPIHost_Cryolite(),
        ApiV2Service::class.java)
        .getNewUserEnterInfo("${UserUtils.userId}")
    apiCryolite.setTag(tag).retry(retryCount).enqueue(object : RequestCallback<NewUserEnterInfo>{

        // The result is cached even when null, the caller's callback runs before the notification,
        // and the published flag comes from UserUtils.isNewUser rather than from the response.
        override fun onRequestSuccess(result: NewUserEnterInfo?) {
            UserCache.newUserEnterInfo = result
            callback?.onRequestSuccess(result)
            if (UserUtils.isNewUser){
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IS_NEWUSER_ROLE,true)
            }else{
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IS_NEWUSER_ROLE,false)
            }
        }

        // Any failure publishes false after the caller's callback has run.
        override fun onRequestFailure(result: NewUserEnterInfo?) {
            callback?.onRequestFailure(result)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_IS_NEWUSER_ROLE,false)
        }
    })
}
