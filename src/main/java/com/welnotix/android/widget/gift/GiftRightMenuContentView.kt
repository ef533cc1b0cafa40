/*
 * Builds the gift menu panel's two pages, bag gifts ("礼物") and props ("道具"), on top of
 * BaseGiftMenuPanelView, with position 0 as the bag page and position 1 as the props page.
 * update() rebuilds the tab titles and their paired ids, then hands off to initDataAndUpdate. When
 * bag info arrives, onRequestBagInfoSuccess fills both pages and applies any pending selectGiftId.
 * It also counts red dots on a background thread and shows them on the main thread. Viewing a page
 * clears its new-gift records and hides its dot, and redCountListener gets both counts after each
 * change.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.cloudapi.result.LoveGiftCountDownResult
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.storage.room.GitRedCountHandler
import com.welnotix.android.storage.room.entity.GiftRedCountEntity
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ClearRedGiftCallBack
import com.welnotix.android.utils.clearNewGiftTipRecord
import com.welnotix.android.utils.clearNewPropGiftTipRecord
import com.welnotix.android.utils.getMultipleBagGift
import com.welnotix.android.utils.getPropDataGift
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.guide.SendGiftGuideManager
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.widget.dialog.adapter.RoomMultipleGiftAdapte
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 右侧礼物菜单-内容
 * 礼物,道具
 */
@NBSInstrumented
class GiftRightMenuContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        BaseGiftMenuPanelView(context, attrs) {

    /**
     * Receives the bag and prop counts, in that order, after the counts are computed and again
     * after either count is cleared.
     */
    var redCountListener: OnRedCountListener? = null

    /**
     * Gift to preselect on the next bag-info load. Any value above 0 is searched for in both lists
     * and then reset to 0, so it takes effect once.
     */
    var selectGiftId: Long = 0


    override val viewPager: ViewPager get() = findViewById(R.id.mMenuViewPager)
    override fun getScrollableTabGroup(): ScrollableTabGroup = findViewById(R.id.menuTabGroup)
    override fun getLayoutId(): Int = R.layout.view_gift_right_menu


    override fun currentMenuPosition(): Int = 1
    /**
     * tabList and idList are filled in parallel, so each title shares its index with its id. For
     * IMCONVERSION_ACTIVITY, the props tab is added only when no user-task service exists or
     * isInLive() is true. For example, an IM page outside a live room gets only ["礼物"].
     */
    override fun update() {
        clearDataList()
        tabList.add("礼物")
        idList.add("Atc022b024")
        if (showActivityType == IMCONVERSION_ACTIVITY) {
            val handleUserTaskService = RouterServiceManager.handleUserTaskService
            if (handleUserTaskService == null || handleUserTaskService.isInLive()) {
                tabList.add("道具")
                idList.add("Atc022b025")
            }
        } else {
            tabList.add("道具")
            idList.add("Atc022b025")
        }
        // Must run after both lists are filled, because it consumes them.
        initDataAndUpdate()

    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
    }
    /**
     * Sets empty-state text and image by page position. Positions other than 0 and 1 keep whatever
     * the base class set.
     */
    override fun setPageItemInfo(position: Int, pageitemView: RoomMultipleGiftPager) {
        super.setPageItemInfo(position, pageitemView)
        when (position) {
            0 -> {
                pageitemView.emptyText = ("您的背包空空如也～")
                pageitemView.emptyDrawable = (R.drawable.gift_page_empty_bag)
            }
            1 -> {
                pageitemView.emptyText = ("您的道具空空如也～")
                pageitemView.emptyDrawable = (R.drawable.gift_page_empty_prop)
            }
        }
    }

    /**
     * Reads bag and prop gifts from local helpers, stores them in pageMap under the tab titles,
     * and pushes them into pages 0 and 1. The love-gift countdown check runs only after
     * pageMap["礼物"] is set, because it looks the gift up there.
     */
    override fun onRequestBagInfoSuccess() {
        //加载背包礼物
        val bagGifts = getMultipleBagGift()
        pageMap["礼物"] = bagGifts
        (mPageViews[0] as RoomMultipleGiftPager).update("礼物", bagGifts, PageBuilder(showActivityType))
        //处理背包礼物
        checkNewUserLoveGiftTime()
        //加载道具
        val propDatas = getPropDataGift()
        pageMap["道具"] = propDatas
        (mPageViews[1] as RoomMultipleGiftPager).update("道具", propDatas, PageBuilder(showActivityType))
        // Counting runs on the shared single-thread executor, and the results are posted back with
        // executeMain before any views are touched. For example, bag 3 and prop 0 show the dot on
        // tab 0, hide it on tab 1, and report (3, 0).
        Manager.instance().singleThreadExecutor.execute {
            //计算背包礼物红点数
            bagGiftRedCount = GitRedCountHandler.computerAllGiftRedCount(Gift.BagGift)
            //计算道具红点数
            propGiftRedCount = GitRedCountHandler.computerAllGiftRedCount(Gift.PropGift)
            Manager.instance().executeMain {
                //显示或隐藏“背包红点”
                if (bagGiftRedCount > 0) {
                    getScrollableTabGroup()?.showIndexDotView(0)
                } else {
                    getScrollableTabGroup()?.hideIndexDotView(0)
                }
                //显示或隐藏“道具红点”
                if (propGiftRedCount > 0) {
                    getScrollableTabGroup()?.showIndexDotView(1)
                } else {
                    getScrollableTabGroup()?.hideIndexDotView(1)
                }
                redCountListener?.updateRedCount(bagGiftRedCount, propGiftRedCount)
            }
        }

        // Both lists are scanned without breaking out early, so if the id appears in both, the
        // prop gift is selected because its loop runs second.
        if (selectGiftId > 0) {
            var selectGift: Gift? = null
            for (gift in bagGifts) {
                if (gift.id == selectGiftId) {
                    selectGift = gift
                }
            }

            for (gift in propDatas) {
                if (gift.id == selectGiftId) {
                    selectGift = gift
                }
            }
            if (selectGift != null) {
                setSelectGift(selectGift)
            }
            selectGiftId = 0
        }
    }

