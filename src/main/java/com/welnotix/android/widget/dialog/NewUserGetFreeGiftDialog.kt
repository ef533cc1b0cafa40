/*
 * Full-screen dialog offering a new user a free gift. In a multi-person room the button only
 * acknowledges, and both buttons end in the send-gift guide check. Elsewhere the button sends one
 * of the gift looked up by SendGiftGuideManager.LoveGiftId to the current star. On show it posts a
 * close-webview notification, starts a looping pulse on the hand image and reports a screen view.
 * On dismiss it stops the pulse.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.BagGift
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 新人获得免费礼物弹窗
 */
@NBSInstrumented
class NewUserGetFreeGiftDialog(context: Context) : BaseDialog(context, R.layout.dialog_new_user_get_freegift, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT),View.OnClickListener {
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v);
        when (v) {
            findViewById<TextView>(R.id.tvSend) -> {
                // The room check is made again at click time, matching the label chosen in init.
                if (LiveCommonData.isInMultiRoom()){
                   SendGiftGuideManager.checkShowSendGuild()
                }else{
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc124b001")
                    val gift=GiftUtils.getGift(SendGiftGuideManager.LoveGiftId)
                    BagGift(gift).run {
                        // Sends a quantity of 1 of the bag gift that wraps the looked-up gift.
                        GiftUtils.sendGift(context, LiveCommonData.getStarId(), this, 1, null,false)
                    }
                }
                dismiss()
            }
            findViewById<ImageView>(R.id.ivClose) -> {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc124b002")
                SendGiftGuideManager.checkShowSendGuild()
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<TextView>(R.id.tvSend).setOnClickListener(this)
        // Back presses are ignored, so only the two buttons close the dialog.
        setCancelable(false)
        //多人房间内按钮只做提示，不直接送礼
        if (LiveCommonData.isInMultiRoom()){
            findViewById<TextView>(R.id.tvSend).text = "我知道了"
        }else{
            findViewById<TextView>(R.id.tvSend).text = "送主播 撩一下"
        }
    }
    /**
     * 动画
     */
    lateinit var scaleAnim:ScaleAnimation
    init {
        // Scales from 1x to 1.5x and back, one second each way. With REVERSE and a repeat count of
        // Int.MAX_VALUE it keeps pulsing until cleared on dismiss. With no pivot given, it scales
        // from the view's top-left corner.
        scaleAnim=ScaleAnimation(1.0f,1.5f,1.0f,1.5f)
        scaleAnim.duration=1000L
        scaleAnim.repeatMode=ScaleAnimation.REVERSE
        scaleAnim.repeatCount=Int.MAX_VALUE
        // This second init block runs after the first, so the buttons already have their listeners
        // and labels when these show and dismiss hooks are registered.
        setOnShowListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)
            findViewById<ImageView>(R.id.ivHand)?.startAnimation(scaleAnim)
            SensorsUtils.instance.reportAppViewScreen("Atc124")
        }
        setOnDismissListener {
            findViewById<ImageView>(R.id.ivHand)?.clearAnimation()
        }
    }
}
