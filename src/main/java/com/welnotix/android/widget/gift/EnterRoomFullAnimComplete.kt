/*
 * Hides the full-screen enter-room animation view, detaches the given child from the manager's
 * full-screen container and hides that container, all inside Manager.instance().executeMain.
 */
package com.welnotix.android.widget.gift

import android.view.View

import com.welnotix.android.sdk.core.download.Manager
import com.tencent.qgame.animplayer.AnimView

class EnterRoomFullAnimComplete(
    private val mp4View: AnimView?,
    private val trackManager: GiftTrackManager,
    private val child: View,
) : () -> Unit {
    override fun invoke() {
        Manager.instance().executeMain {
            mp4View?.visibility = View.GONE
            // If enterRoomFullParent is null, both container calls are skipped.
            trackManager.enterRoomFullParent?.removeView(child)
            trackManager.enterRoomFullParent?.visibility = View.GONE
        }
    }
}
