/*
 * A shared single instance of a no-argument callback whose invoke does nothing.
 */
package com.welnotix.android.widget.gift

object EnterRoomFullAnimEndAction : () -> Unit {
    override fun invoke() {}
}
