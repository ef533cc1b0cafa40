/*
 * Forwards java.util.logging records, such as those from the socket client, to LogUtils and drops
 * noisy per-message traces. Call reset() to install it: it becomes the root logger's only handler,
 * so any logger that passes records up to the root ends here.
 */
package com.welnotix.android.modules.socket

import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.logging.Handler
import java.util.logging.LogManager
import java.util.logging.LogRecord
import kotlin.jvm.JvmStatic

/**
 * 适用于 Android 的 Java [logging][Handler] 自定义实现。
 * [Socket] 消息转发处理者
 */
 object AndroidLoggingHandler: Handler() {

    override fun close() {}

    override fun flush() {}

    override fun publish(record: LogRecord) {
        if (!super.isLoggable(record)) {
            return
        }

        // Null or empty messages are dropped before the prefix checks read the message.
        if (record.message.isNullOrEmpty()) {
            return
        }

        // Messages with these prefixes are not logged.
        if (record.message.startsWith("emitting event [message")) {
            return
        }

        if (record.message.startsWith("encoding ")) {
            return
        }

        if (record.message.startsWith("decoded")) {
            return
        }

        if (record.message.startsWith("socket received: type 'message'")) {
            return
        }

        val tag = record.loggerName
        try {
            LogUtils.i("SocketModule.$tag", record.message)
            if (record.thrown != null) {
                LogUtils.e(record.thrown)
            }
        } catch (e: Exception) {
            LogUtils.e("AndroidLoggingHandler", "Error logging message.", e)
        }
    }

    @JvmStatic
    fun reset() {
        // The logger named "" is the root logger.
        val rootLogger = LogManager.getLogManager().getLogger("")
        val handlers = rootLogger.handlers
        // Removing every existing handler, including this one if it is already installed, leaves
        // exactly one instance after repeated calls.
        for (handler in handlers) {
            rootLogger.removeHandler(handler)
        }

        LogManager.getLogManager().getLogger("").addHandler(this)

    }
}