    /**
     * Runs only when the love gift is present on the bag page. It fetches its countdown, retrying
     * up to 3 times, tagged with TAG. On success, it stores the countdown in
     * UserCache.newUserEnterInfo, attaches that object to the gift's extraObj, and refreshes the
     * gift on its page. Failures are ignored.
     */
    private fun checkNewUserLoveGiftTime() {
        val gift = findGiftFromPageMap("礼物", SendGiftGuideManager.LoveGiftId)
        if (gift != null) {
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java).getGiftCountDown().setTag(TAG).retry(3).enqueue(object : RequestCallback<LoveGiftCountDownResult> {
                override fun onRequestSuccess(countDownResult: LoveGiftCountDownResult?) {
                    countDownResult?.let {
                        it.countdown = it.countdown
                        val newUserEnterInfo = UserCache.newUserEnterInfo!!
                        newUserEnterInfo.countdown = it.countdown
                        UserCache.newUserEnterInfo = newUserEnterInfo
                        gift.extraObj = newUserEnterInfo
                        notifyGift("礼物", gift)
                    }
                }

                override fun onRequestFailure(countDownResult: LoveGiftCountDownResult?) {
                }
            })
        }
    }

    /**
     * Implemented by the owner of this view to mirror the two red-dot counts elsewhere.
     */
    interface OnRedCountListener {
        fun updateRedCount(bagRedCount: Long, propRedCount: Long)
    }

    /**
     * After the base handling, clears the stored new-gift records for the watched page. Only once
     * the clear succeeds does it zero that page's count, hide its dot and report both counts,
     * leaving the other count unchanged.
     */
    override fun onPageWatched(position: Int) {
        super.onPageWatched(position)
        when (position) {
            0 -> {
                clearNewGiftTipRecord(object : ClearRedGiftCallBack {
                    override fun clearSuccess(records: MutableList<GiftRedCountEntity>?) {
                        this@GiftRightMenuContentView.bagGiftRedCount = 0
                        getScrollableTabGroup()?.hideIndexDotView(0)
                        redCountListener?.updateRedCount(bagGiftRedCount, propGiftRedCount)
                    }
                })
            }
            1 -> {
                clearNewPropGiftTipRecord(object : ClearRedGiftCallBack {
                    override fun clearSuccess(records: MutableList<GiftRedCountEntity>?) {
                        this@GiftRightMenuContentView.propGiftRedCount = 0
                        getScrollableTabGroup()?.hideIndexDotView(1)
                        redCountListener?.updateRedCount(bagGiftRedCount, propGiftRedCount)
                    }
                })
            }
        }
    }

    /**
     * Removes this view's command registrations after the base cleanup.
     */
    override fun onDestroy() {
        super.onDestroy()
        CommandCenter.instance().unRegisterCommandMap(this)
    }

    /**
     * Installs the gift-selection listener and the back button. Reselecting the same gift id
     * within the same tab returns early, without tracking or calling setSelectGift.
     */
    init {
        //礼物点击事件统计
        mGiftPageSelectListener = object : RoomMultipleGiftPager.OnSelectGiftListener {
            override fun onSelected(selectedGift: Gift, adapter: RoomMultipleGiftAdapte, position: Int) {
                if (mSelectedGift?.id == selectedGift.id && mSelectedGift?.tabName == selectedGift.tabName) {
                    //重复选中同一标签下的同一礼物时不处理
                    return
                } else {
                    // Prop gifts are tracked with a fixed event id plus the gift name. Any other
                    // gift is tracked with a single string built from its id.
                    if (selectedGift.gift_type == Gift.PropGift) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "Atc022b026", selectedGift.name)
                    } else
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022t" + "01" + "l+" + selectedGift.id)
                }
                setSelectGift(selectedGift)
            }
        }

        // The back button closes the menu through giftMenuViewpager and does nothing when that is
        // null.
        findViewById<ImageView>(R.id.ivMenuBack).setOnClickListener {
            giftMenuViewpager?.closeMenu()
        }
    }
}
