/*
 * One quantity cell that switches between showing its number and a send label on each tap. The
 * click handler calls onChooseClick and then switches to MODE_SEND, or calls onSendClick and then
 * switches back to MODE_NORAML, so a listener sees choose and send in turn. changeMode restyles
 * the rounded background, stroke and text through the layout's delegate. The num setter writes the
 * number straight into the text.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.R
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomLongClickGiftItemView @JvmOverloads constructor(context: Context,
                                                          attrs: AttributeSet? = null,
                                                          defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Optional; with none set, taps still switch the mode.
     */
    var onItemChooseListener: OnItemChooseListener? = null

    /**
     * Starts at 0, which matches neither constant. That lets the changeMode(MODE_NORAML) call in
     * init pass the equality guard and apply the normal styling.
     */
    var mode: Int = 0
    var num: Int = 0
        set(value) {
            field = value
            // MODE_NORAML also reads num again when the cell returns to it, so the number comes
            // back after the send label.
            findViewById<DinNumTextView>(R.id.tvContent).text = value.toString()
        }

    init {
        LayoutInflater.from(context).inflate(R.layout.room_longclick_gift_itemview, this, true)
        changeMode(MODE_NORAML)
        // The listener runs before the mode flips, so inside onChooseClick the view still reports
        // MODE_NORAML, and inside onSendClick it still reports MODE_SEND.
        this.setOnClickListener {
            if (mode == MODE_NORAML) {
                onItemChooseListener?.onChooseClick(this)
                changeMode(MODE_SEND)
            } else if (mode == MODE_SEND) {
                onItemChooseListener?.onSendClick(this)
                changeMode(MODE_NORAML)
            }
        }
    }

    fun changeMode(mode: Int) {
        // Asking for the current mode does nothing, so styling and text are rewritten only on a
        // real change.
        if (this.mode == mode) {
            return
        }
        this.mode = mode
        val delegate = findViewById<RoundRelativeLayout>(R.id.layoutContent).delegate

        when (mode) {
            MODE_NORAML -> {
                // Normal mode uses a solid background and a grey stroke, with dark text showing
                // num.
                delegate.backgroundPressColor = Color.parseColor("#ffffffff")
                delegate.backgroundColor = Color.parseColor("#ffffffff")

                delegate.strokeColor = Color.parseColor("#ffa3a3a3")
                delegate.strokePressColor = Color.parseColor("#ffa3a3a3")

                findViewById<DinNumTextView>(R.id.tvContent).setTextColor(Color.parseColor("#ff292929"))
                findViewById<DinNumTextView>(R.id.tvContent).text = num.toString()
            }
            MODE_SEND -> {
                // Send mode uses a translucent pressed background and stroke, and replaces the
                // number with the send label 发送.
                delegate.backgroundPressColor = Color.parseColor("#4DFE0034")
                delegate.backgroundColor = Color.parseColor("#ffffffff")

                delegate.strokeColor = Color.parseColor("#4dfe0034")
                delegate.strokePressColor = Color.parseColor("#4DFE0034")

                findViewById<DinNumTextView>(R.id.tvContent).setTextColor(Color.parseColor("#fffe0034"))
                findViewById<DinNumTextView>(R.id.tvContent).text = "发送"
            }
        }
    }

    interface OnItemChooseListener {
        fun onChooseClick(view: RoomLongClickGiftItemView)
        fun onSendClick(view: RoomLongClickGiftItemView)
    }

    companion object {
        /**
         * The only two modes the click handler and changeMode act on; any other value makes a tap
         * do nothing.
         */
        public val MODE_NORAML = 1
        public val MODE_SEND = 2
    }

}
