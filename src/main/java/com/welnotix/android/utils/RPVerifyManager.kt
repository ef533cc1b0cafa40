/*
 * Wraps the RPVerify real-identity SDK in a process-wide singleton. startVerify initialises the
 * SDK lazily, launches native verification with a token, and turns the finish callback into a
 * pass/fail result for the listener. The listener is one shared slot that is read when the result
 * arrives. Setting a new listener replaces the previous one, and an empty slot drops the result.
 */
package com.welnotix.android.utils

import android.content.Context
import com.alibaba.security.realidentity.RPEventListener
import com.alibaba.security.realidentity.RPResult
import com.alibaba.security.realidentity.RPVerify
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.LogUtils

object RPVerifyManager {
    private var resultListener: OnResultListener? = null
    private val TAG = RPVerifyManager::class.java.simpleName
    /**
     * Stays false when init reports failure, so the next initSdk call tries again.
     */
    private var sdkInited = false

    fun initSdk() {
        if (!sdkInited) {
            sdkInited = RPVerify.init(
                BaseApplication.mContext
            )
        }
    }

    fun startVerify(
        context: Context,
        token: String) {
        initSdk()
        RPVerify.startByNative(
            context, token,
            object : RPEventListener() {
                override fun onFinish(
                    auditResult: RPResult?,
                    code: String?,
                    msg: String?
                ) {
                    LogUtils.i(TAG, "onFinish $auditResult  $code   $msg")
                    // Only AUDIT_PASS counts as success. Every other result, including null, is
                    // reported as false together with the SDK message.
                    if (auditResult == RPResult.AUDIT_PASS) {
                        this@RPVerifyManager.getResultListener()?.onResult(true, msg)
                    } else {
                        this@RPVerifyManager.getResultListener()?.onResult(false, msg)
                    }
                }

                // 刷脸完成
                override fun onBiometricsFinish(code: Int) {
                    super.onBiometricsFinish(code)
                    LogUtils.i(TAG, "onBiometricsFinish  $code ")
                }

                // 刷脸开始
                override fun onStart() {
                    super.onStart()
                    LogUtils.i(TAG, "onStart  ")
                }
            })
    }

    fun getResultListener(): OnResultListener? {
        return resultListener
    }

    fun setResultListener(resultListener: OnResultListener?) {
        this.resultListener = resultListener
    }


    interface OnResultListener {
        fun onResult(boolean: Boolean, message: String?)
    }
}
