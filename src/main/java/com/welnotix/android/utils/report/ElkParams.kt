/*
 * Builds an ElkParams through a receiver lambda and passes it to the MemeReporter method that
 * matches its level. postEvent is a shortcut that always reports at error level.
 */
package com.welnotix.android.utils.report

import com.welnotix.android.cloudapi.data.EventParam

/**
 * 描述：elk平台事件上报实体类
 */
class ElkParams : EventParam() {
    companion object {
        const val LEVEL_I = "info"
        const val LEVEL_W = "warn"
        const val LEVEL_D = "debug"
        const val LEVEL_E = "error"

        fun report(init: ElkParams.() -> Unit) {
            val params = ElkParams()
            params.init()
            // Only the four LEVEL_ constants are routed. Any other level value is dropped without
            // reporting.
            when (params.level) {
                LEVEL_I -> {
                    MemeReporter.instance.i(params)
                }
                LEVEL_W -> {
                    MemeReporter.instance.w(params)
                }
                LEVEL_D -> {
                    MemeReporter.instance.d(params)
                }
                LEVEL_E -> {
                    MemeReporter.instance.e(params)
                }
            }
        }

        /**
         * Empty-string defaults let callers pass only the fields they have. For example,
         * postEvent(eventStr = "x") sends an error event with an empty type and empty content.
         */
        fun postEvent(eventStr: String = "", eventType: String = "", contentStr: String = "") {
            report {
                event = eventStr
                event_type = eventType
                level = LEVEL_E
                content = contentStr
            }
        }
    }
}
