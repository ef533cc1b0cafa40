/*
 * Shows a bottom dialog with two ways to go live. The live image runs
 * RoomLiveManager.checkOpenLive and then dismisses, while the video image dismisses and then calls
 * StarCallingFloatManager.openAudioLive. Tapping the root layout also closes the dialog.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.valmenix.room.R
import com.valmenix.room.utils.RoomLiveManager
import com.valmenix.room.utils.StarCallingFloatManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StarLiveDialog(context: Context):
    BaseDialog(context, R.layout.dialog_star_live, true) {

    init {
        findViewById<ImageView>(R.id.imgLive).setOnClickListener {
            RoomLiveManager.checkOpenLive()
            dismiss()
        }
        findViewById<ImageView>(R.id.imgVideo).setOnClickListener {
            // Here the dialog closes before the audio live opens, which is the opposite order to
            // the live button.
            dismiss()
            StarCallingFloatManager.openAudioLive()
        }
        setClickDismiss(R.id.root)
    }

    override fun getContPaddingBottom(): View {
        return findViewById<LinearLayout>(R.id.root)
    }

    override fun needFixNavBar(): Boolean = true
}
