/*
 * Feeds the gift panel grid from a list of TypeViewData rows: type 12 shows a title, 6 and 13 show
 * a gift, and 14 hosts a web page above a nested three-column grid driven by a second
 * RoomGiftAdapter. Callers attach it with bindRecyclerView, then push rows with setData.
 * setSelectedGift marks one gift checked across both top-level and nested rows and can scroll to
 * its row. Each type-14 holder stores its web view in the shared mWebView, which nativeToJsWebView
 * later uses to send an activity key to the page, and onDestory clears the rows and destroys that
 * web view.
 */
package com.welnotix.android.widget.gift.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.OnReturnValue
import com.welnotix.android.hybrid.action.system.PublishAction
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.getActivityNameByTab
import com.welnotix.android.widget.gift.RoomGiftItemView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

import java.util.UUID

/**
 * 礼物打赏面板信息适配器
 */
class RoomGiftAdapter(var tabName: String) : BaseRecyclerViewAdapter() {
    /**
     * Replaced by setData, which keeps the caller's list by reference rather than copying it.
     */
    var mData: MutableList<TypeViewData> = mutableListOf()
    /**
     * Set only by bindRecyclerView and used for helper display refresh, scrolling and releasing
     * GIF views.
     */
    var mUltimateRecyclerView: UltimateRecyclerView? = null
    /**
     * Written by every type-14 holder as it is created, so with several such holders only the
     * latest remains here.
     */
    var mWebView: DX5WebView? = null

    fun bindRecyclerView(view: UltimateRecyclerView) {
        mUltimateRecyclerView = view
        view.setAdapter(this)
    }

    init {
        // The stable ids are positions (see getItemId), so an id names a slot, not a particular
        // gift.
        setHasStableIds(true)
    }

    override fun getAdapterItemCount(): Int = mData.size

    /**
     * Any type other than 12 or 14 gets the normal gift layout in onExtendCreateView.
     */
    override fun getItemViewType(position: Int): Int = mData[position].type.getItemType()

    // 12: title, 14: activity web view
    override fun isFullItem(type: Int): Boolean = type == 12
            || type == 14

    /**
     * After an insert or removal, the same id can point to a different row.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            12 -> {
                RoomGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_gift_title, parent, false), viewType)
            }
            14 -> {
                RoomGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_activity_web, parent, false), viewType)
            }
            else -> {
                // Covers 6, 13 and any unknown type, but an unknown type binds nothing in
                // onExtendBindView.
                RoomGiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_room_gift_normal, parent, false), viewType)
            }
        }
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        // Throws if the holder was not made by onExtendCreateView.
        viewHolder as RoomGiftViewHolder
        val data = mData[position].data
        when (getItemViewType(position)) {
            12 -> {
                if (data is String) {
                    viewHolder.itemView.findViewById<TextView>(R.id.tvTitle).text = data
                }
            }
            14 -> {
                // Type-14 rows carry a list of rows for the nested grid, which is notified on each
                // bind.
                val s = data as MutableList<TypeViewData>
                viewHolder.mAdapter?.setData(s, true)
                // The listener is copied on every bind, so a touchListener set later reaches the
                // nested rows at their next bind.
                viewHolder.mAdapter?.touchListener = touchListener
            }
            6,
            13 -> {
                if (data is GiftListResult.Gift) {
                    // Passes this adapter, the holder and the position so the item view can report
                    // clicks through touchListener.
                    viewHolder.itemView.findViewById<RoomGiftItemView>(R.id.roomGiftItemView).bindGift(getItemViewType(position), data, this, viewHolder, position, touchListener)
                }
            }
        }
    }

    inner class RoomGiftViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var mAdapter: RoomGiftAdapter? = null

        init {
            // Only this type sets up the web view and nested grid; other holders keep mAdapter
            // null.
            if (viewType == 14) {
                // Overwrites the shared field, so nativeToJsWebView always talks to the most
                // recently created type-14 holder.
                mWebView = itemView.findViewById(R.id.mActivityWeb)
                val activityName = getActivityNameByTab(tabName)
                // Fills the {actKey} placeholder of the preview URL template with the activity
                // name derived from this adapter's tab.
                val activityUrl = UrlUtils.replaceUrlWithParams(PropertiesUtils.getAct2339().activity_preview, mutableMapOf("{actKey}" to activityName))
                // A background color of 0 is fully transparent, so the panel behind the page shows
                // through.
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).setBackgroundColor(0)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).postInvalidateOnAnimation()
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).addJavascriptObject(JsApi(ActivityManager.scanForActivity(itemView.context), itemView), null)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).loadUrl(activityUrl)
                // 设置 Web 视图的一些设置
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).settings.javaScriptEnabled = true
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).settings.domStorageEnabled = true
                // Lays out three columns stacked vertically.
                val manager = NoScrollStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).layoutManager = manager
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).closeDefaultAnimator()
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).setHasFixedSize(true)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).setRecylerViewBackgroundColor(itemView.context.resources.getColor(R.color.transparent))
                // The nested adapter shares this tab name, so the tab check in setSelectedGift
                // behaves the same for it.
                val adapter = RoomGiftAdapter(tabName)
                mAdapter = adapter
                adapter.bindRecyclerView(itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView)!!)
            }
        }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is RoomGiftViewHolder) {
            if (holder.itemViewType == 14) {
                // Only type-14 holders own a web view, so other row types need no release. The
                // current mWebView is kept, so a reused holder still shows it; onDestory destroys it.
                holder.itemView.findViewById<DX5WebView>(R.id.mActivityWeb)?.let { if (it !== mWebView) it.destroy() }
            }
        }
    }

    /**
     * When autoNotifiy is false, the caller must refresh the view itself.
     */
    fun setData(list: MutableList<TypeViewData>, autoNotifiy: Boolean = true) {
        mData = list
        if (autoNotifiy) {
            notifyDataSetChanged()
            //手动通知更新 mHelperDisplayType 的显示
            mUltimateRecyclerView?.updateHelperDisplays()
        }
    }

