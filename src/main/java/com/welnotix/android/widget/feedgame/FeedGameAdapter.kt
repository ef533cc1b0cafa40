/*
 * Binds feed game buttons from ButtonsConfig in one of two modes, chosen by isInDialog. Inside a
 * dialog, it shows the static img image and hides the SVGA view. Elsewhere, it loads picImg into
 * the image and plays img as an SVGA animation. In dialog mode, the firstLeft and show2bt views
 * are also set according to row position and list size.
 */
package com.welnotix.android.widget.feedgame

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.sdk.lib.request.ButtonsConfig
import com.welnotix.android.utils.SvgaUtils
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.widget.svga.RecyclerViewSVGA

class FeedGameAdapter: BaseQuickAdapter<ButtonsConfig, BaseViewHolder>(R.layout.item_feed_game_buttons) {

    /**
     * Only rows bound after a change pick up the new mode, so set it before data is bound.
     */
    var isInDialog = false

    override fun convert(holder: BaseViewHolder, item: ButtonsConfig) {
        if (isInDialog){
            holder.getView<ImageView>(R.id.btClick).loadUrl(item.img)
            holder.getView<View>(R.id.btClick).setVisible()
            holder.getView<RecyclerViewSVGA>(R.id.svgaImage).setGone()
        }else {
            holder.getView<ImageView>(R.id.btClick).loadUrl(item.picImg)
            holder.getView<View>(R.id.svgaImage).setVisible()
            SvgaUtils.startSvga(item.img,holder.getView<RecyclerViewSVGA>(R.id.svgaImage))
        }

        // In a dialog, firstLeft gets setGone(true) on position 0 and setGone(false) on other
        // rows. show2bt gets the same flag only when there are exactly two buttons, and
        // no-argument setGone() otherwise.
        if (isInDialog){
            val visible = holder.position == 0
            if (data.size != 2) {
                holder.getView<View>(R.id.firstLeft).setGone(visible)
                holder.getView<View>(R.id.show2bt).setGone()
            } else {
                holder.getView<View>(R.id.firstLeft).setGone(visible)
                holder.getView<View>(R.id.show2bt).setGone(visible)
            }
        }else{
            holder.getView<View>(R.id.firstLeft).setGone()
            holder.getView<View>(R.id.show2bt).setGone()
        }
    }
}
