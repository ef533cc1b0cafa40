/*
 * Merges each freshly fetched user record into the ZoneUserInfoResult that is cached as JSON in
 * the Rong user's extra field, then pushes it back through ImHelper.refreshUserInfo. The caller's
 * action runs once after the whole list has been handled.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils

import io.rong.imkit.userInfoCache.RongUserInfoManager

import java.util.ArrayList

/**
 * 批量刷新用户信息接口成功后回调：遍历返回列表，对本地已有缓存的用户合并最新的
 * [ZoneUserInfoResult.DataBean] 并刷新到融云用户信息中，缺失缓存时新建
 * [ZoneUserInfoResult] 再合并。最后执行外部传入的成功回调。
 */
internal class BranchUserInfoRefreshCallback(
    private val onSuccess: () -> Unit,
) : (DataResult<ArrayList<ZoneUserInfoResult.DataBean>>?) -> Unit {

    override fun invoke(result: DataResult<ArrayList<ZoneUserInfoResult.DataBean>>?) {
        // A null result or null data skips the loop, but the summary log and onSuccess still run.
        result?.data?.forEach { dataBean ->
            val userInfo = RongUserInfoManager.getInstance()
                .getUserInfo(dataBean.id.toString())
            // A missing user info and an empty extra both count as having no cache.
            val hasCache = userInfo?.extra?.isNotEmpty() == true
            var zoneUserInfoResult: ZoneUserInfoResult? = null
            if (hasCache) {
                zoneUserInfoResult = JSONUtils.fromJsonString(
                    userInfo?.extra,
                    ZoneUserInfoResult::class.java
                )
                // If the cached JSON does not parse, a fresh default object is used, so no earlier
                // cached fields survive.
                if (zoneUserInfoResult == null) {
                    zoneUserInfoResult = ZoneUserInfoResult()
                }
            } else {
                LogUtils.i(ImHelper.BRANCH_TAG, "获取zoneInfo缓存失败： ${dataBean.id} name:${dataBean.nick_name} ")
                zoneUserInfoResult = ZoneUserInfoResult()
            }
            // Only the data field is replaced; any other fields parsed from the cached JSON are
            // kept as they were.
            zoneUserInfoResult.data = dataBean
            ImHelper.refreshUserInfo(dataBean.id.toString(), dataBean.nick_name, dataBean.pic, zoneUserInfoResult)
            LogUtils.i(ImHelper.BRANCH_TAG, "刷新 ${dataBean.id} name:${dataBean.nick_name} 成功")
        }
        // The size prints as null when there was no data.
        LogUtils.i(ImHelper.BRANCH_TAG, "批量刷新用户信息：${result?.data?.size} 条。")
        onSuccess()
    }
}