    /**
     * @param scrollToPosition 选中项如果不在可见范围内是否滑动到该项
     */
    fun setSelectedGift(selectedGift: GiftListResult.Gift, scrollToPosition: Boolean = false) {
        // A gift from another tab clears every check in this adapter, and p stays 0.
        val p = if (tabName == selectedGift.tabName)
            changeAllGiftCheckStatus(true, selectedGift)
        else
            changeAllGiftCheckStatus(false, selectedGift)
        // Uses a full refresh because both the old and new checked rows can change, including rows
        // nested in type-14 lists.
        notifyDataSetChanged()
        //滑动到该项
        if (scrollToPosition) {
            // p is 0 when nothing matched, so the list scrolls to the top.
            mUltimateRecyclerView?.recyclerView?.scrollToPosition(p)
        }
    }

    /**
     * Returns the index of the row holding the checked gift, or 0 when none is checked.
     */
    private fun changeAllGiftCheckStatus(isChecked: Boolean, position: GiftListResult.Gift): Int {
        // A gift counts as a match only if both subGroupName and id are equal. If several rows
        // match, the last index wins.
        var p = 0
        val size = mData.size

        for (i in 0 until size) {
            val data = mData[i]
            val data1 = data.data

            if (data1 is GiftListResult.Gift) {
                if (isChecked) {
                    val subGroupName = data1.subGroupName
                    data1.isChecked = subGroupName == position.subGroupName && position.id == data1.id
                } else {
                    data1.isChecked = false
                }

                if (data1.isChecked) p = i
            } else if (data1 is MutableList<*>) {
                // For a nested match, p is the index of the outer type-14 row, not the nested
                // position. For example, a match inside the list at row 0 gives 0.
                for (datum in data1 as MutableList<TypeViewData>) {
                    val data2 = datum.data
                    if (data2 is GiftListResult.Gift) {
                        if (isChecked) {
                            data2.isChecked = data2.subGroupName == position.subGroupName && position.id == data2.id
                        } else {
                            data2.isChecked = false
                        }

                        if (data2.isChecked) p = i
                    }
                }
            }
        }
        return p
    }

    /**
     * Wraps an ActKeyBean in a BaseMessage with action "bridge.giftPanel.activeActKey". It then
     * places that message in a PublishData tagged with the publish action name and sends it as one
     * JSON string.
     */
    fun nativeToJsWebView(activityName: String) {
        val data = PublishData<BaseMessage<ActKeyBean>>()
        data.action = PublishAction().actionName
        // Each call gets a fresh random track id.
        data.trackId = UUID.randomUUID().toString()
        data.data = BaseMessage<ActKeyBean>()
        data.data.data = ActKeyBean().apply {
            actKey = activityName
        }
        data.data.action = "bridge.giftPanel.activeActKey"
        LogUtils.i("js", JSONUtils.toJsonString(data))
        LogUtils.i("js", mWebView?.settings?.userAgentString)
        // Does nothing when no type-14 holder exists or after onDestory. Otherwise the page's
        // reply string is shown as a toast.
        mWebView?.callHandler("nativeCallJs", arrayOf<Any>(JSONUtils.toJsonString(data)), object : OnReturnValue<String> {
            override fun onValue(retValue: String?) {
                PromptUtils.showToast(retValue)
            }
        })
    }

    interface OnGiftItemTouchListener {
        fun onItemClick(adapter: RoomGiftAdapter?, viewHolder: RecyclerView.ViewHolder?, position: Int)

        fun onItemLongClick(adapter: RoomGiftAdapter?, viewHolder: RecyclerView.ViewHolder?, position: Int)
    }

    /**
     * Read on each bind and handed to gift item views and nested adapters.
     */
    var touchListener : OnGiftItemTouchListener? = null

    fun onDestory() {
        // Also empties the list last passed to setData, since it is the same object.
        mData.clear()
        // Destroys only the latest type-14 web view. Earlier ones are destroyed only if their
        // holders were recycled.
        mWebView?.destroy()
        mWebView = null
        mUltimateRecyclerView?.releaseGifView()
    }
}
