/*
 * Tips dialog for the ranking screen that shows a caller-supplied title and description, and the
 * back image closes it.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.room.R
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * Describe:排行榜tips提示弹窗
 */
class RankTipsDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_tips_rank, true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<ImageView>(R.id.imageViewBarBack).clickDelay {
            dismiss()
        }
    }

    /**
     * show() comes first so onCreate has run and the layout is in place before the two TextViews
     * are looked up and filled.
     */
    fun showDialog(title: String, description: String) {
        show()
        findViewById<TextView>(R.id.textViewBarTitle).text = title
        findViewById<TextView>(R.id.tvLotteryTips).text = description
    }

}
