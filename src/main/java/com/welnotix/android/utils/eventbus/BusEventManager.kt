/*
 * Configures LiveEventBus with the application context and a logger that sends its output to
 * LogUtils debug logs. It also posts MultipleEvent objects on the channel named by each event's
 * eventName.
 */
package com.welnotix.android.utils.eventbus

import android.app.Application
import android.util.Log
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.logger.Logger
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.logging.Level

object BusEventManager {

    fun initLiveEventBus(app:Application) {
        LiveEventBus.config()
            .setContext(app.applicationContext)
            .setLogger(object : Logger {
                override fun log(level: Level?, msg: String?) {
                    // The level is ignored, and a null message is logged as an empty string.
                    LogUtils.d("liveEventBus",msg?:"")
                }

                override fun log(level: Level?, msg: String?, th: Throwable?) {
                    // The throwable's full stack trace is appended on a new line after the
                    // message.
                    LogUtils.d("liveEventBus","msg:$msg\nThrowable:${Log.getStackTraceString(th)}")
                }
            })

    }

    @JvmStatic
    fun postMultipleEvent(multipleEvent: MultipleEvent) {
        // Observers that MultipleEventBus registered under the same name receive this event.
        LiveEventBus
            .get<MultipleEvent>(multipleEvent.eventName)
            .post(multipleEvent)
    }

}
