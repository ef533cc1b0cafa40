/*
 * A clickable span that opens a help page in the banner activity when tapped.
 */
package com.welnotix.android.activity.mobile.room.view

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.welnotix.android.utils.startBannerActivity

class AuditPicReasonClickSpan : ClickableSpan() {
    override fun onClick(widget: View) {
        /*直播封面不合规: 审核不通过 点击要跳转*/
        startBannerActivity("", "https://help.example/app/help?id=10134", false, true, true)
    }

    override fun updateDrawState(ds: TextPaint) {
        // The base call applies the link colour and underline first. The lines below then override
        // them: dark grey text on opaque white, with no underline.
        super.updateDrawState(ds)
        ds.color = Color.parseColor("#333333")
        ds.bgColor = Color.parseColor("#FFFFFFFF")
        ds.isUnderlineText = false
    }

}
