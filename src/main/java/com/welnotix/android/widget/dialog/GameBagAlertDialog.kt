package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView

/**
 * Centred alert with the star's head, a tip and one button: the room shows it to point the user
 * at a discounted gift bag. The button runs the caller's listener, then the alert closes.
 */
class GameBagAlertDialog(context: Context?) : BaseDialog(context, R.layout.dialog_game_bag_alert, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    private var butClickListener: View.OnClickListener? = null

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<View>(R.id.ivBut).setOnClickListener {
            butClickListener?.onClick(it)
            dismiss()
        }
    }

    fun setTipText(text: CharSequence?): GameBagAlertDialog {
        findViewById<TextView>(R.id.tvTip).text = text
        return this
    }

    fun setButClickListener(listener: View.OnClickListener?): GameBagAlertDialog {
        butClickListener = listener
        return this
    }

    override fun show() {
        super.show()
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), LiveCommonData.getAppPicUrl(), R.drawable.default_room_user)
    }
}
