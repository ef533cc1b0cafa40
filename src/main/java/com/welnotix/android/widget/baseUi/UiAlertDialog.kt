/*
 * Builds a two-button alert dialog on the ui_alert_dialog layout, configured through chained
 * setters that each return the same instance before show() is called. Taps wired up in init call
 * the stored listener and then dismiss the dialog unless auto-dismiss is off. show() can make the
 * dialog full screen with transparent bars through ImmersionBar and starts an auto-dismiss
 * countdown when isDismiss is true. dismiss() clears the countdown callbacks, cancels the worker
 * and removes the bar styling again. isDismiss, millisInFuture and needFixNavBar are read inside
 * show(), so they must be set before it.
 */
package com.welnotix.android.widget.baseUi

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.dialog.BaseDialog

open class UiAlertDialog(context: Context) : BaseDialog(context, R.layout.ui_alert_dialog) {
    /**
     * Receives the remaining milliseconds on each countdown tick.
     */
    interface TimeCount {
        fun ontick(millisUntilFinished: Long)
    }
    /**
     * Called once when the auto-dismiss countdown finishes, just before the dialog dismisses
     * itself.
     */
    interface TimeEnd {
        fun countEnd()
    }
    private var negativeClickListener: DialogInterface.OnClickListener? = null
    private var positiveClickListener: DialogInterface.OnClickListener? = null
    /**
     * Width of the lone button when the other one is hidden, stored in pixels:
     * setSingleButWidth(180) stores dp2px(180). It is read only when setBtnWidth runs, so change
     * it before hiding a button.
     */
    private var singleButWidth = DisplayUtils.dp2px(210)
    private var dialogCancelable = true
    /**
     * When false, the buttons run their listeners but leave the dialog open.
     */
    private var isAutoDissmiss = true
    /**
     * Total length and tick spacing in milliseconds, passed to CountDownWorker. With the defaults,
     * the dialog closes once 3000 ms have run out after show().
     */
    open var millisInFuture = 3000L
    open var countDownInterval = 1000L
    open var timeCount: TimeCount? = null
    var timeEnd: TimeEnd? = null
    /**
     * Turns on the auto-dismiss countdown. While it is false, startDismissCountDown returns at
     * once.
     */
    open var isDismiss = false
    var countDownWorker: CountDownWorker? = null

    /**
     * Makes show() and dismiss() apply and remove ImmersionBar styling, bound to the activity
     * found from the context.
     */
    var needFixNavBar = false

