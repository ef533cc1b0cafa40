/*
 * Bottom dialog for a seat that needs a gift before joining. setSeatData stores the seat and its
 * price and shows the gift name and price in two colours. Tapping tvKnow sends a join request for
 * the stored seat number. On success the dialog closes and the apply-join dialog opens.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.angcyo.widget.span.span
import com.valmenix.live.base.SeatsResult
import com.valmenix.room.R
import com.valmenix.room.multiroom.MultiRoomDialogHelper
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.dialog.BaseDialog

// 打赏排队
class RewardLineDialog(context: Context) : BaseDialog(
    context, R.layout.reward_line_dialog,
    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
) {
    var coinRemain: Long = 0
    var mSeat: SeatsResult? = null
    var price: Int = 0
    /**
     * Declared without an initializer, so the init block has to assign it.
     */
    var TAG: String
    init {
        val tvKnow = findViewById<TextView>(R.id.tvKnow)
        tvKnow.clickDelay {
            isMoneyEnough()
        }
        TAG = "RewardLineDialog"
    }

    /**
     * Call this before the user taps tvKnow. Otherwise the join request uses seat number 0.
     */
    fun setSeatData(seat: SeatsResult) {
        mSeat = seat
        price = seat.seatGiftPrice
        // The grey lead-in and the blue gift part are separate spans, so each keeps its own colour
        // at the same 14 dp size.
        findViewById<TextView>(R.id.tvGift).text = span {
            append("需要给主播打赏 ") {
                fontSize = 14.dp
                foregroundColor = Color.parseColor("#999999")
            }
            append("【${seat.seatGiftName}】 ${seat.seatGiftPrice}柠檬") {
                fontSize = 14.dp
                foregroundColor = Color.parseColor("#6A8FFF")
            }
        }
    }

    /**
     * Sends the join request. Dismissing the dialog and showing the apply dialog happen only in
     * the success callback.
     */
    private fun isMoneyEnough() {
        requestJoinRoom {
            dismiss()
            MultiRoomDialogHelper.showApplyJoinRoomDialog()
        }
    }

    private fun showChargeDialog() {

    }

    /**
     * Hands BaseDialog the R.id.space view from this layout.
     */
    override fun getContPaddingBottom(): View {
        return findViewById(R.id.space)
    }

    private fun requestJoinRoom(onSuccess: () -> Unit) {
        // Falls back to seat 0 when no seat was set. onSuccess runs only if
        // MultiRoomOperateManager invokes its callback.
        MultiRoomOperateManager.requestJoinRoom(mSeat?.seatNum ?: 0) {
            onSuccess.invoke()
        }
    }
}
