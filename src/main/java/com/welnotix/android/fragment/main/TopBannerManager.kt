/*
 * Fetches the activity banner entries from the V1 API and caches them in DevicesCache. It maps
 * each activity code to a drawable and feeds the entries into a carousel adapter whose item clicks
 * post an event that opens a popup web window. showGameListTopBanner chains the fetch, filters
 * entries by isShowBanner and installs the adapter. getBannerActJumpAction builds a deferred
 * action that enters the first listed live room and then posts the same popup event. State shared
 * across calls is the cached activity list and the hasJumpFromBanner flag.
 */
package com.welnotix.android.fragment.main

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.BannerActivityResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.PaySignInfoResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.GoLiveRoomListener
import com.welnotix.android.utils.RecyclerViewComponent
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.loadRes
import com.welnotix.android.utils.cache.DevicesCache
import com.welnotix.android.utils.cache.ListDataWrapper
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.rongcloud.provider.ImProviderManager
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerAdapter
import org.json.JSONObject

object TopBannerManager {
    val TAG = "TopBannerManager"
    const val BLIND_BOX_TURNTABLE = "BLIND_BOX_TURNTABLE"
    const val YONGGAUN_TURNTABLE = "YONGGAUN_TURNTABLE"
    const val FOOTBALL_TURNTABLE = "FOOTBALL_TURNTABLE"
    const val LUCKY_SELECT = "LUCKY_SELECT"
    const val LUCKY_LOTTO = "LUCKY_LOTTO"

    /**
     * The callbacks run asynchronously. When the response or its data is null, neither onSuccess
     * nor onFail is called. onFail also fires on an empty list.
     */
    fun getBannerActivityData(
        onSuccess: (List<BannerActivityResult.BannerActivityBean>) -> Unit,
        onFail: () -> Unit = {}
    ) {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .getTopBanners().setTag(TAG).enqueue({
                // The cache is overwritten before any check, so a response without data still
                // replaces it with a wrapper around null.
                DevicesCache.bannerActivity = ListDataWrapper(it?.data?.activities)
                it?.data?.let { i ->
                    if (i.activities.isEmpty()) {
                        LogUtils.e(TAG, "活动入口为空")
                        onFail()
                    } else {
                        LogUtils.e(TAG, "活动入口size：${i.activities.size}")
                        onSuccess(i.activities)
                    }
                }
            }, {
                // The request or API error path; it reports failure before logging the error
                // message.
                onFail()
                LogUtils.e(TAG, "获取banner失败，${it?.errorMsg}")
            })
    }


    /**
     * A pay-sign result gives its "get" icon once bought and its "buy" icon otherwise. An activity
     * bean is matched by code, e.g. "FOOTBALL_TURNTABLE" gives bg_banner_act_football. Unknown
     * codes and any other type give -1.
     */
    fun getBannerItemRes(data: Any): Int {
        if (data is PaySignInfoResult) {
            return if (data.buy) R.drawable.icon_pay_sign_get else R.drawable.icon_pay_sign_buy
        } else if (data is BannerActivityResult.BannerActivityBean) {
            return when (data.activity) {
                LUCKY_LOTTO -> {
                    R.drawable.bg_banner_act_lottie
                }
                BLIND_BOX_TURNTABLE -> {
                    R.drawable.bg_banner_act_bind
                }
                YONGGAUN_TURNTABLE -> {
                    R.drawable.bg_banner_act_sanguo
                }
                FOOTBALL_TURNTABLE -> {
                    R.drawable.bg_banner_act_football
                }
                LUCKY_SELECT -> {
                    R.drawable.bg_banner_act_choose
                }
                else -> -1
            }
        }
        return -1
    }

    /**
     * Set to true inside the popup action built by getBannerActJumpAction; nothing shown here sets
     * it back.
     */
    var hasJumpFromBanner = false

