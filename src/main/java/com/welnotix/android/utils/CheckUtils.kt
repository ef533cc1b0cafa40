/*
 * Static guards run before acting on data, UI hosts or server replies, plus a test-mode mapping of
 * a server index. The host checks differ in polarity: checkContext returns true for a dead host,
 * while checkActivityByContext returns true for a live one.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import androidx.fragment.app.Fragment
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.okhttp.utils.DnsFactory

object CheckUtils {

    val regex = Regex("^\\d+")

    @JvmStatic
    fun checkNull(data: Collection<*>?): Boolean {
        return data == null || data.isEmpty()
    }

    @JvmStatic
    fun checkNull(data: Any?): Boolean {
        return data == null
    }

    @JvmStatic
    fun checkContext(any: Any?): Boolean {
        if (any is Activity && any.isFinishing) {
            return true
        }
        if (any is Fragment && any.isDetached) {
            return true;
        }
        if (any is Dialog) {
            val context = any.context
            val activity = ActivityManager.scanForActivity(context)
            if (activity != null && activity.isFinishing) {
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun checkActivityByContext(context: Context?): Boolean {

        val activity = ActivityManager.scanForActivity(context)

        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }

    fun checkActivityHasFocuse(context: Context?): Boolean {

        val activity = ActivityManager.scanForActivity(context)
        return activity != null && activity.hasWindowFocus()
    }

    @JvmStatic
    fun checkMessage(resultObj: Any?): Boolean {
        if (resultObj != null && resultObj is BaseResult) {
            (resultObj.serverMsg ?: "").takeIf { it.isNotEmpty() }?.run {
                PromptUtils.showToast(resultObj.serverMsg)
                return false
            }
        }
        return true
    }

    /**
     * "12345678abcd" gives true: an 8-digit in-range prefix plus 4 trailing characters;
     * "123456abcd" fails the range.
     */
    fun checkRecomm(keyword: String?): Boolean {

        if (keyword.isNullOrEmpty()) {
            return false
        }
        // 先提取 keyword 数值前缀（提取一次即可）
        regex.find(keyword)?.value?.toIntOrNull()?.let { numValue ->
            if (numValue in 1000000..999999999 && numValue.toString() != keyword) {
                // 移除前缀（复用已编译的 regex）
                val postText = regex.replace(keyword, "")
                // 前缀之后至少还要有 4 个字符
                if (postText.length >= 4) return true
            }
        }

        return false
    }

    @JvmStatic
    fun checkQA(index: Int): Int {
        var mIndex = index
        if (EnvironmentUtils.Config.isTestMode()) {
            when (mIndex) {
                1 -> {
                    mIndex = 0
                    DnsFactory.setQA(true)
                    HttpRequest.resetClient()
                }
            }
            if (mIndex > 1) {
                mIndex--
            }
        }

        return mIndex
    }

    @JvmStatic
    fun getDefaultServer(): Int {

        // In test mode this default of 1 is what checkQA maps to 0 with QA enabled.
        return if (EnvironmentUtils.Config.isTestMode()) 1 else 3
    }
}
