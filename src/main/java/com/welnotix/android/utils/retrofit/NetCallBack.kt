package com.welnotix.android.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import android.util.Log

/**
 * @description 封装一个回调，包含开始，成功或失败，结束
 */
abstract class NetCallBack<T : BaseResult> : RequestCallback<T> {
    /**
     * Empty defaults, so subclasses override only the hooks they need.
     */
    open fun onStart() {}

    /** The raw error body of a failed HTTP response, before onRequestFailure; by default only logged. */
    open fun onError(error: String) {
        Log.i("request", "callBack onError $error")
    }

    open fun onComplete() {}
}