    /**
     * The room list is read when this is called, not when the returned action runs. Hot rooms are
     * preferred, and the recommended list is used when the hot list is null or empty. An empty
     * list yields one toast action and a null list a different one.
     */
    fun getBannerActJumpAction(
        context: Activity, bean: BannerActivityResult.BannerActivityBean?
    ): () -> Unit {
        val plazaData = RecyclerViewComponent.getInstance().plazaData
        var list = plazaData?.hotRoomList
        val hasLiveRoom = !list.isNullOrEmpty()
        if (!hasLiveRoom) {
            list = plazaData?.recommandRoomList
            LogUtils.d(TAG, "跳转热度第一直播间recommend")
        } else {
            LogUtils.d(TAG, "跳转热度第一直播间hot")
        }
        if (list != null) {
            return if (list.isEmpty()) {
                { toast("暂无直播间") }
            } else {
                // The first room is captured now, so later list changes do not alter the target.
                val item = list[0]
                {
                    LogUtils.d(TAG, "跳转热度第一直播间：${item.id}")
                    ImProviderManager.toLiveRoom(context, item.id, object : GoLiveRoomListener {
                        override fun jumpSuccess() {
                            val openAct = {
                                val json = JSONObject()
                                json.put("type", "popupWindow")
                                json.put("url", bean?.url ?: "")
                                DataChangeNotification.getInstance().notifyDataChanged(
                                    IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString()
                                )
                                hasJumpFromBanner = true
                            }
                            // The popup event is posted once right away and, when the handler
                            // exists, again 1000 ms later.
                            Manager.instance().handler?.postDelayed(openAct, 1000)
                            openAct()
                        }

                        // Failure and the already-in-room case leave the popup unopened and the
                        // flag unchanged.
                        override fun jumpFailed() {

                        }

                        override fun hasInRoom() {

                        }
                    }, null)
                }
            }
        }
        return { toast("暂无热度直播间") }
    }

    /**
     * Built with no data; entries arrive through setDatas.
     */
    class TopActBannerAdapter :
        BannerAdapter<BannerActivityResult.BannerActivityBean, BaseViewHolder>(null) {
        var onItemClickListener: () -> Unit = {}
        override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
            val itemView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_plazz_imgbanner, parent, false)
            return BaseViewHolder(itemView)
        }

        override fun onBindView(
            holder: BaseViewHolder?,
            data: BannerActivityResult.BannerActivityBean?,
            position: Int,
            size: Int
        ) {
            holder?.getView<ImageView>(R.id.bannerImg)?.let {
                // With null data the image keeps its previous content, but a click still posts the
                // event with an empty url.
                if (data != null) {
                    it.loadRes(getBannerItemRes(data))
                }
                it.clickDelay {
                    onItemClickListener()
                    // The task game dialog dismissal is posted before the popup request.
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_TASK_GAME_DIALOG_DISMISS)
                    val json = JSONObject()
                    json.put("type", "popupWindow")
                    json.put("url", data?.url ?: "")
                    DataChangeNotification.getInstance().notifyDataChanged(
                        IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json.toString()
                    )
                }
            }
        }
    }

    /**
     * The banner becomes visible whenever the fetch returns entries, even if none pass the filter.
     * The adapter is attached only for a non-empty filtered list. onSuccess receives the
     * unfiltered list.
     */
    fun showGameListTopBanner(
        banner: Banner<*, *>,
        onSuccess: (List<BannerActivityResult.BannerActivityBean>) -> Unit = {},
        onFail: () -> Unit = {}
    ) {
        getBannerActivityData({
            banner.visibility = View.VISIBLE
            val bannerAdapter = TopActBannerAdapter()
            val filterList = it.filter { i -> i.isShowBanner }
            bannerAdapter.setDatas(filterList)
            if (filterList.isNotEmpty()) {
                banner.setStartPosition(0)?.setAdapter(bannerAdapter)
            }
            onSuccess(it)
        }, onFail)
    }
}
