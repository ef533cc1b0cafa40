/*
 * A clickable board that shows the lucky number stored under the "game_luck_num" preference, or
 * "?" when no number is available. A tap anywhere on the board builds a JSON message with type
 * "popupWindow" and the baseball page URL under the web host. It sends that message through
 * DataChangeNotification with ISSUE_OPEN_HIBRID_WINDOW, which asks for the page to open.
 */
package com.welnotix.android.game

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.widget.DinProBoldNumTextView

import org.json.JSONObject

class BaseBallDescBoard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_baseball_desc_board, this)
        // The listener is set on the whole layout, so a tap on any child that does not handle
        // clicks also opens the page.
        setOnClickListener {
            // 跳转H5
            val json = JSONObject()
            json.put("type", "popupWindow")
            json.put(
                "url",
                APIConfig.getWebHost() + "app/game/baseball"
            )
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString())
        }
    }

    fun hideBoard() {
        visibility = View.GONE
    }

    fun showLuckNum() {
        // -1 is the default when the key is missing, and setNum shows it as "?".
        setNum(Preferences.getInt("game_luck_num", -1))
        visibility = View.VISIBLE
    }

    fun setNum(num: Int) {
        // -1 is the "no number" sentinel. For example, 7 shows "7" and -1 shows "?".
        if (num == -1) {
            findViewById<DinProBoldNumTextView>(R.id.tvNum).text = "?"
            return
        }
        findViewById<DinProBoldNumTextView>(R.id.tvNum).text = num.toString() + ""
    }
}
