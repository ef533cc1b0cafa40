/*
 * Shows a non-cancellable upgrade notice that only the tvKnow button closes. bindLevelInfo works
 * out the level for the old and new coin totals. If level rose, it shows the title row with the
 * new level's name and icon and sets an 18dp top margin on the hint. Otherwise it hides the title
 * row and uses 30dp.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class DigitalUpgradeDialog(context: Context) : BaseDialog(context, R.layout.dialog_digital_upgrade, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {
    init {
        setCancelable(false)
        findViewById<RoundTextView>(R.id.tvKnow).setOnClickListener {
            dismiss()
        }
    }

    fun bindLevelInfo(oldCoin: Long, newCoin: Long): DigitalUpgradeDialog {
        val oldLevel = LevelUtils.getUserLevelInfo(oldCoin)
        val newLevel = LevelUtils.getUserLevelInfo(newCoin)
        // The params are edited in place and assigned back afterwards, so the view picks up the
        // new margin.
        val params = findViewById<TextView>(R.id.tvHint).layoutParams as LinearLayout.LayoutParams
        // Compares level, not digitalLevel, so a rise in digitalLevel alone takes the else branch
        // and shows no title.
        if (newLevel.level > oldLevel.level) {
            findViewById<LinearLayout>(R.id.layoutTitle).visibility = View.VISIBLE
            params.topMargin = DisplayUtils.dp2px(18)
            findViewById<TextView>(R.id.tvGetIcon).text = "获得${LevelUtils.getLevelName(newLevel.level)}称号："
            // The icon is drawn at 14dp from both the level and the digital level of the new
            // total.
            LevelSpanUtils.setUserLevelIcon(context, findViewById(R.id.tvLevelIcon), newLevel.level.toInt(), DisplayUtils.dp2px(14), newLevel.digitalLevel.toInt())
        } else {
            findViewById<LinearLayout>(R.id.layoutTitle).visibility = View.GONE
            params.topMargin = DisplayUtils.dp2px(30)
        }
        findViewById<TextView>(R.id.tvHint).layoutParams = params
        return this
    }
}
