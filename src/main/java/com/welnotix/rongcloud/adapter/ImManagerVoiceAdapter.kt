/*
 * Binds quick-reply voice entries in a management list. ImQuickSendHelper lays out the voice
 * bubble, the remark is shown as the caption, and delete goes through a confirmation dialog.
 */
package com.welnotix.rongcloud.adapter

import android.net.Uri
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import io.rong.imkit.manager.AudioPlayManager

@NBSInstrumented
class ImManagerVoiceAdapter :
        BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(R.layout.item_im_manager_voice, null) {

    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        val containerView = holder.containerView
        // Runs on the item before audioPath is read below and before the layout is bound.
        ImQuickSendHelper.decodeVoiceContent(item)
        val uri: Uri? = AudioPlayManager.getInstance().playingUri
        // A row counts as playing only when the shared AudioPlayManager has a current Uri equal to
        // this item's audioPath; when nothing is playing, uri is null and every row binds as
        // stopped.
        val isPlaying = uri != null && uri == item.audioPath
        ImQuickSendHelper.bindVoiceLayout(containerView.context,
                item,
                containerView.findViewById(R.id.llVoice) as LinearLayout,
                containerView.findViewById(R.id.rc_right) as TextView,
                containerView.findViewById(R.id.rc_img) as ImageView,
                30,
                isPlaying)
        containerView.findViewById<TextView>(R.id.tvContent).text = item.remark
        // Confirming passes 1 and the item id to imShortCutMsgDel.
        containerView.findViewById<TextView>(R.id.tvDel).setOnClickListener {
            UiAlertDialog(containerView.context)
                    .setTitleText("删除提示")
                    .setMessage("确定要删除此条快捷语音吗？")
                    .setPositiveButtonText("确定") { _, _ ->
                        ImQuickSendHelper.imShortCutMsgDel(1, item.id)
                    }
                    .show()
        }
    }
}
