/*
 * Shows one rite page: a header with the formatted timestamp and the avatars and nicknames of the
 * item's user and star, above a four-column staggered grid of wish-list entries. onViewCreated
 * fills the header, builds the layout manager, attaches a new OathRiteAdapter and only then calls
 * checkAndSetData, which pads the list to eight entries and hands it to refreshData. All data
 * comes from the item passed to the constructor.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.cloudapi.result.OathUserInfo
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.MathUtils
import com.welnotix.android.utils.ext.loadRound
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OathRiteFragment(riteItem: OathRiteItemResult = OathRiteItemResult()) : BaseFragment() {
    val DialogTAG: String = "OathRiteFragment"
    /**
     * Read only from onViewCreated and checkAndSetData, so the page shows whatever this item holds
     * when the view is built.
     */
    val dataItem = riteItem
    var columns = 4
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    lateinit var mAdapter: OathRiteAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_oath_rite_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null timestamp is formatted as 0 rather than skipped.
        requireView().findViewById<TextView>(R.id.oathMemoryTime).text = TimeUtils.millisToTime(dataItem.timestamp
                ?: 0, TimeUtils.DateFormat.YYYYMMDD_HHMMSS_POINT)
        requireView().findViewById<ImageView>(R.id.oathAvatarMale).loadRound(dataItem.user?.pic, 0)
        requireView().findViewById<TextView>(R.id.oathMaleName).text = dataItem.user?.nickName ?: ""
        requireView().findViewById<ImageView>(R.id.oathAvatarFemale).loadRound(dataItem.star?.pic, 0)
        requireView().findViewById<TextView>(R.id.oathFemaleName).text = dataItem.star?.nickName ?: ""
        // Uses the value of columns at view creation, so changing columns later does not relayout
        // the grid.
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.isItemPrefetchEnabled = false
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<UltimateRecyclerView>(R.id.oathRecyclerView)?.run {
            layoutManager = mLayoutManager
            mAdapter = OathRiteAdapter()
            recyclerView.adapter = mAdapter
            // Must run after mAdapter is assigned, because checkAndSetData reads the lateinit
            // adapter; if the recycler view is not found, no data is set.
            checkAndSetData()
        }
    }

    fun checkAndSetData() {
        // A null wishList gives an empty list, which the loop fills with eight placeholders. With
        // five entries, num is 3 and the grid shows eight cells; with ten entries, nothing is
        // added.
        val list = (dataItem.wishList as? MutableList<OathUserInfo>) ?: mutableListOf()
        if (list.size < 8) {
            val num = 8 - (list.size)
            for (i in 0 until num) {
                // Placeholders carry wish 0, so convert shows only the fixed nickname and a blank
                // value.
                list.add(OathUserInfo(uid = 0, nickName = "虚位以待", pic = "", wish = 0))
            }
        }
        mAdapter.refreshData(list)
    }

    class OathRiteAdapter : BaseQuickAdapter<OathUserInfo, BaseViewHolder>(R.layout.layout_oath_rite_page_item) {

        override fun convert(holder: BaseViewHolder, item: OathUserInfo) {
            val oathWishUserAvatar: ImageView? = holder.getViewOrNull(R.id.oathWishUserAvatar)
            val oathWishUserNickname: TextView? = holder.getViewOrNull(R.id.oathWishUserNickname)
            val oathWishUserWishNum: TextView? = holder.getViewOrNull(R.id.oathWishUserWishNum)
            oathWishUserNickname?.text = item.nickName
            // Only a positive wish value loads the avatar and shows the formatted number; null
            // counts as 0.
            if ((item.wish ?: 0L) > 0L) {
                oathWishUserAvatar?.loadRound(item.pic, 0)
                val wishNum = MathUtils.formatValueWan(item.wish ?: 0L)
                oathWishUserWishNum?.text = "$wishNum 祝福值"
            } else {
                oathWishUserWishNum?.text = " "
            }
        }

        // the library declares the setter of data as internal
        @Suppress("INVISIBLE_SETTER")
        fun refreshData(list: MutableList<OathUserInfo>?) {
            // Replaces the whole list, so a null argument clears the grid.
            data = list ?: mutableListOf()
            notifyItemRangeChanged(0, this.data.size)
            // Posted so the scroll runs after the change notification has been laid out.
            recyclerView.post {
                recyclerView.scrollToPosition(0)
            }
        }

        /**
         * Every row reports view type 1, so all cells use the single item layout.
         */
        override fun getDefItemViewType(position: Int): Int {
            return 1
        }
    }
}
