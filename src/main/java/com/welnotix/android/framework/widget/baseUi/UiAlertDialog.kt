/*
 * Builds a two-button alert dialog on the ui_alert_dialog layout. Its chainable setters each look
 * up a view by id, change it and return the same instance, so calls can be chained in any order
 * before showing. Button taps reach the private handlers wired in init; each calls the listener
 * stored by setPositiveButton or setNegativeButton, dismisses the dialog and then reports the
 * click to the analytics helper. The single-button methods hide one button and move the other to
 * the centre through centerButton. Content is either the message text or a custom view that takes
 * the scroll view's place.
 */
package com.welnotix.android.framework.widget.baseUi

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 自定义dialog
 * 封装了常用参数设置
 */
class UiAlertDialog(context: Context?) : BaseDialog(context, R.layout.ui_alert_dialog) {
    /**
     * Null until setPositiveButton supplies one; a click with no stored listener still dismisses
     * the dialog.
     */
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    init {
        // Wired once here, so later setters only swap the stored listeners; these lookups require
        // the layout passed to the base constructor to be in place when init runs.
        findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener { v -> onNegativeButtonClick(v) }
        findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener { v -> onPositiveButtonClick(v) }
    }

    // 标题
    fun setTitle(title: String): UiAlertDialog {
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
     * Does no work and returns the same instance, so it can close a setter chain.
     */
    fun build(): UiAlertDialog {
        return this
    }

    // 消息内容
    fun setMessage(msg: CharSequence): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).text = msg
        return this
    }

    fun setMessageTextSize(size: Float): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).textSize = size
        return this
    }

    fun setMessageColor(@ColorInt color: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).setTextColor(color)
        return this
    }

    fun setMessageGravity(gravity: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).gravity = gravity
        return this
    }

    /**
     * The value goes through DisplayUtils.dpToPxInt before becoming the top margin; if the message
     * view's params are not LinearLayout params, nothing changes.
     */
    fun setMessageTop(top: Int): UiAlertDialog {
        val layoutParams = findViewById<TextView>(R.id.tvMessage).layoutParams
        if (layoutParams != null && layoutParams is LinearLayout.LayoutParams) {
            layoutParams.topMargin = DisplayUtils.dpToPxInt(top)
        }
        return this
    }

    fun setMessageTypeface(tf: Typeface): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).typeface = tf
        return this
    }

    fun getPositiveButton(): TextView {
        return findViewById<TextView>(R.id.tvPositiveBut)
    }

    // 自定义内容布局
    fun setCustomView(view: View): UiAlertDialog {
        // Each call adds another child to the frame, so two calls stack both views; the scroll
        // view is hidden so that only the custom content shows.
        findViewById<FrameLayout>(R.id.layout_customMsg).addView(view)
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        return this
    }

    // 设置正面按钮文字和点击监听
    fun setPositiveButton(text: String, listener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        // Calling without a listener clears any listener set earlier, so the button then only
        // dismisses.
        findViewById<TextView>(R.id.tvPositiveBut).text = text
        positiveListener = listener
        return this
    }

    // 设置反面按钮文字和点击监听
    fun setNegativeButton(text: String, listener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).text = text
        negativeListener = listener
        return this
    }

    // 设置反面按钮颜色
    fun setNegativeTextColor(@ColorInt color: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).setTextColor(color)
        return this
    }

    // 设置ScrollView高度
    fun setScrollViewHeight(height: Int): UiAlertDialog {
        // Unlike setWidth, the height is passed through DisplayUtils.dpToPxInt first.
        findViewById<ScrollView>(R.id.scrollView).layoutParams.height = DisplayUtils.dpToPxInt(height)
        return this
    }

    // 设置显示宽度
    fun setWidth(width: Int): UiAlertDialog {
        // The width is written to the window attributes as given, with no DisplayUtils conversion;
        // assigning the attributes back is what makes the window apply the change.
        val params = window?.attributes
        if (params != null) {
            params.width = width
        }
        window?.attributes = params
        return this
    }

    // 隐藏 ScrollView
    fun hideScrollView(): UiAlertDialog {
        findViewById<ScrollView>(R.id.scrollView).visibility = View.GONE
        return this
    }

    // 隐藏 negativeButton 居中显示 positiveButton
    fun showSinglePositiveButton(): UiAlertDialog {
        // Both single-button methods rely on centerButton, which only acts when the button sits in
        // a RelativeLayout.
        findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        val tView = findViewById<TextView>(R.id.tvPositiveBut)
        centerButton(tView)
        return this
    }

    // 隐藏 positiveButton 居中显示 negativeButton
    fun showSingleNegativeButton(): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).visibility = View.GONE
        val tView = findViewById<TextView>(R.id.tvNegativeBut)
        centerButton(tView)
        return this
    }

    // 隐藏 negativeButton 居中显示 positiveButton
    fun showSinglePositiveButtonCentered(): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        val tView = findViewById<TextView>(R.id.tvPositiveBut)
        centerButton(tView)
        return this
    }

    /**
     * Only RelativeLayout params are changed. The button gets a fixed width of
     * DisplayUtils.dpToPxInt(210) and is centred horizontally. Any left or right parent alignment
     * is removed, since a rule value of 0 deletes the rule, and the left and top margins are
     * reset. Views with other param types keep their layout.
     */
    private fun centerButton(view: View) {
        val layoutParams = view.layoutParams
        if (layoutParams != null && layoutParams is RelativeLayout.LayoutParams) {
            layoutParams.width = DisplayUtils.dpToPxInt(210)
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0)
            layoutParams.leftMargin = 0
            layoutParams.topMargin = 0
        }
    }

    // 正面按钮点击
    @SensorsDataInstrumented
    private fun onPositiveButtonClick(view: View) {
        // The listener runs before dismiss and receives BUTTON_POSITIVE as its which argument;
        // tracking is reported last.
        positiveListener?.onClick(this, DialogInterface.BUTTON_POSITIVE)
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    // 反面按钮点击
    @SensorsDataInstrumented
    private fun onNegativeButtonClick(view: View) {
        // Same order as the positive handler, with BUTTON_NEGATIVE passed to the listener.
        negativeListener?.onClick(this, DialogInterface.BUTTON_NEGATIVE)
        dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
