/*
 * Runs a listener's onParse on a single-thread executor, then hands the result to onParseFinish on
 * the main thread, so parse jobs launched through this scope run one at a time in submission
 * order.
 */
package com.welnotix.android.utils.parse

import com.welnotix.android.sdk.core.download.Manager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object SocketParserScope {

    var scope: CoroutineScope = CoroutineScope(
        Manager.instance().singleThreadExecutor.asCoroutineDispatcher()
    )

    /**
     * 在单线程解析，解析结果回到主线程回调
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> parseMessage(parseListener: OnParseListener<T>?) {
        scope.launch {
            // A null listener makes both calls no-ops, though the coroutine is still launched.
            val data = parseListener?.onParse()
            withContext(Dispatchers.Main) {
                parseListener?.onParseFinish(data as T)
            }
        }
    }

    interface OnParseListener<T> {
        fun onParse(): T
        fun onParseFinish(data: T)
    }
}
