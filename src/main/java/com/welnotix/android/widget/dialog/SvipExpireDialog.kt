/*
 * Shows a centered, wrap-sized dialog that tells the user their star membership expires in a given
 * number of days. The close icon dismisses it, and the button opens the membership purchase page.
 * The SVIP look is the default; changeUiToVip swaps the icon, label and colors for the VIP
 * version. showSvipExpireDialog shows the dialog, records when it was shown and fills in the day
 * count.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StarVipExpireRemindResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.UserUtils

class SvipExpireDialog : BaseDialog {

    constructor(context: Context?) : super(context, R.layout.dialog_svip_expire,
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {
        // Back presses and outside taps do not close the dialog, so the close icon is the only way
        // out.
        this.setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvBut).setOnClickListener {
            openStarMemberToBuy()
        }
    }

    /**
     * Sends the membership H5 address and a hidden action bar flag through ARouter to the banner
     * page. Any exception is logged and the dialog stays open.
     */
    private fun openStarMemberToBuy() {
        try {
            val intent = Intent()
            intent.putExtra(
                "click_url",
                PropertiesUtils.getH5_2339().starMember
            )
            intent.putExtra("show_action_bar", false)
            ARouter.getInstance().build("/meme/BannerActivity").with(intent.extras).navigation()
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * Only restyles the views; the day count and the click handlers stay as they are.
     */
    fun changeUiToVip(){
        findViewById<ImageView>(R.id.svipIcon).setImageResource(R.drawable.vip_expire_icon)
        findViewById<TextView>(R.id.tvSvip).text = "VIP"
        findViewById<TextView>(R.id.tvSvip).setTextColor(Color.parseColor("#C9DAFF"))
        findViewById<TextView>(R.id.tvExpireOne).setTextColor(Color.parseColor("#C9DAFF"))
        findViewById<TextView>(R.id.tvExpireDay).setTextColor(Color.parseColor("#E1EBFF"))
        findViewById<TextView>(R.id.tvExpireTwo).setTextColor(Color.parseColor("#C9DAFF"))
        findViewById<TextView>(R.id.tvBut).setTextColor(Color.parseColor("#3B477F"))
        // Gives the button a two-color brand background with 22dp corners.
        findViewById<TextView>(R.id.tvBut).background = BrandColorManager.setBrandColor(
            Color.parseColor("#E3F1FF"),
            Color.parseColor("#9BB8FF"),22f.dp, 0)
    }

    fun showSvipExpireDialog(result: StarVipExpireRemindResult){
        this.show()
        // The time of the last display is stored per user, under a key that ends with the user id.
        Preferences.edit().putLong("star_vip_expire_dialog_show" + UserUtils.userId, System.currentTimeMillis()).apply()
        // The day count is set after show(), so it is filled in while the dialog is already
        // visible.
        findViewById<TextView>(R.id.tvExpireDay).text = result.day.toString()
    }
}
