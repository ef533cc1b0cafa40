/*
 * Shows a rotating banner of crowd-fund gift progress entries (LotteryData) inside a room and
 * keeps it in step with room events. Construction picks a compact or full layout depending on
 * multi-room mode, places the banner in layoutBanner and registers for app-wide data-change
 * notifications. loadData fetches the list from the room service, and setBanner stores it, hides
 * or shows the view, fills the adapter, schedules banner.start() two seconds later and broadcasts
 * ISSUE_REFRESH_ROOM_UI_COLLECT. Socket actions from eventParser and notifications in
 * onDataChanged either reload or clear it. needShow lets single-room mode hide the view
 * temporarily and bring it back later.
 */
package com.valmenix.room.multiroom.collectgifts

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.valmenix.live.base.PartyBaseRoomView
import com.valmenix.live.data.LotteryData
import com.valmenix.room.R
import com.valmenix.room.service.roomService
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.setGoneWithTag
import com.welnotix.android.utils.setVisibleWithTag
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.inflateLayout
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter

import kotlinx.android.synthetic.main.view_collect_gifts.view.*
import kotlinx.android.synthetic.main.view_collect_gifts_title.view.*

import org.json.JSONObject

class CollectGiftsTitleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PartyBaseRoomView(context, attrs), OnDataChangeObserver {

    var TAG = "CollectGiftsTitleView"

    /**
     * Built in code rather than from XML, so init must add it to layoutBanner after inflation.
     */
    private val banner = Banner<LotteryData, BanerAdapter>(context)
    private val bannerAdapter = BanerAdapter()

    /**
     * Main-looper handler used in this file to delay banner.start(); roomStopLoad clears all of
     * its pending callbacks.
     */
    var mHandler = Handler(Looper.getMainLooper())

    init {
        if (LiveCommonData.isInMultiRoom()) {
            inflateLayout(R.layout.view_collect_gifts_title_s, true)
        } else {
            inflateLayout(R.layout.view_collect_gifts_title, true)
        }
        // layoutBanner comes from the layout inflated just above, so this must follow the inflate
        // call.
        layoutBanner.addView(banner)

        if (LiveCommonData.isInMultiRoom()) {
            // The clip sizes match the full progress widths used in onBindView (121 dp compact,
            // 169 dp full).
            layoutBanner.clipBounds = Rect(0, 0, 121.dp, 40.dp)
        } else {
            layoutBanner.clipBounds = Rect(0, 0, 169.dp, 56.dp)
        }

        banner.setAdapter(bannerAdapter, true)

        // Registering at construction lets notifications arrive before the first roomDataLoad.
        addDataChangeNotification()
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
    }

    /**
     * Renders each LotteryData as one banner page with name, performer, gift icon, count and
     * progress bar.
     */
    internal class BanerAdapter : BannerAdapter<LotteryData, CollectGiftsViewHolder>(null) {

        override fun onBindView(
            holder: CollectGiftsViewHolder?,
            data: LotteryData?,
            position: Int,
            size: Int
        ) {
            holder?.itemView?.let {
                it.tvName.text = data?.showName
                it.tvStar.text = "表演艺人:${data?.anchorNickname}"

                it.imgGift.load(data?.giftIcon, 0)
                it.tvNum.text = "${data?.progressGiftNum}/${data?.targetNum}"

                // Example: progressGiftNum 30 and targetNum 60 give per 0.5, so the bar is
                // (0.5*169).toInt() = 84 dp in the full layout and 60 dp in the compact one.
                val per = data!!.progressGiftNum.toFloat() / data.targetNum
                val lp = it.progress.layoutParams as RelativeLayout.LayoutParams
                if (LiveCommonData.isInMultiRoom()) {
                    lp.width = ((per * 121).toInt()).dp
                } else {
                    lp.width = ((per * 169).toInt()).dp
                }
                it.progress.layoutParams = lp

                // The click opens the detail dialog at the position the banner passed for this
                // page.
                it.clickDelay {
                    CollectGiftsDataDialog(it.context).showCollectInfo(position)

                }
            }
        }

        override fun onBindViewHolder(
            holder: CollectGiftsViewHolder,
            position: Int,
            payloads: MutableList<Any>
        ) {
            super.onBindViewHolder(holder, position, payloads)
        }

        override fun onCreateHolder(
            parent: ViewGroup?,
            viewType: Int
        ): CollectGiftsViewHolder {
            val item: View
            if (LiveCommonData.isInMultiRoom()) {
                item = parent!!.inflateLayout(R.layout.view_collect_gifts_s, false)
            } else {
                item = parent!!.inflateLayout(R.layout.view_collect_gifts, false)
            }
            // Pages are given match-parent size so each fills the banner area.
            item.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            return CollectGiftsViewHolder(item)
        }

    }

    /**
     * Plain holder; child views are reached through synthetic properties on itemView.
     */
    internal class CollectGiftsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each room data load adds the parser, adds the observers again and refetches.
     */
    override fun roomDataLoad(refresh: Boolean) {
        LogUtils.i(TAG, "addParser ,roomStartLoad ,extensionType:" + LiveCommonData.getExtensionType())
        addParser()
        addDataChangeNotification()
        loadData()
    }

    override fun roomStartLoad() {
    }

