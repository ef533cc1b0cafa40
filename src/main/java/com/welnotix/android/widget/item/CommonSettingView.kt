/*
 * Builds a settings row by inflating a shared layout into this RelativeLayout and setting it up
 * from XML attributes: title text and color, an optional left icon, an optional bottom line, and
 * either a checkable switch or a right image. A click on the switch flips its checked state and
 * then reports the new value through observer. setChecked and toggle change the same state without
 * notifying anyone. Each accessor looks its child up by id on every call, so the inflated layout
 * must keep these ids.
 */
package com.welnotix.android.widget.item

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class CommonSettingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    var showSwitch: Boolean = false
    /**
     * Receives the new checked state only after a click; if it is null, clicks still flip the
     * switch but nothing is told.
     */
    var observer: ((Boolean) -> Unit)? = null
    var showLine: Boolean = false
    var resId: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_setting, this, true)
        val t = context.obtainStyledAttributes(attrs, R.styleable.CommonSettingView)
        showSwitch = t.getBoolean(R.styleable.CommonSettingView_showSwitch, false)
        showLine = t.getBoolean(R.styleable.CommonSettingView_showLine, false)
        findViewById<TextView>(R.id.tvTitle).text = t.getString(R.styleable.CommonSettingView_text)
        resId = t.getResourceId(R.styleable.CommonSettingView_icon, 0)
        val textColor = t.getResourceId(R.styleable.CommonSettingView_title_text_color, 0)
        // The id is 0 when the attribute is absent, and the layout's own title color is then kept.
        if (textColor != 0) {
            findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ContextCompat.getColor(context, textColor))
        }
        t.recycle()
        // Must run after showSwitch is read, and it is only called here, so changing showSwitch
        // later does not swap the switch and the right image.
        applyConfig()

        findViewById<CheckedTextView>(R.id.tvCheck).setOnClickListener {
            findViewById<CheckedTextView>(R.id.tvCheck).isChecked =
                !findViewById<CheckedTextView>(R.id.tvCheck).isChecked
            observer?.invoke(findViewById<CheckedTextView>(R.id.tvCheck).isChecked)
        }
        // An icon id of 0 means no icon attribute was given.
        if (resId != 0) {
            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(resId)
            findViewById<ImageView>(R.id.imageViewIcon).setVisible(true)
        } else {
            findViewById<ImageView>(R.id.imageViewIcon).setGone(false)
        }
        // The safe call lets this run even if the layout has no view with this id.
        findViewById<ImageView>(R.id.buttomLine)?.setVisible(showLine)
    }

    fun getChecked(): Boolean = findViewById<CheckedTextView>(R.id.tvCheck).isChecked

    /**
     * Silent change: observer is not invoked.
     */
    fun setChecked(checked: Boolean) {
        findViewById<CheckedTextView>(R.id.tvCheck).isChecked = checked
    }

    /**
     * Flips the state like a click does, but without calling observer.
     */
    fun toggle() {
        findViewById<CheckedTextView>(R.id.tvCheck).isChecked =
            !findViewById<CheckedTextView>(R.id.tvCheck).isChecked
    }

    /**
     * Passes opposite flags to the switch and the right image, so showSwitch drives their
     * visibility in opposite directions.
     */
    private fun applyConfig() {
        findViewById<CheckedTextView>(R.id.tvCheck).setGone(showSwitch)
        findViewById<ImageView>(R.id.imgRight).setGone(!showSwitch)
    }

    /**
     * Can override the right-image visibility that applyConfig set.
     */
    fun showRightIcon(show: Boolean) {
        findViewById<ImageView>(R.id.imgRight).setVisible(show)
    }

    fun getTitle(): TextView {
        return findViewById(R.id.tvTitle)
    }

    fun setTitleText(text: String) {
        findViewById<TextView>(R.id.tvTitle)?.text = text
    }

    fun getSubTitle(): TextView {
        return findViewById(R.id.tvSubTitle)
    }

    /**
     * The subtitle is made visible before its text is set.
     */
    fun setSubTitle(text: String) {
        findViewById<TextView>(R.id.tvSubTitle)?.setVisible()
        findViewById<TextView>(R.id.tvSubTitle)?.text = text
    }

    fun getImageViewIcon(): ImageView {
        return findViewById<ImageView>(R.id.imageViewIcon)
    }
}
