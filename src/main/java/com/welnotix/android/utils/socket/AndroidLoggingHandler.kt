/*
 * Bridges java.util.logging into LogUtils. reset makes this the only root-logger handler, and
 * publish then writes each loggable, non-empty message at info level. Any attached throwable is
 * logged as an error, and messages starting with four fixed socket prefixes are dropped.
 */
package com.welnotix.android.utils.socket

import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.logging.Handler
import java.util.logging.LogManager
import java.util.logging.LogRecord

/**
 * 管理 Java util logging -> Android logging 桥接.<br></br>
 * 这样您的 java 日志代码将被重定向到 LogUtils.
 */
object AndroidLoggingHandler : Handler() {

    override fun flush() {}

    override fun close() {}

    override fun publish(record: LogRecord) {
        if (!super.isLoggable(record)) return

        if (record.message.isNullOrEmpty())
            return

        // 过滤 socket 高频消息日志
        if (record.message.startsWith("emitting event [message"))
            return

        if (record.message.startsWith("encoding "))
            return

        if (record.message.startsWith("decoded"))
            return

        if (record.message.startsWith("socket received: type 'message'"))
            return

        val loggerName = record.loggerName
        // Exceptions thrown while logging are caught and dropped here, so they never reach the
        // code that logged.
        try {
            LogUtils.i(loggerName, record.message)
            if (record.thrown != null) {
                LogUtils.e(record.thrown)
            }
        } catch (ex: Exception) {
        }

    }

    @JvmStatic
    fun reset() {
        val logger = LogManager.getLogManager().getLogger("")
        // Removing the existing root handlers leaves this one as the only handler, so they do not
        // print records as well.
        for (handler in logger.handlers) {
            logger.removeHandler(handler)
        }
        LogManager.getLogManager().getLogger("")
            .addHandler(AndroidLoggingHandler)
    }
}
