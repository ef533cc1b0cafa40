/*
 * Binds quick-reply image entries in a management list. Each picture is loaded from item.content,
 * and a delete button asks for confirmation before passing the entry's id to ImQuickSendHelper.
 */
package com.welnotix.rongcloud.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImManagerImgAdapter :
        BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(R.layout.item_im_manager_img, null) {

    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        val containerView = holder.containerView
        ImageUtils.requestImage(containerView.findViewById(R.id.ivImage) as NiceImageView, item.content, R.drawable.default_picture_grey)
        // The listener is set on every bind, so a recycled row deletes its current item.
        // Confirming calls imShortCutMsgDel with 2, and this adapter's list is not changed here.
        containerView.findViewById<TextView>(R.id.tvDel).setOnClickListener {
            UiAlertDialog(containerView.context)
                    .setTitleText("删除提示")
                    .setMessage("确定要删除此条快捷图片吗？")
                    .setPositiveButtonText("确定", { _, _ ->
                        ImQuickSendHelper.imShortCutMsgDel(2, item.id)
                    })
                    .show()
        }
    }
}
