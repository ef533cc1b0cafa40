/*
 * Two-option switch between a private and a public choice, built from an inflated layout. A tap on
 * the private option takes effect only when AudienceUtils.isRichUser passes and clickCheckListener
 * does not return true. A tap on either option then sets isPrivate, restyles both views and sends
 * a tracking event. reset returns to the public state without tracking.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.layout_chat_switch.view.*

@NBSInstrumented
class ChatSwitchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
	RoundRelativeLayout(context, attrs) {

	interface OnClickCheckListener {
		fun onClick(): Boolean
	}

	init {
		LayoutInflater.from(context)
			.inflate(R.layout.layout_chat_switch, this, true)
		rlPrivate.setOnClickListener {
			if (AudienceUtils.isRichUser(true, context)) {
				// A listener that returns true vetoes the switch; a null listener, or a false
				// result, lets it go ahead.
				if (clickCheckListener?.onClick() == true) {
					return@setOnClickListener
				}
				isPrivate = true
				selected(it)
				unselected(rlPublic)
				SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b002")
			}
		}
		rlPublic.setOnClickListener {
			isPrivate = false
			selected(it)
			unselected(rlPrivate)
			SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc023b005")
		}
	}

	// These initializers run after the init block above, because Kotlin runs initializers in
	// declaration order. The click handlers only read the values later.
	var isPrivate = false
	var clickCheckListener: OnClickCheckListener? = null

	fun reset() {
		isPrivate = false
		selected(rlPublic)
		unselected(rlPrivate)
	}

	// Only RoundTextView instances are restyled; for any other view, or null, the cast yields null
	// and nothing changes.
	private fun unselected(view: View?) {
		(view as? RoundTextView)?.let {
			it.delegate.run {
				backgroundColor = Color.TRANSPARENT
				strokeColor = Color.TRANSPARENT
			}
			it.setTextColor(Color.parseColor("#FFA3A3A3"))
		}
	}

	private fun selected(view: View?) {
		(view as? RoundTextView)?.let {
			it.delegate.run {
				backgroundColor = Color.parseColor("#0FFE0034")
				strokeColor = Color.parseColor("#4DFE0034")
			}
			it.setTextColor(Color.parseColor("#FFFE0034"))
		}
	}
}
