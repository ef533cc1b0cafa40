/*
 * Displays SharePartyMessage items in a RongCloud IMKit conversation, bound to that type by
 * @ProviderTag. newView inflates the row and stores a ViewHolder in its tag. bindView reads that
 * tag to show the nickname, a rounded picture and a voice or video label. A tap on someone else's
 * message asks for confirmation before entering the room named by room_id.
 */
package com.welnotix.rongcloud.provider

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.android.R
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.loadRoundCornerImage
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.rongcloud.message.SharePartyMessage
import io.rong.imkit.model.ProviderTag
import io.rong.imkit.model.UIMessage
import io.rong.imkit.widget.provider.IContainerItemProvider

/**
 * Des 分享派对消息类型
 */
@ProviderTag(messageContent = SharePartyMessage::class)
class SharePartyItemProvider : IContainerItemProvider.MessageProvider<SharePartyMessage>() {
    var TAG: String = SharePartyMessage::class.java.simpleName

    inner class ViewHolder(var itemView: View)

    override fun onItemClick(p0: View?, p1: Int, p2: SharePartyMessage?, p3: UIMessage?) {
        val fromId=p3?.senderUserId?:""
        val myId=UserUtils.userId.toString()

        if(fromId==myId){
            //自己发的不需要跳转
            return
        }
        /**
         * The dialog only appears if room_id parses as a Long and the view has a context;
         * otherwise the tap does nothing.
         */
        val starId=p2?.room_id?.toLongOrNull()?:return
        UiAlertDialog(p0?.context ?: return)
            .setMessage("是否进入该派对")
            .setNegativeButtonText("取消")
            .setPositiveButtonBackground(BrandColorManager.getBrandColor(22f))
            .setPositiveButtonText("进入派对") { dialogInterface, i ->
                val roomInfo = StarRoomInfo(true,starId.toLong(),
                    starId.toLong(), null, "", null,
                    0, 0, "", 0, 0,
                    0, 0, 0, null
                )
                // StarRoomInfo gets the parsed room_id in both id slots and zero, empty or null
                // everywhere else, so room_id is the only message data handed on.
                ShowUtils.autoEnterLiveOrZone(p0?.context, roomInfo)
                dialogInterface?.dismiss()
            }
            .show()
    }

    override fun getContentSummary(p0: SharePartyMessage?): Spannable {
        return SpannableString("一起来派对玩呀~")
    }

    override fun newView(p0: Context?, p1: ViewGroup?): View {
        var itemView = LayoutInflater.from(p0).inflate(R.layout.meme_star_share_item, null)
        // bindView casts this tag back to ViewHolder, so it must only be given views created here.
        itemView.tag = ViewHolder(itemView)
        return itemView
    }

    override fun bindView(p0: View?, p1: Int, p2: SharePartyMessage?, p3: UIMessage?) {
        p0?.let { view ->
            val viewHolder = view.tag as ViewHolder
            viewHolder.itemView.let{ itemView->
                itemView.findViewById<TextView>(R.id.ltvGiftName).text = p2?.nickname
                itemView.findViewById<ImageView>(R.id.livGift).loadRoundCornerImage(p2?.pic,8.dp)
                // The two flags are opposite: mode 1 passes true to tvVideo's setGone, and any
                // other mode, a null message included, passes true to tvVoice's.
                itemView.findViewById<TextView>(R.id.tvVoice).setGone(p2?.mode!=1)
                itemView.findViewById<TextView>(R.id.tvVideo).setGone(p2?.mode==1)
            }
        }
    }
}
