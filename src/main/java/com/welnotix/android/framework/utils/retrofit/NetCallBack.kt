/*
 * Abstract request callback: subclasses must supply success and failure handling, while onStart
 * and onComplete default to doing nothing and onError only logs the message under the request tag.
 */
package com.welnotix.android.framework.utils.retrofit

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 网络请求结果的callback
 */
abstract class NetCallBack<T : BaseResult> :RequestCallback<T> {
    abstract override fun onRequestSuccess(result: T)
    abstract override fun onRequestFailure(result: T)
    open fun onStart() {}
    open fun onError(error: String) {
        LogUtils.i(msg = "callBack onError $error", tag ="request")
    }
    open fun onComplete() {}
}
