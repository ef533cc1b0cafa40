/*
 * Callbacks reporting the outcome of an attempt to enter a live room.
 */
package com.welnotix.android.utils

interface GoLiveRoomListener {
    fun jumpSuccess()
    fun jumpFailed()
    fun hasInRoom()

}
