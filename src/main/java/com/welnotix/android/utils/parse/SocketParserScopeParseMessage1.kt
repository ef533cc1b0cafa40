/*
 * Runs the listener's parse step on the caller's dispatcher, then hands the result back to it on
 * Dispatchers.Main.
 */
package com.welnotix.android.utils.parse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 在当前协程中解析消息，再切到主线程交给监听者
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> SocketParserScope.parseAndDispatch(parseListener: SocketParserScope.OnParseListener<T>?) {
    // If the listener is null, neither onParse nor onParseFinish runs.
    var message = parseListener?.onParse()
    withContext(Dispatchers.Main) {
        parseListener?.onParseFinish(message as T)
    }
}
