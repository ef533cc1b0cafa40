/*
 * Callbacks that NetWorkStateHelper fires after each connectivity change broadcast.
 */
package com.welnotix.android.utils.check

interface NetworkStateListener {
    fun onAvailable()
    fun onLost()
}
