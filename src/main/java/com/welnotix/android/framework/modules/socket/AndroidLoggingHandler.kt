/*
 * Routes java.util.logging records to LogUtils. install() strips every handler from the root
 * logger and attaches this object. After that, publish() drops unloggable, empty and noisy
 * per-message socket records, and logs the rest at info level. Records reach LogUtils only after
 * install() has run.
 */
package com.welnotix.android.framework.modules.socket

import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.logging.Handler
import java.util.logging.LogManager
import java.util.logging.LogRecord

internal object AndroidLoggingHandler : Handler() {

    override fun publish(record: LogRecord) {
        // isLoggable applies this handler's level and filter; records that are null or have empty
        // messages are skipped.
        if (!super.isLoggable(record) || record.message.isNullOrEmpty()) {
            return
        }

        //去掉长连接相关的太多日志
        if (record.message.startsWith("socket received: type 'message'")) return
        if (record.message.startsWith("encoding ")) return
        if (record.message.startsWith("decoded")) return
        if (record.message.startsWith("emitting event [message")) return
        try {
            val loggerName = record.loggerName
            // The tag is the logger name with a prefix, so logger "io.socket.client.Socket" logs
            // under "SocketModule.io.socket.client.Socket".
            LogUtils.i("SocketModule.$loggerName", record.message)
            if (record.thrown != null) {
                LogUtils.logThrowable(record.thrown)
            }
        } catch (e: Exception) {
            LogUtils.d("AndroidLoggingHandler", "Error logging message.", e)
        }

    }

    override fun flush() {}

    override fun close() {}

    @JvmStatic
    fun install() {
        // prevent logging to the system console
        val otherLogger = LogManager.getLogManager().getLogger("")
        // getHandlers returns an array, so removing handlers inside the loop does not disturb the
        // iteration.
        val handlers = otherLogger.handlers
        // This also removes an earlier-installed copy of this object, so calling install() again
        // still leaves exactly one.
        for (handler in handlers) {
            otherLogger.removeHandler(handler)
        }
        // install our handler that relays log messages to LogUtils
        LogManager.getLogManager().getLogger("").addHandler(this)
    }

}
