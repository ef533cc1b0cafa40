/*
 * Shows an award prompt that closes only through its two image buttons; the open button leads to a
 * web page taken from the festival settings.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils

@Instrumented
class FestivalLevelAwardDialog(context: Context?) : BaseDialog(context,R.layout.festival_level_award_dialog, -1,-1,Gravity.CENTER), View.OnClickListener {
    var mContext: Context? = null
    /**
     * Assigned in show() after super.show(), so onClick reads the settings loaded at the latest
     * show.
     */
    lateinit var festivalFlint: FestivalTimeStampFlint

    init {
        mContext = context
        findViewById<ImageView>(R.id.ivOpenbut).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // Back presses and outside taps do not dismiss, so only the two buttons close the dialog.
        setCancelable(false)
    }

    override fun onClick(v: View?) {
        val openbut = findViewById<ImageView>(R.id.ivOpenbut)
        if (v===openbut) {
            // BannerActivity opens with the award URL and no action bar only when that URL is
            // non-empty; the dialog closes either way.
            if (!TextUtils.isEmpty(festivalFlint.award_dialog_url)) {
                val intent = Intent(mContext, BannerActivity::class.java)
                intent.putExtra("title", "年度榜单")
                intent.putExtra("click_url", festivalFlint.award_dialog_url)
                intent.putExtra("show_action_bar", false)
                mContext?.startActivity(intent)
            }
            dismiss()
        }else if (v===findViewById<ImageView>(R.id.ivClose)) {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        festivalFlint= PropertiesUtils.getFestivalTimeStamp_2019()
    }
}
