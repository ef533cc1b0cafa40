package com.valmenix.room.multiroom.hat

import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.valmenix.room.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.dialog.BaseDialog

class HatTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_tips_hat, true) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageViewBarBack: ImageView = this.findViewById(R.id.imageViewBarBack)
        imageViewBarBack.clickDelay {
            dismiss()
        }
        val bg = findViewById<FrameLayout>(R.id.bg)
        val layoutParams: ViewGroup.LayoutParams = bg.layoutParams
        // The backdrop height follows the screen: screen height less 133.dp, so the dialog
        // keeps a fixed margin on any device. Tapping the back image dismisses the dialog.
        layoutParams.height = DisplayUtils.heightPixels - 133.dp
        bg.layoutParams = layoutParams
    }
}