    init {
        // The listener runs before the auto-dismiss, so it can still read the dialog's views. A
        // null listener still leads to a dismiss.
        findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            negativeClickListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_NEGATIVE)
            if (isAutoDissmiss)
                dismiss()
        }
        findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            positiveClickListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_POSITIVE)
            if (isAutoDissmiss)
                dismiss()
        }
    }

    fun setAutoDissmiss(isAutoDissmiss: Boolean): UiAlertDialog {
        this.isAutoDissmiss = isAutoDissmiss
        return this
    }

    /**
     * Sets outside-touch cancelling and back-key cancelling to the same value.
     */
    fun setDialogCancelable(dialogCancelable: Boolean): UiAlertDialog {
        this.dialogCancelable = dialogCancelable
        setCanceledOnTouchOutside(this.dialogCancelable)
        setCancelable(this.dialogCancelable)
        return this
    }

    fun setSingleButWidth(width: Int): UiAlertDialog {
        this.singleButWidth = DisplayUtils.dp2px(width)
        return this
    }

    fun setMessage(msg: CharSequence): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).text = msg
        return this
    }

    fun setMessageMovementMethod(): UiAlertDialog {
        this.findViewById<TextView>(R.id.tvMessage).movementMethod = LinkMovementMethod.getInstance()
        return this
    }

    fun setMessageTextSize(size: Float): UiAlertDialog {
        this.findViewById<TextView>(R.id.tvMessage).textSize = size
        return this
    }


    fun setMessageGravity(gravity: Int): UiAlertDialog {
        this.findViewById<TextView>(R.id.tvMessage).gravity = gravity
        return this
    }

    fun setMessageColor(color: Int): UiAlertDialog {
        this.findViewById<TextView>(R.id.tvMessage).setTextColor(color)
        return this
    }

    fun setMessageTypeFace(tf: Typeface): UiAlertDialog {
        this.findViewById<TextView>(R.id.tvMessage).setTypeface(tf)
        return this
    }


    fun setTitleText(title: String): UiAlertDialog {
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = title
        return this
    }
    fun setTitleText(title: CharSequence): UiAlertDialog {
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = title
        return this
    }

    /**
     * Takes dp, and is applied only when the message sits in a LinearLayout; otherwise nothing
     * changes.
     */
    fun setMessageTop(top: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).layoutParams?.let {
            if (it is LinearLayout.LayoutParams) {
                it.topMargin = DisplayUtils.dp2px(top)
            }
        }
        return this
    }

    /**
     * Only toggles the negative button's visibility. Unlike setSinglePositiveButtom, it does not
     * resize or centre the positive button.
     */
    fun showSinglePositiveButton(show: Boolean = true): UiAlertDialog {
        if (show) {
            findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvNegativeBut).visibility = View.VISIBLE
        }
        return this
    }

    fun getContentLay(): LinearLayout {
        return findViewById(R.id.layContent)
    }

    /**
     * Replaces any earlier listener. Leaving the listener out clears it, so the button can only
     * dismiss.
     */
    fun setPositiveButtonText(text: String, listener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).text = text
        this.positiveClickListener = listener
        return this
    }

    fun setPositiveButtonBackground(drawable: Drawable): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).background = drawable
        return this
    }

    /**
     * The remaining negative button becomes a centred single button of singleButWidth.
     */
    fun hidePositiveButton(): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).visibility = View.GONE
        val view = findViewById<TextView>(R.id.tvNegativeBut)
        setBtnWidth(view)
        return this
    }

    fun hideNegativeButton(): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        val view = findViewById<TextView>(R.id.tvPositiveBut)
        setBtnWidth(view)
        return this
    }

    fun getNegativeButtonText(): TextView {
        return findViewById(R.id.tvNegativeBut)
    }

    fun setNegativeButtonText(text: String, listener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).text = text
        this.negativeClickListener = listener
        return this
    }
    fun setNegativeButtonTextColor(color: Int):UiAlertDialog{
      findViewById<TextView>(R.id.tvNegativeBut).setTextColor(color)
        return this
    }
    fun setSinglePositiveButtom():UiAlertDialog{
        findViewById<TextView>(R.id.tvNegativeBut).visibility=View.GONE
        val view=findViewById<TextView>(R.id.tvPositiveBut)
        setBtnWidth(view)
        return this
    }
    fun setMsgHeight(h:Int):UiAlertDialog{
        findViewById<ScrollView>(R.id.scrollView).layoutParams.height= DisplayUtils.dp2px(h)
        return this
    }

    fun hideViewLine():UiAlertDialog{
        return this
    }
    /**
     * Each call adds another child to the custom container and hides the standard message area.
     */
    fun setCustomMessageLayout(view: View): UiAlertDialog {
        val lay = findViewById<FrameLayout>(R.id.layout_customMsg)
        lay.addView(view)
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        return this
    }
    /**
     * Takes raw pixels or a LayoutParams constant, unlike the dp-based setters, and has no effect
     * while window is null.
     */
    fun setDialogWidth(w:Int):UiAlertDialog{
        val wlp=this.window?.attributes

        wlp?.width=w
        this.window?.attributes=wlp
        return this
    }

    fun hideMessage(): UiAlertDialog {
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        return this
    }
 fun getPositiveBtn():TextView{
     return  findViewById(R.id.tvPositiveBut)

 }
    /**
     * Acts only on RelativeLayout params: it clears the left and right alignment rules, centres
     * the button horizontally, zeroes the left and top margins and applies singleButWidth.
     */
    private fun setBtnWidth(btn: View) {
        btn.layoutParams?.let {
            if (it is RelativeLayout.LayoutParams) {
                it.width = singleButWidth
                it.addRule(RelativeLayout.CENTER_HORIZONTAL)
                it.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
                it.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
                it.leftMargin=0
                it.topMargin=0
            }
        }
    }

    /**
     * The bar styling and the countdown start only after super.show() has displayed the dialog,
     * and the countdown restarts on every show().
     */
    override fun show() {
        super.show()
        if (needFixNavBar) {
            ImmersionBar.with(ActivityManager.scanForActivity(context)!!, this)
                    .fullScreen(true)
                    .transparentBar()
                    .init()
        }
        startDismissCountDown()
    }

    /**
     * Because both callbacks are cleared here, a dialog shown again needs timeCount and timeEnd
     * set once more to get ticks and the end callback.
     */
    override fun dismiss() {
        super.dismiss()
        timeCount = null
        timeEnd = null
        countDownWorker?.cancel()
        if (needFixNavBar)
            ImmersionBar.destroy(ActivityManager.scanForActivity(context)!!, this)
    }
    open fun startDismissCountDown() {
        if (!isDismiss)
            return
        // Cancelling the previous worker first keeps repeated show() calls from stacking
        // countdowns.
        countDownWorker?.cancel()
        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                timeCount?.ontick(millisUntilFinished)
            }

            // timeEnd fires before dismiss() because dismiss() sets timeEnd to null.
            override fun onFinish() {
                timeEnd?.countEnd()
                dismiss()
            }
        }.apply {
            start()
        }
    }

}
