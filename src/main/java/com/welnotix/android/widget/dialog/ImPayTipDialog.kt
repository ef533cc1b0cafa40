/*
 * A tip dialog about chat limits that picks one of two text styles from how much the user has
 * recharged. showWithInfo loads the user's avatar and reads the cached IM limit info. It compares
 * that info's recharge with the first and last limit tiers, fills the texts from imPayTipConfig,
 * then shows the dialog. The go button passes the chosen style and the config to goListener and
 * closes the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.ImPayTipConfig
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.common.RoundImageView

class ImPayTipDialog(context: Context?) : BaseDialog(context, R.layout.dialog_im_pay_tip, -2, -2,
    Gravity.CENTER) {

    public var goListener: GoListener? = null
    /**
     * The config is read once, when the dialog is built, and reused for every showWithInfo call.
     */
    var imPayTipConfig: ImPayTipConfig = PropertiesUtils.getImPayTipConfig()
    /**
     * Only showWithInfo changes this value. If neither branch matches, it keeps its earlier value,
     * which tvGo then reports.
     */
    private var style = DIALOG_STYPE1
    var memeUserInfo: ZoneUserInfoResult? = null

    public interface GoListener {
        fun goStyle(style: Int, imPayTipConfig: ImPayTipConfig)
    }

    init {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        setCancelable(true)
        // The dialog closes even when no listener is set.
        findViewById<TextView>(R.id.tvGo).setOnClickListener {
            goListener?.goStyle(style, imPayTipConfig)
            dismiss()
        }
    }

    fun showWithInfo(memeUserInfo: ZoneUserInfoResult?) {
        this.memeUserInfo = memeUserInfo
        // If the cache returns null, the apply block is skipped, and the dialog still shows with
        // the layout's own texts.
        val chatDayCountResult = Cache.getImLimitInfo()
        val rivHead = findViewById<RoundImageView>(R.id.rivHead)
        ImageUtils.requestImage(rivHead, memeUserInfo?.data?.pic, R.drawable.default_room_user)

        chatDayCountResult?.apply {
            limit_key
            val limitInfo = limit_infos
            // With null or empty tiers, the method returns before show(), so the dialog never
            // appears.
            if (limitInfo.isNullOrEmpty()) return
            val recharge = recharge
            val limitInfoStart = limitInfo[0]
            val limitInfoEnd = limitInfo[limitInfo.size-1]
            // For example, with tier recharges [0, 100]: a recharge of 0 gives style 1, 50 gives
            // style 2, and 100 or more matches neither branch, so the texts and style stay
            // unchanged and the dialog still shows.
            if (recharge <= limitInfoStart.recharge) {
                style = DIALOG_STYPE1
                findViewById<TextView>(R.id.tvMessage).text = imPayTipConfig?.text_message_1
                findViewById<TextView>(R.id.tvGo).text = imPayTipConfig?.but_txt_1
                findViewById<TextView>(R.id.tvHint).text = imPayTipConfig?.text_hint_1
            } else if (recharge < limitInfoEnd.recharge) {
                style = DIALOG_STYPE2
                findViewById<TextView>(R.id.tvMessage).text = imPayTipConfig?.text_message_2
                findViewById<TextView>(R.id.tvGo).text = imPayTipConfig?.but_txt_2
                findViewById<TextView>(R.id.tvHint).text = imPayTipConfig?.text_hint_2
            }
        }

        show()
    }

    companion object {
        val DIALOG_STYPE1 = 1
        val DIALOG_STYPE2 = 2
    }
}
