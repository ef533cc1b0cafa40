/*
 * Wraps the face verification SDK: init installs it once per process, tracked by initCode, and
 * caches meta info, which getMetaInfo fetches lazily when init was skipped. start verifies a token
 * and passes whether the response code is 1000, with its reason, to onResultListener. The listener
 * is a single shared field, so only the last one assigned gets results.
 */
package com.welnotix.android.utils

import android.content.Context

import com.alipay.face.api.ZIMFacade
import com.alipay.face.api.ZIMFacadeBuilder
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * @desc 人脸识别
 */
object ZIMFacadeVerifyManager {

    var onResultListener: OnResultListener? = null

    private val TAG = ZIMFacadeVerifyManager::class.java.simpleName
    private var metaInfo: String? = null
    private var initCode = -1

    fun init() {
        // 初始化金融级实人
        if (initCode != 1) {
            ZIMFacade.install(BaseApplication.mContext)
            initCode = 1
        }

        // 获取 metaInfo
        metaInfo = ZIMFacade.getMetaInfos(BaseApplication.mContext)
    }

    fun getMetaInfo(): String {

        if (metaInfo == null) {
            metaInfo = ZIMFacade.getMetaInfos(BaseApplication.mContext)
        }

        return metaInfo!!
    }

    fun start(context: Context, token: String) {
        ZIMFacadeBuilder.create(context).verify(token, false, null) { response ->

            LogUtils.d(TAG, "认证结果代码：$response")

            onResultListener?.onResult(response?.code == 1000, response.reason)
            true
        }
    }

    interface OnResultListener {

        fun onResult(result: Boolean, msg: String)
    }
}
