/*
 * Binds quick-reply text entries in a management list, showing item.content and offering a
 * confirmed delete through ImQuickSendHelper.
 */
package com.welnotix.rongcloud.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.rongcloud.utils.ImQuickSendHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ImManagerTextAdapter :
    BaseQuickAdapter<ImQuickSendMsgData, BaseHolder>(R.layout.item_im_manager_text, null) {

    override fun convert(holder: BaseHolder, item: ImQuickSendMsgData) {
        val containerView = holder.containerView
        containerView.findViewById<TextView>(R.id.tvContent).text = item.content
        // Only the positive button does anything: confirming passes 0 and the item id to
        // imShortCutMsgDel, and the adapter's own data is left unchanged here.
        containerView.findViewById<TextView>(R.id.tvDel).setOnClickListener {
            UiAlertDialog(containerView.context)
                    .setTitleText("删除提示")
                    .setMessage("确定要删除此条快捷文字吗？")
                    .setPositiveButtonText("确定") { _, _ ->
                        ImQuickSendHelper.imShortCutMsgDel(0, item.id)
                    }
                    .show()
        }
    }
}
