/*
 * Lists invite reward gifts in a dialog, with one inflated row per gift showing its image, name
 * and count. showData is the entry point. For null or empty data it returns without showing
 * anything; otherwise it shows the dialog and rebuilds the gift container. The layout then depends
 * on the number of gifts: more than three removes horizontal centering and indents the scroll
 * view, while three or fewer removes the right margin of the last row.
 */
package com.valmenix.live.business.giftbag

import android.content.Context
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.live.R
import com.welnotix.android.cloudapi.data.InviteGiftInfo
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.widget.dialog.BaseDialog

class UserGiftBagContentDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_user_gift_bag_content) {


    fun showData(data: ArrayList<InviteGiftInfo>?) {
        if (data.isNullOrEmpty())
            return
        findViewById<TextView>(R.id.tvPositiveBut).clickDelay { dismiss() }
        show()
        // Clearing first stops rows from piling up when showData is called again on the same
        // instance.
        findViewById<LinearLayout>(R.id.bagContainer).removeAllViews()
        data.forEach {
            val gift = findViewById<LinearLayout>(R.id.bagContainer).inflateLayout(
                    R.layout.layout_user_invite_gift
            )
            gift.findViewById<ImageView>(R.id.imgGift).load(
                    it.img,
                    R.drawable.default_gift_icon,
            )
            gift.findViewById<TextView>(R.id.tvGiftName).text = it.name
            // For example, a count of 2 is shown as "x2".
            gift.findViewById<TextView>(R.id.tvNum).text = "x${it.count}"
            findViewById<LinearLayout>(R.id.bagContainer).addView(gift)

        }
        // These casts assume the container sits in a RelativeLayout and the scroll view in a
        // LinearLayout; any other parent type throws ClassCastException.
        if (data.size > 3) {
            findViewById<LinearLayout>(R.id.bagContainer).let { ll ->
                ll.layoutParams = (ll.layoutParams as RelativeLayout.LayoutParams).also {
                    it.removeRule(RelativeLayout.CENTER_HORIZONTAL)
                }
            }
            findViewById<HorizontalScrollView>(R.id.scBagContainer).let { ss ->
                ss.layoutParams =
                        (ss.layoutParams as LinearLayout.LayoutParams).also { it.leftMargin = 16.dp }
            }
        } else {
            // With two gifts, the child at index 1 loses its right margin so the row ends flush;
            // ?.let skips this if no child exists at that index.
            findViewById<LinearLayout>(R.id.bagContainer).getChildAt(data.size - 1)?.let { v ->
                v.layoutParams = (v.layoutParams as LinearLayout.LayoutParams).also { it.rightMargin = 0 }
            }
        }

    }
}
