/*
 * Shows a bottom-aligned sticker dialog with no dimming behind it, and tapping the root layout
 * closes it. show(liveState) stores the state, runs the base show, then registers this dialog as
 * the BeautyStickerView's click listener, so the listener is only set once show has run.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.rtc.R
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.data.BeautyBaseData

@NBSInstrumented
class BeautyStickerDialog(
    context: Context,
    layoutResID: Int = R.layout.layout_beauty_sticker_dialog,
    alignBottom: Boolean = true,
) : BaseDialog(context, layoutResID, alignBottom), OnBeautyClickListener {

    var liveState: String

    init {
        window?.setDimAmount(0f)
        findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            this.dismiss()
        }
        liveState = ""
    }

    fun show(liveState: String) {
        this.liveState = liveState
        super.show()
        findViewById<BeautyStickerView>(R.id.beautyStickerView).listener = this
    }

    /**
     * Left empty: by the time this runs, BeautyStickerView has already put the sticker in
     * BeautyCache, and it applies it to the filter combination afterwards.
     */
    override fun onClick(v: View, position: Int, data: BeautyBaseData?) {
    }
}
