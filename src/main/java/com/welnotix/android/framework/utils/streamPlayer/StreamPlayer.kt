/*
 * Player controls every implementation must supply: display mode, room role and mute.
 */
package com.welnotix.android.framework.utils.streamPlayer

import com.welnotix.android.framework.modules.live.ROOMROLE

interface StreamPlayer {
    fun setDisplayMode(mode: Int)
    fun setRoomRole(role: ROOMROLE)
    fun setMuted(mute: Boolean)
}
