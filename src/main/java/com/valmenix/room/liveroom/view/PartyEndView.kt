/*
 * Shows an end-of-order summary card. init inflates lay_party_end and wires the buttons: continue
 * and close finish the hosting activity, and stop-match posts on the "show_float_view" bus key.
 * setIndenty fills the card from OrderEndData and leaves a single acknowledge button.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.valmenix.room.av.data.OrderEndData
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.bigClickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.show

import kotlinx.android.synthetic.main.lay_party_end.view.*

class PartyEndView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    // Kotlin runs initializers in declaration order. This block therefore runs before type and
    // isFormIM below are assigned, so initView must not read them.
    init {
        LayoutInflater.from(context).inflate(R.layout.lay_party_end, this, true)

        initView()
    }

    private var type: Int = StartMatchingView.TYPE_VIDEO
    private var isFormIM = false

    private fun initView() {

        layAccuse.bigClickDelay {
            
        }

        layContinueMatch.bigClickDelay {
            ActivityManager.scanForActivity(context)?.finish()
        }

        layStopMatch.bigClickDelay {
            orderSetting(false)
            // The post acts as a signal to whatever observes the "show_float_view" key.
            LiveEventBus.get<String>("show_float_view").post("")

        }
        imClose.bigClickDelay {
            ActivityManager.scanForActivity(context)?.finish()
        }
    }

    // Call after construction. The view shows no order data until this runs.
    fun setIndenty(isWaiter: Boolean, endData: OrderEndData) {
        layMoney.setGone(isWaiter)

        setInfo(endData)
        tvTips.gone()
        layStopMatch.gone()
        layContinueMatch.show()
        // Only the label changes. The click handler set in initView still finishes the activity.
        layContinueMatch.text = "我知道了"
    }

    private fun setInfo(endData: OrderEndData) {
        imStar.loadRound(endData.avatar)
        tvName.text = endData.nickname
        tvLocation.text = "上海市"
        tvTime.text = endData.hrMinSec

        // With earn 0 and benefit 12.5, the card shows "12.5" labelled as turnover. With earn 3,
        // it shows "3" labelled as earnings. A null benefit yields null text, which a TextView
        // displays as empty.
        if (endData.earn <= 0) {
            tvMoney.text = endData.benefit?.toString()
            tvMoneyDesc.text =  "本次流水（元）"
        } else {
            tvMoney.text = endData.earn.toString()
            tvMoneyDesc.text =  "本次收益（元）"
        }

    }

    private fun orderSetting(call: Boolean) {
    }

}
