/*
 * Single-method contract for receiving a PK mode change as an integer state.
 */
package com.welnotix.android.modules.live

interface RoomPkRouterInterface {
    fun setPkMode(currentState: Int)

}
