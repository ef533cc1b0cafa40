/*
 * Shows a live room's audience ranking in a refreshable list, and opens a dialog explaining how
 * interaction points are earned. When the list asks for data, loadAudioList fetches one page of
 * the room's rank through the room service. The result either replaces or extends the adapter's
 * data. Tapping a ranked user opens their profile page and closes the host dialog held in
 * operateDialog. Set roomId before the list loads, because every request reads it.
 */
package com.valmenix.room.liveroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.live.data.AudienceRanks
import com.valmenix.live.data.RankData
import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.RankAdapter
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.valmenix.room.liveroom.dialog.RankTipsDialog
import com.valmenix.room.service.roomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.welnotix.android.widget.refresh.RefreshCommonList
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class RoomRankFragment : BaseFragment() {

    /**
     * Every rank request sends this value, so it must be assigned before the list starts loading;
     * if it is never assigned, 0 is sent.
     */
    var roomId: Long = 0
    var mAdapter: RankAdapter? = null

    /**
     * The host dialog, closed after jumping to a user page; if it is null, the jump still happens
     * and nothing is closed.
     */
    var operateDialog: LiveRankDialog.OperateDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_room_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both header labels get a fixed text size of 10 whatever the layout declares.
        requireView().findViewById<TextView>(R.id.textViewTarget).textSize = 10f
        requireView().findViewById<TextView>(R.id.textViewAction).textSize = 10f

        initRv()
    }

    private fun initRv() {
        mAdapter = RankAdapter()
        // The list calls loadAudioList with its refresh flag each time it wants data, so all
        // loading goes through that one method.
        requireView().findViewById<RefreshCommonList>(R.id.rankCommonList)
            .setAutoPull(mAdapter!!, -1) {
                loadAudioList(it)
            }

        // Load-more is turned off, so in practice the list is only filled by refreshes.
        requireView().findViewById<RefreshCommonList>(R.id.rankCommonList)
            .canLoadMore = false

        // The empty view is only built and attached while the fragment has a context; without one,
        // the adapter shows no empty state.
        val emptyView = context?.let { CommonEmptyView(it) }
        emptyView?.setEmptyIcon(R.drawable.icon_empty_image_rank)
        emptyView?.setEmptyContent("暂无用户占榜哦～")
        emptyView?.setEmptyViewMargin(80)
        emptyView?.let { mAdapter?.setEmptyView(it) }
        // Only AudienceRanks items react to a click, and only while a context exists.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position)
            if (data is AudienceRanks) {
                context?.let {
                    RouterServiceManager.handleMessageService?.jump2UserPage(it, data.uId.nonNull())
                    operateDialog?.closeDialog()
                }
            }
        }


        // Taps open a tips dialog whose title and five numbered rules are passed in as literal
        // text.
        requireView().findViewById<View>(R.id.textViewAction).clickDelay {
            context?.let {
                RankTipsDialog(it)
            }?.showDialog(
                "互动值说明",
                "1、用户在直播间的行为会产生互动值，互动值最高的前3位用户将获得公屏聊天标识 \n" +
                        "2、打赏互动值，每打赏1柠檬=1互动值，购买游戏道具不计入互动值，送出盲盒卡不计入互动值 \n" +
                        "3、聊天互动值，每在公屏发出1条消息=1互动值，每场直播100聊天互动值封顶 \n" +
                        "4、观看互动值，每观看1分钟=1互动值 \n" +
                        "5、所有互动值进对当场直播生效，互动值在主播下播后清空"
            )
        }
    }

    /**
     * Requests the page given by the list's mPageBean currentPage and size, with a fixed 0 as the
     * second argument. It ties the call to the fragment lifecycle and reports success or failure
     * back to the same list.
     */
    private fun loadAudioList(isRefresh: Boolean) {

        val commonList = requireView().findViewById<RefreshCommonList>(R.id.rankCommonList)

        commonList?.let {
            RetrofitManager.roomService().getRoomRank(
                roomId.nonNull(),
                0,
                it.mPageBean.currentPage,
                it.mPageBean.size
            ).setLifeCycle(lifecycle)
                .enqueue(
                    { result: DataResult<RankData>? ->

                        val data = result?.data

                        val list = data?.list

                        // A refresh replaces all rows with the new list, even when that list is
                        // null; a non-refresh load appends only when a list came back.
                        if (isRefresh) {
                            mAdapter?.setNewInstance(list)
                        } else {
                            list?.let {
                                mAdapter?.addData(it)
                            }
                        }

                        // The raw list, which may be null, goes to the list so it can decide
                        // whether loading has ended.
                        it.checkLoadEnd(isRefresh, list)
                    },
                    { result ->
                        it.setLoadFailed()
                    })
        }
    }

}
