package com.welnotix.android.utils

import android.content.Intent

/**
 * Activity 回调Result 监听器
 */
interface OnActivityResultListener {

    /**
     * 页面回调监听
     *
     * @param requestCode
     * 请求码
     * @param resultCode
     * 结果返回码
     * @param data
     * 页面返回数据
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

}
