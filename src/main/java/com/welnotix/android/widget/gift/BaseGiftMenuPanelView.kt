/*
 * Shows gift tabs as pages of a ViewPager, one RoomMultipleGiftPager per tab, and keeps one
 * selected gift in sync across those pages and an outer GiftMenuViewPager. A subclass supplies the
 * layout, pager, tab group and menu position, fills tabList, pageMap and idList, then calls
 * initDataAndUpdate to build the pages and wire the listeners. Selection runs through
 * setTabAndGift, setSelectGift and setUnSelectGift, which push the change to every page view and
 * to the outer pager's giftSelectListener. The flags chooseDefaultFirstGift,
 * mainPageDefaultFirstGift and isClickChangePos are set before a page switch and read by the
 * page-change callbacks. onDestroy unregisters this view and releases the pages.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.CommandID
import com.welnotix.android.modules.live.BROADCAST_ACTIVITY
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.utils.CommandMapBuilder
import com.welnotix.android.utils.getActivityNameByTab
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.adapter.ViewPagerAdapter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

abstract class BaseGiftMenuPanelView : FrameLayout, OnDataChangeObserver {
    /**
     * Also used as the key passed to RetrofitManager.unregister in onDestroy.
     */
    open var TAG = BaseGiftMenuPanelView::class.java.simpleName

    var showActivityType = BROADCAST_ACTIVITY

    /**
     * The outer page listener sets these to position-1 and position+1 after each tab switch.
     * Example: on tab 2 they become 1 and 3; swiping back to tab 1 then matches prePagePosition,
     * so tab 1 opens on its last inner page.
     */
    var prePagePosition = -1
    var nextPagePosition = -1

    //当前页标题
    var currentTabName = ""

    var currentPagePosition = 0

    /**
     * Set by a tab click and cleared after every outer page selection; while true the newly shown
     * tab opens on inner page 0. It starts true, so the first selection also opens on page 0.
     */
    var isClickChangePos: Boolean = true

    /**
     *  切換tab 是否选中当前用户选中的礼物，默认选中
     */
    var chooseDefaultFirstGift = true
    /**
     * When false, the next outer onPageSelected skips selecting the first gift of the new tab,
     * then resets this to true.
     */
    var mainPageDefaultFirstGift = true

    var bagGiftRedCount: Long = 0
    var propGiftRedCount: Long = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // The layout is inflated before the command is registered, and getLayoutId runs while the
        // superclass is still being built, before any subclass property initializers.
        LayoutInflater.from(context).inflate(getLayoutId(), this as ViewGroup)
        // onRequestBagInfoSuccess is invoked by name when the command fires
        CommandMapBuilder.from(this)
            .build(CommandID.REQUEST_BAG_GIFTS_SUCCESS, "onRequestBagInfoSuccess")
            .register()
    }

    abstract fun getLayoutId(): Int

    fun addObserver() {}

    private var onPageListener: ViewPager.OnPageChangeListener? = null

    abstract val viewPager: ViewPager?

    abstract fun getScrollableTabGroup(): ScrollableTabGroup?

    abstract fun currentMenuPosition(): Int

    var mSelectedGift: GiftListResult.Gift? = null

    /**
     * 礼物选中观察者
     */
    var mGiftPageSelectListener: RoomMultipleGiftPager.OnSelectGiftListener? = null

    var isCurrentMenuOpen = false

    /**
     * Reapplies the stored selection, or falls back to the first gift of the first tab when none
     * is stored.
     */
    open fun onCurrentMenuOpen() {
        if (mSelectedGift == null) {
            defaultSelectFirstPage()
        } else {
            setSelectGift(mSelectedGift!!)
        }
    }

    open fun onPageWatched(position: Int) {}

    open fun setPageItemInfo(position: Int, pageitemView: RoomMultipleGiftPager) {}

    /**
     * Clears the selection only when a different menu page was opened.
     */
    open fun onOtherMenuOpen(opendPosition: Int) {
        if (opendPosition != currentMenuPosition()) {
            setUnSelectGift()
        }
    }

    var giftMenuViewpager: GiftMenuViewPager? = null
        set(value) {
            field = value

            value?.apply {
                addOnPageChangeListener(object : BaseOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        // The panel counts as open only while the outer pager shows the page equal
                        // to currentMenuPosition().
                        isCurrentMenuOpen = currentMenuPosition() == position
                        if (isCurrentMenuOpen) {
                            onCurrentMenuOpen()
                            onPageWatched(currentPagePosition)
                        } else {
                            onOtherMenuOpen(position)
                        }
                    }
                })
            }
        }

    open fun onDestroy() {
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        CommandCenter.instance().unRegisterCommandMap(this)
        // Each page is released before the list is emptied, and the outer pager reference is
        // dropped last.
        for (v in mPageViews) {
            v!!.release()
        }
        mPageViews.clear()
        giftMenuViewpager = null
    }

    fun defaultSelectFirstPage() {
        // Needs both tabList and pageMap to be non-empty; it then selects the first gift of the
        // first tab, if that tab has one.
        if (tabList.size > 0 && pageMap.size > 0) {
            val list: List<GiftListResult.Gift>? = pageMap.get(tabList.get(0))
            if (list != null && list.size > 0) {
                setTabAndGift(list[0])
            }
        }
    }

    fun setTabAndGift(gift: GiftListResult.Gift?, chooseDefault: Boolean = true) {
        if (gift == null) {
            return
        }
        val tag = gift.tabName
        if (tag.isNullOrEmpty()) {
            return
        }
        // Both flags take chooseDefault before currentItem is set, so any onPageSelected
        // dispatched during that call reads them. mainPageDefaultFirstGift is then put back to
        // true.
        mainPageDefaultFirstGift = chooseDefault
        //定位page页的位置
        var hasTab = true
        var index = findTabIndexByName(tag)
        // An unknown tab falls back to page 0 and ends with the selection cleared.
        if (index < 0) {
            index = 0
            hasTab = false
        }
        //查找该tab是否包含该gift
        val findGift = findGiftFromPageMap(tag, gift.id)
        this.chooseDefaultFirstGift = chooseDefault
        viewPager?.currentItem = index
        this.mainPageDefaultFirstGift = true
        if (!hasTab || findGift == null) {
            setUnSelectGift()
        } else {
            setSelectGift(gift)
        }
        // By this point currentTabName holds whatever the outer listener last recorded, not
        // necessarily the tag.
        notifyWebByAct(currentTabName, index)
    }

    /**
     * Returns the last matching index, or -1 when the name is absent.
     */
    fun findTabIndexByName(tabName: String): Int {
        var index = -1
        for ((i, str) in tabList.withIndex()) {
            if (tabName == str) {
                index = i
            }
        }
        return index
    }

    /**
     * Returns the last gift with a matching id, or null when the tab or the gift is missing.
     */
    fun findGiftFromPageMap(tabName: String, giftId: Long): GiftListResult.Gift? {
        var findGift: GiftListResult.Gift? = null
        pageMap.get(tabName)?.apply {
            for (gift in this) {
                if (gift.id == giftId) {
                    findGift = gift
                }
            }
        }
        return findGift
    }

    fun setSelectGift(selectGift: GiftListResult.Gift) {
        this.mSelectedGift = selectGift
        notifyGiftSelect(selectGift)
        giftMenuViewpager?.apply {
            giftSelectListener?.onGiftSelect(selectGift)
        }
    }

    fun notifyGiftSelect(selectGift: GiftListResult.Gift) {
        for (v in mPageViews) {
            v!!.notifyGiftSelect(selectGift)
        }
    }

    fun setUnSelectGift() {
        this.mSelectedGift = null
        notifyGiftUnSelect()
        // The outer listener hears about an unselect only when this panel sits at menu position 0.
        if (currentMenuPosition() == 0) {
            giftMenuViewpager?.apply {
                giftSelectListener?.onGiftUnSelect()
            }
        }

    }

    fun notifyGiftUnSelect() {
        for (v in mPageViews) {
            v!!.notifyGiftUnSelect()
        }
    }

    /**
     * Tab 列表
     */
    protected val tabList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * Tab的内容Map, key为tab name
     */
    protected val pageMap: ConcurrentHashMap<String, MutableList<GiftListResult.Gift>> = ConcurrentHashMap()

    /**
     * Passed as an array alongside tabList to updateTable.
     */
    protected val idList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    /**
     * Unlike onDestroy, this does not call release on the page views it drops.
     */
    fun clearDataList() {
        idList.clear()
        tabList.clear()
        pageMap.clear()
        mPageViews.clear()
    }

    abstract fun update()

    fun initDataAndUpdate() {
        // Pages are built in tabList order, so an index in mPageViews matches a tab index only if
        // mPageViews was empty first; notifyPageTab, notifyGift and notifyWebByAct rely on that.
        val list = CopyOnWriteArrayList<RoomMultipleGiftPager>()
        tabList.forEachIndexed { index, value ->

            val pageItemView = RoomMultipleGiftPager(context).apply {
                setPageItemInfo(index, this)
                pageMap.get(value)?.apply {
                    update(value, this, PageBuilder(showActivityType))
                }
                pageChangeListener = object : BaseOnPageChangeListener() {
                    override fun onPageSelected(position: Int) {
                        //默认只更新一次
                        if (!chooseDefaultFirstGift) {
                            chooseDefaultFirstGift = true
                            return
                        }
                        // Auto-selects a gift only on the current tab, or while no tab name has
                        // been recorded yet.
                        if (currentTabName == tabName || TextUtils.isEmpty(currentTabName)) {
                            //定位到第一件礼物
                            getPageGift(position, 0)?.apply {
                                setSelectGift(this)
                            }
                        }
                    }
                }
                selectListener = mGiftPageSelectListener
            }
            list.add(pageItemView)
        }
        mPageViews.addAll(list)

        val pagerAdapter = ViewPagerAdapter(list)
        viewPager?.adapter = pagerAdapter

        // The outer listener is created and attached once, then reused across rebuilds.
        if (onPageListener == null) {
            onPageListener = object : BaseOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    currentPagePosition = position

                    val tabName = tabList.get(position) ?: ""
                    notifyWebByAct(tabName, position)
                    currentTabName = tabName
                    getScrollableTabGroup()?.apply {
                        selectTab(position)
                    }

                    val pageView = mPageViews.get(position)
                    // Arriving from the right (prePagePosition == position) opens the last inner
                    // page, otherwise page 0. A match on nextPagePosition or a tab click forces 0.
                    // Example: leaving tab 3 for tab 2 after pre was set to 2 gives pageCount-1.
                    var index = when (prePagePosition) {
                        position -> {
                            pageView.pageCount - 1
                        }
                        else -> {
                            0
                        }
                    }
                    if (nextPagePosition == position) {
                        index = 0
                    }
                    if (isClickChangePos) {
                        index = 0
                    }
                    pageView.setPageItem(index)

                    //当前tab 默认选中逻辑控制，在滑动或者点击tab切换等情况下
                    if (mainPageDefaultFirstGift) {
                        pageView.getPageGift(index, 0)?.apply {
                            setSelectGift(this)
                        }
                    }
                    mainPageDefaultFirstGift = true

                    // The tab before is preset to its last inner page and the tab after to page 0,
                    // so swiping across tabs continues in order. prePagePosition can become -1 and
                    // nextPagePosition can equal mPageViews.size.
                    val previousPosition = position - 1
                    if (previousPosition >= 0 && previousPosition < mPageViews.size) {
                        val previousPage = mPageViews.get(previousPosition)
                        previousPage!!.setPageItem(previousPage.pageCount - 1)
                    }
                    prePagePosition = previousPosition
                    val nextPosition = position + 1
                    if (nextPosition >= 0 && nextPosition < mPageViews.size) {
                        val nextPageView = mPageViews.get(nextPosition)
                        nextPageView.setPageItem(0)
                    }
                    nextPagePosition = nextPosition
                    isClickChangePos = false
                    onPageWatched(position)
                }
            }
            viewPager?.addOnPageChangeListener(onPageListener!!)
        }
        getScrollableTabGroup()?.apply {
            updateTable(tabList.toTypedArray(), idList.toTypedArray())
            setOnTabChangeListener { _, parent, childAt ->
                isClickChangePos = true
                viewPager?.currentItem = childAt
            }
        }
        // After a rebuild the earlier selection is restored with chooseDefault false, so no first
        // gift is auto-selected over it.
        mSelectedGift?.apply {
            setTabAndGift(this, false)
        }
    }

    @Throws(CloneNotSupportedException::class)
    open fun onRequestBagInfoSuccess() {
    }

    fun notifyPageTab(tabName: String) {
        // Refreshes the page of a known tab and resends its web notification.
        if (tabList.contains(tabName)) {
            val index = tabList.indexOf(tabName)
            mPageViews.get(index!!)!!.notifyPage()
            notifyWebByAct(tabName, index)
        }
    }

    private fun notifyWebByAct(tabName: String, index: Int) {
        // Only tabs that map to a non-empty activity name trigger nativeToJsWebView on their page.
        val activityName = getActivityNameByTab(tabName)
        if (!TextUtils.isEmpty(activityName)) {
            val mPageView = mPageViews.get(index)
            mPageView?.nativeToJsWebView(activityName)
        }
    }

    fun notifyGift(tabName: String, gift: GiftListResult.Gift?) {
        // Nothing happens when the tab is unknown or the gift is null; an index past mPageViews is
        // logged and dropped.
        if (tabList.contains(tabName)) {
            val index = tabList.indexOf(tabName)
            gift?.let {
                if (index >= mPageViews.size) {
                    val e = IndexOutOfBoundsException(
                        "notifyGift failed index:" + index + " length:" + mPageViews.size
                    )
                    LogUtils.exceptionStackTrace(TAG, e)
                    return
                }
                mPageViews.get(index)!!.notifyGiftItem(gift!!)
            }
        }
    }

    /**
     * 将所有MultiSelectGiftPageView保存起来
     */
    protected val mPageViews: CopyOnWriteArrayList<RoomMultipleGiftPager> = CopyOnWriteArrayList()
}
