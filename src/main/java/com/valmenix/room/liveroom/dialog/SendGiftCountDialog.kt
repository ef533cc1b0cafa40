/*
 * Bottom dialog for typing a custom gift count and sending it. Callers set gift and
 * clickSendGiftListener before calling show(). show() clears the input, starts observing
 * PAY_SUCCESS, opens the keyboard after a short delay and calls getCoin(). The send button passes
 * the typed count and the current gift to the listener. dismiss() undoes what show() did, in
 * reverse: it clears the showDialog flag, closes the keyboard and removes the observer, so show()
 * and dismiss() must always come in pairs.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.room.R
import com.welnotix.android.router.service.result.GiftResult
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.input.InputHelper
import com.welnotix.android.widget.DinNumTextView
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.dialog.BaseDialog

class SendGiftCountDialog(context: Context) : BaseDialog(context, R.layout.dialog_send_gift_count, true) {


    /**
     * Set to true in show() and to false in dismiss(), so callers can check it to see whether this
     * dialog is open.
     */
    var showDialog = false
    var gift: GiftResult.GiftData.Gift? = null
    var sendType = 1
    var allSeat = false
    var clickSendGiftListener: SendGiftDialog.OnClickSendGiftListener? = null
    var scene = 1
    var sceneId = ""
    var sceneType = "LivingRoom"

    // Same instance is registered in show() and removed in dismiss()
    private val paySuccessObserver = Observer<Any> {
        getCoin()
    }

    init {
        window?.setWindowAnimations(R.style.AnimationDialog)
        findViewById<EditText>(R.id.editText).hint = "自定义数量"
        val iconCoinDrawable = ContextCompat.getDrawable(context, R.drawable.icon_yq_coin)
        iconCoinDrawable?.setBounds(0, 0, iconCoinDrawable.minimumWidth, iconCoinDrawable.minimumHeight)
        val iconArrowDrawable = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)
        iconCoinDrawable?.setBounds(0, 0, iconCoinDrawable.minimumWidth, iconCoinDrawable.minimumHeight)
        findViewById<DinNumTextView>(R.id.textViewCoin).setCompoundDrawablesWithIntrinsicBounds(iconCoinDrawable, null, iconArrowDrawable, null)
        // Tapping the coin text only closes the dialog here.
        findViewById<DinNumTextView>(R.id.textViewCoin).clickDelay {
            dismiss()
        }
        findViewById<TextView>(R.id.textViewSend).background = DrawableHelper.getDrawable(34f)
        findViewById<TextView>(R.id.textViewSend).text = "发送"
        findViewById<TextView>(R.id.textViewSend).clickDelay {
            // An empty field ends the handler, and the dialog stays open.
            if (findViewById<EditText>(R.id.editText).text.isNullOrEmpty()) return@clickDelay
            val count = findViewById<EditText>(R.id.editText).text.toString().toInt()
            // gift is passed as it is, and may be null, together with the parsed count.
            clickSendGiftListener?.clickSendGift(context, gift, count)
            // The field is cleared before dismissing, so the next opening starts blank; show()
            // clears it as well.
            findViewById<EditText>(R.id.editText).setText("")
            dismiss()
        }
        findViewById<ImageView>(R.id.imageViewClose).clickDelay {
            dismiss()
        }

    }

    override fun show() {
        super.show()
        // observeForever is not tied to any lifecycle, so this observer stays registered until
        // dismiss() removes the same instance.
        LiveEventBus.get<Any>("PAY_SUCCESS").observeForever(paySuccessObserver)

        findViewById<EditText>(R.id.editText).setText("")
        showDialog = true
        // The keyboard is opened 300 ms after show() returns, rather than straight away.
        mainDelayed({
            InputHelper.openKeyBoard(findViewById<EditText>(R.id.editText), context)
        }, 300L)
        getCoin()
    }


    /**
     * The flag is reset and the keyboard closed before super.dismiss() runs, while the EditText is
     * still attached to the window.
     */
    override fun dismiss() {
        showDialog = false
        InputHelper.closeKeyBoard(findViewById<EditText>(R.id.editText), context)
        LiveEventBus.get<Any>("PAY_SUCCESS").removeObserver(paySuccessObserver)
        super.dismiss()
    }


    private fun getCoin() {

    }

    override fun needFixNavBar(): Boolean {
        return false
    }


}
