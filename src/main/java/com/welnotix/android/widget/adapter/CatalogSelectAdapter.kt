/*
 * Binds a list of catalog entries into rows that show a name, an icon and a selection highlight.
 * convert runs for each row: it sets the label, passes the entry's selected flag to setBackground,
 * and picks the icon source. The highlight drawable is built once and shared by every selected
 * row.
 */
package com.welnotix.android.widget.adapter

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.CategorieResult
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.noober.background.drawable.DrawableCreator

class CatalogSelectAdapter : BaseQuickAdapter<CategorieResult.CategorieEntity, BaseViewHolder>(R.layout.item_catalog, null) {

    /**
     * Built lazily by the first setBackground call, then the same instance is reused for every
     * selected row.
     */
    var bgSelect: Drawable? = null
    var bgUnSelect: Drawable? = null

    override fun convert(helper: BaseViewHolder, item: CategorieResult.CategorieEntity) {
        helper.let {
            val tvClass = it.getView<TextView>(R.id.tvCatalog)
            tvClass?.text = item.name

            val caLayout = it.getView<View>(R.id.caLayout)
            caLayout?.let {
                setBackground(caLayout, item.selected);
            }

            val ivDrawable = it.getView<ImageView>(R.id.ivDrawable)
            // A nonzero drawable is treated as a local resource id. Zero means there is no local
            // icon, so the image is loaded from img_url with default_img as the placeholder.
            if (item.drawable != 0) {
                ivDrawable?.setImageResource(item.drawable)
            } else {
                ImageUtils.requestImage(ivDrawable, item.img_url, R.drawable.default_img)
            }
        }
    }

    /**
     * Uses white for a selected row and the dark grey color resource otherwise; nothing changes
     * while the adapter has no context.
     */
    fun setTextViewColor(view: TextView, select: Boolean) {
        if (select) {
            if(context != null){
                view.setTextColor(ContextCompat.getColor(context,R.color.white))
            }
        }else{
            if(context != null){
                view.setTextColor(ContextCompat.getColor(context,R.color.color_333333))
            }
        }
    }

    fun setBackground(view: View, select: Boolean) {
        if (bgSelect == null) {
            bgSelect = DrawableCreator.Builder().setCornersRadius(DisplayUtils.dp2px(6f).toFloat())
                    .setGradientAngle(0)
                    .setGradientColor(Color.parseColor("#E9E9E9"), Color.parseColor("#E9E9E9"))
                    .build()
        }
        // Unselected rows get no background at all rather than a second drawable, so a recycled
        // row loses any earlier highlight.
        if (select) {
            view.background = bgSelect
        } else {
            view.background = null
        }
    }

}
