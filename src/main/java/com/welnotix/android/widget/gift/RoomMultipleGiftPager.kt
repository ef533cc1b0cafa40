/*
 * Shows one tab of gifts as a swipeable ViewPager of grid pages, with a row of dot indicators
 * under it. update() first calls release(), then splits the gift list into pages. For each gift
 * page it creates one dot and one RoomMultipleGiftAdapte, in the same order, so page i is shown by
 * adapter i. GiftPageAdapter inflates pages on demand and binds each one to its adapter; the
 * activity page also loads a web view that nativeToJsWebView talks to. Selection and refresh calls
 * go to every adapter in mRecyclerViewAdapterList, and mSelectGift is applied again whenever a
 * page is built.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.hybrid.OnReturnValue
import com.welnotix.android.hybrid.action.system.PublishAction
import com.welnotix.android.hybrid.api.JsApi
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.modules.live.GIFTTAG
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.EmptyItem
import com.welnotix.android.utils.HeadItem
import com.welnotix.android.utils.NormalItem
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.TypeViewData
import com.welnotix.android.utils.getActivityNameByTab
import com.welnotix.android.widget.dialog.adapter.RoomMultipleGiftAdapte
import com.welnotix.android.widget.gift.adapter.ActKeyBean
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop
import kotlinx.android.synthetic.main.room_multiple_gift_normal_item.view.*
import kotlinx.android.synthetic.main.room_multiple_gift_web_item.view.*
import kotlinx.android.synthetic.main.room_multiple_giftpager.view.*

import java.util.UUID
import kotlin.math.ceil

/**
 * update() must run before anything is shown; until then the pager has no adapter and getPageGift
 * returns null.
 */
class RoomMultipleGiftPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Reports a tapped gift together with the adapter of the page it sits on and its index inside
     * that page's list.
     */
    interface OnSelectGiftListener {
        fun onSelected(
            selectedGift: GiftListResult.Gift,
            adapter: RoomMultipleGiftAdapte,
            position: Int
        )
    }

    var selectListener: OnSelectGiftListener? = null

    //每页显示id上限
    val webSpanCount = 3
    val normalSpanCount = 4

    /**
     * Pages with the web view use 3 columns and other gift pages use 4. Each page holds two rows,
     * so webItemCount is 6 and NormalItemCOunt is 8.
     */
    val webItemCount = webSpanCount * 2
    val NormalItemCOunt = normalSpanCount * 2

    //豪华礼物包的页面则需要  没有数据的提示
    var emptyText = "空空如也～"
    /**
     * Both values are read only when update() builds an empty page, so a change takes effect from
     * the next update().
     */
    var emptyDrawable = R.drawable.gift_page_empty_bag

    //是否添加了页面改变的监听
    var addPageChangeListener = false

    /**
     * Payload of the single page that update() creates for an empty list. getPageGift returns null
     * for it, and instantiateItem fills the empty layout's text and image from it.
     */
    inner class EmptyPageData(
        var emptyText: String,
        var emptyDrawable: Int
    )


    //当前tab名称
    var tabName: String = ""

    /**
     * Holds one adapter per gift page, in page order. GiftPageAdapter looks adapters up by page
     * position, so this list and the page list must be built together. The empty page has no
     * adapter.
     */
    var mRecyclerViewAdapterList = mutableListOf<RoomMultipleGiftAdapte>()
    /**
     * Shared by every page's recycler view so item views can be reused across pages; it is created
     * in init.
     */
    lateinit var mRecyclerViewPool: RecyclerView.RecycledViewPool

    //页面api h5
    var mWebView: DX5WebView? = null

    /**
     * Frees the previous page set: the gif views held by each page's recycler, the adapters, the
     * dots and the web view. update() calls it first, so each update starts from an empty page
     * list and an empty adapter list.
     */
    fun release() {
        splitePageList.clear()
        mRecyclerViewAdapterList.forEach {
            it.mUltimateRecyclerView?.releaseGifView()
        }
        mRecyclerViewAdapterList.clear()
        layoutIndicator.removeAllViews()
        mWebView?.destroy()
        mWebView = null
    }

    fun update(tabName: String, data: List<GiftListResult.Gift>, pageBuilder: PageBuilder) {
        release()
        this.tabName = tabName
        mTabGiftList = data
        // An empty list gets one empty page and no adapter or dot. The activity branch needs a
        // non-empty list, so the else branch below runs, computes pageCount 0 and adds nothing
        // more.
        if (mTabGiftList.size <= 0) {
            splitePageList.add(
                TypeViewData(
                    EmptyItem(),
                    EmptyPageData(emptyText, emptyDrawable)
                )
            )
        }
        val activityName = getActivityNameByTab(tabName)
        // When the builder asks for IMCONVERSION_ACTIVITY, the placement is blanked. This turns
        // off the web page even if the tab has an activity name.
        val activityPlacement = if (pageBuilder.showActivityType == IMCONVERSION_ACTIVITY) "" else activityName
        pageCount = 1

        //有活动 则第一页为h5活动页面
        if (activityPlacement.isNotEmpty() && mTabGiftList.isNotEmpty()) { //拼装有活动时的页面数据
            // Example: 20 gifts with an activity give spiltCount 6 and normalCount 14. pageCount2
            // is then ceil(14/8)=2 and pageCount is 3, with pages [0,6), [6,14) and [14,20).
            val spiltCount = if (mTabGiftList.size > webItemCount) webItemCount else mTabGiftList.size
            val normalCount = mTabGiftList.size - spiltCount
            //插入一个活动礼物放一个页面
            splitePageList.add(
                TypeViewData(
                    HeadItem(),
                    mTabGiftList.subList(0, spiltCount)
                )
            )
            // createWidget is called right after each page is added, so the adapter index always
            // equals the page index.
            createWidget(0)
            if(normalCount > 0){
                val pageCount2 = ceil(normalCount.toDouble() / NormalItemCOunt).toInt()
                pageCount = pageCount2 + 1
                for (i in 0 until pageCount2) {
                    val startPos = webItemCount + NormalItemCOunt * i
                    var endPos = startPos + NormalItemCOunt
                    // Clamps the last page to the end of the list; with 20 gifts, endPos 22
                    // becomes 20.
                    if (endPos >= mTabGiftList.size) {
                        endPos = mTabGiftList.size
                    }
                    splitePageList.add(
                        TypeViewData(
                            NormalItem(),
                            mTabGiftList.subList(startPos, endPos)
                        )
                    )
                    createWidget(i + 1)
                }
            }
        } else { //拼装没有活动时的页面数据
            // Without an activity, 20 gifts give ceil(20/8)=3 pages: [0,8), [8,16) and [16,20).
            pageCount = ceil(mTabGiftList.size.toDouble() / NormalItemCOunt).toInt()
            for (i in 0 until pageCount) {
                val startPos = NormalItemCOunt * i
                var endPos = startPos + NormalItemCOunt
                if (endPos >= mTabGiftList.size) {
                    endPos = mTabGiftList.size
                }
                splitePageList.add(
                    TypeViewData(
                        NormalItem(),
                        mTabGiftList.subList(startPos, endPos)
                    )
                )
                createWidget(i)
            }
        }

        LogUtils.i(
            GIFTTAG,
            "tabName:" + tabName + "     pageCount:" + pageCount + "   adapterCount:" + mRecyclerViewAdapterList.size
        )

        //复制一份页面数据交给适配器
        val pageData = mutableListOf<TypeViewData>()
        // The adapter gets its own list because the next update() calls release(), which clears
        // splitePageList. Sharing that list would empty the old adapter's pages while the
        // ViewPager still holds them.
        pageData.addAll(splitePageList)

        val adapter = GiftPageAdapter(pageData)
        // If setAdapter throws, the error is logged and swallowed, and the steps after it still
        // run.
        try {
            mViewPager.setAdapter(adapter)
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true)
        }

        // Keeps every page alive, so each page's recycler view and web view are built once per
        // update. With an empty list, pageCount is 0 here.
        mViewPager.setOffscreenPageLimit(pageCount)

        // Forwards every event to pageChangeListener. On a selection it also records
        // mCurrentPosition, checks the matching dot and sends a tracking event.
        val onPageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListener?.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                mCurrentPosition = position
                selectIndicator(position)
                pageChangeListener?.onPageSelected(position)

                //上报当前tab礼物分类的埋点
                val pageAdapter = mViewPager.adapter
                // The adapter is read when the event fires, not captured, so the single listener
                // registered below also works with every later adapter.
                val mGiftPageAdapter = if (pageAdapter is GiftPageAdapter) pageAdapter else null
                val data = mGiftPageAdapter?.pageData
                data?.apply {
                    if (data.isNotEmpty()) {
                        // Uses the parentId of the first gift on page 0, whichever page was
                        // selected. An empty page or an empty list sends nothing.
                        val typeData = data[0]
                        val realData = typeData.data
                        if (realData is List<*>) {
                            if (realData.isNotEmpty()) {
                                val firstData = realData[0]
                                if (firstData is GiftListResult.Gift) {
                                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022l+" + firstData.parentId)
                                }
                            }
                        }
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit()
            }
        }
        // The listener is added only once for the life of this view. update() runs again on every
        // refresh, and without this check ViewPager would call each added copy.
        if (addPageChangeListener == false) {
            mViewPager.addOnPageChangeListener(onPageChangeListener)
            addPageChangeListener = true
        }
        // Checking the first dot fires the RadioGroup listener, which widens that dot to 7dp.
        selectIndicator(0)

        // For the 礼物 tab, the selected gift is matched by id against the new list, and only when
        // mSelectGift also belongs to 礼物. Each matching entry from the new list is sent with
        // ISSUE_REFRESH_BAG_POP_NUM.
        if (tabName == "礼物") {
            data.forEach {
                mSelectGift?.apply {
                    if (it.id == id && mSelectGift?.tabName == "礼物") {
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(IssueKey.ISSUE_REFRESH_BAG_POP_NUM, it)
                    }
                }
            }
        }
        checkHideIndicator()
    }

    /**
     * Returns null when there is no adapter, the page index is out of range, the page is the empty
     * page, or its list is empty. Otherwise itemPosition must lie inside that page's list.
     */
    fun getPageGift(pagePosition: Int, itemPosition: Int): GiftListResult.Gift? {
        val pageAdapter = mViewPager?.adapter
        if (pageAdapter == null) {
            return null
        } else {
            if (pageAdapter is GiftPageAdapter && pagePosition >= 0 && pageAdapter.pageData.size != 0 && pagePosition < pageAdapter.pageData.size) {
                val data =  pageAdapter.pageData[pagePosition].data
                if (data is EmptyPageData) {
                    return null
                } else if (data is MutableList<*>) {
                    if (data.isNotEmpty()) {
                        return data[itemPosition] as GiftListResult.Gift
                    }
                }
            }
        }
        return null
    }

    //当前tab页面对应的礼物列表
    private lateinit var mTabGiftList: List<GiftListResult.Gift>

    /**
     * Page payloads in page order, rebuilt by update() and cleared by release().
     */
    private lateinit var splitePageList: MutableList<TypeViewData>
    /**
     * Number of pages built by the last update(); it is also used as the offscreen page limit.
     */
    var pageCount: Int = 1

    /**
     * Each call adds one dot and one adapter, which keeps both lists in page order.
     */
    private fun createWidget(pageIndex: Int) {
        createIndicator()
        createAdapter(pageIndex)
    }

    private fun createAdapter(pageIndex: Int) {
        val adapte = RoomMultipleGiftAdapte(tabName, pageIndex)
        adapte.touchListener = object : RoomMultipleGiftAdapte.OnGiftItemTouchListener {
            override fun onItemClick(
                adapter: RoomMultipleGiftAdapte,
                viewHolder: RecyclerView.ViewHolder,
                position: Int
            ) {
                // Looks the tapped gift up in this adapter's own mData, so position is relative to
                // the page, not to the whole tab.
                val gift = adapter.mData[position]
                selectListener?.onSelected(gift, adapter, position)

            }
        }
        mRecyclerViewAdapterList.add(adapte)
    }

    var pageChangeListener: ViewPager.OnPageChangeListener? = null
    var mCurrentPosition: Int = 0

    private fun selectIndicator(position: Int) {
        // Checking a dot fires the RadioGroup listener that resizes the dots. An index past the
        // last dot finds no RadioButton, and nothing happens.
        val indicatorView = layoutIndicator?.getChildAt(position)
        if (indicatorView is RadioButton) {
            indicatorView.isChecked = true
        }
    }

    /**
     * 没有多个指示时隐藏指示器 如果数量大于1则显示 否则隐藏
     */
    private fun checkHideIndicator() {
        // INVISIBLE rather than GONE keeps the indicator's space in the layout when there are zero
        // or one pages.
        layoutIndicator.visibility = if (layoutIndicator.childCount > 1) View.VISIBLE else View.INVISIBLE
    }

    private fun createIndicator() {
        val indicatorView = RadioButton(context)
        layoutIndicator.addView(indicatorView)
        // The listener is set again on every call with the same code. It shrinks the previously
        // checked dot, found through mCheckId, back to 4dp and widens the newly checked dot to
        // 7dp.
        layoutIndicator.setOnCheckedChangeListener { group, checkedId ->
            setRadioButtonWidth(
                group,
                mCheckId
            )
            setRadioButtonWidth(group, checkedId, 7)
            mCheckId = checkedId
            SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
        }
        val params = indicatorView.layoutParams as RadioGroup.LayoutParams
        params.setMargins(DisplayUtils.dp2px(4.5F).toInt(), 0, DisplayUtils.dp2px(4.5F).toInt(), 0)
        params.width = DisplayUtils.dp2px(4)
        params.height = DisplayUtils.dp2px(4)
        // RadioGroup tracks the checked button by its id, so each dot gets its own id, here its
        // hash code.
        indicatorView.id = indicatorView.hashCode()
        indicatorView.layoutParams = params
        indicatorView.buttonDrawable = null
        indicatorView.setBackgroundResource(R.drawable.gift_select_indicator)
    }

    /**
     * Id of the dot that is currently widened; it starts at 0.
     */
    var mCheckId: Int = 0

    /**
     * 修改选中项的宽度
     */
    private fun setRadioButtonWidth(group: RadioGroup, checkedId: Int?, width: Int = 4) {
        checkedId?.apply {
            val radioButton = group.findViewById<View>(checkedId)
            // When no view has the given id, the cast yields null and nothing is resized.
            val params = radioButton?.layoutParams as? RadioGroup.LayoutParams
            params?.width = DisplayUtils.dp2px(width)
            radioButton?.layoutParams = params
        }
    }


    /**
     * Builds each page lazily from pageData. The page type picks the layout, gift pages get the
     * adapter at the same index, and the activity page also loads the web view.
     */
    @NBSInstrumented
    inner class GiftPageAdapter(var pageData: List<TypeViewData>) : PagerAdapter() {

        private fun initRecyclerViewConfig(
            recyclerView: UltimateRecyclerView,
            spanCount: Int,
            position: Int
        ) {
            recyclerView.layoutManager = NoScrollStaggeredGridLayoutManager(spanCount, 1)
            recyclerView.closeDefaultAnimator()
            recyclerView.setHasFixedSize(true)
            // Every page's recycler view uses the one shared pool from init.
            recyclerView.mRecyclerView.setRecycledViewPool(mRecyclerViewPool)
            recyclerView.setRecylerViewBackgroundColor(
                context.resources.getColor(
                    R.color.
                    transparent
                )
            )

            LogUtils.i(
                GIFTTAG,
                "initRecyclerViewConfig:tabName:" + tabName + "     pageData:" + pageData.size + "   adapterCount:" + mRecyclerViewAdapterList.size + "  position:" + position
            )
            // The page position doubles as the adapter index, which relies on update() having
            // created the adapters in page order. The empty page never reaches this point.
            val adapte = mRecyclerViewAdapterList[position]
            adapte.bindRecyclerView(recyclerView)

            val data = pageData[position].data as MutableList<GiftListResult.Gift>
            // The page's slice of the tab list becomes the adapter's data, and the whole adapter
            // is then refreshed.
            adapte.mData = data
            adapte.notifyDataSetChanged()

            // Once layout has run, mSelectGift is applied again on every adapter. A page built
            // after notifyGiftSelect therefore still marks the selection and can report its page
            // through onSelGiftPageIndexListener.
            recyclerView.post {
                mSelectGift?.apply {
                    mRecyclerViewAdapterList?.forEach {
                        it.selectGiftNotify(this, onSelGiftPageIndexListener)
                    }
                }
            }
        }

        override fun getCount(): Int {
            return pageData.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageData = pageData[position]
            // 10: 空页面  14: 活动页面  其余: 普通礼物页面
            val layout = when (pageData.type.getItemType()) {
                10 -> {
                    R.layout.room_multiple_gift_empty_item
                }
                14 -> {
                    R.layout.room_multiple_gift_web_item
                }
                else -> {
                    R.layout.room_multiple_gift_normal_item
                }
            }
            val layoutView = LayoutInflater.from(context).inflate(layout, container, false)
            if (pageData.type.getItemType() == 14) {
                mWebView = layoutView.findViewById(R.id.mActivityWeb)
                // The {actKey} placeholder in the configured preview URL is replaced with the
                // tab's activity name.
                val url = PropertiesUtils.getAct2339().activity_preview
                val params = mutableMapOf<String, String>()
                val activityName = getActivityNameByTab(tabName)
                LogUtils.i("giftActivityUrl", "tabName:" + tabName + "  activityName:" + activityName)
                params["{actKey}"] = activityName
                val realUrl = UrlUtils.replaceUrlWithParams(url, params)
                LogUtils.i("giftActivityUrl", "tabName:" + tabName + "  realUrl:" + realUrl)
                // Color 0 is fully transparent, so whatever lies behind the web view shows
                // through.
                layoutView.mActivityWeb.setBackgroundColor(0)
                layoutView.mActivityWeb.postInvalidateOnAnimation()
                layoutView.mActivityWeb.addJavascriptObject(
                    JsApi(
                        ActivityManager.scanForActivity(layoutView.context),
                        layoutView
                    ),
                    null
                )
                JSHookAop.loadUrl(layoutView.mActivityWeb, realUrl)
                NBSWebLoadInstrument.loadUrl(layoutView.mActivityWeb, realUrl)
                layoutView.mActivityWeb.getSettings().setJavaScriptEnabled(true)
                layoutView.mActivityWeb.getSettings().setDomStorageEnabled(true);

                // The activity page also carries a gift grid, configured with webSpanCount
                // columns.
                initRecyclerViewConfig(layoutView.giftRecyclerView, webSpanCount, position)
            } else if (pageData.type.getItemType() == 10) {
                val emptyPageData = pageData.data
                // Only an EmptyPageData payload fills the views, and views missing from the layout
                // are skipped.
                if (emptyPageData is EmptyPageData) {
                    val tvEmpty = layoutView.findViewById<TextView>(R.id.tvEmpty)
                    tvEmpty?.apply {
                        text = emptyPageData.emptyText
                    }
                    val ivEmpty = layoutView.findViewById<ImageView>(R.id.ivEmpty)
                    ivEmpty?.apply {
                        ivEmpty.setImageResource(emptyPageData.emptyDrawable)
                    }
                }
            } else {
                initRecyclerViewConfig(layoutView.giftNormalRecyclerView, normalSpanCount, position)
            }

            // The inflated view itself is returned as the page key, which isViewFromObject
            // compares against.
            container.addView(layoutView)
            return layoutView
        }

        /**
         * Destroys the web view of a removed page. mWebView is cleared only when it is that same
         * instance, so a newer page's web view is kept.
         */
        override fun destroyItem(container: ViewGroup, position: Int, defView: Any) {
            container.removeView(defView as View)
            val web = defView.findViewById<DX5WebView>(R.id.mActivityWeb)
            if (web != null) {
                web.destroy()
                if (mWebView === web) {
                    mWebView = null
                }
            }
        }

        override fun isViewFromObject(view: View, defView: Any): Boolean {
            return view == defView
        }
    }

    //主动操作选中的item
    var mSelectGift: GiftListResult.Gift? = null
    /**
     * Passed to the adapters with each selection. It moves the pager to the page they report,
     * without animation.
     */
    var onSelGiftPageIndexListener: RoomMultipleGiftAdapte.OnSelectListener = object : RoomMultipleGiftAdapte.OnSelectListener {
        override fun onSelect(pageIndex: Int) {
            mViewPager.setCurrentItem(pageIndex, false)
        }
    }

    // 刷新礼物项
    fun notifyGiftItem(gift: GiftListResult.Gift?) {
        // A null gift is ignored; otherwise every page's adapter is asked to refresh that gift.
        if (gift == null) return
        mRecyclerViewAdapterList?.forEach {
            it.notifyGIftItem(gift)
        }
    }

    // 选择礼物
    fun notifyGiftSelect(selectGift: GiftListResult.Gift) {
        // Stored so that pages built later apply it again in initRecyclerViewConfig.
        mSelectGift = selectGift
        mRecyclerViewAdapterList?.forEach {
            it.selectGiftNotify(selectGift, onSelGiftPageIndexListener)
        }
    }

    // 取消礼物选择
    fun notifyGiftUnSelect() {
        // Cleared so that pages built later show no selection.
        mSelectGift = null
        mRecyclerViewAdapterList?.forEach {
            it.unSelectGiftNotify()
        }
    }

    //主动通知该页面的数据已更改
    fun notifyPage() {
        mRecyclerViewAdapterList?.forEach {
            it.notifyDataSetChanged()
        }
    }

    init {
        // Inflates the pager layout into this view; the synthetic mViewPager and layoutIndicator
        // come from it.
        LayoutInflater.from(context).inflate(R.layout.room_multiple_giftpager, this)
        mRecyclerViewPool = RecyclerView.RecycledViewPool()

        // Both start as empty lists, so release() and update() can run before any data arrives.
        mTabGiftList = arrayListOf()

        splitePageList = arrayListOf()
    }

    /**
     * 设置第几页
     * @param item
     */
    fun setPageItem(item: Int, smoothScroll: Boolean = false) {
        // Jumps without animation unless smoothScroll is true.
        mViewPager?.apply {
            setCurrentItem(item, smoothScroll)
        }
    }

    fun getPageItem(): Int {
        // Returns 0 when there is no pager.
        return mViewPager?.run {
            currentItem
        } ?: 0
    }


    fun nativeToJsWebView(activityName: String) {
        // Wraps the activity name in a PublishData message with a random trackId and the inner
        // action bridge.giftPanel.activeActKey. The message is serialised to JSON and passed to
        // the page's nativeCallJs handler, and the handler's return value is shown as a toast.
        // With no web view, nothing is sent.
        val sendDato = PublishData<BaseMessage<ActKeyBean>>()
        sendDato.action = PublishAction().actionName
        sendDato.trackId = UUID.randomUUID().toString()
        sendDato.data = BaseMessage<ActKeyBean>()
        sendDato.data.data = ActKeyBean()
        sendDato.data.data.actKey = activityName
        sendDato.data.action = "bridge.giftPanel.activeActKey"
        LogUtils.i("js", JSONUtils.toJsonString(sendDato))
        val agent = mWebView?.getSettings()?.getUserAgentString()
        LogUtils.i("js", agent)
        mWebView?.callHandler("nativeCallJs", arrayOf<Any>(JSONUtils.toJsonString(sendDato)), object :
            OnReturnValue<String> {
            override fun onValue(retValue: String?) {
                PromptUtils.showToast(retValue)
            }
        })
    }

    /**
     * Frees only the web view; the adapters, pages and dots stay until release().
     */
    public fun onDestory() {
        mWebView?.destroy()
        mWebView = null
    }
}
