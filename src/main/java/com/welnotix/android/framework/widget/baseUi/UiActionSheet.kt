/*
 * Bottom action sheet whose layout is built in code by its Builder: an optional title and one
 * centred row per message inside a menu, then an 8 dp grey spacer and a separate cancel row. Each
 * row click calls the listener first, then dismisses the dialog, then reports the click to the
 * Sensors tracker. build wraps the layout in a full-width dialog pinned to the bottom of the
 * window, and show builds a fresh dialog on each call.
 */
package com.welnotix.android.framework.widget.baseUi

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * iOS样式的底部对话框
 */
class UiActionSheet(context: Context, theme: Int) : Dialog(context, theme) {

    /**
     * Most values are read when build runs. clickListener is read at click time, so changing it
     * later also affects sheets already shown.
     */
    class Builder(context: Context) {
        private var context: Context
        private var title: String? = null
        private var cancelText = "取消"
        /**
         * The hex literal exceeds Int.MAX_VALUE and is therefore a Long in Kotlin; toInt keeps the
         * same 32 ARGB bits.
         */
        private var cancelTextColor: Int = 0xff666666.toInt()
        private var messages: Array<String> = arrayOf<String>()
        private var textSize = 15f
        private var clickListener: ActionSheetClickListener? = null
        /**
         * Row i uses itemColors[i], and rows beyond its size fall back to #ff333333.
         */
        private var itemColors: Array<Int> = arrayOf<Int>()
        /**
         * In dp. It is converted to pixels and applied on all four sides of every message row and
         * of the cancel row.
         */
        private var padding = 13
        private var cancelable = true
        /**
         * -1f is a sentinel meaning no dimming; build maps it to 0.
         */
        private var dimAmount = -1f

        /**
         * Takes the dialog so each click handler can pass it to the listener and dismiss it.
         */
        private fun buildContentView(dialog: UiActionSheet): View {
            val root = LinearLayout(context)
            root.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            root.setOrientation(LinearLayout.VERTICAL)
            val menu = LinearLayout(context)
            menu.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            )
            menu.setBackgroundResource(R.drawable.uiactionsheet_bg)
            menu.setOrientation(LinearLayout.VERTICAL)
            if (title != null) {
                val titleTextView = TextView(getContext())
                val titlelp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                titleTextView.setGravity(Gravity.CENTER)
                titleTextView.setText(title)
                titleTextView.setTextSize(17f)
                titleTextView.setTextColor(Color.parseColor("#ff333333"))
                titleTextView.setLayoutParams(titlelp)
                menu.addView(titleTextView)
            }

            var i = 0
            // size is the last index, so the loop visits 0..size. With no messages it is -1, and
            // the menu then holds only the title, if any.
            val size = messages.size - 1
            while (i <= size) {
                val textView = TextView(context)
                val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                textView.setGravity(Gravity.CENTER)
                textView.setText(messages[i])
                textView.setTextSize(textSize)
                var color = Color.parseColor("#ff333333")
                if (i < itemColors.size) {
                    color = itemColors[i]
                }
                textView.setTextColor(color)
                // Copies the index because the lambda captures the var i itself and would
                // otherwise see its value after the loop.
                val fi = i
                textView.setOnClickListener(View.OnClickListener { v ->
                    if (clickListener != null) {
                        clickListener!!.onItemClick(dialog, fi)
                    }
                    dialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                })
                textView.setLayoutParams(lp)
                // This local pixel value shadows the dp field of the same name.
                val padding = DisplayUtils.dpToPxInt(padding)
                textView.setPadding(padding, padding, padding, padding)
                menu.addView(textView)
                // Dividers go only between rows, so three messages give two dividers.
                if (i != messages.size - 1) {
                    val line = View(context)
                    val llp = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(0.5f).toInt()
                    )
                    line.setLayoutParams(llp)
                    line.setBackgroundColor(Color.parseColor("#ECECEC"))
                    menu.addView(line)
                }
                i++
            }
            root.addView(menu)

            val cancel = TextView(context)
            val lp = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            cancel.setGravity(Gravity.CENTER)
            cancel.setText(cancelText)
            cancel.setTextSize(textSize)
            cancel.setTextColor(cancelTextColor)
            val padding = DisplayUtils.dpToPxInt(padding)
            cancel.setPadding(padding, padding, padding, padding)
            cancel.setLayoutParams(lp)
            cancel.setOnClickListener(View.OnClickListener { v ->
                if (clickListener != null) {
                    clickListener!!.onCancleClick(dialog)
                }
                dialog.dismiss()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            })
            cancel.setBackgroundColor(Color.parseColor("#FFFFFF"))
            // This spacer is added before the cancel row and separates it from the menu.
            val line = View(context)
            line.setLayoutParams(
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dpToPxInt(8)
                )
            )
            line.setBackgroundColor(Color.parseColor("#F8F8F8"))

            root.addView(line)
            root.addView(cancel)
            return root
        }

        fun build(): UiActionSheet {
            val display = UiActionSheet(context, R.style.UiActionSheetDialogStyle)
            val view = buildContentView(display)
            // With false, the back key no longer dismisses the sheet, but row clicks still dismiss
            // it explicitly.
            display.setCancelable(cancelable)
            display.setContentView(view)
            // The window may be null, hence the safe calls. The edited attributes are assigned
            // back so the window applies full width and wrapped height.
            val window = display.window
            val lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = lp
            window?.setGravity(Gravity.BOTTOM)
            // The default -1f gives no dim, while setDimAmount(0.5f) dims the background by half.
            if (dimAmount == -1f) {
                window?.setDimAmount(0f)
            } else {
                window?.setDimAmount(dimAmount)
            }

            return display
        }

        fun show() {
            build().show()
        }

        fun getContext(): Context {
            return context
        }

        fun setClickListener(listener: ActionSheetClickListener?): Builder {
            clickListener = listener
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        fun setMessages(messages: Array<String>): Builder {
            this.messages = messages
            return this
        }

        fun setDimAmount(dimAmount: Float): Builder {
            this.dimAmount = dimAmount
            return this
        }

        /**
         * context has no initializer, so it is assigned here from the constructor parameter.
         */
        init {
            this.context = context
        }
    }

    /**
     * onItemClick receives the tapped row's index into messages, 0 for the first message; the
     * title is not counted.
     */
    interface ActionSheetClickListener {
        fun onItemClick(dialog: UiActionSheet?, pos: Int)
        fun onCancleClick(dialog: UiActionSheet?)
    }
}
