/*
 * Shows each category entity as a text chip in R.layout.item_catalog and styles it by the entity's
 * selected flag. convert writes the name into tvCatalog and hands the view to applyItemStyle.
 * applyItemStyle builds the two background drawables on first use and then reuses them for every
 * row. Selected rows get the red gradient with white text, and other rows get the flat light-grey
 * fill with color_333333 text.
 */
package com.welnotix.android.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.utils.DisplayUtils
import com.noober.background.drawable.DrawableCreator

/**
 * 标签适配器
 */
class CatalogSelectAdapter : BaseQuickAdapter<CategorieResult.CategorieEntity, BaseViewHolder>(R.layout.item_catalog) {
    /**
     * Created on the first applyItemStyle call and then assigned to every selected row, so all
     * selected chips share this one drawable instance.
     */
    private var selectedBackground: Drawable? = null
    private var normalBackground: Drawable? = null

    override fun convert(holder: BaseViewHolder, item: CategorieResult.CategorieEntity) {
        if (item == null) return
        val actionText = holder?.getView(R.id.tvCatalog) as TextView?
        if (actionText != null) {
            actionText.text = item.name
            applyItemStyle(actionText, item.selected)
        }
    }

    /**
     * Sets the background on every call, and the text colour too when context is present, so a
     * recycled view that was selected earlier is reset when it is rebound as unselected.
     */
    fun applyItemStyle(textView: TextView, selected: Boolean) {
        if (selectedBackground == null) {
            // The corner radius is 6 dp converted to pixels. Angle 0 runs the two-colour gradient
            // horizontally.
            selectedBackground = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(6f).toFloat())
                .setGradientAngle(0)
                .setGradientColor(Color.parseColor("#FF5D7E"), Color.parseColor("#FF504D"))
                .build()
        }
        if (normalBackground == null) {
            normalBackground = DrawableCreator.Builder()
                .setCornersRadius(DisplayUtils.dp2px(6f).toFloat())
                .setSolidColor(Color.parseColor("#F5F5F5"))
                .build()
        }
        if (selected) {
            textView.background = selectedBackground
            // The text colour changes only when context is available; otherwise the row keeps its
            // previous colour.
            context?.let { textView.setTextColor(ContextCompat.getColor(it, R.color.white)) }
        } else {
            textView.background = normalBackground
            context?.let { textView.setTextColor(ContextCompat.getColor(it, R.color.color_333333)) }
        }
    }
}
