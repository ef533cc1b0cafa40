/*
 * Shows a horizontal single-choice row of chips: it inflates a layout holding a RecyclerView and
 * attaches the adapter, which styles each chip by its item's selected flag. Tapping a chip clears
 * every item's flag, sets the tapped one and redraws all rows. The caller supplies data through
 * mAdapter and reads the chosen value back with getSelectValue.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.ArenaConfig
import com.welnotix.android.utils.BrandColorManager

/**
 * PK句式/ PK时长
 */
class ArenaSelectView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0) :
    FrameLayout(context, attrs, def) {

    /**
     * Exposed so callers can load options and read the selection. It is initialized before the
     * init block runs, so init can attach it.
     */
    val mAdapter = ArenaSelectAdapter()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_arena_select, this, true)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = mAdapter
    }

    /**
     * 句数adapter
     */
    inner class ArenaSelectAdapter : BaseQuickAdapter<ArenaConfig.ArenaSelectBean, BaseViewHolder>(R.layout.item_arena_select) {

        /**
         * 获取选择的结果值
         */
        fun getSelectValue(): Int {
            // Returns -1 when the list is empty or nothing is selected. The loop does not stop at
            // the first match, so if several items are flagged the last one wins: flags on values
            // 3 and then 5 give 5.
            var value = -1
            data.forEach {
                if (it.isSelected) value = it.value
            }
            return value
        }

        override fun convert(helper: BaseViewHolder, item: ArenaConfig.ArenaSelectBean) {
            // The elvis return leaves the row unbound if the lookup yields null.
            val tvContext = helper.getView<TextView>(R.id.tvContext)
                ?: return
            tvContext.text = item.key
            // Both states pass the same 1.0f and 17f trailing arguments, so only the colors differ
            // between selected and unselected chips.
            if (item.isSelected) {
                tvContext.background = BrandColorManager.setBrandStrokeColor(
                    BrandColorManager.DEFAULT_TEXT_COLOR_TEN,
                    BrandColorManager.DEFAULT_TEXT_COLOR,
                    1.0f, 17f
                )
                tvContext.setTextColor(BrandColorManager.DEFAULT_TEXT_COLOR)
            } else {
                tvContext.background = BrandColorManager.setBrandStrokeColor(
                    Color.parseColor("#ffffff"),
                    Color.parseColor("#CCCCCC"),
                    1.0f, 17f
                )
                tvContext.setTextColor(Color.parseColor("#333333"))
            }
            tvContext.setOnClickListener {
                // Moves focus onto the tapped row's item view before the selection changes.
                helper.itemView.setFocusable(true)
                helper.itemView.isFocusableInTouchMode = true
                helper.itemView.requestFocus()

                // Clearing every flag before setting one keeps at most one item selected through
                // taps. A full redraw is used because the previously selected row's position is
                // not tracked.
                data.forEach { it.isSelected = false }
                item.isSelected = true
                notifyDataSetChanged()
            }
        }
    }
}
