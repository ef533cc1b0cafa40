/*
 * Binds control-panel entries to an icon and a title, both chosen from the entry's numeric type in
 * convert and written through showStatus. For types 1003, 1006, 1007 and 1008, the actionGrey flag
 * swaps in a grey icon and the color_30_666666 color. Every other listed type always uses
 * color_666666. A type matching no branch leaves the icon and title views as they were, which on a
 * recycled view means an earlier entry's content.
 */
package com.valmenix.room.multiroom.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.ActionResult
import com.welnotix.android.widget.recyclerview.BaseHolder

class IconAdapter: BaseQuickAdapter<ActionResult, BaseHolder>(
    R.layout.item_icon_title
) {

    var size: Int = 0

    override fun convert(holder: BaseHolder, item: ActionResult) {
        holder.containerView.apply {
            // Codes come in paired states: 1001/1002 for voice, 1003/1004 for the camera,
            // 1007/1008 for the master seat, and 1010/1011 for noise reduction. 1010 and 1011
            // share icon_config_3a and differ only in text.
            when(item.type) {
                1001 -> {
                    showStatus(this, "取消静音", R.color.color_666666, R.drawable.icon_voice_open)
                }
                1002 -> {
                    showStatus(this, "静音", R.color.color_666666, R.drawable.icon_voice_close)
                }
                1003 -> {
                    // with makes actionGrey the receiver, so the item view must be named as
                    // this@apply. true gives icon_camera_open_grey with color_30_666666, and false
                    // gives icon_camera_open with color_666666.
                    with(item.actionGrey) {
                        showStatus(this@apply, "开启摄像头", if (this) R.color.color_30_666666 else R.color.color_666666,
                            if (this) R.drawable.icon_camera_open_grey else R.drawable.icon_camera_open)
                    }

                }
                1004 -> {
                    showStatus(this, "关闭摄像头", R.color.color_666666, R.drawable.icon_camera_close)
                }
                1005 -> {
                    showStatus(this, "断开连线", R.color.color_666666, R.drawable.icon_connect_close)
                }
                1006 -> {
                    with(item.actionGrey) {
                        showStatus(this@apply, "美化设置", if (this) R.color.color_30_666666 else R.color.color_666666,
                            if (this) R.drawable.icon_beauty_manager_grey else R.drawable.icon_beauty)
                    }
                }
                1007 -> {
                    with(item.actionGrey) {
                        showStatus(this@apply, "设为主咖",  if (this) R.color.color_30_666666 else R.color.color_666666,
                            if (this) R.drawable.icon_set_master_grey else R.drawable.icon_set_master)
                    }
                }
                1008 -> {
                    with(item.actionGrey) {
                        showStatus(this@apply, "取消主咖位", if (this) R.color.color_30_666666 else R.color.color_666666,
                            if (this) R.drawable.icon_cancel_master_grey else R.drawable.icon_cancel_master)
                    }

                }
                1009 -> {
                    showStatus(this, "更换位置", R.color.color_666666, R.drawable.icon_set_position)
                }
                1010 -> {
                    showStatus(this, "开启降噪", R.color.color_666666, R.drawable.icon_config_3a)
                }
                1011 -> {
                    showStatus(this, "关闭降噪", R.color.color_666666, R.drawable.icon_config_3a)
                }
                1012 -> {
                    showStatus(this, "拉黑", R.color.color_666666, R.drawable.icon_black)
                }
                1013 -> {
                    showStatus(this, "踢人", R.color.color_666666, R.drawable.icon_kick)
                }
                1014 -> {
                    showStatus(this, "禁言", R.color.color_666666, R.drawable.icon_shutup)
                }

            }
        }
    }

    /**
     * color is a resource id, resolved to a color int through ContextCompat.getColor with the
     * view's own context; icon is a drawable resource id set directly.
     */
    private fun showStatus(view: View, title: String, color: Int, icon: Int) {
        view.apply {
            findViewById<ImageView>(R.id.imageViewIcon).setImageResource(icon)
            findViewById<TextView>(R.id.textViewTitle).text = title
            findViewById<TextView>(R.id.textViewTitle).setTextColor(ContextCompat.getColor(context, color))
        }

    }

}
