/*
 * Completion callback for a half-size entrance animation. It hides the player view, removes the
 * given child from the manager's enterRoomParent container, and then hides that container.
 */
package com.welnotix.android.widget.gift

import android.view.View
import com.welnotix.android.sdk.core.download.Manager
import com.tencent.qgame.animplayer.AnimView

internal class EnterRoomHalfAnimOnComplete(private val mp4View: AnimView?,private val manager: GiftTrackManager, private val child : View?) : () -> Unit {
    override fun invoke() {
        Manager.instance().executeMain {
            mp4View?.let {
                it.visibility = View.GONE
            }
            // The child is removed first, and then the container itself is hidden.
            manager?.enterRoomParent?.let {
                it.removeView(child)
            }
            manager?.enterRoomParent?.let {
                it.visibility = View.GONE
            }
        }
    }
}
