/*
 * Adapter for the strip of promotion pages in CrmNewActDialog. Clicking a page opens its url and
 * scrolls to a neighbouring page. After a short delay the clicked item is removed. Once the list
 * is empty, the dismissDialog callback supplied by the dialog is called.
 */
package com.welnotix.android.dialog

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.CrmActData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.startBannerActivity
import com.networkbench.agent.impl.base.postOnMainThread

/**
 * 条状新专场列表适配器
 */
class CrmNewActAdapter(private val dismissDialog: () -> Unit) : BaseQuickAdapter<CrmActData, BaseViewHolder>(R.layout.dialog_crm_act_new_item) {

    override fun convert(holder: BaseViewHolder, item: CrmActData) {
        // Position is captured when the item is bound and is reused later inside the click
        // listener.
        val position = holder.layoutPosition

        // getViewOrNull may yield null for this id; -1 is passed as the placeholder resource.
        ImageUtils.requestImage(holder.getViewOrNull<ImageView>(com.valmenix.rtc.R.id.imgBg), item.backgroundImg, -1)
        holder.itemView.setOnClickListener {
            item.url?.let { startBannerActivity("", it, false) }

            // Neighbour choice: the first page goes to 1, the last goes to position - 1, any other
            // goes to position + 1. For example, with size 3, clicking position 2 scrolls to 1. A
            // single item does not scroll.
            if (data.size > 1) {
                recyclerView.smoothScrollToPosition(when (position) {
                    0 -> {
                        1
                    }
                    data.size - 1 -> {
                        position - 1
                    }
                    else -> {
                        position + 1
                    }
                })
            }

            // The 300 ms delay lets the scroll start before the clicked item is removed.
            postOnMainThread(300) {
                this.remove(item)
                if (data.isEmpty()) {
                    dismissDialog()
                }
            }
        }
    }

}
