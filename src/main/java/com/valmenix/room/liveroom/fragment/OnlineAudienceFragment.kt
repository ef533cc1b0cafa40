/*
 * Lists the audience currently online in the live room and keeps a hosting rank dialog's title in
 * step with the audience count. Setup in onViewCreated builds the adapter and wires the refresh
 * list so that each pull calls loadAudioList, which replaces or appends adapter data from one
 * network request. Taps on a row's name or avatar open a private chat or the user's page and then
 * close the dialog. The caller must assign operateDialog before loads finish; while it is null,
 * title updates and closing are skipped.
 */
package com.valmenix.room.liveroom.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.valmenix.room.R
import com.valmenix.room.liveroom.adapter.OnlineAdapter
import com.valmenix.room.liveroom.dialog.LiveRankDialog
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.utils.MysticManager
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import com.welnotix.android.widget.recyclerview.CustomLoadMoreView
import com.welnotix.android.widget.refresh.RefreshCommonList

class OnlineAudienceFragment : BaseFragment() {
    /**
     * Created in initRv, so it is null until the view has been created.
     */
    var mAdapter: OnlineAdapter? = null
    var roomId: Long = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_online_audience, container, false)
    }

    var operateDialog: LiveRankDialog.OperateDialog? = null

    private fun loadAudioList(refresh: Boolean) {
        // loadAudioList is called from the list's pull callback, so the view already exists here.
        val commonList = requireView().findViewById<RefreshCommonList>(R.id.commonList)
        if (commonList == null) return
        // Each call asks for page 1 with a size of 1000 for the room id held in LiveCommonData, so
        // the whole audience comes in one response.
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiHostService::class.java)
            .multipleAudicelist(LiveCommonData.getRoomId(), 1, 1000)
            .setLifeCycle(lifecycle)
            .enqueue(
                { result ->
                    val data: List<Audience.User>? = result?.data?.users
                    if (refresh) {
                        // A refresh replaces all rows, and a null user list is passed on as null.
                        mAdapter?.setNewInstance(data?.toMutableList())
                    } else {
                        if (data != null) {
                            mAdapter?.addData(data)
                        }
                    }
                    // With 25 users the title becomes "在线观众(25)"; with an empty or missing list it
                    // stays "在线观众".
                    val cv = data?.size.nonNull()
                    if (cv == 0) {
                        operateDialog?.setText("在线观众")
                    } else {
                        operateDialog?.setText("在线观众($cv)")
                    }
                    commonList.checkLoadEnd(refresh, data)
                },
                {
                    // A failed request only marks the list as failed; existing rows and the title
                    // are left unchanged.
                    commonList.setLoadFailed()
                })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
    }

    private fun initRv() {
        mAdapter = OnlineAdapter()
        val commonList = requireView().findViewById<RefreshCommonList>(R.id.commonList)
        // The flag that the list passes in decides whether loadAudioList replaces or appends rows.
        commonList.setAutoPull(mAdapter!!, -1) { isRefresh -> loadAudioList(isRefresh) }
        // Load-more is turned off because one request already returns the full list.
        requireView().findViewById<RefreshCommonList>(R.id.commonList).canLoadMore = false
        var loadMoreView: CustomLoadMoreView? =
            (mAdapter?.loadMoreModule?.loadMoreView) as? CustomLoadMoreView
        if (loadMoreView != null) {
            // This text is shown under the last row.
            loadMoreView.noMoreMsg = "— 游客用户暂不展示 —"
        }
        var commonEmptyView: CommonEmptyView? = null
        val ctx = context
        // The empty view is only built while a context is available; otherwise the adapter gets no
        // empty view.
        if (ctx != null) {
            commonEmptyView = CommonEmptyView(ctx)
        }
        if (commonEmptyView != null) {
            commonEmptyView.setEmptyIcon(R.drawable.icon_empty_image_rank)
            commonEmptyView.setEmptyContent("暂无用户观看哦～")
            commonEmptyView.setEmptyViewMargin(80)
            mAdapter?.setEmptyView(commonEmptyView)
        }
        // Only these two ids reach the child click listener below.
        mAdapter?.addChildClickViewIds(R.id.textViewValue)
        mAdapter?.addChildClickViewIds(R.id.imageViewAvatar)
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val user: Audience.User? = adapter.data[position] as? Audience.User
            when (view.id) {
                R.id.textViewValue -> {
                    val usedId = user?.id ?: 0L
                    // imService must be present, or the non-null assertion throws.
                    RouterServiceManager.imService!!
                        .openImPrivate(usedId.toString(), false)
                    operateDialog?.closeDialog()
                }
                R.id.imageViewAvatar -> {
                    context?.let {
                        // If handleMessageService is null, no page opens, but the dialog still
                        // closes.
                        RouterServiceManager.handleMessageService
                            ?.jump2UserPage(
                                it,
                                user?.id ?: 0L,
                                MysticManager.buildOtherMysticChatInfo(user?.id ?: 0L, user?.mySticBean)
                            )
                    }
                    operateDialog?.closeDialog()
                }
            }
        }
    }

}
