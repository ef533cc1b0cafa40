/*
 * Shows the signed-in user's subscribed rooms in a two-column staggered list with pull-to-refresh
 * and an empty view. onViewCreated sets up the list, and the list's refresh callback runs
 * loadData. loadData fetches the subscriptions, stores them in subList, hands them to the adapter,
 * then calls updateEmptyStatus. updateEmptyStatus uses login state and subList to pick the empty
 * message and decide whether the empty view and login button show; it also runs on each resume and
 * on ISSUE_SHOW_FREEZE_DLG notifications. All of these look up views through requireView, so they
 * must run while the view exists.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.welnotix.android.R
import com.welnotix.android.adapter.SubscribePartyAdapter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.data.ScribeRoom
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.cryoliteV1Service
import com.welnotix.android.widget.refresh.RefreshCommonList
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ScribePartyFragment : BaseFragment(), OnDataChangeObserver {
    /**
     * Drawable for the empty view image; it is set once in initRv and applied only when positive.
     */
    var empDrawable: Int = 0
    /**
     * Empty-view message, rewritten from login state in initRv and in every updateEmptyStatus
     * call.
     */
    var empStr = ""
    /**
     * Rooms from the last successful load; updateEmptyStatus hides the empty view only when this
     * list is non-empty.
     */
    var subList: MutableList<ScribeRoom> = mutableListOf()
    var mAdapter: SubscribePartyAdapter = SubscribePartyAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_subscribe_party, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initRv()
        // Registers for freeze-dialog notifications, which onDataChanged handles.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this)
    }

    override fun onDataChanged(issueKey: IssueKey?, value: Any?) {
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG == issueKey) {
            // Only an explicit false logs out; null or true just refreshes the empty state. A
            // non-Boolean value fails the cast.
            if (value != null && !(value as Boolean)) {
                UserUtils.logoutWithoutjump(true, true)
            }
            updateEmptyStatus()
        }
        super.onDataChanged(issueKey, value)
    }


    private fun initRv() {
        // 初始化刷新列表
        requireView().findViewById<RefreshCommonList>(R.id.mUltimateRecyclerView).canLoadMore = false
        requireView().findViewById<RefreshCommonList>(R.id.mUltimateRecyclerView).setAutoPull(
            mAdapter,
            R.layout.empty_layout_subscribe_party
        ) { refresh -> loadData(refresh) }

        val mRecyclerView =
            requireView().findViewById<RefreshCommonList>(R.id.mUltimateRecyclerView).mRecyclerView
        // Two columns with vertical scrolling.
        mRecyclerView?.layoutManager = StaggeredGridLayoutManager(
            2,
            StaggeredGridLayoutManager.VERTICAL
        )

        // 列表点击
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as? ScribeRoom
            item?.let {
                // Room info takes the item's id for both id arguments; all other arguments are
                // fixed values.
                val starRoomInfo = StarRoomInfo(
                    true, it.id, it.id, null, "",
                    null, 0, 0, "", 0, 0,
                    0, 0, 0, null, 6
                )
                ShowUtils.autoEnterLiveOrZone(
                    ActivityManager.instance().currentActivity,
                    starRoomInfo
                )
            }
        }

        // The empty-view button marks the video channel as the empty-meet source before calling
        // checkLogin.
        requireView().findViewById<TextView>(R.id.nodata_click_tv).setOnClickListener {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.EMPTY_MEET.value
            UserUtils.checkLogin()
        }

        // The login button shows only when logged out; updateEmptyStatus repeats this check on
        // resume and after each load.
        if (!UserUtils.isAlreadyLogin) {
            requireView().findViewById<TextView>(R.id.nodata_click_tv)
                .setBackground(BrandColorManager.getBrandColor(25f))
            requireView().findViewById<TextView>(R.id.nodata_click_tv).visibility = View.VISIBLE
        } else {
            requireView().findViewById<TextView>(R.id.nodata_click_tv).visibility = View.GONE
        }

        empStr = if (UserUtils.isAlreadyLogin) {
            "暂无订阅的多人厅"
        } else {
            "登录后可以查看您订阅的多人厅"
        }
        empDrawable = R.drawable.empty_follow_manage
        requireView().findViewById<TextView>(R.id.nodata_text).text = empStr

        // 空视图
        if (empDrawable > 0) {
            requireView().findViewById<ImageView>(R.id.nodata_empty_img)
                .setImageResource(empDrawable)
        }
    }


    override fun onResume() {
        updateEmptyStatus()
        super.onResume()
    }


    /**
     * Example: logged in with 3 rooms, the empty view is INVISIBLE (keeping its space) and the
     * button GONE. Logged in with 0 rooms, the empty view is VISIBLE. Logged out, subList and the
     * adapter are cleared and both views are VISIBLE.
     */
    fun updateEmptyStatus() {
        LogUtils.d(BaseFavFragment.TAG, "updateEmptyStatus")
        if (UserUtils.isAlreadyLogin) {
            empStr = "暂无订阅的多人厅"
            requireView().findViewById<TextView>(R.id.nodata_click_tv).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.nodata_view).visibility =
                if (subList.isNotEmpty()) View.INVISIBLE else View.VISIBLE
        } else {
            // Clears rooms loaded before logout so they are not shown while logged out.
            subList.clear()
            mAdapter.clearData()
            empStr = "登录后可以查看您订阅的多人厅"
            requireView().findViewById<TextView>(R.id.nodata_click_tv).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.nodata_view).visibility = View.VISIBLE
        }
        requireView().findViewById<TextView>(R.id.nodata_text).text = empStr
    }

    fun loadData(refresh: Boolean) {
        if (UserUtils.isAlreadyLogin) {
            RetrofitManager.cryoliteV1Service()
                .funnyRoomSubscribe().setLifeCycle(lifecycle).enqueue(
                    {
                        // A null response, data or list becomes an empty list, which makes
                        // updateEmptyStatus show the empty view.
                        subList = it?.data?.list?.toMutableList() ?: arrayListOf()
                        // The adapter receives subList before checkLoadEnd and updateEmptyStatus
                        // read it.
                        mAdapter.setNewInstance(subList)
                        requireView().findViewById<RefreshCommonList>(R.id.mUltimateRecyclerView)
                            .checkLoadEnd(refresh, subList)
                        updateEmptyStatus()
                    },
                    {
                        // On failure subList keeps its previous contents, so the empty view
                        // reflects the last successful load.
                        it?.message?.let{toast(it)}
                        requireView().findViewById<RefreshCommonList>(R.id.mUltimateRecyclerView)
                            .setLoadFailed()
                        updateEmptyStatus()
                    }
                )
        } else {
            // When logged out, no request is made; the adapter data is set to null, and
            // updateEmptyStatus then clears subList.
            mAdapter.setNewInstance(null)
            updateEmptyStatus()
        }
    }


}
