/*
 * An invitation dialog filled from a Message.BigrInviteInfo. showInvite sets the greeting and the
 * invite text, wires the agree and cancel buttons, shows the dialog and returns it. Each button
 * calls its optional listener with this dialog, then dismisses.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.flagOne
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.StringUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ShenHaoInviteDialog(context: Context?, layoutResID: Int = R.layout.layout_shenhao_invite_dialog) : BaseDialog(context, layoutResID) {

    fun showInvite(data: Message.BigrInviteInfo, cancelListener: DialogInterface.OnClickListener? = null, agreeListener: DialogInterface.OnClickListener? = null): ShenHaoInviteDialog {
        findViewById<TextView>(R.id.tvNickName)?.text = "Dear" + UserUtils.getUserInfo()?.data?.nickName
        // The nickname goes through formatStringMaxLength with limit 8. Its resulting length sets
        // the bold span offsets below.
        var nickName = StringUtils.formatStringMaxLength(data.bigr_nickname, 8)
        // An invite_type equal to flagOne picks the first wording; any other value picks the
        // second.
        var hitString = if (data.invite_type == flagOne) "视频互动" else "语音连麦"
        val stringBuilder = SpannableString("神豪 $nickName" + "\n" + "邀请您到 " + "专属神豪厅" +
                "\n" + hitString + "，是否接受邀请？")
        // The text starts with two characters and a space, so 2 until nickName.length + 3 covers
        // that space and the nickname. A 4-character nickname gives 2..7.
        stringBuilder.setSpan(StyleSpan(Typeface.BOLD), 2, nickName.length + 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // After the nickname come a newline and the five characters "邀请您到 ". This span covers that
        // trailing space plus the five-character hall name: 12..18 for a 4-character nickname.
        stringBuilder.setSpan(StyleSpan(Typeface.BOLD), nickName.length + 3 + 5, nickName.length + 3 + 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvInviteInfo).text = stringBuilder
        // Agree passes 0 as the which argument, and cancel passes 1.
        findViewById<ImageView>(R.id.imgAgree).setOnClickListener {
            agreeListener?.onClick(this, 0)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<ImageView>(R.id.imgCancel).setOnClickListener {
            cancelListener?.onClick(this, 1)
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        show()
        return this
    }
}
