/*
 * Routes debug and info messages to a swappable LogInterface delegate, and drops them silently
 * while none is set. @JvmStatic lets Java callers use LogHelper.debug directly.
 */
package com.sensetime.utils.log

import kotlin.jvm.JvmStatic

object LogHelper {

    private var delegate: LogInterface? = null

    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        delegate?.d(tag, msg)
    }

    @JvmStatic
    fun info(tag: String?, msg: String?) {
        delegate?.i(tag, msg)
    }

    fun setDelegate(delegate: LogInterface?) {
        this.delegate = delegate
    }
}
