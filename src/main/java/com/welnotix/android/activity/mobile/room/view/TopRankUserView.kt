/*
 * Shows the top three ranked users and a user count in a live room's title area, choosing the data
 * source by LiveCommonData's extension type. Construction registers the view with RoomRouter,
 * inflates the layout and wires the list and icon clicks. getRankData sends one of three rank
 * requests; each success rebuilds the shared top3UserList, stores the leading uids in
 * LiveCommonData and hands the list to the adapter. The count comes from the stage and PK
 * responses, a ten-second poll started by roomDataLoad, requestNormalAudiceCount, or
 * ISSUE_REFRESH_TOP_USERCOUNT notifications. Every request is tagged with TAG, so onDestory and
 * roomStop cancel all of them together, including the poll.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.Audience
import com.welnotix.android.cloudapi.result.DataStringResult
import com.welnotix.android.cloudapi.result.RoomRankResult
import com.welnotix.android.cloudapi.result.RoomRankUser
import com.welnotix.android.cloudapi.result.StageInfoUserWrap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.live.LiveAudienceFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.room.ControllerProxy
import com.welnotix.android.room.RoomRouter
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.adapter.RoomRankUserAdapter
import com.welnotix.android.widget.dialog.LiveRankDialog
import com.welnotix.android.widget.dialog.LiveRankDialogNew

import java.util.LinkedList
import java.util.Random

import kotlinx.android.synthetic.main.layout_room_title_top_rank.view.*

import org.json.JSONObject

class TopRankUserView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    /**
     * Tag set on every request in this view, so one cancelWithTag(TAG) call stops them all.
     */
    val TAG = "TopRankUserView"
    var adapter: RoomRankUserAdapter? = null
    var count: Int = 0
    /**
     * Null until the first successful rank response creates it. Later responses clear and refill
     * the same object, which is also the list passed to adapter.replaceData.
     */
    var top3UserList: MutableList<RoomRankUser>? = null
    var random: Random? = null
    var adapterClickTime: Long = 0
    /**
     * Set once in init to a value from 1 to 4, because nextInt(4) gives 0..3 and plus(1) shifts
     * that range up.
     */
    var randomNum = 0
    /**
     * Opens the multiple-room rank dialog with argument 1 and logs a tracking event. It does this
     * only when the view's context resolves to a FragmentActivity; otherwise the click does
     * nothing.
     */
    var stageClick: () -> Unit = {
        (com.welnotix.android.base.ActivityManager.scanForActivity(context) as? FragmentActivity)?.let {
            LiveRankDialogNew.newInstance(
                LiveCommonData.getRoomId().toString(),
                1,
                LiveCommonData.MULTIPLE_ROOM_TYPE
            )
                .show(it.supportFragmentManager, "LiveRankDialogNew")
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin("A087b066")
        }
    }
    /**
     * Same as stageClick but for the PK room type with argument 0, and it logs no tracking event.
     */
    var pkClick: () -> Unit = {
        (com.welnotix.android.base.ActivityManager.scanForActivity(context) as? FragmentActivity)?.let {
            LiveRankDialogNew.newInstance(
                LiveCommonData.getRoomId().toString(),
                0,
                LiveCommonData.MULTIPLE_PK_ROOM_TYPE
            )
                .show(it.supportFragmentManager, "LiveRankDialogNew")
        }
    }
    /**
     * Uses the current top activity instead of the view's context, and shows the dialog only when
     * that activity is a BroadCastRoomActivity.
     */
    var normalClick: () -> Unit = {
        val topActivity = com.welnotix.android.base.ActivityManager.instance().currentActivity
        if (topActivity is BroadCastRoomActivity) {
            LiveRankDialog().showImmediately(topActivity.supportFragmentManager, "liveRankDialog")
        }
    }

    /**
     * Init blocks run in declaration order, so the view is registered with RoomRouter under the
     * extension type current at construction, before the layout is inflated.
     */
    init {
        RoomRouter.addRoomRouter(LiveCommonData.getExtensionType(), this)
    }

    fun onDestory() {
        RetrofitManager.cancelWithTag(TAG)
    }

    /**
     * random is always null here because its initializer sets null, so this branch runs once per
     * instance.
     */
    init {
        if (random == null) {
            random = java.util.Random()
            randomNum = random?.nextInt(4)?.plus(1) ?: 1
        }
        // Must come before initRv, because rvRankUsers, tvCount and imgIcon are synthetic lookups
        // into this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.layout_room_title_top_rank, this, true)
        initRv()
        // Starting the timestamp at creation means item clicks in the first second after
        // construction are ignored.
        adapterClickTime = System.currentTimeMillis()
    }

    fun initRv() {
        adapter = RoomRankUserAdapter()
        rvRankUsers.layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        // Item clicks are throttled by hand. Example: if the last accepted click was at t=0, a
        // click at t=600 ms is dropped and one at t=1200 ms is accepted.
        adapter?.setOnItemClickListener { _, _, _ ->
            if (System.currentTimeMillis() - adapterClickTime > 1000) {
                getRankClick().invoke()
                adapterClickTime = System.currentTimeMillis()
            }
        }
        rvRankUsers.adapter = adapter
        tvCount.clickDelay {
            getRankClick().invoke()
        }
        imgIcon.clickDelay {
            getRankClick().invoke()
        }
    }

    /**
     * The handler is chosen on every click, so login state and room type are read at click time. A
     * logged-out user gets an empty lambda. NORMAL_TYPE and any unknown type both map to
     * normalClick.
     */
    private fun getRankClick(): () -> Unit = if (UserUtils.checkLogin()) {
        when (LiveCommonData.getExtensionType()) {
            LiveCommonData.MULTIPLE_ROOM_TYPE -> stageClick
            LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> pkClick
            LiveCommonData.NORMAL_TYPE -> normalClick
            else -> normalClick
        }
    } else {
        {}
    }

    /**
     * Picks the rank request with the same extension-type mapping that getRankClick uses.
     */
    fun getRankData() {
        when (LiveCommonData.getExtensionType()) {
            LiveCommonData.MULTIPLE_ROOM_TYPE -> getStageRankData()
            LiveCommonData.MULTIPLE_PK_ROOM_TYPE -> getPkRankData()
            LiveCommonData.NORMAL_TYPE -> getNormRankData()
            else -> getNormRankData()
        }
    }


    /**
     * Missing positions are stored as 0, and a null list leaves the stored values unchanged.
     * Example: [7, 9] stores top1=7, top2=9, top3=0.
     */
    private fun setRankTop3(items: List<Long>?) {
        items?.let {
            LiveCommonData.setSpendRankTop1(items.getOrNull(0) ?: 0)
            LiveCommonData.setSpendRankTop2(items.getOrNull(1) ?: 0)
            LiveCommonData.setSpendRankTop3(items.getOrNull(2) ?: 0)
        }
    }

    /**
     * 普通房 排行
     */
    private fun getNormRankData() {
        val apiV2Service =
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
        apiV2Service.getRoomUserRank(LiveCommonData.getRoomId().toString())
            .setTag(TAG)
            .enqueue(object : RequestCallback<RoomRankResult> {
                override fun onRequestSuccess(result: RoomRankResult?) {
                    // The uids are stored in server order, because this path does not sort the
                    // items before taking them.
                    setRankTop3(result?.items?.map { it.uid })
                    // clear() returns Unit, so the elvis branch runs only when the list is still
                    // null and has to be created.
                    top3UserList?.clear() ?: let {
                        top3UserList = LinkedList()
                    }
                    top3UserList?.let { list ->
                        result?.items?.let { items ->
                            run {
                                // Keeps the first three items in response order. Later items are
                                // skipped, but the loop still walks the whole list.
                                for (bean in items) {
                                    if (top3UserList!!.size < 3) {
                                        top3UserList?.add(
                                            RoomRankUser(
                                                bean.lemon.toString(),
                                                bean.avatar,
                                                bean.group_info?.guard_type ?: 0,
                                                bean.decorator
                                            )
                                        )
                                    }
                                }
                            }
                        } ?: run {
                            // When there are no items, an empty list is pushed to the adapter, and
                            // the replaceData call below pushes it again.
                            top3UserList?.let {
                                it.clear()
                                adapter?.replaceData(it)
                            }
                        }
                        // Reorders the kept entries by chargeNum, highest first, so display order
                        // can differ from server order. Example: "50", "200", "120" are shown as
                        // 200, 120, 50.
                        top3UserList?.run {
                            if (size > 1) {
                                sortByDescending { it.chargeNum.toLong() }
                            }
                        }
                        adapter?.replaceData(list)
                    }
                }

                // On failure the previous list and count stay on screen.
                override fun onRequestFailure(result: RoomRankResult?) {
                }
            })
    }


    /**
     * 明星房排行
     */
    private fun getStageRankData() {
        val cryoliteApiV1Service = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
        // The count and type arguments are passed through as given. Entries from this response
        // carry the value v as chargeNum, and the decorator falls back to a new RankDecorator when
        // absent.
        cryoliteApiV1Service.getStagePayRankTop3(
            LiveCommonData.getRoomId().toString(),
            3,
            1
        ).setTag(TAG)
            .enqueue(object : RequestCallback<StageInfoUserWrap> {
                override fun onRequestSuccess(resultData: StageInfoUserWrap?) {
                    top3UserList?.clear() ?: let {
                        top3UserList = LinkedList()
                    }
                    resultData?.items?.run {
                        if (size > 1) {
                            // The sort happens in place on the response list, so the loop below
                            // keeps the three entries with the highest v.
                            sortByDescending { it.v.toLong() }
                        }
                    }
                    // The top1 to top3 uids are taken after the descending sort on v above, so they
                    // follow that order, not the later chargeNum order.
                    setRankTop3(resultData?.items?.map { it.uid.toLong() })
                    top3UserList?.let { list ->
                        resultData?.items?.let { items ->
                            run {
                                for (bean in items) {
                                    if (top3UserList!!.size < 3) {
                                        top3UserList?.add(
                                            RoomRankUser(
                                                bean.v,
                                                bean.avatar,
                                                bean.group_info?.guard_type ?: 0,
                                                bean.attrs.decorator ?: RoomRankResult.RankDecorator()
                                            )
                                        )
                                    }
                                }
                            }
                        } ?: run {
                            top3UserList?.let {
                                it.clear()
                                adapter?.replaceData(it)
                            }
                        }
                        top3UserList?.run {
                            if (size > 1) {
                                sortByDescending { it.chargeNum.toLong() }
                            }
                        }
                        adapter?.replaceData(list)
                        // The return exits onRequestSuccess from inside the inline let. While the
                        // audience list is shown, only the count refresh is skipped, because the
                        // list has already been updated.
                        resultData?.count?.let {
                            if (LiveAudienceFragment.isAudienceListShow) {
                                return
                            }
                            refreshCount(it)
                        }
                    }
                }

                override fun onRequestFailure(result: StageInfoUserWrap?) {
                }
            })
    }

    /**
     * PK房排行
     */
    private fun getPkRankData() {
        // Same flow as getStageRankData, but it uses the V5 service and a NetCallBack in place of
        // a RequestCallback.
        val cryolite5ApiV5Service = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V5(),
            ApiV5Service::class.java
        )
        cryolite5ApiV5Service.getStagePayRankTop(
            LiveCommonData.getRoomId().toString(),
            3,
            1
        ).setTag(TAG)
            .enqueue(object : NetCallBack<StageInfoUserWrap>() {
                override fun onRequestSuccess(result: StageInfoUserWrap?) {
                    top3UserList?.clear() ?: let {
                        top3UserList = LinkedList()
                    }
                    result?.items?.run {
                        if (size > 1) {
                            sortByDescending { it.v.toLong() }
                        }
                    }
                    // The uids follow the descending v order set just above.
                    setRankTop3(result?.items?.map { it.uid.toLong() })
                    top3UserList?.let { list ->
                        result?.items?.let { items ->
                            run {
                                for (bean in items) {
                                    if (top3UserList!!.size < 3) {
                                        top3UserList?.add(
                                            RoomRankUser(
                                                bean.v,
                                                bean.avatar,
                                                bean.group_info?.guard_type ?: 0,
                                                bean.attrs.decorator ?: RoomRankResult.RankDecorator()
                                            )
                                        )
                                    }
                                }
                            }
                        } ?: run {
                            top3UserList?.let {
                                it.clear()
                                adapter?.replaceData(it)
                            }
                        }
                        top3UserList?.run {
                            if (size > 1) {
                                sortByDescending { it.chargeNum.toLong() }
                            }
                        }
                        adapter?.replaceData(list)
                        // Same audience-list check as the stage path: the count is left unchanged
                        // while that list is visible.
                        result?.count?.let {
                            if (LiveAudienceFragment.isAudienceListShow) {
                                return
                            }
                            refreshCount(it)
                        }
                    }
                }

                override fun onRequestFailure(result: StageInfoUserWrap?) {
                }
            })
    }

    /**
     * 获取普通房当前公聊用户数
     */
    fun requestNormalAudiceCount() {
        val cryoliteApiV1Service = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
        // The request is retried up to three times. Only a non-null Audience updates the count.
        cryoliteApiV1Service.normalRoomLiveAudice().retry(3).setTag(TAG).setClass(
            Audience::class.java
        ).enqueue({ audience: Audience? ->
            audience?.let {
                // The count is regular users plus VIPs, with null lists counted as 0. Example: 40
                // users and 5 VIPs show 45.
                refreshCount((audience.getmUsers()?.size ?: 0) + (audience.vips?.size ?: 0))
            }
        })
    }

    /**
     * A count of 0 hides the number and shows the icon instead. A count of 1 to 99 is shown as is,
     * and anything above 99 is shown as "99+", so 150 appears as "99+".
     */
    private fun refreshCount(userCount: Int) {
        count = userCount
        if (count == 0) {
            tvCount.visibility = View.GONE
            imgIcon.visibility = View.VISIBLE
        } else {
            tvCount.visibility = View.VISIBLE
            imgIcon.visibility = View.GONE
            if (count > 99) {
                tvCount.text = "99+"
            } else {
                tvCount.text = count.toString()
            }
        }
    }


    /**
     * 定期获取人数
     */
    private fun startUpdateNormalUserCount() {
        // Polls only in a normal room or the user's own live room. The request repeats up to
        // Int.MAX_VALUE times with 10000 between runs, and only cancelWithTag(TAG) stops it.
        if (LiveCommonData.isNormalRoom() || LiveCommonData.isSelfRoomLive()) {
            val cryoliteApiV1Service = RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                ApiV1SerVice::class.java
            )
            cryoliteApiV1Service.getRoomViewerNumber(LiveCommonData.getRoomId()).repeat(
                Int.MAX_VALUE, 10000
            ).setTag(TAG).enqueue(object : RequestCallback<DataStringResult> {
                override fun onRequestSuccess(resultData: DataStringResult?) {
                    val jsonString = resultData?.jsonString
                    if (jsonString != null) {
                        val jsonObject = JSONObject(jsonString)
                        // The viewer count is read from the integer field "data" of the raw JSON
                        // string.
                        val viewers = jsonObject.getInt("data")
                        refreshCount(viewers)
                    }
                }

                override fun onRequestFailure(result: DataStringResult?) {}
            })
        }
    }


    /**
     * Starts listening for count pushes. roomStopLoad removes the listener, so the two calls must
     * be paired.
     */
    override fun roomStartLoad() {
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_REFRESH_TOP_USERCOUNT, this)
    }

    /**
     * Each call starts a new poll, and the refresh flag is not read.
     */
    override fun roomDataLoad(refresh: Boolean) {
        startUpdateNormalUserCount()
    }

    override fun roomDestoryLoad() {
    }

    override fun roomStopLoad() {
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun roomStop() {
        super.roomStop()
        // The call to super runs first, then every tagged request, including the poll, is
        // cancelled.
        RetrofitManager.cancelWithTag(TAG)
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
        if (issue == IssueKey.ISSUE_REFRESH_TOP_USERCOUNT) {
            // Normal rooms ignore these pushes; their count comes from the poll or
            // requestNormalAudiceCount. Data that isn't an Int is also ignored.
            if (LiveCommonData.isNormalRoom()) return
            data?.let {
                if (data is Int) {
                    refreshCount(data)
                }
            }
        }
    }
}
