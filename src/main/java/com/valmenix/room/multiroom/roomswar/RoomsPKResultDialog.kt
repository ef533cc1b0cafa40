/*
 * Shows the outcome of a two-camp PK in a small dialog. The constructor makes the close icon
 * dismiss it. setResultData fills the result badge, then the name, avatar and score for up to two
 * camps, and finally shows the dialog itself, so callers only construct it and call that method.
 */
package com.valmenix.room.multiroom.roomswar

import android.content.Context
import android.view.ViewGroup
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.WarResultData
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.nonNull
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_rooms_pk_result.*

class RoomsPKResultDialog(context: Context) : BaseDialog(context, R.layout.dialog_rooms_pk_result, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    init {

        imageViewClose.clickDelay {
            dismiss()
        }
    }

    fun setResultData(warResult: WarResultData? = null) {

        // Result codes 0, 1 and 2 select the draw, win and lose icons; any other value leaves
        // imageViewResult with whatever image the layout gives it.
        when (warResult?.result.nonNull()) {
            0 -> imageViewResult.setImageResource(R.drawable.icon_rooms_pk_equal)
            1 -> imageViewResult.setImageResource(R.drawable.icon_rooms_pk_win)
            2 -> imageViewResult.setImageResource(R.drawable.icon_rooms_pk_lose)
        }

        // Camp 0 fills the left side and camp 1 the right; with a single camp the right-hand views
        // keep their layout defaults. Each name goes through formatStringMaxLength with a limit of
        // 4.
        if (warResult?.pkCamps?.size.nonNull() > 0) {
            textViewLeftName.text = StringUtils.formatStringMaxLength(warResult?.pkCamps?.get(0)?.nickname.nonNull(), 4)
            ImageUtils.requestImage(imageViewLeftAvatar, warResult?.pkCamps?.get(0)?.pic, R.drawable.icon_default_avatar_male)
            textViewLeftScore.text = StringUtils.formatNumber(warResult?.pkCamps?.get(0)?.score.nonNull())
        }
        if (warResult?.pkCamps?.size.nonNull() > 1) {
            textViewRightName.text = StringUtils.formatStringMaxLength(warResult?.pkCamps?.get(1)?.nickname.nonNull(), 4)
            ImageUtils.requestImage(imageViewRightAvatar, warResult?.pkCamps?.get(1)?.pic, R.drawable.icon_default_avatar_male)
            textViewRightScore.text = StringUtils.formatNumber(warResult?.pkCamps?.get(1)?.score.nonNull())
        }

        // show runs even for a null warResult, so the dialog can appear with only layout defaults.
        show()
    }
}
