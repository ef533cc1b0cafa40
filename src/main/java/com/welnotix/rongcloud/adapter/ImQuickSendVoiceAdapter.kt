/*
 * Builds each row of the quick-send voice list. Each row decodes the item's voice content and
 * marks the row as playing when the audio player's current URI equals the item's audio path. It
 * then passes the row's views to ImQuickSendHelper.bindVoiceLayout, shows the remark, and makes
 * the Send button send the item by its id.
 */
package com.welnotix.rongcloud.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import io.rong.imkit.manager.AudioPlayManager

class ImQuickSendVoiceAdapter : BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(
    R.layout.item_im_quicksend_voice
) {
    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        holder.apply {
            ImQuickSendHelper.decodeVoiceContent(item)
            val playingUri = AudioPlayManager.getInstance().playingUri
            // This is false whenever nothing is playing. It is true only for the row whose
            // audioPath equals the URI now playing.
            val isPlayUrl =
                playingUri != null && playingUri == item.audioPath
            LogUtils.d("ImQuickSendHelper", "position:${bindingAdapterPosition}  ${item.duration}")
            ImQuickSendHelper.bindVoiceLayout(
                containerView.context,
                item,
                containerView.findViewById<LinearLayout>(R.id.llVoice),
                containerView.findViewById<TextView>(R.id.rc_right),
                containerView.findViewById<ImageView>(R.id.rc_img),
                30,
                isPlayUrl
            )

            containerView.findViewById<TextView>(R.id.tvContent).text = item.remark
            // The listener is set again on every bind, so a recycled row always sends the id of
            // the item it currently shows.
            containerView.findViewById<TextView>(R.id.tvSend).setOnClickListener {
                ImQuickSendHelper.imShortCutMsgSend(item.id)
            }
        }
    }
}
