package com.welnotix.android.utils.parse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// 在当前协程中解析消息，再切到主线程交给监听者
internal suspend fun SocketParserScope.parseAndDispatch(parseListener: SocketParserScope.OnParseListener?) {
    var message = parseListener?.onParse()
    withContext(Dispatchers.Main) {
        // A null listener still causes the switch to Main but delivers nothing.
        parseListener?.onResult(message)
    }
}
