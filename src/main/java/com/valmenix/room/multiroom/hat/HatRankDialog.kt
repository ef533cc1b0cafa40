/*
 * Shows the hat ranking as a full-screen, bottom-aligned dialog. onCreate wires the views and then
 * fetches page 1 of the rank. The first ranked entry goes into a HatRankTopView header and the
 * rest go into the RankHatAdapter list. show registers the dialog for the CLOSE_HAT_INFO_DIALOG
 * notice, and dismiss unregisters it and passes TAG to cancelWithTag; TAG is the tag both the rank
 * request and the switch request carry. A switch button lets the user turn the hat feature off
 * after confirming.
 */
package com.valmenix.room.multiroom.hat

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.dialog.BaseDialog

import kotlinx.android.synthetic.main.dialog_hat_rank.*

class HatRankDialog(context: Context)
    : BaseDialog(context, R.layout.dialog_hat_rank, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM)
    , OnDataChangeObserver {
    var TAG = "HatRankDialog"
    val adapter = RankHatAdapter()
    // Public and mutable, so a caller can set it before the rank arrives; it is handed unchanged
    // to hatRankBottom.bindInfo with each non-empty result.
    var bottomStarId = -1L
    // Built in initView and reused across responses; it becomes the adapter header holding the
    // first-ranked entry.
    var headView: HatRankTopView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initView must run first because the rank response writes into the adapter, headView and
        // recyclerView that it sets up.
        initView()
        getHatData()
    }

    fun initView() {
        // The switch's visibility depends on whether the current user is the room host.
        findViewById<TextView>(R.id.tvSwitch).setGone(RoomDataManager.isHost())
        tvSwitch.setOnClickListener {
            UiAlertDialog(context)
                    .setMessage("是否关闭帽子玩法？").setMessageTypeFace(Typeface.DEFAULT_BOLD).setMessageColor("#333333".parseColor()).setMessageTextSize(17f)
                    .setPositiveButtonText("关闭") { _, _ ->
                        openOrCloseHat(0, TAG) {
                            dismiss()
                        }
                    }
                    .setNegativeButtonText("取消").show()
        }
        ivAsk.clickDelay {
            HatTipDialog(context).show()
        }
        btClick.clickDelay {
            dismiss()
        }
        recyclerView.layoutManager = LinearLayoutManager(context)

        headView = HatRankTopView(context)
        recyclerView.adapter = adapter
        // Items that are not HatResult are ignored; for a HatResult the dialog dismisses even when
        // handleMessageService is null and no jump happens.
        adapter.setOnItemClickListener { adapter, view, position ->
            (adapter.data[position] as? HatResult)?.apply {
                RouterServiceManager.handleMessageService?.jump2UserPage(context, uid)
                dismiss()
            }
        }
    }

    private fun getHatData() {
        RetrofitManager.roomService()
            .getHatRank(1)
            .setTag(TAG)
            .enqueue({
                // A null response, null data, null items and an empty list all land here, clearing
                // any earlier header and rows before showing the empty layout.
                if (it?.data?.items.isNullOrEmpty()) {
                    adapter.removeAllHeaderView()
                    adapter.setNewInstance(arrayListOf())
                    hatRankBottom.setGone()
                    adapter.setEmptyView(R.layout.hat_empty)
                } else {
                    it?.data?.items?.let { data ->
                        hatRankBottom.bindInfo(it.data, bottomStarId)
                        // the first entry goes into the header, the rest into the list
                        val list = data.subList(1, data.size)
                        val result = data[0]
                        // The header is added only while it has no parent, so a second response
                        // does not try to attach the same view twice.
                        headView?.takeIf { head -> head.parent == null }?.let {
                            adapter.addHeaderView(it)
                        }
                        // The rank title in the header shows only when more rows follow in the
                        // list, so with a single item it is false.
                        headView?.setData(result,list.isNullOrEmpty().not())
                        headView?.setOnClickListener { view ->
                            RouterServiceManager.handleMessageService?.jump2UserPage(context, result.uid)
                            dismiss()
                        }
                        adapter.setNewInstance(list.toMutableList())
                        hatRankBottom.setVisible()
                    }
                }
            })
    }

    override fun show() {
        super.show()
        // Registering here rather than in onCreate pairs each show with the removal in dismiss.
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_HAT_INFO_DIALOG, this)
    }

    override fun dismiss() {
        super.dismiss()
        RetrofitManager.cancelWithTag(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, any: Any?) {
        // Any other issue key is ignored; the notice only closes this dialog.
        if (issue == IssueKey.CLOSE_HAT_INFO_DIALOG) dismiss()
    }

    override fun needFixNavBar(): Boolean {
        return true
    }
}
