/*
 * Shows party rooms in a two-column staggered grid with pull-to-refresh and paged load-more.
 * onCreate wires the layout manager, adapter and listeners, and then calls autoRefresh. Refresh
 * and load-more both go through requestPartyRooms, which updates the shared pageBean before the
 * request and again on success. A successful response either replaces the rows or appends to them.
 * pageBean.isAllDataLoaded then decides whether load-more is turned off and an end footer is
 * shown.
 */
package com.welnotix.android.widget.mainpage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.RoomListResult
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager

class MainPlayPartyActivity : BaseActivity() {
    /**
     * Read only when the layout manager is built in onCreate; changing it afterwards has no effect
     * on the grid.
     */
    var columns = 2
    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    lateinit var mAdapter: MainPlayPartyAdapter
    /**
     * Page size 20; this state carries the current page and the all-loaded flag across successive
     * requests.
     */
    var pageBean: PageBean<RoomListResult.Data> = PageBean(20)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_play_party)
        immersionBar().statusBarView(findViewById<View>(R.id.statusBarView)).init()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        mLayoutManager = NoScrollStaggeredGridLayoutManager(
            this.columns,
            StaggeredGridLayoutManager.VERTICAL
        )
        // GAP_HANDLING_NONE stops the grid from shuffling items between columns to close gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
            //设置 RecyclerView 的 LayoutManager
            this.setLayoutManager(mLayoutManager)
            this.reEnableLoadmore()
            mAdapter = MainPlayPartyAdapter()
            this.recyclerView.adapter = mAdapter
            this.restoreSaveStateIfPossible()
            this.setDefaultOnRefreshListener {
                requestPartyRooms(true)
            }
            // Both listener arguments are ignored; every load-more simply requests the next page
            // through pageBean.
            this.setOnLoadMoreListener { new, old ->
                requestPartyRooms(false)
            }
        }
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).autoRefresh()
    }

    /**
     * pageBean.refresh runs before the request is built, so the currentPage and size sent below
     * are its updated values.
     */
    fun requestPartyRooms(isRefresh: Boolean = true) {
        pageBean.refresh(isRefresh)
        // A refresh re-enables load-more, because an earlier last page may have disabled it.
        if (isRefresh) {
            findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
                this.reEnableLoadmore()
            }
        }
        RetrofitManager.mainPageService().funnyRooms(
            UserUtils.accessToken,
            pageBean.currentPage,
            pageBean.size
        ).retry(3)
            .setLifeCycle(lifecycle)
            .enqueue(
                { result ->
                    findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
                        // Helper displays are updated in both the success and failure callbacks.
                        this.updateHelperDisplays()
                    }
                    // A null result or null data skips every list and pageBean update.
                    result?.data?.run {
                        pageBean.refreshSuccess(isRefresh, rooms)
                        if (isRefresh) {
                            if (!rooms.isNullOrEmpty()) {
                                mAdapter.setNewInstance(rooms)
                            }
                            //设置空页面
                            if (!mAdapter.hasEmptyView()) {
                                mAdapter.setEmptyView(
                                    LayoutInflater.from(this@MainPlayPartyActivity)
                                        .inflate(R.layout.empty_view, null)
                                )
                            }
                        } else {
                            mAdapter.addData(rooms)
                        }
                        // On the last page, load-more is disabled and the end footer is shown.
                        // Otherwise the footer is removed, so it does not linger after a refresh.
                        if (pageBean.isAllDataLoaded) {
                            findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
                                this.disableLoadmore()
                            }
                            mAdapter.setFooterView(
                                LayoutInflater.from(this@MainPlayPartyActivity).inflate(
                                    R.layout.item_home_footer_title, null
                                )
                            )
                        } else {
                            mAdapter.removeAllFooterView()
                        }
                    }
                },
                {
                    // On failure only the helper displays change; pageBean keeps the state set
                    // before the request.
                    findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)?.run {
                        this.updateHelperDisplays()
                    }
                }
            )
    }

    override fun isDarkFont(): Boolean = false

}
