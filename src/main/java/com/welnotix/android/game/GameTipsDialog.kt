/*
 * Shows a dialog about the user's game pass. Cancel only closes it, while enter closes it, asks
 * observers to open a popup web window at the noble URL, and records a click event. showTips sets
 * the title and an optional expiry line from a level and a timestamp, then shows the dialog. The
 * size, margin and cornerRadius fields hold pixel values converted from dp and are used when
 * building rounded icon views.
 */
package com.welnotix.android.game

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import org.json.JSONObject

@NBSInstrumented
class GameTipsDialog : BaseDialog {
    var size = DisplayUtils.dp2px(48)
    var margin = DisplayUtils.dp2px(6)
    var cornerRadius = DisplayUtils.dp2px(5)

    constructor(context: Context, layoutResID: Int = R.layout.dialog_game_tips) : super(context, layoutResID) {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        // The payload is sent as a JSON string with type popupWindow and the URL, so
        // ISSUE_OPEN_HIBRID_WINDOW listeners receive both in one value.
        findViewById<TextView>(R.id.tvEnter).setOnClickListener {
            dismiss()
            val obj = JSONObject()
            obj.put("type", "popupWindow")
            obj.put("url", PropertiesUtils.getH5_2339().nobleUrl)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, obj.toString())
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b133")
        }
    }

    fun showTips(level: Int, time: Long) {
        // Level 3 or higher takes the first title. Level 2 or below, including zero and negative
        // values, falls to the else title.
        val title = when {
            level > 2 -> {
                "您当前拥有游戏通行证"
            }
            level >= 3 -> {
                "您当前拥有高级游戏通行证"
            }
            else -> {
                "您当前未拥有游戏通行证"
            }
        }
        // A time of zero or less leaves tvTime at the layout's own visibility. A positive
        // millisecond value is formatted as a date after the prefix.
        if (time > 0) {
            findViewById<TextView>(R.id.tvTime).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTime).text = "通行证有效期至：" + TimeUtils.millisToTime(time, TimeUtils.DateFormat.YYYYMMDD_NEW)
        }
        findViewById<TextView>(R.id.tvTitle).text = title
        show()
    }

    /**
     * Each call appends one square rounded image of size by size pixels with a left margin, so
     * repeated calls line icons up in order inside parent.
     */
    private fun addGameIcon(parent: ViewGroup, imgUrl: String?) {
        val img = RoundImageView(context)
        img.setCornerRadius(cornerRadius, cornerRadius)
        val params = LinearLayout.LayoutParams(size, size)
        params.leftMargin = margin
        img.layoutParams = params
        ImageUtils.requestImage(img, imgUrl, 0)
        parent.addView(img)
    }
}
