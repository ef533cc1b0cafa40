/*
 * Shows a payment award prompt whose watch button opens a web popup from the festival settings and
 * whose close button just dismisses. The settings are read once when the dialog is built, and
 * setMoney writes the amount into the content text.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.FestivalTimeStampFlint
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.live.H5JsActivityComWindow

@Instrumented
class FestivalPayAwardDialog(context: Context?) : BaseDialog(context, R.layout.festival_pay_award_dialog,-1,-1,Gravity.CENTER), View.OnClickListener {
    private var mContext: Context? = null
    /**
     * Loaded only in init, so an existing dialog does not see later changes to the stored
     * settings.
     */
    private var festivalFlint: FestivalTimeStampFlint
    init {
        mContext=context
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.tvWatchBut).setOnClickListener(this)
        festivalFlint= PropertiesUtils.getFestivalTimeStamp_2019()
    }
    override fun onClick(v: View?) {
        val close = findViewById<ImageView>(R.id.ivClose)
        val watchBut = findViewById<RoundTextView>(R.id.tvWatchBut)
        if (v==close) {
            dismiss()
        } else if (v==watchBut) {
            // With a non-empty URL the popup covers the whole screen over a translucent black
            // background. It is anchored at the bottom of the decor view of the activity found
            // from mContext. The dialog is dismissed whether or not the popup opens.
            if (!TextUtils.isEmpty(festivalFlint.pay_award_dialog_url)) {
                val popupWindow = H5JsActivityComWindow(mContext, festivalFlint.pay_award_dialog_url)
                popupWindow.clearBackground()
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.parseColor("#66000000")))
                popupWindow.height = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.width = ViewGroup.LayoutParams.MATCH_PARENT
                popupWindow.showAtLocation(
                    ActivityManager.scanForActivity(mContext)?.window?.decorView,
                    Gravity.BOTTOM,
                    0,
                    0
                )

            }
            dismiss()
        }
    }

    /**
     * money is inserted as given into the festival_pay_award_content format string, with no number
     * formatting here.
     */
    fun setMoney(money:String){
        findViewById<TextView>(R.id.tvContent).setText(
            String.format(
                context.resources.getString(R.string.festival_pay_award_content), money))
    }
}
