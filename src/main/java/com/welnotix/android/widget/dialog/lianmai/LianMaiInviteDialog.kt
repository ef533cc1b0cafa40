package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message.LianMaiInvite
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * A star's invitation to link up (lianmai): the inviter's head and name with accept and refuse.
 * The action listener gets the invite on accept and null on refuse; either closes the dialog.
 */
class LianMaiInviteDialog(context: Context?, private val invite: LianMaiInvite) : BaseDialog(
    context,
    R.layout.dialog_lianmai_challenge_acept,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    Gravity.CENTER
) {
    private var actionListener: ((LianMaiInvite?) -> Unit)? = null

    init {
        setCancelable(false)
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), invite.getmData().pic_url, R.drawable.default_room_user)
        findViewById<TextView>(R.id.tvStarName).text = invite.getmData().nick_name
        findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            actionListener?.invoke(invite)
            dismiss()
        }
        findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            actionListener?.invoke(null)
            dismiss()
        }
    }

    fun setOnActionListener(listener: (LianMaiInvite?) -> Unit) {
        actionListener = listener
    }
}
