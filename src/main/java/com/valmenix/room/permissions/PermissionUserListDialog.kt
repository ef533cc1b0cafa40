/*
 * Shows a bottom dialog listing the users punished in the current room, either muted or kicked
 * out, depending on the type passed to showList. showList takes the room id and type, then getData
 * sets up the list widget, the empty view, load-more and the per-row release button, and requests
 * page 1. loadPunishListMates fetches one page of pageSize rows. Page 1 replaces the adapter
 * contents through setNewData, and later pages are appended through setMoreData, each of which
 * advances pageNum. Releasing a user sends a punish request with value 0 and then reloads from
 * page 1.
 */
package com.valmenix.room.permissions

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.permissions.data.RoomPunishListData
import com.valmenix.room.service.roomService
import com.welnotix.android.utils.ext.loadAvatar
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import kotlinx.android.synthetic.main.dialog_permission_user_list.*
import kotlinx.android.synthetic.main.layout_permission_user_list_item.*

/**
 *@desc:禁言用户列表或踢人列表
 *
 */
class PermissionUserListDialog : BaseDialog {
    /**
     * 列表类型：禁言或被踢
     */
    private var mType = RoomPermissionsHelper.MUTE_TYPE
    // Replaced in showList for non-mute types; it must be set before getData builds the empty view
    // from it.
    private var emptyText = "暂无被禁言的人哦"
    // Row count of the most recently loaded page; load-more compares it with pageSize to decide
    // whether another page can exist.
    private var currentDataSize: Int = 0
    private var mAdapter = UserListAdapter()
    // Page to request next; it starts at 1, is reset by refreshData and is incremented after each
    // successful non-empty load.
    private var pageNum = 1
    private val pageSize = 10
    // Tells the failure handler whether the request came from load-more, so it can mark load-more
    // failed instead of simply re-enabling it.
    private var isLoadMore = false
    //房间ID
    private var mRoomId: Long = 0L

    constructor(
        context: Context,
        layoutResID: Int = R.layout.dialog_permission_user_list,
        alignBottom: Boolean = true
    ) : super(
        context,
        layoutResID,
        alignBottom
    )

    // The room id is read from RoomDataManager at this moment and kept for paging; any type other
    // than MUTE_TYPE switches the title and empty text before getData uses them.
    fun showList(type: Int = RoomPermissionsHelper.MUTE_TYPE) {
        super.show()
        mRoomId = RoomDataManager.currentRoom.roomId
        mType = type
        if (mType != RoomPermissionsHelper.MUTE_TYPE) {
            tvTitle.text = "踢人列表"
            emptyText = "暂无被踢出房的人哦"
        }
        getData()
    }

    fun getData() {
        refreshCommonList.setLayoutManager(LinearLayoutManager(context))
        refreshCommonList.setAdapter(mAdapter)
        (refreshCommonList.getRecyclerView().itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        refreshCommonList.setOnRefreshListener {
            refreshData()
        }
        val commonEmptyView = CommonEmptyView(context)
        commonEmptyView.setEmptyIcon(R.drawable.icon_empty_view_no_data)
        commonEmptyView.setEmptyContent(emptyText)
        commonEmptyView.setEmptyViewMargin(60)
        mAdapter.setEmptyView(commonEmptyView)
        // Pull-to-refresh is disabled while more rows load; if the last page was short, e.g. 7
        // rows against a pageSize of 10, no request is sent and load-more ends at once.
        mAdapter.loadMoreModule.setOnLoadMoreListener {
            isLoadMore = true
            refreshCommonList.setEnable(false)
            if (currentDataSize < pageSize) {
                mAdapter.loadMoreModule.loadMoreEnd()
                refreshCommonList.setEnable(true)
            } else {
                loadPunishListMates()
            }
        }
        mAdapter.addChildClickViewIds(R.id.tvMenu)
        // Sends punish 0 with the row's propId, punishType and uid for the current room; on
        // success the whole list reloads from page 1, and on failure only the error message is
        // toasted.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = (adapter.data[position] as RoomPunishListData.PunishUserEntity)
            RetrofitManager.roomService().punish(
                PostJsonHelper()
                    .put("punish", 0)
                    .put("roomId", RoomDataManager.currentRoom.roomId)
                    .put("propId", data.propId)
                    .put("type", data.punishType)
                    .create("targetId", data.uid)
            ).enqueue({
                refreshData()
            }, {
                it?.errorMsg?.run {
                    toast(this)
                }
            })
        }
        loadPunishListMates()
    }

    // Load-more stays disabled during the reload, and setNewData turns it back on.
    internal fun refreshData() {
        isLoadMore = false
        mAdapter.loadMoreModule.isEnableLoadMore = false
        pageNum = 1
        loadPunishListMates()
    }

    // pageNum 1 means a fresh list and any higher value means an appended page; on failure the
    // refresh spinner stops and pull-to-refresh is re-enabled.
    private fun loadPunishListMates() {
        RetrofitManager.roomService().punishList(mRoomId, mType, pageNum, pageSize)
            .enqueue({
                if (pageNum == 1) {
                    setNewData(it?.data?.data)
                } else {
                    setMoreData(it?.data?.data)
                }
            }, {
                it?.errorMsg?.run {
                    toast(this)
                }
                refreshCommonList.setRefreshing(false)
                refreshCommonList.setEnable(true)
                if (isLoadMore) {
                    mAdapter.loadMoreModule.loadMoreFail()
                } else {
                    mAdapter.loadMoreModule.isEnableLoadMore = true
                }
            })
    }

    // After page 1, pageNum becomes 2; load-more is disabled again when the rows do not fill the
    // visible list.
    private fun setNewData(result: List<RoomPunishListData.PunishUserEntity>?) {
        mAdapter.loadMoreModule.isEnableLoadMore = true
        mAdapter.setNewInstance(result?.toMutableList())
        currentDataSize = result?.size.nonNull()
        pageNum++
        mAdapter.loadMoreModule.checkDisableLoadMoreIfNotFullPage()
        refreshCommonList.setRefreshing(false)
    }

    // An empty or null page ends load-more without advancing pageNum, so a later attempt asks for
    // the same page.
    private fun setMoreData(result: List<RoomPunishListData.PunishUserEntity>?) {
        refreshCommonList.setEnable(true)
        if (result.isNullOrEmpty()) {
            mAdapter.loadMoreModule.loadMoreEnd()
        } else {
            pageNum++
            mAdapter.addData(result)
            currentDataSize = result.size
            mAdapter.loadMoreModule.loadMoreComplete()
        }
    }

    // The row button reads release mute for MUTE_TYPE and release the entry ban for any other
    // punishType.
    class UserListAdapter : BaseQuickAdapter<RoomPunishListData.PunishUserEntity, BaseHolder>(
        R.layout.layout_permission_user_list_item
    ), LoadMoreModule {
        override fun convert(holder: BaseHolder, item: RoomPunishListData.PunishUserEntity) {
            with(holder) {
                imgHead.loadAvatar(item.avatar)
                tvNickName.text = item.nickname.nonNull()
                tvOperation.text = "操作人：${item.operatorNickname.nonNull()}"
                tvDesc.text = item.surplus
                tvMenu.text =
                    if (item.punishType == RoomPermissionsHelper.MUTE_TYPE) "解除禁言" else "解除禁止进厅"
            }
        }
    }
}
