/*
 * Builds a dialog that colours three fixed ranges of its tip text in one highlight colour. Tapping
 * the open button launches a banner page for a user-rights entry and closes the dialog.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.utils.startBannerActivity
import com.welnotix.android.utils.ext.addColorSpan
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.dialog.BaseDialog

class HonorFansDialog(context: Context) : BaseDialog(context, R.layout.dialog_honor_fans) {

    init {
        val builder = SpannableStringBuilder(findViewById<TextView>(R.id.tvTips).text.toString())
        // The first two spans use fixed start offsets and the last is measured from the end; for
        // example, a 40-character text colours 27 to 38. Rewording the tip therefore shifts every
        // highlight.
        builder
            .addColorSpan("#FFBF5E".parseColor(), 12, 16)
            .addColorSpan("#FFBF5E".parseColor(), 21, 27)
            .addColorSpan("#FFBF5E".parseColor(),
                builder.length - 13,
                builder.length - 2
            )
        findViewById<TextView>(R.id.tvTips).text = builder

        findViewById<TextView>(R.id.imgOpen).clickDelay {
            startBannerActivity("",
                "${APIConfig.getH5_2339()}app/user-rights?id=25",
                false)
            dismiss()
        }
    }
}
