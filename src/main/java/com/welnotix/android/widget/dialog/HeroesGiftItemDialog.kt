/*
 * A one-shot reward dialog that shows the items carried by a message, with an "i_know" button that
 * dismisses it. showDialog first issues a REQUEST_BAG_GIFTS command, then fills the charge_hint
 * text. It calls showGiftInfo once for each item with a positive count, in the order blood bottle,
 * bow and arrow, coin, and only then shows the dialog. showGiftInfo writes into the children of
 * gift_layout, so visibility set on one call carries over to later calls on the same instance.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.modules.CommandID
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class HeroesGiftItemDialog @JvmOverloads constructor(
    context: Context,
    layoutResID: Int? = R.layout.layout_heroes_gift
) :
    BaseDialog(context, layoutResID!!) {
    /**
     * The i_know button only dismisses. No result is passed back to the caller.
     */
    init {
        val dialog = this
        findViewById<RoundRelativeLayout>(R.id.i_know).setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Works for every payload type. The bag-gifts command fires before the type is checked, and
     * the dialog is shown even when the payload matches neither branch, leaving the layout as it
     * was.
     */
    fun showDialog(dataInfo: BaseMessage<Any>) {
        val data = dataInfo.data
        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
        when (data) {
            is Message.MessageQunXiongGift -> {
                findViewById<TextView>(R.id.charge_hint).text = "恭喜您获得以下道具"
                // The crit marker is shown only when critical is non-null and its matching count
                // is above 0. A null critical or null field gives false.
                if (data.props.bloodBottle > 0)
                    showGiftInfo(
                        data.critical?.bloodBottle?.let { it > 0 } ?: false,
                        data.props.bloodBottle,
                        "血瓶",
                        R.drawable.icon_gift_blood_bottle
                    )
                if (data.props.bowAndArrow > 0)
                    showGiftInfo(
                        data.critical?.bowAndArrow?.let { it > 0 } ?: false,
                        data.props.bowAndArrow,
                        "箭矢",
                        R.drawable.icon_gift_bowandarrow
                    )
                if (data.props.coin > 0)
                    showGiftInfo(
                        data.critical?.coin?.let { it > 0 } ?: false,
                        data.props.coin,
                        "柠檬",
                        R.drawable.icon_gift_coin
                    )
            }

            is Message.MessageQunXiongPkAward -> {
                // Only type 0 selects the first header text. Every other value, including
                // negatives, selects the second.
                if (data.type == 0) {
                    findViewById<TextView>(R.id.charge_hint).text = "守擂成功"
                } else {
                    findViewById<TextView>(R.id.charge_hint).text = "攻擂成功"
                }
                // PK awards never show the crit marker. Items with a count of 0 or less get no
                // slot.
                if (data.props.bloodBottle > 0)
                    showGiftInfo(
                        false,
                        data.props.bloodBottle,
                        "血瓶",
                        R.drawable.icon_gift_blood_bottle
                    )
                if (data.props.bowAndArrow > 0)
                    showGiftInfo(
                        false,
                        data.props.bowAndArrow,
                        "箭矢",
                        R.drawable.icon_gift_bowandarrow
                    )
                if (data.props.coin > 0)
                    showGiftInfo(false, data.props.coin, "柠檬", R.drawable.icon_gift_coin)
            }
        }
        // Called after all slots are filled, so the dialog appears with its final content.
        super.show()
    }

    /**
     * Picks a slot by visibility alone. Child 0 is used while it is hidden, otherwise child 1.
     * Example: with all three counts positive, the first call fills child 0, and the second and
     * third calls both write into child 1, so it ends up with the coin entry.
     */
    fun showGiftInfo(
        imgCritShow: Boolean,
        num: Int,
        name: String,
        resId: Int
    ) {
        var childView = findViewById<LinearLayout>(R.id.gift_layout).getChildAt(0)
        if (childView.visibility == View.VISIBLE) {
            childView = findViewById<LinearLayout>(R.id.gift_layout).getChildAt(1)
        }
        childView.visibility = View.VISIBLE
        childView.findViewById<TextView>(R.id.mGiftDesc).text = "$name $num"
        childView.findViewById<ImageView>(R.id.mGiftImg).setBackgroundResource(resId)
        // The crit icon is only ever switched on here and never hidden again, so it stays visible
        // on a slot that is reused.
        if (imgCritShow) {
            childView.findViewById<ImageView>(R.id.imgCrit).visibility = View.VISIBLE
        }
    }
}
