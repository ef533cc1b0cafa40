/*
 * Shows a bottom sheet in which the user picks who receives a gift, from the users that
 * partyRoomService reports for the room. showDialog must be called to load the users; it drops the
 * current user, sorts the rest by seat, restores earlier picks and only then shows the dialog.
 * Tapping a user selects just that user, while the select-all row can check every user. Each
 * change is reported through GiftCallBack with the chosen users and the all-select flag. The
 * adapter's isChecked flags are the shared selection state that both paths read and write.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.cloudapi.data.GiftUserInfo
import com.welnotix.android.framework.R
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialog

class SelectSendGiftTargetDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_select_target, ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.BOTTOM
    ) {

    /**
     * Reusable buffer that showDialog clears and refills on each call.
     */
    private val targetPlayerList = mutableListOf<GiftUserInfo>()
    private var isAllSelect = false
    private var giftCallBack: GiftCallBack? = null

    private lateinit var mAdapter: GiftUserAdapter;

    init {
        // A dim amount of 0 keeps the content behind the dialog undimmed.
        window?.setDimAmount(0f)

        findViewById<TextView>(R.id.textViewTitle).text = "选择送礼对象"

        mAdapter = GiftUserAdapter()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = mAdapter
        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        recyclerView.addItemDecoration(UserItemDecoration())

        // Single-select path: this mutates isChecked on the adapter's items, so the check state
        // persists in those objects after dismiss.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            // 清除其他位置的已选择用户，只保留当前选中的用户
            val selectedData = mAdapter.getItem(position) ?: return@setOnItemClickListener
            // A single pick always clears the all-select flag and its checkbox.
            isAllSelect = false
            findViewById<CheckBox>(R.id.checkAll).isChecked = isAllSelect
            for (i in 0 until mAdapter.itemCount) {
                if (i == position) {
                    selectedData.isChecked = true
                } else {
                    val item = mAdapter.getItem(i) ?: return@setOnItemClickListener
                    item.isChecked = false
                }
            }
            // 刷新数据
            mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
            // 更新外部数据
            giftCallBack?.update(mutableListOf(selectedData), isAllSelect)
            // 关闭Dialog
            dismiss()
        }

        // The row toggles the checkbox itself, so the box state is the source of truth here.
        // Checking calls selectAll, which dismisses. Unchecking calls unSelectAll, which keeps the
        // dialog open.
        findViewById<LinearLayout>(R.id.llSelectAll).clickDelay {
            val checkAllView = findViewById<CheckBox>(R.id.checkAll)
            checkAllView.isChecked = !checkAllView.isChecked
            isAllSelect = checkAllView.isChecked
            if (isAllSelect) {
                selectAll()
            } else {
                unSelectAll()
            }
        }

        // The result of this request is only logged; the list is loaded again in showDialog.
        RouterServiceManager.partyRoomService?.getMultiplayerUsers {
            LogUtils.d("send", it.toString())
        }

        // A tap that reaches the full-screen root view closes the dialog.
        findViewById<RelativeLayout>(R.id.rootView).clickDelay {
            dismiss()
        }
    }

    fun getGiftCallBack(): GiftCallBack? {
        return giftCallBack
    }

    fun setGiftCallBack(giftCallBack: GiftCallBack?) {
        this.giftCallBack = giftCallBack
    }

    /**
     * Marks every loaded user and reports the whole list with allSelect set to true.
     */
    fun selectAll() {
        mAdapter.data.forEach {
            it.isChecked = true
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
        isAllSelect = true
        giftCallBack?.update(mAdapter.getSelectData(), isAllSelect)
        dismiss()
    }

    /**
     * Reports an empty list, because getSelectData finds no checked item after this loop.
     */
    fun unSelectAll() {
        mAdapter.data.forEach {
            it.isChecked = false
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.itemCount)
        isAllSelect = false
        giftCallBack?.update(mAdapter.getSelectData(), isAllSelect)
    }

    /**
     * selectStars holds user ids; any loaded user whose id is in it starts checked.
     */
    fun showDialog(selectStars: List<Long>, allSelect: Boolean) {
        isAllSelect = allSelect
        findViewById<CheckBox>(R.id.checkAll).isChecked = isAllSelect
        targetPlayerList.clear()
        RouterServiceManager.partyRoomService?.getMultiplayerUsers { entity ->

            for (gift in entity) {
                targetPlayerList.add(gift)
            }

            // 过滤我自己
            val iterator = targetPlayerList.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // Each entry is reset first, so leftover isChecked flags from earlier use cannot
                // leak in. Only the ids in selectStars set them again.
                next.isChecked = false
                if (next.userId == UserCache.userId) {
                    iterator.remove()
                }
            }

            if (targetPlayerList.size > 1) {
                targetPlayerList.sortBy {
                    it.userSeat
                }
            }

            mAdapter.data.clear()
            for (gift in targetPlayerList) {
                if (selectStars.contains(gift.userId)) {
                    gift.isChecked = true
                }
            }

            // The adapter receives the already filtered and sorted list, in ascending userSeat
            // order.
            mAdapter.addData(targetPlayerList)

            // With no other users, a toast is shown and show() is never reached.
            if (targetPlayerList.isEmpty()) {
                "当前麦上无可送礼主播".toast()
                return@getMultiplayerUsers
            }

            // For example, 4 users with 4 of them in selectStars turns the checkbox on; 3 of 4
            // turns it off.
            findViewById<CheckBox>(R.id.checkAll).isChecked = targetPlayerList.size == mAdapter.getSelectData().size
            // 根据是否显示虚拟导航键调整底部间距
            val space = if (DisplayUtils.showVirtulKeys) (DisplayUtils.navBarHeight * 3) else (DisplayUtils.navBarHeight * 2.2).toInt()
            findViewById<ConstraintLayout>(R.id.childView).setPadding(0, 0, 0, space)
            show()
        }
    }

    override fun needFixNavBar(): Boolean {
        return true
    }

    /**
     * Splits 21.dp of horizontal spacing over three columns so that every cell gets the same total
     * inset. Taking 21.dp as 63 px, column 0 gets left 0 and right 42, column 1 gets 21 and 21,
     * and column 2 gets 42 and 0. Each gap between columns is therefore 63.
     */
    class UserItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val pos = parent.getChildAdapterPosition(view)
            val dp = 21.dp
            val offset = pos % 3 * dp / 3
            outRect.left = offset
            outRect.right = dp - (pos % 3 + 1) * dp / 3
            outRect.bottom = 8.dp
            // Only the first row (positions 0 to 2) gets top spacing.
            if (pos in 0..2) {
                outRect.top = 8.dp
            }
        }
    }

    class GiftUserAdapter : BaseQuickAdapter<GiftUserInfo, BaseViewHolder>(R.layout.item_select_send_gift_multi) {
        override fun convert(holder: BaseViewHolder, item: GiftUserInfo) {
            // Subtracts two 16.dp margins and the two 21.dp column gaps, then divides by the three
            // columns. On a 1080 px screen at 3x this gives (1080-96-126)/3 = 286, and the height
            // becomes 286*103/90 = 327.
            val itemWidth = (DisplayUtils.widthPixels - 16.dp * 2 - 21.dp * 2) / 3
            val layoutParams = holder.getView<ConstraintLayout>(R.id.contentView).layoutParams
            layoutParams.width = itemWidth
            layoutParams.height = itemWidth * 103 / 90

            holder.getView<RoundImageView>(R.id.imageViewAvatar).loadUrl(item.picUrl)
            holder.getView<TextView>(R.id.textViewNickName).text = item.nickName

            // 100就是主持位
            holder.getView<TextView>(R.id.textViewIndex).apply {
                // Seats are stored zero-based, so userSeat 0 is labelled as mic 1.
                text = if (item.userSeat == 100) "主持位" else "${item.userSeat + 1}号麦"
                textSize = 10f
            }

            holder.getView<View>(R.id.selectedView).setGone(item.isChecked)
            holder.getView<View>(R.id.unSelectedView).setGone(!item.isChecked)
        }

        /**
         * Returns the checked items in adapter order, which is seat order after showDialog.
         */
        fun getSelectData(): List<GiftUserInfo> {
            val selectList = mutableListOf<GiftUserInfo>()
            data.forEach {
                if (it.isChecked) {
                    selectList.add(it)
                }
            }
            return selectList
        }
    }

    /**
     * Receives the chosen users and whether select-all was in effect.
     */
    interface GiftCallBack {
        fun update(seatsResultList: List<GiftUserInfo>, allSelect: Boolean)
    }
}
