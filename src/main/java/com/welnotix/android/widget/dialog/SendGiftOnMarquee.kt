/*
 * Shows a dialog that the user cannot cancel. It asks whether a sent gift should go on the marquee
 * and adds a checkbox row to the base dialog's content layout. The caller passes the send action
 * through newDialog, which stores it in the companion. The confirm button records that the current
 * user has made the choice, then runs that action. Tapping the check icon flips showSendGift,
 * saves it under a key for the current user and redraws the icon through setCheckState.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.RoomGiftConfig
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class SendGiftOnMarquee(context: Context) : UiAlertDialog(context) {

    companion object {

        /**
         * This lives in the companion, so all instances share it: each newDialog call replaces the
         * action that the confirm button of every existing dialog will run.
         */
        var sendGift: () -> Unit = {}
        fun newDialog(context: Context, mSendGift: () -> Unit): SendGiftOnMarquee {
            this.sendGift = mSendGift
            return SendGiftOnMarquee(context)
        }
    }

    /**
     * Starts true on each new instance and flips on every tap of the check icon. setCheckState
     * reads it to pick the drawable.
     */
    var showSendGift = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitleText("送出该礼物是否上跑道")
        setMessage("后续可以在直播间偏好设置中修改")
        val contentLay = this.getContentLay()
        // If no current activity is available, the checkbox row is skipped and the dialog shows
        // only its title, message and button.
        val currentActivityUnsafe = ActivityManager.instance().getCurrentActivitySafety()
        if (currentActivityUnsafe != null) {
            val gift = currentActivityUnsafe.layoutInflater.inflate(R.layout.include_check_gift_marquee, null)
            // Index 1 places the row directly after the first child of the content layout.
            contentLay.addView(gift, 1)
            val imCheck = gift.findViewById<ImageView>(R.id.imCheck)
            val textViewDesc = gift.findViewById<TextView>(R.id.textViewDesc)
            textViewDesc.setTextColor(BrandColorManager.getBrandTextColor())
            imCheck.setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                showSendGift = !showSendGift
                // The user id is appended to the key, so each account keeps its own value; for
                // example, user 42 writes send_gift_marquee42.
                Preferences.edit()
                        .putBoolean("send_gift_marquee" + UserUtils.userId, showSendGift).apply()
                setCheckState(imCheck)
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
                NBSActionInstrumentation.onClickEventExit()
            }
            // Draws the initial checked icon before any tap happens.
            setCheckState(imCheck)
        }
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
        setPositiveButtonText("确认") { dialog, which ->
            RoomGiftConfig.needSetMarQuee = false
            Preferences.edit()
                    .putBoolean("SET_SEND_GIFT_MARQUEE" + UserUtils.userId, true).apply()
            sendGift()
            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
        }
    }

    /**
     * Picks the checked or unchecked drawable from showSendGift and loads it through the dialog's
     * context.
     */
    fun setCheckState(imCheck: ImageView) {
        val res = if (showSendGift) {
            R.drawable.icon_gift_checked
        } else {
            R.drawable.icon_gift_uncheck
        }
        imCheck.setImageDrawable(ContextCompat.getDrawable(context, res))
    }
}
