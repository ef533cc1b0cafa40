/*
 * Binds room type tags to an image with 8dp rounded corners, a name and a description, and marks
 * the tag whose moldType matches MultiRoomOperateManager.currentTag. Selection is read from that
 * shared manager at bind time. After currentTag changes, marks update only when the adapter
 * rebinds the rows.
 */
package com.valmenix.room.multiroom.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.live.base.MultiTag
import com.valmenix.room.R
import com.valmenix.room.utils.MultiRoomOperateManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRoundCornerImage
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.recyclerview.BaseHolder

class MultiRoomTagAdapter : BaseQuickAdapter<MultiTag, BaseHolder>(R.layout.item_multi_type) {
    override fun convert(holder: BaseHolder, item: MultiTag) {
        holder.containerView.apply {
            val ivType = findViewById<ImageView>(R.id.imType)
            ivType.loadRoundCornerImage(item.moldPic, 8.dp)
            findViewById<TextView>(R.id.tvName).text = item.moldName
            findViewById<TextView>(R.id.tvDesc).text = item.moldDesc

            // A null currentTag makes the left side null, which matches no item unless
            // item.moldType is itself null.
            val selected = MultiRoomOperateManager.currentTag?.moldType == item.moldType
            findViewById<ImageView>(R.id.tvSelected).setGone(selected)

            // Logs both the selected tag and the bound item only for the matching row.
            if (selected) {
                LogUtils.i(
                    "MultiRoomTagAdapter",
                    "moldName: ${MultiRoomOperateManager.currentTag?.moldName} ,type${MultiRoomOperateManager.currentTag?.moldType}"
                )
                LogUtils.i("MultiRoomTagAdapter", "item moldName: ${item.moldName} ,type${item.moldType}")
            }
        }
    }
}
