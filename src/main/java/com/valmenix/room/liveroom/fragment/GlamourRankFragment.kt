/*
 * Shows a room's glamour ranking as a list whose header view holds the top entries and whose rows
 * hold the rest. The host sets roomId and the owning OperateDialog. onViewCreated wires the
 * header, the adapter and the RefreshCommonList, and the list then drives loadData page by page.
 * On refresh, the whole result goes to the header and the rows get only the entries from index 3
 * onward. Tapping a row's avatar, or the header's close callback, closes the owning dialog.
 */
package com.valmenix.room.liveroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.RankAdapter
import com.valmenix.room.liveroom.dialog.LiveRankDialog.OperateDialog
import com.valmenix.room.liveroom.dialog.RankTipsDialog
import com.valmenix.room.liveroom.view.GlamourRankHeaderView
import com.valmenix.room.service.roomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.refresh.RefreshCommonList
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class GlamourRankFragment : BaseFragment() {
    /**
     * This stays 0 until setRoomId is called, and loadData sends whatever value it holds when the
     * request runs.
     */
    private var roomId: Long = 0
    private val mAdapter: RankAdapter = RankAdapter()
    private var glamourRankHeaderView: GlamourRankHeaderView? = null
    /**
     * Both the avatar tap and the header callback close this dialog, and while it is null those
     * taps close nothing.
     */
    private var operateDialog: OperateDialog? = null

    fun getRoomId(): Long {
        return roomId
    }

    fun setRoomId(roomId: Long) {
        this.roomId = roomId
    }

    fun getOperateDialog(): OperateDialog? {
        return operateDialog
    }

    fun setOperateDialog(operateDialog: OperateDialog?) {
        this.operateDialog = operateDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            javaClass.name,
            "com.valmenix.room.liveroom.fragment.GlamourRankFragment",
            container
        )
        return inflater.inflate(
            R.layout.fragment_glamour_rank,
            container,
            false
        ).also {
            NBSFragmentSession.fragmentOnCreateViewEnd(
                javaClass.name,
                "com.valmenix.room.liveroom.fragment.GlamourRankFragment"
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.textViewTarget).setTextSize(10f)
        requireView().findViewById<TextView>(R.id.textViewAction).setTextSize(10f)

        //魅力值header适配注册控件
        context?.let {
            // The header is created only when the fragment has a context. Without one, the list
            // has no header and hasHeader is never set to true.
            glamourRankHeaderView = GlamourRankHeaderView(it).apply {
                callback = object : GlamourRankHeaderView.Callback {
                    override fun closeDialog() {
                        operateDialog?.closeDialog()
                    }
                }
            }
            mAdapter.addHeaderView(glamourRankHeaderView!!)
            mAdapter.hasHeader = true
        }

        // The lambda passes every load request from the list to loadData along with its refresh
        // flag.
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList).setAutoPull(mAdapter, -1) { loadData(it) }
        // Load-more is turned off here, yet loadData still keeps an append branch for calls that
        // are not refreshes.
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList).canLoadMore = false
        requireView().findViewById<TextView>(R.id.textViewAction).clickDelay {
            context?.let{
               var dialog=RankTipsDialog(it)
                dialog?.let {
                    it.showDialog("魅力值说明","1、艺人在直播间的行为会产生魅力值\n" +
                        "2、打赏魅力值，每收到打赏1柠檬=1魅力值，购买游戏道具不计入魅力值，送出盲盒卡不计入魅力值\n" +
                        "3、关注魅力值，每收到1个用户关注=1魅力值")}
            }

        }

        mAdapter.addChildClickViewIds(R.id.imageViewAvatar)
        mAdapter.setOnItemChildClickListener { adapter, itemView, position ->
            if (itemView.id == R.id.imageViewAvatar) {
                val data = mAdapter.getItem(position)
                // The user id falls back to 0 when the row has none. Nothing jumps if the message
                // service is null.
                context?.let { activity ->
                    RouterServiceManager.handleMessageService?.jump2UserPage(activity, data.uId  ?: 0)
                }
                // The dialog closes after the jump is requested, whether or not the jump actually
                // ran.
                operateDialog?.closeDialog()
            }
        }
    }

    private fun loadData(isRefresh: Boolean) {
        // The request asks for the page given by mPageBean's currentPage and size, and
        // setLifeCycle ties the call to the fragment's lifecycle.
        requireView().findViewById<RefreshCommonList>(R.id.refreshCommonList)?.let { refreshCommonList ->
            RetrofitManager.roomService().getRoomRank(roomId.nonNull(), 1, refreshCommonList.mPageBean.currentPage, refreshCommonList.mPageBean.size)
                .setLifeCycle(lifecycle)
                .enqueue({ result ->
                    val list = result?.data?.list
                    if (isRefresh) {
                        glamourRankHeaderView?.setRankData(result?.data)
                        // the first three entries are shown in the header
                        if(list?.size.nonNull()>=3) {
                            // For example, 10 entries give the header the full data and the rows
                            // entries 3 to 9, which is seven rows. With 2 entries, the rows are
                            // cleared.
                            mAdapter.setNewInstance(list?.subList(3, list.size))
                        }else{
                            mAdapter.setNewInstance(null)
                        }
                    } else if (list != null) {
                        // Later pages are appended only when they carry a list, so a null list
                        // adds nothing.
                        mAdapter.addData(list)
                    }
                    refreshCommonList.checkLoadEnd(isRefresh, list)
                }, { error ->
                    error?.errorMsg?.let { toast(it) }
                    // On failure, the server's message is shown as a toast if there is one, and
                    // the list is marked as failed.
                    refreshCommonList.setLoadFailed()
                })
        }
    }
}
