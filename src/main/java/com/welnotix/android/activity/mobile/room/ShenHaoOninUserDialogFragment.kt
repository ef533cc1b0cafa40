/*
 * Shows a bottom-anchored dialog that pages through users in the current room and opens a user
 * panel when an avatar is tapped. onActivityCreated styles the dialog window, and onViewCreated
 * wires the list and triggers the first load. onRefresh asks for the first page and loadMore for
 * the next; both go through requestUserInRoom. Each successful response is merged into pageBean,
 * and the adapter then copies pageBean.dataList in full and redraws. Dragging the sheet past its
 * threshold or tapping the close icon dismisses it.
 */
package com.welnotix.android.activity.mobile.room

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welnotix.android.R
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.BigrOnlineUserResult
import com.welnotix.android.base.PageBean
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.dialog.UserInfoDialogNew
import com.welnotix.android.widget.refresh.UltimateRecyclerView

import kotlinx.android.synthetic.main.fragment_shen_hao_onin_user_dialog.*
import kotlinx.android.synthetic.main.item_shenhao_online.view.*

class ShenHaoOninUserDialogFragment : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener,
    UltimateRecyclerView.OnLoadMoreListener {
    // Paging state shared by refresh and load-more: requestUserInRoom sends its currentPage and
    // size, and after each success its dataList is the whole list handed to the adapter.
    var pageBean: PageBean<BigrOnlineUserResult.ViewersBean> = PageBean()
    // Window settings act on dialog?.window. The result is a full-width, 500dp-tall panel at the
    // bottom, with no dim and a transparent window background.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setCanNotifyClose(true)
        setCancelable(true)
        val dialogWindow = dialog?.window
        dialogWindow?.setGravity(Gravity.BOTTOM)
        dialogWindow?.setWindowAnimations(R.style.AnimationDialog)
        dialogWindow?.setDimAmount(0.0f)
        dialogWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialogWindow?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(500)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_shen_hao_onin_user_dialog, container, false)
    }

    override fun onRefresh() {
        requestUserInRoom(true)
    }

    var adapter: ShenHaoOnlineUserAdapter? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.mUltimateRecyclerView.layoutManager = LinearLayoutManager(view.context)
        this.adapter = ShenHaoOnlineUserAdapter()
        this.mUltimateRecyclerView.recyclerView.setBackgroundColor(resources.getColor(R.color.transparent))
        this.mUltimateRecyclerView.adapter = adapter
        // The pull gesture is turned off while paging stays on. autoRefresh at the end runs only
        // after the adapter and both listeners are in place.
        this.mUltimateRecyclerView.setEnableRefresh(false)
        this.mUltimateRecyclerView.reEnableLoadmore()
        this.mUltimateRecyclerView.enableLoadMore()
        this.mUltimateRecyclerView.setDefaultOnRefreshListener(this)
        this.mUltimateRecyclerView.setOnLoadMoreListener(this)
        this.mUltimateRecyclerView.autoRefresh()

        // Only the release callback does anything. Releasing past the drag threshold (overSlop
        // true) dismisses the dialog; smaller drags leave it open.
        bottomDraglayout.slideListener = object : BottomDragLayout.OnSlideListener {
            override fun onSlideState(state: Int) {
            }

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {
            }

            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }
        }
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    // isFrefresh is passed to pageBean.refresh before the request is built, so the currentPage and
    // size sent are the values after that call. onRefresh passes true and loadMore passes false.
    fun requestUserInRoom(isFrefresh: Boolean) {
        this.mUltimateRecyclerView?.setLoadingData(true)
        pageBean.refresh(isFrefresh)
        // A refresh turns paging back on, since an earlier response may have turned it off once
        // pageBean reported all data loaded.
        if (isFrefresh) {
            this.mUltimateRecyclerView?.reEnableLoadmore()
        }
        // Uses the room id from LiveCommonData, tags the call with TAG, parses into
        // BigrOnlineUserResult and asks for retry(3) before enqueueing.
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).getShenHaoUsersInRoom(
            LiveCommonData.getRoomId(), pageBean.currentPage, pageBean.size
        ).setTag(TAG).setClass(BigrOnlineUserResult::class.java).retry(3)
            .enqueue(object : RequestCallback<BigrOnlineUserResult> {
                // On failure only the loading flag and helper views are updated; pageBean and the
                // shown rows keep their previous contents.
                override fun onRequestFailure(result: BigrOnlineUserResult?) {
                    mUltimateRecyclerView?.setLoadingData(false)
                    mUltimateRecyclerView?.updateHelperDisplays()
                }

                // A null result changes nothing. Otherwise the page is merged into pageBean, and
                // paging is switched off once pageBean reports everything loaded. The adapter then
                // receives the whole accumulated list, not just the new page.
                override fun onRequestSuccess(result: BigrOnlineUserResult?) {
                    result?.run {
                        pageBean.refreshSuccess(isFrefresh, this.viewers)
                        if (pageBean.isAllDataLoaded) {
                            mUltimateRecyclerView?.disableLoadMore()
                        }
                        mUltimateRecyclerView?.updateHelperDisplays()
                        adapter?.setData(pageBean.dataList)
                    }
                }
            })
    }


    // Keeps its own copy of the rows in items, which setData replaces wholesale.
    inner class ShenHaoOnlineUserAdapter : BaseRecyclerViewAdapter() {
        private fun showUserInfo(
            anchor: View,
            data: BigrOnlineUserResult.ViewersBean,
            view: View?
        ) {
            UserInfoDialogNew(anchor.context)
                .showOperatePanelWithUid(data.uid)
        }

        private val items = ArrayList<BigrOnlineUserResult.ViewersBean>()
        override fun onExtendCreateView(
            parent: ViewGroup?,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return ShenHaoOnlineUserViewHolder(
                LayoutInflater.from(parent?.context).inflate(
                    R.layout.item_shenhao_online,
                    parent,
                    false
                )
            )
        }

        /**
         * Reports true for every view type it is asked about.
         */
        override fun isFullItem(type: Int): Boolean {
            return true
        }

        /**
         * Binds one row from items: the avatar with a default placeholder, and the nickname passed
         * through formatStringMaxLength with a limit of 8. Tapping the avatar opens the user panel
         * for data.uid.
         */
        @SuppressLint("SetTextI18n")
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
            val holder = viewHolder as ShenHaoOnlineUserViewHolder
            val data = items.get(position)
            holder.itemView.run {
                ImageUtils.requestImage(rivHead, data.pic, R.drawable.default_room_user)
                tvNickname.text = StringUtils.formatStringMaxLength(data.nickname, 8)
                LevelUtils.getUserLevelInfo(
                    data.finance.getCoinSpendTotal()
                )
                rivHead.setOnClickListener {
                    showUserInfo(holder.itemView, data, it)
                }
            }

        }

        override fun getAdapterItemCount(): Int {
            return items.size
        }

        /**
         * Clears and refills items before notifyDataSetChanged, so passing the same accumulated
         * list again simply redraws the same rows.
         */
        fun setData(list: List<BigrOnlineUserResult.ViewersBean>) {
            this.items.clear()
            this.items.addAll(list)
            notifyDataSetChanged()
        }

        inner class ShenHaoOnlineUserViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView)
    }

    // The scroll counts are not used; reaching the end just requests the next page.
    override fun loadMore(itemsCount: Int, maxLastVisiblePosition: Int) {
        requestUserInRoom(false)
    }
}
