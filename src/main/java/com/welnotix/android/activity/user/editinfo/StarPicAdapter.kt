/*
 * Binds each star photo row by handing the item, its current adapter position and the adapter's
 * whole data list to the row's PicEditItemView, whose convert does the rendering.
 */
package com.welnotix.android.activity.user.editinfo

import com.chad.library.adapter.base.BaseQuickAdapter
import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.widget.recyclerview.BaseHolder

class StarPicAdapter : BaseQuickAdapter<StarPhotoListResult.Data, BaseHolder>(R.layout.adapter_item_star_pic) {

    override fun convert(holder: BaseHolder, item: StarPhotoListResult.Data) {
        holder.containerView.findViewById<PicEditItemView>(R.id.picEditItemView)
            .convert(item, holder.bindingAdapterPosition, data)
    }
}
