/*
 * Fills one gift panel tab from TypeViewData rows whose type picks the layout: 12 is a title
 * string, 6 and 13 are gift cells drawn by RoomGiftItemView, and 14 is an activity row with a web
 * page and a nested RoomGiftAdapter for its own gifts. The touch listener is pushed down to the
 * nested adapters. A type 14 holder stores its web view in mWebView, which nativeToJsWebView uses
 * to send the active activity key to the page and release destroys. selectGift checks one gift
 * across top-level and nested rows.
 */
package com.welnotix.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RoomGiftItemView
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.OnReturnValue
import com.welnotix.android.hybrid.action.system.PublishAction
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.utils.getActivityNameByTab
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

import java.util.UUID

class RoomGiftAdapter(tabName1: String) : BaseRecyclerViewAdapter() {
    private var touchListener: OnGiftItemTouchListener? = null
    private var tabName = tabName1
    private var dataList: MutableList<TypeViewData> = ArrayList()
    /**
     * Each new type 14 holder overwrites this, so it points at the newest activity web view or at
     * the one passed to setWebView.
     */
    private var mWebView : DX5WebView? = null
    private var mRecyclerView : UltimateRecyclerView? = null

    init {
        setHasStableIds(true)
    }

    override fun getAdapterItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return dataList[position].getType().itemType
    }

    override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only 12 and 14 have their own layouts; 6, 13 and any other type get the normal gift
        // layout.
        val view = if (viewType == 12) {
            XMLParseInstrumentation.inflate(LayoutInflater.from(parent.context), R.layout.item_room_gift_title, parent, false)
        } else if(viewType == 14){
            XMLParseInstrumentation.inflate(LayoutInflater.from(parent.context), R.layout.item_activity_web, parent, false)
        } else {
            XMLParseInstrumentation.inflate(LayoutInflater.from(parent.context), R.layout.item_room_gift_normal, parent, false)
        }
        return RoomGiftViewHolder(view,viewType)
    }

    override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder?, position: Int) {
        val holder = viewHolder as RoomGiftViewHolder
        val data = dataList[position].getData()
        val type = getItemViewType(position)
        val itemView = holder.itemView
        when (type) {
            6, 13 -> if (data is GiftListResult.Gift) {
                itemView.findViewById<RoomGiftItemView>(R.id.roomGiftItemView).bindGift(type, data, this, viewHolder, position, touchListener)
            }
            12 -> if (data is String) {
                val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
                tvTitle.text = data
            }
            14->{
                //直播间活动
                val list = data as MutableList<TypeViewData>
                // The row's list object is handed to the nested adapter without copying, so both
                // adapters share it, and the current touch listener is passed down on every bind.
                holder.adapter?.updateItems(list)
                holder.adapter?.setTouchListener(touchListener)
            }
        }

    }

    override fun onViewRecycled(viewHolder: RecyclerView.ViewHolder) {
        super.onViewRecycled(viewHolder)
        // The activity web view belongs to the type 14 holder and is kept while that holder is
        // recycled, so a reused holder still shows it. release() destroys it.
        if (viewHolder is RoomGiftViewHolder && viewHolder.itemViewType ==14) {
            val webView = viewHolder.itemView.findViewById<DX5WebView>(R.id.mActivityWeb)
            // An older activity web view that mWebView no longer points to is destroyed here.
            if (webView !== mWebView) webView?.destroy()
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Stores the caller's list itself, so later changes to it appear on the next bind; notify
     * false swaps the list without refreshing.
     */
    fun updateItems(dataList: MutableList<TypeViewData>, notify: Boolean = true) {
        this.dataList = dataList
        if (notify) {
            notifyDataSetChanged()
            mRecyclerView?.notifyDataUpdated()
        }
    }

    inner class RoomGiftViewHolder(
            itemView: View,viewType: Int
    ) : RecyclerView.ViewHolder(itemView) {
        var adapter: RoomGiftAdapter? = null

        init {
            // Only the activity row builds anything when created; title and gift holders keep
            // adapter null.
            if(viewType ==14){
                mWebView=itemView.findViewById(R.id.mActivityWeb)
                var url = PropertiesUtils.getProperties().activity_preview
                val properties: MutableMap<String, String> = LinkedHashMap()
                properties["{actKey}"]=getActivityNameByTab(tabName)
                url = UrlUtils.replaceParams(url, properties)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).setBackgroundColor(0)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).invalidate()
                // The JsApi bridge is attached before loadUrl, so it is already registered when
                // the page starts loading.
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).addJavascriptObject(JsApi(ActivityManager.findActivity(itemView.context),itemView),null)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).loadUrl(url)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).getSettings().setJavaScriptEnabled(true)
                itemView.findViewById<DX5WebView>(R.id.mActivityWeb).getSettings().setDomStorageEnabled(true)

                // The nested gifts use a three-column vertical staggered grid that does not scroll
                // on its own, with pull-to-refresh off and a transparent background.
                val staggeredGridLayoutManager = NoScrollStaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).setLayoutManager(staggeredGridLayoutManager)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).disableRefresh() //禁用下拉刷新
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).setHasFixedSize(true)
                itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView).setRecylerViewBackgroundColor(itemView.context.resources.getColor(R.color.transparent))
                // The child gets the same tab name, so selectGift on it matches gifts the same
                // way.
                adapter = RoomGiftAdapter(tabName)
                adapter?.bindRecyclerView(itemView.findViewById<UltimateRecyclerView>(R.id.giftHeadRecyclerView))
            }
        }
    }
    fun bindRecyclerView(recyclerView: UltimateRecyclerView) {
        this.mRecyclerView = recyclerView
        this.mRecyclerView?.setAdapter(this)

    }

    fun getMData():List<TypeViewData>{
        return dataList
    }

    override fun isFullItem(type: Int): Boolean {
        return type == 12 || type == 14
    }

    fun getTabName() = tabName
    /**
     * 礼物卡片触摸事件监听
     *
     */
    interface OnGiftItemTouchListener {
        fun onItemClick(adapter: RoomGiftAdapter, viewHolder: RecyclerView.ViewHolder, position: Int)
        fun onItemLongClick(adapter: RoomGiftAdapter, viewHolder: RecyclerView.ViewHolder, position: Int)
    }
    fun selectGift(gift: GiftListResult.Gift, b: Boolean) {
        // A gift from another tab clears every checked flag here instead of checking one, and the
        // position stays 0.
        var position = if (tabName == gift.tabName) updateGiftChecked(true,gift) else updateGiftChecked(false,gift)
        // The full refresh rebinds type 14 rows, which hands their lists to the nested adapters
        // again and refreshes them too.
        this.notifyDataSetChanged()
        if(b){
            mRecyclerView?.recyclerView?.scrollToPosition(position)
        }
    }

    private fun updateGiftChecked(b: Boolean, gift: GiftListResult.Gift):Int {
        // The returned position is the index of the row holding the checked gift, or 0 when none
        // is checked.
        var position=0
        // Example: for rows [title, activity row with gifts X and Y, gift A, gift B], selecting B
        // returns 3 and selecting Y returns 1, the activity row. A gift matches only when both
        // subGroupName and id are equal.
        if (dataList.size > 0) {
            dataList.indices.forEach { i ->
                val itemData = dataList[i].getData()
                if (itemData is GiftListResult.Gift) {
                    if (b) {
                        itemData.isChecked=itemData.subGroupName == gift.subGroupName
                                && gift.id == itemData.id
                        if (itemData.isChecked) position=i
                    } else {
                        itemData.isChecked=false
                    }
                } else if (itemData is MutableList<*>) {
                    (itemData as List<TypeViewData>).forEach { typeViewData ->
                        val data = typeViewData.getData()
                        if (data is GiftListResult.Gift) {
                            if (b) {
                                data.isChecked =
                                        data.subGroupName == gift.subGroupName
                                                && gift.id == data.id
                            } else {
                                data.isChecked=false
                            }
                            // If several gifts match, the last row scanned sets the position.
                            if (data.isChecked) position=i
                        }
                    }
                }
            }
        }
        return position
    }
    fun getTouchListener(): OnGiftItemTouchListener? {
        return touchListener
    }

    fun setTouchListener(touchListener: OnGiftItemTouchListener?) {
        this.touchListener = touchListener
    }

    fun setWebView(mWebView: DX5WebView?) {
        this.mWebView = mWebView
    }

    fun nativeToJsWebView(activityName: String) {
        // The message carries activityName as its key and the gift panel's active activity key
        // action, with a new random trackId on each call.
        val publishData = PublishData<BaseMessage<ActKeyBean>>()
        publishData.action = PublishAction().getActionName()
        publishData.trackId = UUID.randomUUID().toString()
        val bus = BaseMessage<ActKeyBean>()
        val bean = ActKeyBean()
        bean.key =activityName
        bus.data = bean
        bus.action = "bridge.giftPanel.activeActKey"
        publishData.data = bus
        LogUtils.i("js", JSONUtils.toJsonString(publishData))
        LogUtils.i("js",mWebView?.getSettings()?.userAgentString)
        // Nothing is sent when no web view is held; otherwise the page's nativeCallJs handler gets
        // the JSON text, and its reply is shown as a toast.
        mWebView?.callHandler(
                "nativeCallJs",
                arrayOf<Any>(
                        JSONUtils.toJsonString(publishData)
                ),
                object : OnReturnValue<String?> {
                    override fun onValue(retValue: String?) {
                        PromptUtils.showToast(retValue)
                    }
                }
        )
    }

    /**
     * clear() empties the list in place, which is also the list that was given to updateItems,
     * since it was stored without copying.
     */
    fun release() {
        dataList.clear()
        mWebView?.destroy()
        mWebView = null
        mRecyclerView?.release()
    }



}
