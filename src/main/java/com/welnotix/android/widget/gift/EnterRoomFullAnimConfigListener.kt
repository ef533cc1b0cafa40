/*
 * A callback taking an Int and a nullable AnimConfig; its invoke body is empty, so calls have no
 * effect.
 */
package com.welnotix.android.widget.gift

import android.view.ViewGroup

import com.tencent.qgame.animplayer.AnimConfig

class EnterRoomFullAnimConfigListener(
    private val parentGroup: ViewGroup,
) : (Int, AnimConfig?) -> Unit {
    override fun invoke(p1: Int, obj: AnimConfig?) {
    }
}
