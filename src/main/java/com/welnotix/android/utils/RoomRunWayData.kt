/*
 * Holds one shared queue of arbitrary objects, seen from Java as a static field.
 */
package com.welnotix.android.utils

import java.util.LinkedList

object RoomRunWayData {
    @JvmField
    var dataQueue: LinkedList<Any> =
        LinkedList<Any>()
}
