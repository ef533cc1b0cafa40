/*
 * Builds a dialog anchored to the bottom of the screen from a list of text rows plus an optional
 * cancel row. Builder setters only store the rows, their colors, the cancel label and color, the
 * listener and cancelability. Nothing is built until create(), which makes the ActionSheet, lays
 * out the rows through createView and pins the window to the bottom. Each row's click handler
 * reports to the listener before dismissing the sheet, so the listener sees the sheet still open.
 * show() is create() followed by Dialog.show().
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * Has no behaviour of its own; its layout and window settings come entirely from Builder.create().
 */
class ActionSheet : Dialog {
    /**
     * 构造Builder
     *
     * @param context The context.
     */
    @NBSInstrumented
    class Builder(context: Context) {
        var context: Context
        /**
         * Row labels in display order; a row's position in this array is the index later passed to
         * onItemClick.
         */
        private var msgs = arrayOf<String?>()
        /**
         * Per-row text colors matched by index; rows past the end of this array fall back to dark
         * grey, and any entry that is reached must be non-null.
         */
        private var colors = arrayOf<Int?>()
        private var cancelText: String = "取消"
        /**
         * When false, no cancel row is built, so the sheet closes only through a row click or, if
         * cancelable, the back key.
         */
        var needCancleText: Boolean = true
        private var cancelTextColor: Int
        private var cancelable: Boolean
        private var actionSheetClickListener: ActionSheetClickListener? = null
        /**
         * Text size in sp for both message rows and the cancel row; no setter changes it.
         */
        private var mTextSize: Float = 16f

        init {
            this.cancelable = true
            this.cancelTextColor = Color.parseColor("#fffe0034")
            this.context = context
        }

        fun setNeedCancleText(needCancleText: Boolean): Builder {
            this.needCancleText = needCancleText
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelTextColor(cancelTextColor: Int): Builder {
            this.cancelTextColor = cancelTextColor
            return this
        }

        /**
         * Replaces the whole row list; the array given to setColor is matched against it by index.
         */
        fun setMessage(msgs: Array<String?>): Builder {
            this.msgs = msgs
            return this
        }

        fun setColor(colors: Array<Int?>): Builder {
            this.colors = colors
            return this
        }

        fun setActionSheetClickListener(actionSheetClickListener: ActionSheetClickListener?): Builder {
            this.actionSheetClickListener = actionSheetClickListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        /**
         * Builds the content view of the sheet.
         */
        private fun createView(actionSheet: ActionSheet): View {
            // Fixed 359dp-wide vertical column holding the group of rows, then the cancel row
            // below it with an 8dp top margin.
            val layoutContainer = LinearLayout(context)
            layoutContainer.layoutParams = LinearLayout.LayoutParams(
                    DisplayUtils.dp2px(359), LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutContainer.orientation = LinearLayout.VERTICAL

            val layoutMsg = LinearLayout(context)
            layoutMsg.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutMsg.setBackgroundResource(R.drawable.actionsheet_bg)
            layoutMsg.orientation = LinearLayout.VERTICAL

            // Adds one centered row per message and a 1dp divider after every row but the last, so
            // three messages give row, divider, row, divider, row.
            var i = 0
            val length = msgs.size
            while (i < length) {
                val msgTextView = TextView(context)
                var textParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                msgTextView.gravity = Gravity.CENTER
                msgTextView.text = msgs[i]
                msgTextView.textSize = mTextSize
                // With two colors and three messages, the third row keeps this default.
                var msgColor = Color.parseColor("#ff292929")
                if (i < colors.size) {
                    msgColor = colors[i]!!
                }
                msgTextView.setTextColor(msgColor)
                // Copies the counter into a val, because a lambda capturing var i would read it at
                // click time, when it equals length, and every row would report the same position.
                val index = i
                // Listener first, dismiss second, so onItemClick runs while the sheet is still
                // showing; the row still dismisses the sheet when no listener is set.
                msgTextView.setOnClickListener { v ->
                    if (actionSheetClickListener != null) {
                        actionSheetClickListener!!.onItemClick(actionSheet, index)
                    }
                    actionSheet.dismiss()
                }
                msgTextView.layoutParams = textParams
                val padding = DisplayUtils.dp2px(15)
                msgTextView.setPadding(padding, padding, padding, padding)
                layoutMsg.addView(msgTextView)
                if (i != msgs.size - 1) {
                    val lineTextView = View(context)
                    textParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(1))
                    lineTextView.layoutParams = textParams
                    lineTextView.setBackgroundColor(Color.parseColor("#80111111"))
                    layoutMsg.addView(lineTextView)
                }

                i++
            }
            // The group is added even when msgs is empty, leaving a background block with no rows.
            layoutContainer.addView(layoutMsg)

            if (needCancleText) {
                val cancelView = TextView(context)
                val cancelParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                cancelView.gravity = Gravity.CENTER
                cancelView.text = cancelText
                cancelView.textSize = mTextSize
                cancelView.setTextColor(cancelTextColor)
                cancelParams.setMargins(0, DisplayUtils.dp2px(8), 0, 0)
                val padding = DisplayUtils.dp2px(15)
                cancelView.setPadding(padding, padding, padding, padding)
                cancelView.layoutParams = cancelParams
                // Only this handler calls onCancleClick, so closing the sheet with the back key
                // does not reach the listener.
                cancelView.setOnClickListener { v ->
                    if (actionSheetClickListener != null) {
                        actionSheetClickListener!!.onCancleClick(actionSheet)
                    }
                    actionSheet.dismiss()
                }
                cancelView.setBackgroundResource(R.drawable.actionsheet_bg)
                layoutContainer.addView(cancelView)
            }
            return layoutContainer
        }

        /**
         * @return Create the custom dialog.
         */
        fun create(): ActionSheet {
            // The sheet exists before its view so the handlers built in createView dismiss this
            // exact instance.
            val actionSheet = ActionSheet(context,
                    R.style.ActionSheetDialogStyle)
            val layout = createView(actionSheet)
            // Builder values are read only here; setter calls after create() do not affect an
            // already created sheet.
            actionSheet.setCancelable(cancelable)

            actionSheet.setContentView(layout)
            // Applied after setContentView; full window width, content height and bottom gravity
            // put the sheet on the screen's bottom edge.
            val window = actionSheet.getWindow()
            val lp = window?.attributes
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
            window?.attributes = lp
            window?.setGravity(Gravity.BOTTOM)
            return actionSheet
        }

        /**
         * Creates the custom dialog and shows it.
         */
        fun show() {
            val dialog = create()
            dialog.show()
        }
    }

    /**
     * Every constructor force-unwraps the context, so a null context throws before the Dialog is
     * built.
     */
    constructor(context: Context?) : super(context!!)

    protected constructor(context: Context?, cancelable: Boolean,
                          cancelListener: DialogInterface.OnCancelListener?) : super(
            context!!, cancelable, cancelListener) {
    }

    constructor(context: Context?, theme: Int) : super(context!!, theme) {
    }

    /**
     * Both callbacks fire from view click handlers just before the sheet dismisses itself.
     */
    interface ActionSheetClickListener {
        fun onItemClick(dialog: ActionSheet, position: Int)

        fun onCancleClick(dialog: ActionSheet)
    }
}
