/*
 * Splits one tab's gift list into swipeable pages, each a grid of gifts with its own list adapter
 * and a dot in a radio-group indicator, and optionally puts an activity web page with a smaller
 * grid first. setTabGifts drives everything: it clears the previous pages, slices the list, and
 * creates one indicator button and one adapter per page in page order. It then installs a
 * GiftPageAdapter whose pages look up their adapter by the same position. Selection and highlight
 * calls go to every adapter, and the selected gift is kept in mSelectGift so that pages built
 * later apply it again.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.adapter.ActKeyBean
import com.welnotix.android.adapter.RoomMultipleGiftAdapte
import com.welnotix.android.adapter.RoomMultipleGiftAdapte.OnSelectListener
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.modules.live.GIFTTAG
import com.welnotix.android.utils.MULTIPLE_MODE
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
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
import com.welnotix.android.utils.HeadItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.getActivityNameByTab
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import kotlinx.android.synthetic.main.room_multiple_gift_normal_item.view.giftNormalRecyclerView
import kotlinx.android.synthetic.main.room_multiple_gift_web_item.view.giftRecyclerView
import kotlinx.android.synthetic.main.room_multiple_gift_web_item.view.mActivityWeb
import kotlinx.android.synthetic.main.room_multiple_giftpager.view.layoutIndicator
import kotlinx.android.synthetic.main.room_multiple_giftpager.view.mViewPager
import kotlinx.android.synthetic.main.room_multiple_giftpager.view.tvEmpty
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.UUID
import kotlin.jvm.JvmOverloads
import kotlin.math.ceil

class RoomMultipleGiftPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * The full list for the current tab; the page slices in splitePageList are subList views of
     * it.
     */
    private var mTabGiftList: List<Gift> = ArrayList()
    /**
     * One entry per page in display order, each pairing a page type with its gift slice.
     */
    private var splitePageList: MutableList<TypeViewData> = ArrayList()
    /**
     * Indexed by page: entry n serves page n, which GiftPageAdapter.initRecyclerView relies on
     * when it looks up adapters by position.
     */
    var mRecyclerViewAdapterList: MutableList<RoomMultipleGiftAdapte> = ArrayList()
    /**
     * Shared by every page's grid so that item views can be reused across pages.
     */
    lateinit var mRecyclerViewPool: RecyclerView.RecycledViewPool
    var emptyText: String = "空空如也～"
    var tabName: String = ""
    val webSpanCount: Int = 3
    val normalSpanCount: Int = 4
    /**
     * Gifts on the web page: 3 columns times 2 rows gives 6.
     */
    val webItemCount: Int = webSpanCount * 2
    /**
     * Gifts on each plain page: 4 columns times 2 rows gives 8.
     */
    val normalItemCOunt: Int = normalSpanCount * 2
    /**
     * Set when the web page is instantiated; null when no such page exists or it has been
     * destroyed.
     */
    var mWebView: DX5WebView? = null
    /**
     * Outside listener that receives every page event passed on by the internal listener set up in
     * setTabGifts.
     */
    var pageChangeListener: ViewPager.OnPageChangeListener? = null
    /**
     * Handed to adapters in selectGift; when one calls back with a page index, the pager jumps to
     * that page without animation.
     */
    var onSelGiftPageIndexListener: OnSelectListener

    var mCurrentPosition = 0
    init {
        LayoutInflater.from(context).inflate(R.layout.room_multiple_giftpager, this)
        mRecyclerViewPool = RecyclerView.RecycledViewPool()
        onSelGiftPageIndexListener = object : OnSelectListener{
            override fun onSelect(index: Int) {
                mViewPager.setCurrentItem(index, false)
            }

        }
    }

    /**
     * Keeps the internal page listener from being added again on later setTabGifts calls.
     */
    var addPageChangeListener = false
    var pageCount = 1
    var mSelectGift: Gift? = null
    /**
     * Id of the indicator button currently shown wide; it starts at 0 before any button has been
     * checked.
     */
    var mCheckId: Int = 0
    var selectListener: OnSelectGiftListener? = null

    interface OnSelectGiftListener {
        fun onSelected(selectedGift: Gift, rv : RoomMultipleGiftAdapte, position : Int)
    }

    /**
     * Returns 0 while the pager view is absent.
     */
    fun getPageItem(): Int {
        return if (mViewPager == null) 0 else mViewPager!!.currentItem
    }

    /**
     * Adds one 4dp dot to the indicator. The checked-change listener is set again on each call,
     * which replaces the previous one. It shrinks the previously checked dot back to 4dp, widens
     * the new one to 7dp, and then remembers its id. The button's hash code serves as its view id
     * so that updateCheckedButtonWidth can find it.
     */
    private fun addIndicatorButton() {
        val button = RadioButton(context)
        layoutIndicator.addView(button)
        layoutIndicator.setOnCheckedChangeListener { group, checkedId: Int ->
            updateCheckedButtonWidth(group, mCheckId)
            updateCheckedButtonWidth(group, checkedId, 7)
            mCheckId = checkedId
        }
        val params = button.layoutParams as RadioGroup.LayoutParams
        params.setMargins(DisplayUtils.dp2px(4.5f).toInt(), 0, DisplayUtils.dp2px(4.5f).toInt(), 0)
        params.width = DisplayUtils.dp2px(4)
        params.height = DisplayUtils.dp2px(4)
        button.id = button.hashCode()
        button.layoutParams = params
        button.setButtonDrawable(null)
        button.setBackgroundResource(R.drawable.gift_select_indicator)
    }

    /**
     * Creates the adapter for one page and appends it, so the call order must match page order. A
     * touch on an item reads the gift at that index from the adapter's data and reports it
     * together with the adapter and the index.
     */
    private fun addGiftAdapter(pageIndex: Int) {
        val adapter = RoomMultipleGiftAdapte(tabName, pageIndex)
        adapter.setItemTouchListener(object : RoomMultipleGiftAdapte.OnGiftItemTouchListener{
            override fun onGiftItemTouch(adapter: RoomMultipleGiftAdapte, viewHolder: RecyclerView.ViewHolder, index: Int) {
                val gift = adapter.mData[index] as Gift
                selectListener?.onSelected(gift, adapter, index)
            }
        })
        mRecyclerViewAdapterList.add(adapter)
    }

    /**
     * Keeps indicator buttons and adapters in step, one of each per page.
     */
    private fun addPage(position: Int) {
        addIndicatorButton()
        addGiftAdapter(position)
    }

    /**
     * Checking the dot fires the radio group's listener, which resizes the dots; an index with no
     * child does nothing.
     */
    private fun checkIndicatorAt(position: Int) {
        if (layoutIndicator != null) {
            val view = layoutIndicator.getChildAt(position)
            if (view is RadioButton) {
                view.isChecked = true
            }
        }
    }

    /**
     * Resizes the button with the given id to width dp; the null-checked calls let a stale or
     * unmatched id pass without effect.
     */
    private fun updateCheckedButtonWidth(group: RadioGroup, checkId: Int?, width: Int = 4) {
        if (checkId != null) {
            val button = group.findViewById<View>(checkId)
            val params = button?.layoutParams as? RadioGroup.LayoutParams
            params?.width = DisplayUtils.dp2px(width)
            button?.layoutParams = params
        }
    }

    /**
     * Returns the gift at index within page position, read from the page data held by the
     * installed GiftPageAdapter. It returns null when there is no adapter, the adapter is another
     * type, position is negative or past the last page, or the page's list is empty.
     */
    fun getGift(position: Int, index: Int): Gift? {
        if (mViewPager == null || mViewPager.adapter == null) {
            return null
        }
        return if (mViewPager.adapter !is GiftPageAdapter) {
            null
        } else {
            if (position < 0) {
                null
            } else {
                val adapter = mViewPager.adapter as GiftPageAdapter
                if (adapter.getPageData().size == 0 || position >= adapter.getPageData().size) {
                    null
                } else {
                    val data = adapter.getPageData()[position]
                    val list = data.items as MutableList<*>?
                    if (list == null || list.isEmpty()) {
                        null
                    } else {
                        list[index] as Gift
                    }
                }
            }
        }
    }

    /**
     * Asks every page adapter to refresh its display of this gift; a null gift does nothing.
     */
    fun highlightGift(gift: Gift?) {
        if (gift == null) {
            return
        }
        for (adapter in mRecyclerViewAdapterList) {
            adapter.refreshGift(gift)
        }
    }

    /**
     * Stores the gift so that pages instantiated later apply it again, then lets every adapter
     * mark it.
     */
    fun selectGift(selectGift: Gift) {
        mSelectGift = selectGift
        for (adapter in mRecyclerViewAdapterList) {
            adapter.selectGift(selectGift, onSelGiftPageIndexListener)
        }
    }

    fun clearSelectedGift() {
        mSelectGift = null
        for (adapter in mRecyclerViewAdapterList) {
            adapter.clearChecked()
        }
    }

    fun refreshAdapters() {
        for (adapter in mRecyclerViewAdapterList) {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Resets all per-tab state so that setTabGifts can rebuild from page 0; each adapter's grid is
     * released before the list is emptied.
     */
    fun clearPages() {
        splitePageList.clear()
        for (adapter in mRecyclerViewAdapterList) {
            adapter.recyclerView?.release()
        }
        mRecyclerViewAdapterList.clear()
        layoutIndicator.removeAllViews()
        // The web view is destroyed here and also in destroyItem when its page is removed.
        if (mWebView != null) {
            mWebView!!.destroy()
        }
        mWebView = null
    }

    fun setCurrentPage(position: Int, smoothScroll: Boolean = false) {
        mViewPager?.setCurrentItem(position, smoothScroll)
    }

    /**
     * Sends the activity key to the loaded web page. A publish message with a random track id
     * wraps a bridge message whose action is bridge.giftPanel.activeActKey and whose data carries
     * activityName. The whole message is serialized to JSON and passed to the page's nativeCallJs
     * handler, and any reply is shown as a toast. Without a web view, only the logging happens.
     */
    fun nativeToJsWebView(activityName: String) {
        val data = PublishData<BaseMessage<ActKeyBean>>()
        data.action = PublishAction().actionName
        data.trackId = UUID.randomUUID().toString()
        data.data = BaseMessage()
        val actKeyBean = ActKeyBean()
        actKeyBean.key = activityName
        data.data.data = actKeyBean
        data.data.action = "bridge.giftPanel.activeActKey"
        LogUtils.i("js", JSONUtils.toJSONString(data))
        LogUtils.i("js", mWebView?.settings?.userAgentString)
        mWebView?.callHandler("nativeCallJs", arrayOf<Any>(
            JSONUtils.toJSONString(data)), object : OnReturnValue<String?> {
                override fun onValue(retValue: String?) {
                    PromptUtils.showToast(retValue)
                }
            })
    }

    /**
     * Rebuilds the pager for a tab. With an activity page, the first 6 gifts go on it and the rest
     * go on pages of 8; otherwise all gifts go on pages of 8. For 20 gifts with an activity page,
     * the pages hold gifts 0-5, 6-13 and 14-19, so pageCount is 3. Without one, they hold 0-7,
     * 8-15 and 16-19, also 3.
     */
    fun setTabGifts(tabName: String, data: List<Gift>, pageBuilder: PageBuilder) {
        // Must come first: adapters and indicator buttons are appended per page, so leftovers from
        // the previous tab would shift every index.
        clearPages()
        this.tabName = tabName
        mTabGiftList = data
        if (data.size <= 0) {
            tvEmpty.visibility = View.VISIBLE
            tvEmpty.text = emptyText
        } else {
            tvEmpty.visibility = View.GONE
        }

        // In stage room mode the activity web page is not shown
        val activityName = getActivityNameByTab(tabName)
        // An empty activity type means no web page.
        val activityType = if (pageBuilder.showActivityType==MULTIPLE_MODE) "" else activityName

        // With an activity page this stays 1 when every gift fits on it, including an empty list,
        // since the web page is still added.
        pageCount = 1
        if (activityType.isNotEmpty()) {
            val webSize = if (mTabGiftList.size > webItemCount) webItemCount else mTabGiftList.size
            val normalSize = mTabGiftList.size - webSize
            splitePageList.add(TypeViewData(HeadItem(), mTabGiftList.subList(0, webSize)))
            addPage(0)
            if (normalSize > 0) {
                // Example: 14 remaining gifts give ceil(14 / 8) = 2 plain pages after the web
                // page.
                val count = ceil((normalSize / normalItemCOunt.toDouble())).toInt()
                pageCount = count + 1
                if (count > 0) {
                    var i = 0
                    while (i < count) {
                        val pageIndex = i + 1
                        // Plain pages start after the 6 web-page gifts.
                        var fromIndex = webItemCount + i * normalItemCOunt
                        var endIndex = fromIndex + normalItemCOunt
                        // The last page is cut off at the end of the list.
                        if (endIndex >= mTabGiftList.size) {
                            endIndex = mTabGiftList.size
                        }
                        splitePageList.add(TypeViewData(NormalItem(), mTabGiftList.subList(fromIndex, endIndex)))
                        // The page index is offset by one because page 0 is the web page.
                        addPage(pageIndex)
                        i = pageIndex
                    }
                }
            }
        } else {
            // Without an activity page, an empty list gives 0 pages, so the pager gets an empty
            // adapter and only the empty text shows.
            val count = ceil((mTabGiftList.size / normalItemCOunt.toDouble())).toInt()
            pageCount = count
            if (count > 0) {
                var i = 0
                while (i < count) {
                    val pageIndex = i + 1
                    var fromIndex = i * normalItemCOunt
                    var endIndex = fromIndex + normalItemCOunt
                    if (endIndex >= mTabGiftList.size) {
                        endIndex = mTabGiftList.size
                    }
                    splitePageList.add(TypeViewData(NormalItem(), mTabGiftList.subList(fromIndex, endIndex)))
                    addPage(i)
                    i = pageIndex
                }
            }
        }
        LogUtils.i(GIFTTAG, "tabName:" + tabName + "     pageCount:" + pageCount + "   adapterCount:" + mRecyclerViewAdapterList.size)
        // The pager gets its own list, so clearing splitePageList on the next call does not empty
        // the adapter that stays installed until it is replaced.
        val adapter = GiftPageAdapter(ArrayList<TypeViewData>().apply {
            addAll(splitePageList)
        })
        // A failure while installing the adapter is logged and swallowed; the rest of the setup
        // still runs.
        try {
            mViewPager.adapter = adapter
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }
        if (!addPageChangeListener) {
            mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                    if (pageChangeListener != null) {
                        pageChangeListener!!.onPageScrollStateChanged(state)
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    if (pageChangeListener != null) {
                        pageChangeListener!!.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    }
                }

                // Records the page and moves the indicator before notifying the outside listener.
                // The tracking event reads the first gift of page 0, whatever page was selected,
                // and sends its parentId.
                override fun onPageSelected(position: Int) {
                    mCurrentPosition = position
                    checkIndicatorAt(position)
                    if (pageChangeListener != null) {
                        pageChangeListener!!.onPageSelected(position)
                    }
                    val adapter = mViewPager.adapter as? GiftPageAdapter
                    val pageData = adapter?.getPageData()
                    if (pageData != null && pageData.isNotEmpty()) {
                        val listData = pageData[0].items as? List<*>
                        if (listData != null && listData.isNotEmpty()) {
                            val gift = listData[0] as? Gift
                            gift?.run {
                                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022l+" + parentId)
                            }
                        }
                    }
                }
            })
            addPageChangeListener = true
        }
        // Starts the indicator on the first dot; the pager itself is not moved here.
        checkIndicatorAt(0)
        // For the literal tab name checked here, if the stored selection is among the new gifts
        // and itself belongs to that tab, the fresh gift object is broadcast under
        // ISSUE_REFRESH_BAG_POP_NUM, once per matching gift.
        if (tabName == "背包") {
            for (gift in data) {
                mSelectGift?.run {
                    if (gift.id == id && this.tabName == "背包") {
                        DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_REFRESH_BAG_POP_NUM, gift)
                    }
                }
            }
        }
    }

    /**
     * Each page object is its inflated root view, which isViewFromObject matches by identity. The
     * page list is fixed at construction, and a position indexes both this list and the outer
     * adapter list.
     */
    inner class GiftPageAdapter(private val pageData: List<TypeViewData>) : PagerAdapter() {

        fun getPageData(): List<TypeViewData> {
            return pageData
        }

        override fun getCount(): Int {
            return pageData.size
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

        /**
         * Builds the layout for the page's type; the web variant also loads the activity page and
         * becomes the current mWebView.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val data = pageData[position]
            // item type 14: page with the activity web view above the gift list
            val layoutResource = if (data.item.getItemType() == 14) R.layout.room_multiple_gift_web_item else R.layout.room_multiple_gift_normal_item
            val view = LayoutInflater.from(context).inflate(layoutResource, container, false)
            if (data.item.getItemType() == 14) {
                mWebView = view.findViewById(R.id.mActivityWeb)
                // The configured preview URL has its {actKey} placeholder replaced with the tab's
                // activity name.
                val activityPreview = PropertiesUtils.getConfig().activity_preview
                val map = LinkedHashMap<String, String>()
                val activityName = getActivityNameByTab(tabName)
                LogUtils.i("giftActivityUrl", "tabName:" + tabName + "  activityName:" + activityName)
                map["{actKey}"] = activityName
                val realUrl = UrlUtils.replaceParams(activityPreview, map)
                LogUtils.i("giftActivityUrl", "tabName:" + tabName + "  realUrl:" + realUrl)
                view.mActivityWeb.setBackgroundColor(Color.TRANSPARENT)
                view.mActivityWeb.invalidate()
                // Exposes a JsApi object, built from the view's activity and this page view, to
                // the page's scripts.
                view.mActivityWeb.addJavascriptObject(JsApi(ActivityManager.findActivity(view.context), view), null)
                view.mActivityWeb.loadUrl(realUrl)
                view.mActivityWeb.settings.javaScriptEnabled = true
                view.mActivityWeb.settings.domStorageEnabled = true
                initRecyclerView(view.giftRecyclerView, webSpanCount, position)
            } else {
                initRecyclerView(view.giftNormalRecyclerView, normalSpanCount, position)
            }
            container.addView(view)
            return view
        }

        /**
         * Configures a non-scrolling staggered grid with spanCount columns and the shared view
         * pool. It then hands the grid to the adapter for this page and loads the page's gift
         * slice into it.
         */
        private fun initRecyclerView(urv: UltimateRecyclerView, spanCount: Int, position: Int) {
            urv.layoutManager = NoScrollStaggeredGridLayoutManager(spanCount, StaggeredGridLayoutManager.VERTICAL)
            urv.setDefaultConfig()
            urv.setHasFixedSize(true)
            urv.recylerView.setRecycledViewPool(mRecyclerViewPool)
            urv.setRecylerViewBackgroundColor(context.resources.getColor(R.color.transparent))
            LogUtils.i(GIFTTAG, "initRecyclerViewConfig:tabName:" + tabName + "     pageData:" + pageData.size + "   adapterCount:" + mRecyclerViewAdapterList.size + "  position:" + position)
            val adapter = mRecyclerViewAdapterList[position]
            adapter.attachRecyclerView(urv)
            adapter.setMData(pageData[position].items as MutableList<Gift>)
            adapter.notifyDataSetChanged()
            // Posted to the view's message queue, so the selection is applied again after the
            // current binding has finished.
            urv.post { refreshSelectedGift(this@RoomMultipleGiftPager) }
        }

        /**
         * Applies the stored selection again across all adapters, not only this page's.
         */
        private fun refreshSelectedGift(parent: RoomMultipleGiftPager) {
            if (parent.mSelectGift != null) {
                for (adapter in parent.mRecyclerViewAdapterList) {
                    adapter.selectGift(parent.mSelectGift!!, onSelGiftPageIndexListener)
                }
            }
        }

        /**
         * Destroys the web view when the removed page holds one. It clears mWebView only if it is
         * that same instance, so a newer web page is not forgotten.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView((obj as View))
            val web = obj.findViewById<DX5WebView>(R.id.mActivityWeb)
            if (web != null) {
                web.destroy()
                if (mWebView === web) {
                    mWebView = null
                }
            }
        }

    }
}
