/*
 * Shows a room's blacklisted users or muted users, chosen by the isBlack flag given at
 * construction. Construction inflates the layout and then configures the list, empty view and row
 * click handling before loading the first page. refreshData fetches the whole operator list for
 * the current mode and replaces the adapter contents. Tapping a row's operation button sends
 * secureOperator for that user. On success the full list is reloaded; on failure the server's
 * message is toasted.
 */
package com.valmenix.room.permissions

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valmenix.room.R
import com.valmenix.room.permissions.data.RoomUser
import com.valmenix.room.permissions.data.RoomUserOperatorType
import com.valmenix.room.service.multiRoomService
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.recyclerview.BaseHolder
import com.welnotix.android.widget.recyclerview.CommonEmptyView
import kotlinx.android.synthetic.main.item_user.view.*
import kotlinx.android.synthetic.main.view_user_list.view.*

class UserListView @JvmOverloads constructor(
    context: Context, var isBlack: Boolean = false, attrs: AttributeSet? = null
) : RelativeLayout(context, attrs) {

    // Created in a field initializer declared above the init block, so it already exists when
    // onViewCreated runs. The adapter keeps the isBlack value from construction, so changing this
    // view's isBlack later changes which list refreshData fetches but not the adapter's button
    // labels.
    private val mAdapter: UserAdapter = UserAdapter(isBlack)

    init {
        // Must run before onViewCreated, because the synthetic refreshCommonList reference
        // resolves a child of the inflated layout.
        inflateLayout(R.layout.view_user_list, true)
        onViewCreated()
    }

    fun onViewCreated() {

        refreshCommonList.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
        refreshCommonList.setAdapter(mAdapter)
        (refreshCommonList.getRecyclerView().itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        // The empty-state text depends on the mode, so the empty view reads correctly for either
        // list.
        val tips = if (isBlack) {
            "暂无被拉黑人哦"
        } else {
            "暂无被禁言人哦"
        }
        // Pull-to-refresh and load-more are both off, since one getOperatorList call returns the
        // whole list and nothing pages it.
        refreshCommonList.setEnableRefresh(false)
        val empty = CommonEmptyView(context)
        empty.setEmptyIcon(R.drawable.icon_empty_view_no_data)
        empty.setEmptyContent(tips)
        empty.setEmptyViewMargin(60)
        mAdapter.setEmptyView(empty)
        refreshCommonList.canLoadMore = false
        // The child-click listener below only fires for view ids registered here, so only taps on
        // tvOperation trigger the request.
        mAdapter.addChildClickViewIds(R.id.tvOperation)
        mAdapter.setOnItemChildClickListener { adapter, _, position ->
            val item = adapter.data[position] as RoomUser
            // Sends both the user's uid and the record id. On success it reloads the whole list
            // from the server instead of removing the row locally, so the UI always shows what the
            // server returns.
            RetrofitManager.multiRoomService().secureOperator(item.uid, item.id).enqueue({
                refreshData()
            }, { res ->
                res?.errorMsg?.let {
                    toast(it)
                }
            })
        }
        refreshData()
    }

    fun refreshData() {
        val type = if (isBlack) {
            RoomUserOperatorType.BLACK.type
        } else {
            RoomUserOperatorType.SHUTUP.type
        }
        // The failure callback is empty, so a failed load leaves the current rows, or the empty
        // view, unchanged.
        RetrofitManager.multiRoomService().getOperatorList(type).enqueue({ res ->
            mAdapter.setNewInstance(res?.data)
        }, {
        })
    }

    // Binds each RoomUser to an item_user row. isBlack only picks the action button's label; the
    // click handling lives in UserListView.
    class UserAdapter(var isBlack: Boolean = false) :
        BaseQuickAdapter<RoomUser, BaseHolder>(R.layout.item_user) {

        override fun convert(holder: BaseHolder, item: RoomUser) {

            val containerView = holder.containerView

            val imgUser = containerView.findViewById<NiceImageView>(R.id.imgUser)
            // Falls back to default_user_bg as the placeholder when the avatar cannot be shown.
            imgUser.load(item.pic, R.drawable.default_user_bg)
            containerView.tvUserName.text = item.nickname
            containerView.tvHost.text = "操作人：${item.hostNickname}"
            containerView.tvOperation.text = if (isBlack) {
                "解除拉黑"
            } else {
                "解除禁言"
            }

            // item.timestamp is treated as milliseconds and shown as a full date and time down to
            // seconds.
            containerView.tvTime.text = TimeUtils.millisToTime(item.timestamp, TimeUtils.DateFormat.YYYYMMDDHHMMSS)
        }
    }
}
