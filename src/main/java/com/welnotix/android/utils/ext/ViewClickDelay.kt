/*
 * Holds one global, mutable click-timing state: lastClickTime, a hash and a SPACE_TIME of 1000.
 */
package com.welnotix.android.utils.ext

object ViewClickDelay {
    var lastClickTime: Long = 0
    var hash: Int = 0
    var SPACE_TIME: Long = 1000
}
