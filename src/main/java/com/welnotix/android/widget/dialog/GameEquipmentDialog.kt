package com.welnotix.android.widget.dialog

import android.content.Context
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class GameEquipmentDialog @JvmOverloads constructor(
    context: Context,
    layoutResId: Int? = R.layout.layout_game_equipment,
) : BaseDialog(context, layoutResId!!) {
    init {
        // Tapping the close image dismisses the dialog; the lookup runs once, while the dialog is
        // being constructed.
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            dismiss()
        }
        findViewById<RoundTextView>(R.id.tvEnter).setOnClickListener {
        }
    }
}
