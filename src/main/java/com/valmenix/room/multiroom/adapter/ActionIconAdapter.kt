/*
 * Binds action entries into cells of a row whose widths split the screen evenly by size. Each cell
 * gets a fixed 39dp height and a divider view shown or hidden by whether it sits at position size
 * - 1. Its title text is picked from the entry's numeric type. The caller must set size before any
 * item binds.
 */
package com.valmenix.room.multiroom.adapter

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.ActionResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder
import android.widget.TextView

class ActionIconAdapter : BaseQuickAdapter<ActionResult, BaseHolder>(
    R.layout.item_action_icon_title
) {

    /**
     * Must be a positive count before binding, because the width division in convert throws
     * ArithmeticException while it is 0.
     */
    var size = 0

    override fun convert(holder: BaseHolder, item: ActionResult) {
        holder.containerView.apply {
            findViewById<ConstraintLayout>(R.id.contentView).also {
                // Integer division: a 1080-pixel screen with size 4 gives 270-pixel cells, and any
                // remainder pixels are dropped.
                it.layoutParams.width =  DisplayUtils.widthPixels / size
                it.layoutParams.height =  39.dp
            }
            findViewById<View>(R.id.view).also {
                // Only position size - 1 takes the other visibility; with size 4, only the fourth
                // cell differs.
                it.setGone(holder.layoutPosition != size - 1)
            }
            // A type code not listed here leaves the title untouched, so a recycled view keeps its
            // earlier text.
            when(item.type) {
                2003 -> {
                    findViewById<TextView>(R.id.textViewActionTitle).text = "关注"
                }
                2002 -> {
                    findViewById<TextView>(R.id.textViewActionTitle).text = "已关注"
                }
                2005 -> {
                    findViewById<TextView>(R.id.textViewActionTitle).text = "资料卡"
                }
                2001 -> {
                    findViewById<TextView>(R.id.textViewActionTitle).text = "送礼"
                }
                2011 -> {
                    findViewById<TextView>(R.id.textViewActionTitle).text = "打赏值清0"
                }
            }
        }

    }

}
