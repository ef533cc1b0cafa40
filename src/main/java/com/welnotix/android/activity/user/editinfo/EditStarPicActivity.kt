/*
 * Shows the cached user's photo album as a three-column staggered grid with pull-to-refresh and
 * paged load-more, and the right title button opens the upload flow. requestPicList serves both
 * paths: a refresh replaces the adapter data, a load-more appends to it, and pageBean tracks
 * paging and whether all data has been loaded. The screen subscribes to
 * ISSSUE_REFRESH_EDIT_STAR_PIC in onCreate, reloads with a refresh whenever that fires, and
 * unsubscribes in onDestroy. An empty-data view is attached to the adapter after the first
 * response, whether it succeeds or fails.
 */
package com.welnotix.android.activity.user.editinfo

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.welnotix.android.R
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.base.PageBean
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.dp
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration
import com.welnotix.android.widget.recyclerview.EmptyView
import com.welnotix.android.widget.refresh.UltimateRecyclerView
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
class EditStarPicActivity : ActionBarActivity(),OnDataChangeObserver {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    lateinit var mLayoutManager: NoScrollStaggeredGridLayoutManager
    /**
     * A page size of 21 fills seven full rows of the three columns.
     */
    var pageBean = PageBean<StarPhotoListResult.Data>(21)
    var mAdapter: StarPicAdapter = StarPicAdapter()
    /**
     * Read only once, when the layout manager is built in onCreate; changing it later does not
     * re-lay out the grid.
     */
    var columns = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_star_pic)
        val compatActionBar = actionBarController
        compatActionBar.setTitle("相册")
        compatActionBar.setTitleRight("上传照片")
        compatActionBar.titleRight.setTextColor("#8955F7".parseColor())
        // The upload action sits between the NBS enter and exit calls and is reported to the
        // Sensors tracker after it runs.
        compatActionBar.titleRight.setOnClickListener {v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            EditStarPicHelper.starPicAdd(this)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            NBSActionInstrumentation.onClickEventExit()
        }
        immersionBar().statusBarView(statusBarView).statusBarColor(R.color.colorWhite)
                .statusBarDarkFont(true).init()

        // Paired with removeObserver in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC,this)
        mLayoutManager = NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the staggered manager from moving items between spans to fill
        // gaps, so photos stay in their columns.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE)
        val view = findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView)
        view.setLayoutManager(mLayoutManager)
        view.reEnableLoadmore()
        view.recyclerView.adapter = mAdapter
        view.restoreSaveStateIfPossible()
        // Two 16 dp spacing values, converted to pixels by the dp extension.
        view.addItemDecoration(SpacesItemDecoration(16.dp,16.dp))
        view.setDefaultOnRefreshListener {
            requestPicList(true)
        }
        // Load-more ignores both of its arguments and always asks for the next page.
        view.setOnLoadMoreListener { _, _ ->
            requestPicList(false)
        }


        // onCreate never calls requestPicList directly. The first load is left to autoRefresh,
        // which runs only after every listener has been set.
        findViewById<UltimateRecyclerView>(R.id.mUltimateRecyclerView).autoRefresh()
        NBSAppInstrumentation.activityCreateEndIns()
    }


    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun requestPicList(isRefresh:Boolean) {
        // pageBean is updated before currentPage is read below, so the page sent matches the
        // refresh or load-more being made.
        pageBean.refresh(isRefresh)
        if (isRefresh) {
            // A refresh turns load-more back on, because an earlier response may have turned it
            // off once all data was loaded.
            findViewById<UltimateRecyclerView?>(R.id.mUltimateRecyclerView)?.reEnableLoadmore()
        }
        EditStarPicHelper.starPhotoList("EditStarPicActivity", UserUtils.userId, pageBean.currentPage, pageBean.size, object : RequestCallback<StarPhotoListResult> {
            override fun onRequestSuccess(result: StarPhotoListResult?) {
                // Helper displays are updated on success and failure alike, before any data is
                // applied.
                findViewById<UltimateRecyclerView?>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                result?.let {
                    val dataList = it.dataList
                    // A null result or list leaves both the adapter and pageBean untouched, but
                    // the empty view is still ensured below.
                    dataList?.let {
                        pageBean.refreshSuccess(isRefresh, dataList)
                        // Checked after refreshSuccess so that the new page counts. Once load-more
                        // is turned off, it stays off until the next refresh.
                        if (pageBean.isAllDataLoaded) {
                            findViewById<UltimateRecyclerView?>(R.id.mUltimateRecyclerView)?.disableLoadmore()
                        }
                        if (isRefresh) {
                            // A refresh replaces the whole list, while a load-more appends the
                            // page to the rows already shown.
                            mAdapter.setNewInstance(dataList)
                        } else {
                            mAdapter.addData(dataList)
                        }
                    }
                }
                //没有数据，加载emptyView
                checkSetEmptyView()
            }

            override fun onRequestFailure(result: StarPhotoListResult?) {
                findViewById<UltimateRecyclerView?>(R.id.mUltimateRecyclerView)?.updateHelperDisplays()
                checkSetEmptyView()
            }
        })
    }

    private fun checkSetEmptyView(){
        // The empty view is built once; every later call finds it already set and does nothing.
        if(!mAdapter.hasEmptyView()){
            val emptyView = EmptyView(mAdapter.context)
            emptyView.setEmptyText("暂无数据哦～")
            mAdapter.setEmptyView(emptyView)
        }
    }

    override fun onDataChanged(issueKey: IssueKey?, args: Any?) {
        when (issueKey) {
            // This notification always triggers a refresh, and every other key is ignored.
            IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC -> {
                requestPicList(true)
            }
            else -> {}
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Agrees with statusBarDarkFont(true) in onCreate, which suits the white status bar.
     */
    override fun isDarkFont(): Boolean {
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The lifecycle overrides wrap each super call in the NBS begin/end or state-monitor calls, in
     * the same order as the other screen.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
