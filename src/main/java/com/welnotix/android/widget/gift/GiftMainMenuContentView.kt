/*
 * Gift tab panel that builds its tabs and pages from the room gift list held in DevicesCache.
 * update() refills the shared pageMap, tabList and idList through getMutipleGiftList and then
 * calls initDataAndUpdate. When nothing is cached, update() calls requestGiftInfo instead, which
 * stores a changed response and calls update() again. The selection listener set up at
 * construction filters repeated taps before setSelectGift. showLuckGiftGuide passes the current
 * page's web view to a caller when the lucky-gift guide should show.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.cloudapi.result.RoomGiftListResult
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.IMCONVERSION_ACTIVITY
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.SendGiftBuilder
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.getMutipleGiftList
import com.welnotix.android.utils.isRedPacketGift
import com.welnotix.android.utils.requestRoomGiftTokenInCache
import com.welnotix.android.utils.gift.GiftCacheHelper
import com.welnotix.android.utils.guide.LuckGiftGuideManager
import com.welnotix.android.utils.report.GIFT_DIALOG
import com.welnotix.android.utils.report.GIFT_DIALOG_REQUESTINFO
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV4Service
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.welnotix.android.widget.dialog.adapter.RoomMultipleGiftAdapte

class GiftMainMenuContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseGiftMenuPanelView(context, attrs) {

    override fun getLayoutId(): Int {
        return R.layout.view_gift_main_menu
    }

    override val viewPager: ViewPager?
        get() = findViewById(R.id.mViewPager)

    override fun getScrollableTabGroup(): ScrollableTabGroup? {
        return findViewById(R.id.scrollableTabGroup)
    }
    
    var result: RoomGiftListResult? = null
    var isNewUserMode = false
    override var TAG: String = "RoomMultipleGiftDialog"
    /**
     * Read once at construction; it is passed on to getMutipleGiftList only when the panel is
     * shown for IMCONVERSION_ACTIVITY.
     */
    var imDisableGiftList: MutableList<Long> = PropertiesUtils.getImDisableGiftList()

    init {
        isNewUserMode = UserUtils.isNewUser
        mGiftPageSelectListener = object : RoomMultipleGiftPager.OnSelectGiftListener {
            override fun onSelected(selectedGift: GiftListResult.Gift, adapter: RoomMultipleGiftAdapte, position: Int) {
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc022t+${selectedGift.parentId}+${selectedGift.id}")
                //同一个礼物 不重复点击
                if (mSelectedGift != null && mSelectedGift?.id == selectedGift.id) {
                    if (mSelectedGift?.tabName == selectedGift.tabName) {
                        if (mSelectedGift?.subGroupName == selectedGift.subGroupName) {
                            // A tap on the gift already selected is ignored only when id, tab name
                            // and subgroup name all match, so the same gift id under another tab
                            // is selected again; red packet gifts always reach setSelectGift.
                            if (!isRedPacketGift(mSelectedGift)) return
                        }
                    }
                }
                setSelectGift(selectedGift)
            }
        }

        // Only the tracking call has an effect when giftMenuViewpager is null.
        findViewById<TextView>(R.id.tvTabBag).setOnClickListener {
            giftMenuViewpager?.openMenu()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it, "Atc022b004", "点击")
        }

    }

    /**
     * 刷新Tab和礼物数据
     */
    override fun update() {
        result = DevicesCache.roomGiftList
        if (result != null) {
            isNewUserMode = UserUtils.isNewUser
            // Cleared before getMutipleGiftList fills the lists again from the cached result.
            clearDataList()
            val giftList = ArrayList<Long>()
            if (showActivityType == IMCONVERSION_ACTIVITY) {
                giftList.addAll(imDisableGiftList)
            }
            val sendGiftBuilder = SendGiftBuilder().apply {
                this.showActivityType = this@GiftMainMenuContentView.showActivityType
            }
            getMutipleGiftList(
                result!!,
                pageMap,
                tabList,
                idList,
                giftList,
                sendGiftBuilder
            )
            initDataAndUpdate()
        } else {
            //如果没有本地数据,重新进行网络请求
            requestGiftInfo()
        }

    }

    /**
     * Both flags default to true: a changed list then requests room gift tokens and clears the
     * current selection, and callBack, if given, is told of success or failure after the view has
     * been handled.
     */
    fun requestGiftInfo(requestGiftToken: Boolean = true, callBack: RequestCallback<RoomGiftListResult>? = null, unselect: Boolean = true) {
        val url = APIConfig.getAPIHost_Cryolite_V3()
        RetrofitManager.getApiService(url, ApiV4Service::class.java)
            .requestCatGifts()
            .setTag(TAG)
            .enqueue(object : RequestCallback<RoomGiftListResult> {
                override fun onRequestSuccess(result: RoomGiftListResult?) {
                    if (result != null) {
                        //如果json没有改变 不更新视图
                        if (DevicesCache.roomGiftList?.json == result.json && LiveCommonData.getExtensionType() == LiveCommonData.NORMAL_TYPE) {
                            callBack?.onRequestSuccess(result)
                            return
                        }
                        // Stored before update(), because update() reads DevicesCache.roomGiftList
                        // rather than this result.
                        GiftCacheHelper.addRoomGiftList(result)
                        //请求指定房间礼物Token
                        if (requestGiftToken) requestRoomGiftTokenInCache()
                        var param = EventParam()
                        param.event = GIFT_DIALOG
                        param.event_type = GIFT_DIALOG_REQUESTINFO
                        // Reported before setUnSelectGift, so the log names the gift that was
                        // selected when the new list arrived.
                        param.content = "selectGift:" + mSelectedGift?.id + "    " + mSelectedGift?.tabName + "    " + mSelectedGift?.name
                        MemeReporter.instance.i(param)
                        if (unselect) setUnSelectGift();
                        update()
                    }
                    // Also reached for a null result, which leaves the view as it was.
                    callBack?.onRequestSuccess(result)
                }

                override fun onRequestFailure(exception: RoomGiftListResult?) {
                    // On failure the view is rebuilt from whatever the cache holds; with nothing cached,
                    // update() would ask again at once, without end.
                    if (DevicesCache.roomGiftList != null) update()
                    callBack?.onRequestFailure(exception)
                }
            })
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
    }

    //引导
    fun showLuckGiftGuide(canShow: (view: View) -> Unit) {
        // Returns without calling canShow when there are no pages, when currentPagePosition is
        // past the last page, or when that page has no web view.
        if (LuckGiftGuideManager.checkShowGuide(currentTabName)) {
            if (mPageViews == null || mPageViews.isEmpty()) return
            if (currentPagePosition >= mPageViews.size) return
            val mWebView = mPageViews?.get(currentPagePosition)?.mWebView
            if (mWebView != null) {
                canShow.invoke(mWebView)
            }
        }
    }

    /**
     * Always 0, whatever tab or page is showing.
     */
    override fun currentMenuPosition(): Int {
        //第一个是礼物Tab
        return 0
    }
}
