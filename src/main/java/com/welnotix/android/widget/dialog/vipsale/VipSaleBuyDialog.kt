/*
 * Shows a full-width promotional purchase sheet anchored to the bottom of the screen, built on
 * BaseDialog with the dialog_vip_colorname_buy layout and AnimationDialog style. bindInfo fills
 * the title, price, original price and sale text, and passes the question icon and buy button taps
 * to the caller's listeners. Each view lookup is null-safe, so a view missing from the layout is
 * skipped rather than failing.
 */
package com.welnotix.android.widget.dialog.vipsale

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * @description vip/靓号超值促销弹窗
 */
class VipSaleBuyDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_vip_colorname_buy,
    WindowManager.LayoutParams.MATCH_PARENT,
    WindowManager.LayoutParams.WRAP_CONTENT,
    Gravity.BOTTOM,
    R.style.AnimationDialog
) {

    fun bindInfo(
        title: String,
        buyPrice: String,
        originPrice: SpannableStringBuilder?,
        saleDetail: SpannableStringBuilder?,
        questionListener: View.OnClickListener,
        buyListener: View.OnClickListener
    ) {
        findViewById<TextView>(R.id.tvTitle)?.text = title
        findViewById<TextView>(R.id.tvPrice)?.text = buyPrice
        // An original-price builder that exists but is empty is replaced by a plain empty string.
        // A null one is handed to the view unchanged.
        findViewById<TextView>(R.id.tvOriginPrice)?.text =
            if (originPrice != null && originPrice.isEmpty()) "" else originPrice
        findViewById<TextView>(R.id.tvSaleDetail)?.text = saleDetail
        findViewById<ImageView>(R.id.ivQuestion)?.setOnClickListener(questionListener)
        findViewById<TextView>(R.id.tvBuy)?.setOnClickListener(buyListener)
    }
}
