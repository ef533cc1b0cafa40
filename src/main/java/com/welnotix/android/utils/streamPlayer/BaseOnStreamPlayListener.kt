/*
 * Gives an empty body to each onStreamPlayListener callback, so a caller can subclass it and
 * override only the events it cares about.
 */
package com.welnotix.android.utils.streamPlayer

open class BaseOnStreamPlayListener: onStreamPlayListener {
    override fun onStreamUpdated() {
    }

    override fun onFirstStreamArrive(streamID: String?, width: Int, height: Int) {
    }

    override fun onLoginRoomStatus(success: Boolean) {
    }

    override fun onKickOut(reason: Int, roomID: String?) {
    }

    override fun onDisConnect(errorCode: Int, roomID: String?) {
    }

    override fun onStreamPull(stream: String?, success: Boolean, statusCode: Int) {
    }


}
