/*
 * Bottom panel that lists chat-day tiers fetched from the server. show() registers for the
 * close-IM-page issue and starts the request. The success callback picks up to three tiers
 * starting at the user's current level, marks one as supported, works out the recharge still
 * needed, and hands the list to the adapter. dismiss() unregisters. The close icon also broadcasts
 * the close issue so that other registered observers close as well.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.im.panelHeight
import com.welnotix.android.activity.im.adapter.ImPayChatAdapter
import com.welnotix.android.cloudapi.result.ChatDayCountResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.ImHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import kotlinx.android.synthetic.main.dialog_im_pay_chat.*

class ImPayChatDialog(context: Context?) : BaseDialog(context, R.layout.dialog_im_pay_chat, -1, -2, Gravity.BOTTOM), OnDataChangeObserver {

    // Created once in init; callers can read it but cannot replace it.
    var adapter: ImPayChatAdapter? = null
        private set

    init {
        window?.attributes?.height = panelHeight
        // Assigning the attributes back is what applies the new height to the window.
        window?.attributes = window?.attributes
        window?.setDimAmount(0f)
        window?.setWindowAnimations(R.style.AnimationDialog)
        ivBack.setOnClickListener {
            dismiss()
        }
        ivClose.setOnClickListener {
            dismiss()
            // This is sent after dismiss() has already removed this observer, so this dialog does
            // not react to its own broadcast.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_IMPAGE)
        }
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = ImPayChatAdapter()
        recyclerView.adapter = adapter
    }

    override fun dismiss() {
        super.dismiss()
        // Pairs with addObserver in show(), so each show/dismiss cycle registers and unregisters
        // once.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun loadChatDayCount() {
        ImHelper.requestChatDayCount(object : RequestCallback<ChatDayCountResult> {
            override fun onRequestSuccess(result: ChatDayCountResult?) {
                result?.run {
                    val limitKey = this.limit_key
                    val chatDaycountList = arrayListOf<ChatDayCountResult.LimitInfosBean>()
                    // A value of -1 means no next tier was found; it selects the all-unlocked text
                    // below.
                    var charge = -1.0
                    // With an empty tier list nothing is updated, and the adapter keeps its old
                    // data.
                    if (this.limit_infos.size > 0) {
                        //已经完成最低级
                        if (limitKey == 0) {
                            //大于一级显示
                            if (limit_infos.size > 1) {
                                //显示三级
                                val current = if (limit_infos.size <= 1) 0 else 1
                                // In this branch current is always 1. For example, 5 tiers give
                                // indices 1..3, and 2 tiers give index 1 only.
                                val subList = limit_infos.subList(
                                    current,
                                    if (limit_infos.size <= current + 3) limit_infos.size else current + 3
                                )
                                chatDaycountList.addAll(subList)
                                chatDaycountList.get(0).setSupport(true)

                                // Remaining cost is the first listed tier's recharge minus the
                                // user's recharge.
                                charge =
                                    chatDaycountList.get(0).recharge - recharge
                            }
                        } else if (limitKey > 0) {
                            // A limitKey past the end of the list falls back to index 0. For
                            // example, limitKey 2 with 6 tiers lists indices 2..4, and the second
                            // entry (index 3) is marked and priced.
                            val current = if (limit_infos.size <= limitKey) 0 else limitKey
                            chatDaycountList.addAll(limit_infos.subList(current, if (limit_infos.size < current + 3) limit_infos.size else current + 3))
                            // If only one entry was listed, nothing is marked and charge stays -1.
                            if (chatDaycountList.size > 1) {
                                chatDaycountList.get(1).setSupport(true)

                                charge = chatDaycountList.get(1).recharge - recharge
                            }
                        }
                        // A charge of zero or less shows the all-unlocked text. A positive charge
                        // is shown truncated to a whole number.
                        if (charge > 0)
                            tvNeedPayDiff.text = "再充值${charge.toInt()}柠檬币可解锁下一级"
                        else
                            tvNeedPayDiff.text = "已充值解锁所有等级"

                        adapter?.setData(chatDaycountList)
                    }

                }
            }

            // On failure the panel is left as it was.
            override fun onRequestFailure(result: ChatDayCountResult?) {
            }
        })
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        // The isShowing check stops a hidden dialog from running dismiss() again.
        if (issue == IssueKey.ISSUE_CLOSE_IMPAGE && isShowing()) {
            dismiss()
        }
    }

    override fun show() {
        super.show()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_IMPAGE, this)
        // The request runs on every show, so the tiers are reloaded each time the panel opens.
        loadChatDayCount()
    }
}
