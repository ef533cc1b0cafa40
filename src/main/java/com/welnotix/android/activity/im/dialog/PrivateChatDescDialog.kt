/*
 * Full-screen, centered dialog that shows a remote description image. Its action button opens
 * ImPayChatDialog and closes itself; the close icon only dismisses.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.view.Gravity

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.welnotix.android.R
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_private_chat_desc.*

class PrivateChatDescDialog(context: Context?) : BaseDialog(context, R.layout.dialog_private_chat_desc, -1, -1, Gravity.CENTER) {
    private val imageUrl = "https://images.example/ios/nm.png"
    init {
        // Disk caching is turned off for this image, and default_img is used as the placeholder.
        ImageUtils.loadImageFitCenter(
            ivDesc,
            imageUrl,
            R.drawable.default_img,
            DiskCacheStrategy.NONE, true
        )
        tvPrivateChatUp.setOnClickListener {
            // The pay-chat panel is shown before this dialog dismisses itself.
            ImPayChatDialog(context).show()
            dismiss()
        }

        ivClose.setOnClickListener {
            dismiss()
        }
    }

}
