/*
 * Shows one reminder dialog in three modes that share a single layout: a daily large-recharge
 * warning, a monthly recharge-total warning, and a gift-spending warning. The day and month modes
 * show the "don't remind again" checkbox row and hide the hint row. The gift mode swaps them and
 * replaces the pay button text. The button text is saved in defaultPayText before the first
 * gift-mode call changes it, so later day or month calls can put it back. If the checkbox is
 * ticked when paying, the day or month mode writes the current period into UserCache.
 */
package com.welnotix.android.dialog

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ShowDialogManager
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.item.BackgroundView

/**
 * 消费提醒弹框
 */
class ConsumerReminderDialog(context: Context) : BaseDialog(context, R.layout.dialog_consumer_reminder) {

    /**
     * Original tvPay text, captured only by showGiftHint on its first run; stays null until then,
     * so day or month calls before any gift call leave the layout text as is.
     */
    private var defaultPayText: CharSequence? = null

    fun showDayHint(money: Int, callback: () -> Unit) {
        findViewById<LinearLayout>(R.id.llCheck).show()
        findViewById<LinearLayout>(R.id.llHint).gone()

        findViewById<TextView>(R.id.tvContent).text = "尊敬的用户，您正在进行 $money 元及以上的大额充值，请理性消费。"
        findViewById<TextView>(R.id.tvCheckHint).text = "今日不再提醒"
        defaultPayText?.let { findViewById<TextView>(R.id.tvPay).text = it }

        // Reset the checkbox on every show so a tick from an earlier display does not carry over.
        findViewById<BackgroundView>(R.id.bvCheck).isSelected = false

        findViewById<LinearLayout>(R.id.llCheck).click {
            findViewById<BackgroundView>(R.id.bvCheck).toggle()
        }
        findViewById<TextView>(R.id.tvPay).click {
            if (findViewById<BackgroundView>(R.id.bvCheck).isSelected) {
                // Stores today's date in YYYYMMDD_NEW format as the day marker; nothing is written
                // when the box is unticked.
                UserCache.payDayHint = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_NEW)
            }
            // The caller's callback runs before the dialog is dismissed.
            callback()
            dismiss()
        }

        show()
    }

    fun showMonthHint(money: Int, callback: () -> Unit) {
        findViewById<LinearLayout>(R.id.llCheck).show()
        findViewById<LinearLayout>(R.id.llHint).gone()

        findViewById<TextView>(R.id.tvContent).text = "尊敬的用户，您在本月充值金额已达 $money 元，请理性消费。"
        findViewById<TextView>(R.id.tvCheckHint).text = "本月不再提醒"
        defaultPayText?.let { findViewById<TextView>(R.id.tvPay).text = it }

        findViewById<BackgroundView>(R.id.bvCheck).isSelected = false

        findViewById<LinearLayout>(R.id.llCheck).click {
            findViewById<BackgroundView>(R.id.bvCheck).toggle()
        }
        findViewById<TextView>(R.id.tvPay).click {
            if (findViewById<BackgroundView>(R.id.bvCheck).isSelected) {
                // Same flow as the day mode, but the stored marker is the current month in YYYYMM
                // format.
                UserCache.payMonthHint = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMM)
            }
            callback()
            dismiss()
        }

        show()
    }

    fun showGiftHint() {
        findViewById<LinearLayout>(R.id.llCheck).gone()
        findViewById<LinearLayout>(R.id.llHint).show()

        // Save the button text only once, so repeated gift calls do not overwrite it with the
        // acknowledgement text set below.
        if (defaultPayText == null) defaultPayText = findViewById<TextView>(R.id.tvPay).text
        findViewById<TextView>(R.id.tvPay).text = "知道了"
        findViewById<TextView>(R.id.tvContent).text = "您今天礼物消费金额已达设置额，请理性消费。"

        // Tapping the hint row closes this dialog and then opens the daily spending-limit dialog
        // from ShowDialogManager.
        findViewById<LinearLayout>(R.id.llHint).click {
            dismiss()
            ShowDialogManager.getInstance().showCostdailyLimitDialog(context)
        }
        findViewById<TextView>(R.id.tvPay).click {
            dismiss()
        }

        show()
    }

}
