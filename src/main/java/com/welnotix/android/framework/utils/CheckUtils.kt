/*
 * Static checks for activity state, server results, collections, test-environment retries and
 * user-number strings.
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.text.TextUtils
import com.welnotix.android.utils.PromptUtils

import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.utils.okhttp.utils.DnsFactory
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils

import kotlin.jvm.JvmStatic
import kotlin.text.Regex

object CheckUtils {

    @JvmStatic
    fun isActivityAlive(context: Context?): Boolean {
        var activity = ActivityManager.findActivity(context)
        // False when no activity is found for the context or it is finishing.
        return !((activity == null) || activity.isFinishing)
    }


    /**
     * 用于检查接口请求的是否正常的结果的清理
     *
     * @param result
     * @return true 为成功 false 为失败
     */
    @JvmStatic
    fun checkResult(result: Any?): Boolean {
        if (result is BaseResult) {
            if (!TextUtils.isEmpty(result.serverMsg)) {
                // 需要展示错误toast
                PromptUtils.showShortToast(result.serverMsg)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isCollectionEmpty(collection: Collection<*>?): Boolean {
        return collection.isNullOrEmpty()
    }

    /**
     * 处理开发环境更换域名问题
     */
    @JvmStatic
    fun adjustRetryCount(retryCount: Int): Int{
        var tempCount = retryCount
        if (EnvironmentUtils.Config.isTestEnvironment()) { // 开发后台test包
            if (tempCount == 1) {
                // 更换域名
                DnsFactory.setUseQaDns(true)
                HttpRequest.resetClient()
                tempCount = 0 // 重置
            }
            if (tempCount > 1) {
                tempCount = tempCount -1
            }
        }
        return tempCount;
    }
    /**
     * 是否是 release 包
     */
    @JvmStatic
    fun getReleaseFlag(): Int{
        return if (EnvironmentUtils.Config.isTestEnvironment() == false) 1 else 0
    }

    private val leadingDigits = Regex("^\\d+")

    /**
     * Needs a leading digit run valued 1,000,000 to 999,999,999 followed by at least four more
     * characters: "1234567abcd" passes, "1234567abc" and "12345678" fail. Leading zeros are
     * allowed, and digit runs too large for an Int fail.
     */
    fun isValidUserNumber(s: String?): Boolean {
        if (s.isNullOrEmpty()) return false

        val n = leadingDigits.find(s)?.value?.toIntOrNull() ?: return false
        if (n !in 1_000_000..999_999_999) return false
        if (n.toString() == s) return false // 尾巴必须是非空

        // 去掉前导数字后尾巴至少 4 位
        val tail = leadingDigits.replace(s, "")
        return tail.length >= 4
    }

    @JvmStatic
    fun isNull(obj: Any?): Boolean {
        return obj == null
    }
}