    /**
     * All six keys are handled in onDataChanged.
     */
    private fun addDataChangeNotification() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE, this)
            .addObserver(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE, this)
            .addObserver(IssueKey.ISSUE_THREE_PK_END, this)
            .addObserver(IssueKey.ISSUE_THREE_PK_REFRESH, this)
            .addObserver(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW, this)
            .addObserver(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE, this)
    }

    override fun roomStop() {
        super.roomStop()
        unRegister()
    }

    /**
     * Shared by roomStop and roomDestoryLoad.
     */
    private fun unRegister() {
        DataChangeNotification.getInstance().removeObserver(this)
        removeParser()
        LogUtils.i(TAG, "unRegister ,destroy")
    }

    /**
     * Cancels delayed banner starts so the banner is not started after loading stops.
     */
    override fun roomStopLoad() {
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun roomDestoryLoad() {
        super.roomDestoryLoad()
        unRegister()
    }

    /**
     * True while the last fetched list was non-empty; onDataChanged reads it before showing the
     * view again in single-room mode.
     */
    private var needShow = false
    fun loadData() {
        LogUtils.i(TAG, "logic CollectGift loadData " + LiveCommonData.getRoomId())

        // A null response or a null or empty list reaches setBanner as null or empty and hides the
        // view.
        RetrofitManager.roomService().getCrowdFundStatus(LiveCommonData.getRoomId()).enqueue({
            setBanner(it?.data?.list)
            if (it?.data?.list.isNullOrEmpty()) {
                LogUtils.e(TAG, "CollectGift it?.data?.list is null")
            }
        })
    }

    var bannerData: List<LotteryData>? = null
    private var bannerLifecycleBound = false
    private fun setBanner(datas: List<LotteryData>?) {
        bannerData = datas
        // Null or empty data clears needShow and hides the view.
        if (datas.isNullOrEmpty()) {
            needShow = false
            //隐藏
            gone()
        } else {
            needShow = true
            // 显示
            if (LiveCommonData.isInMultiRoom()) {
                // In multi-room mode the view is shown at once. In single-room mode it only asks
                // for a check, and it becomes visible when ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW
                // comes back.
                setVisibleWithTag()
            } else {
                DataChangeNotification.getInstance()
                    .notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CHECK_CAN_SHOW)
            }

            bannerAdapter.setDatas(datas)
            // Each non-empty setBanner posts one more delayed start.
            mHandler.postDelayed({
                banner.start()
            }, 2000)
            // The lifecycle observer is bound once. If no FragmentActivity is found, the next
            // non-empty setBanner tries again.
            if (!bannerLifecycleBound) {
                ActivityManager.scanForFragmentActivity(context)?.let {
                    banner.addBannerLifecycleObserver(it)
                    bannerLifecycleBound = true
                }
            }
        }

        // Runs for both branches. In single-room mode the view may still be hidden here, so false
        // can be sent even when data exists.
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT, this.isVisible())
    }

    /**
     * Returns false for every action.
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        LogUtils.i(TAG, "msg:$msgObject")
        val data = msgObject.optJSONObject("data")
        val data_d = msgObject.optJSONObject("data_d")
        // Crowd-fund, room-on and lian mai actions reload the data, while room_off clears it. Any
        // unmatched action falls through to a delayed banner start.
        when (action) {
            "action.crowd.fund.process.change" -> {
                loadData()
                return false
            }
            "action.crowd.fund.status.change" -> {
                loadData()
                return false
            }
            "funny_room.room_on" -> {
                loadData()
                return false
            }
            "funny_room.room_off" -> {
                //直接隐藏
                setBanner(null)
                // After setBanner(null) has hidden the view, this hides it again using the tagged
                // variant.
                setGoneWithTag()
                return false
            }
            "lian_mai_v2.start" -> {
                loadData()
                return false
            }

            "lian_mai.stop" -> {
                loadData()
                return false
            }
        }
        mHandler.postDelayed({
            banner.start()
        }, 2000)
        return false
    }

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE,
            IssueKey.ISSUE_THREE_PK_REFRESH -> {
                // Room close and three-way PK refresh clear the data and hide the view.
                setBanner(null)
                setGoneWithTag()
            }
            IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_HIDE -> {
                // Single-room only: hides a visible banner and keeps needShow true so a later
                // CAN_SHOW restores it.
                if (!LiveCommonData.isInMultiRoom() && visibility == View.VISIBLE) {
                    needShow = true
                    setGoneWithTag()
                }
            }
            IssueKey.ISSUE_ROOM_INFO_LOW_LEVEL_CAN_SHOW -> {
                // The view is restored only when data exists and it is not already visible, and
                // the restore is announced with true.
                if (!LiveCommonData.isInMultiRoom() && needShow && visibility != View.VISIBLE) {
                    setVisibleWithTag()
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_REFRESH_ROOM_UI_COLLECT, true)
                }
            }
            // Room open and PK end trigger a fresh fetch.
            IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE,
            IssueKey.ISSUE_THREE_PK_END -> {
                //数据刷新
                loadData()
            }

            else -> {
            }
        }

    }

    /**
     * MultipleEvent is received but ignored.
     */
    override fun onChanged(t: MultipleEvent?) {
    }

}
