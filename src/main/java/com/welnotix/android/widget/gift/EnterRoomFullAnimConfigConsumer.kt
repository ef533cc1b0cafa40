/*
 * A callback taking an AnimConfig whose invoke body is empty, so calling it has no effect.
 */
package com.welnotix.android.widget.gift

import android.view.ViewGroup

import com.tencent.qgame.animplayer.AnimConfig

class EnterRoomFullAnimConfigConsumer(
    private val parentGroup: ViewGroup,
) : (AnimConfig) -> Unit {
    override fun invoke(obj: AnimConfig) {
    }
}
