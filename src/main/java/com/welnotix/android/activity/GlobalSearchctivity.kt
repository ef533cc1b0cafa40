/*
 * Runs the home search screen, which swaps between three panels: the main scroll view with history
 * and recommendations, the association panel, and the result pager. Typing, touches, the clear
 * button and the keyboard search action move between panels through showMain, showAssociate,
 * showResult and resetAssociate. Two values on the EditText carry text between those steps: its
 * plain tag holds typed text saved for later restore, and its R.string.requesting tag holds the
 * last submitted query. search reports and records the query, then either builds the single-page
 * SearchResultFragment pager or updates the fragments it already has. DataChangeNotification
 * events can switch the pager page or start a search from history.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.RecommendView
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.MainRecomData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.fragment.search.SearchResultFragment
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsReportHelper
import com.welnotix.android.utils.BaseOnPageChangeListener
import com.welnotix.android.utils.BaseTextWatcher
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.InputMethodUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.SEARCH
import com.welnotix.android.utils.report.SEARCH_CONTENT
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.mainPageService
import com.welnotix.android.widget.FlowLayout
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.NestedViewPager
import com.welnotix.android.widget.edit.AutoHintLayout
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Top-level key passed to RetrofitManager.unregister in onDestroy.
 */
val TAG = "GlobalSearchctivity"

@NBSInstrumented
/**
 * @Description 主页的全局搜索功能
 */
class GlobalSearchctivity : BaseActivity(), OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Whether the result panel was visible when the association panel opened. resetAssociate uses
     * it to choose which panel to bring back.
     */
    var resultLastShow: Boolean = false

    /**
     * Suggested query. It is used when the field is submitted empty, and while non-empty it
     * replaces the placeholder hint on touch.
     */
    var tipHit: String? = null

    //llContent 中各头部子视图的索引
    var SEARCH_HISTORY_HEADER_INDEX = 0
        /**
         * Child index inside llContent that getHeader reads for the history header; only this
         * class can change it.
         */
        private set
    val LIKE_HEADER_INDEX = 2

    /**
     * Stays null until the first search. Whether it is null decides if search builds the pager or
     * only updates the existing fragments.
     */
    var mFragmentList: MutableList<Fragment>? = null

    var inflater: LayoutInflater? = null


    /**
     * Receives its views and header in setHistory, which onCreate runs before any listener can
     * call resetStatus or handleHistory.
     */
    var historyHelper = SearchHistoryHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the whole creation is inside the traced
        // span.
        NBSTraceEngine.startTracing(javaClass.name)
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_global_searchctivity)

        // Page switches and history taps arrive through onDataChanged under these two keys. Both
        // are removed again in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEARCH_RESULT_INDEX, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SEARCH_CONTENT, this)


        inflater = LayoutInflater.from(this)

        //设置头部的布局
        handleHeader()
        //搜索历史的处理
        setHistory()
        //喜欢的数据请求
        handleLike(true)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        this.checkRecomText()
        NBSAppInstrumentation.activityResumeEndIns()

    }

    //检查推荐状态，更改显示内容
    private fun checkRecomText() {
        // The "star_recom_switch" preference defaults to true and chooses the section title. It is
        // read on every resume, so a change made elsewhere shows when the user returns.
        val isShowStar = Preferences.getBoolean("star_recom_switch", true)
        val tvRecommend = findViewById<TextView>(R.id.tvRecommend)
        if (isShowStar) {
            tvRecommend?.text = "为你推荐"
        } else {
            tvRecommend?.text = "优质主播"
        }
    }

    /**
     * 搜索历史执行处
     */
    private fun setHistory() {
        historyHelper.editSearch = findViewById(R.id.editSearch)

        historyHelper.flSearchHistory = findViewById(R.id.flSearchHistory)

        // The history header is the child of llContent at SEARCH_HISTORY_HEADER_INDEX, which is 0
        // by default.
        historyHelper.header = getHeader(SEARCH_HISTORY_HEADER_INDEX)

        historyHelper.handleHistory()
    }

    //处理喜欢的布局
    private fun handleLike(initView: Boolean) {

        // initView only controls the one-time setup of the change button and the bottom padding.
        // Refreshes started from that button pass false, so the listener is not attached again.
        RetrofitManager.mainPageService().recommendList().enqueue(object : RequestCallback<DataResult<MainRecomData>> {
            // A failed request leaves the recommendation section as it was.
            override fun onRequestFailure(result: DataResult<MainRecomData>?) {

            }

            override fun onRequestSuccess(result: DataResult<MainRecomData>?) {
                result?.apply {
                    // The section is shown first and hidden again below if the data does not
                    // qualify.
                    findViewById<FrameLayout>(R.id.llRecommend).visibility = View.VISIBLE
                    if (initView) {   //初始化
                        findViewById<LinearLayout>(R.id.layChange).setOnClickListener {
                            NBSActionInstrumentation.onClickEventEnter(it)
                            handleLike(false)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            NBSActionInstrumentation.onClickEventExit()
                        }
                        // Posted so the padding is applied after the visibility change has been
                        // processed, not during it.
                        findViewById<FrameLayout>(R.id.llRecommend)?.post {
                            findViewById<RelativeLayout>(R.id.rlReCommendRoot)?.setPadding(0, 0, 0, DisplayUtils.dp2px(32))
                        }
                    }
                    // Needs the show flag and at least six items. For example, five items with
                    // show set to true still hide the section.
                    if (result.data.show && !result.data.list.isNullOrEmpty() && result.data.list.size >= 6) {
                        (findViewById<RecommendView>(R.id.rv_recommend))?.setData(result.data.list, false)
                    } else {
                        findViewById<FrameLayout>(R.id.llRecommend)?.visibility = View.GONE
                    }
                } ?: run {
                    // A null result hides the section.
                    findViewById<FrameLayout>(R.id.llRecommend)?.visibility = View.GONE
                }
            }

        })


    }

    /**
     * 顶部的处理
     */
    private fun handleHeader() {
        findViewById<AutoHintLayout>(R.id.autoHint).setHint("请输入主播ID或昵称", false)
        //搜索改变的处理
        findViewById<EditText>(R.id.editSearch).addTextChangedListener(object : BaseTextWatcher() {
            // Runs on every edit, so the clear icon shows whenever any text is present.
            override fun onTextChanged(content: CharSequence?, start: Int, before: Int, count: Int) {
                // Visibility follows the total length of the text.
                findViewById<ImageView>(R.id.imgClear).visibility = if (!content.isNullOrEmpty()) View.VISIBLE else View.INVISIBLE

                // Emptying the field returns to the main panel with isClear false, which leaves
                // the tags and history untouched.
                if (content!!.isEmpty()) {
                    //关闭联想
                    showMain(false)
                }
                val str = content.toString()
                // The association panel opens only when it is hidden, so further typing does not
                // run showAssociate again. Passing false means the field keeps what was typed.
                if (str.isNotEmpty() && findViewById<LinearLayout>(R.id.llAssociate).visibility == View.GONE) {
                    showAssociate(false)
                }
            }

        })

        //搜索提交
        findViewById<EditText>(R.id.editSearch).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Typed text is searched and reported with string_type 3. An empty field falls
                // back to tipHit, which is first written into the field and then reported with
                // type 1.
                var content = findViewById<EditText>(R.id.editSearch).text.toString()
                if (!TextUtils.isEmpty(content)) {
                    search(content)
                    sendSearchEvent(content, 3)
                } else if (!TextUtils.isEmpty(tipHit)) {   //没有输入内容
                    findViewById<EditText>(R.id.editSearch).setText(tipHit)
                    search(tipHit!!)
                    sendSearchEvent(tipHit!!, 1)
                }
            }
            // Returning false does not consume the action, so default handling still runs.
            return@setOnEditorActionListener false

        }

        //返回主页处理
        findViewById<TextView>(R.id.tvReturnMain).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            finish()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        //关闭处理
        findViewById<ImageView>(R.id.imgClear).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // The text and the plain tag are cleared before showMain(true), whose saveInput then
            // also stores "" because the field is empty.
            findViewById<EditText>(R.id.editSearch).setText("")
            findViewById<EditText>(R.id.editSearch).tag = ""
            showMain(true)
            findViewById<EditText>(R.id.editSearch).isCursorVisible = true
            findViewById<EditText>(R.id.editSearch).requestFocus()
            InputMethodUtils.showSoftInput(findViewById<EditText>(R.id.editSearch))
            // The tracking ID depends on whether the result panel is visible at the moment of the
            // click.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(findViewById<EditText>(R.id.editSearch), if (findViewById<LinearLayout>(R.id.llResult).visibility ==
                    View.VISIBLE) "A142b002" else "A014b002")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        //联想搜索点击
        findViewById<LinearLayout>(R.id.llAssociate).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // Tapping the association area closes it and returns to the previous panel.
            resetAssociate()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
            NBSActionInstrumentation.onClickEventExit()
        }

        //点击搜索框显示光标和联想
        findViewById<EditText>(R.id.editSearch).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                findViewById<AutoHintLayout>(R.id.autoHint).cancel()
                // A non-empty tipHit replaces the placeholder hint.
                if (!TextUtils.isEmpty(tipHit)) {
                    findViewById<AutoHintLayout>(R.id.autoHint)?.setHint(tipHit, false)
                }

                findViewById<EditText>(R.id.editSearch).isCursorVisible = true
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(findViewById<EditText>(R.id.editSearch), if (findViewById<LinearLayout>(R.id.llResult).visibility ==
                        View.VISIBLE) "A142b001" else "A014b001")
                // The association panel reopens only while results are hidden and the plain tag is
                // non-null. The tag stays null until saveInput, showResult or the clear button
                // first sets it.
                if (findViewById<LinearLayout>(R.id.llResult).visibility == View.GONE && findViewById<EditText>(R.id.editSearch).tag != null) {
                    showAssociate(true)
                }

            }
            // Returning false lets the EditText still handle the touch itself, for focus and
            // cursor placement.
            return@setOnTouchListener false
        }

        //触摸主内容区时重置搜索历史状态
        findViewById<ScrollView>(R.id.scrollViewMain).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Any touch on the main content puts the history panel back to its default state.
                historyHelper.resetStatus()
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(findViewById<EditText>(R.id.editSearch), if (findViewById<LinearLayout>(R.id.llResult).visibility ==
                        View.VISIBLE) "A142b003" else "A014b003")
            }
            return@setOnTouchListener false

        }
    }

    private fun search(content: String) {
        //上报搜索内容
        if (CheckUtils.checkRecomm(content)) {
            // Only queries that pass CheckUtils.checkRecomm are reported.
            MemeReporter.instance.i(EventParam().apply {
                this.event = SEARCH
                this.event_type = SEARCH_CONTENT
                this.content = content
            })
        }

        //隐藏键盘
        InputMethodUtils.hideSoftInput(this)

        //显示结果
        showResult()

        //保存当前搜索词
        findViewById<EditText>(R.id.editSearch).setTag(R.string.requesting, content)

        //保存搜索
        historyHelper.addSearchHistoryRecord(content)
        historyHelper.addSearchHistoryRecord(content)


        // Later searches reuse the pager: every fragment receives the new key and the first page
        // is selected.
        if (!CheckUtils.checkNull(mFragmentList)) {   //不为空，已经初始化，更新数据即可
            mFragmentList!!.forEach {
                (it as SearchResultFragment).updateKey(content)
            }
            (findViewById<NestedViewPager>(R.id.categorViewPager)).currentItem = 0

        } else {
            // The first search builds a single page. offscreenPageLimit equals the list size,
            // which is 1 here.
            mFragmentList = ArrayList<Fragment>()
            var fragment = SearchResultFragment.newInstance(content)
            fragment.showType = 1
            mFragmentList?.add(fragment)

            (findViewById<NestedViewPager>(R.id.categorViewPager)).offscreenPageLimit = mFragmentList!!.size

            val mTitles = arrayOf("全部")
            (findViewById<NestedViewPager>(R.id.categorViewPager)).adapter = FragmentViewPagerAdapter(
                    supportFragmentManager, mTitles,
                    mFragmentList!!
            )

            (findViewById<NestedViewPager>(R.id.categorViewPager)).addOnPageChangeListener(object : BaseOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    // The tracking ID is built from the page position plus 4. For example,
                    // position 0 gives "A142b004".
                    SensorsAutoTrackUtils.getInstance().clickTrackKotlin(findViewById<NestedViewPager>(R.id.categorViewPager), "A142b00" + (position + 4));
                    NBSActionInstrumentation.onPageSelectedExit()
                }
            })
        }
    }

    //获得head
    private fun getHeader(index: Int): LinearLayout {
        // The child at index is cast to LinearLayout, so the layout must keep a LinearLayout there
        // or the cast throws.
        return findViewById<LinearLayout>(R.id.llContent).getChildAt(index) as LinearLayout
    }

    /**
     * 显示联想
     */
    fun showAssociate(isShowContent: Boolean) {
        // Captured before the result panel is hidden, otherwise it would always read false.
        resultLastShow = findViewById<LinearLayout>(R.id.llResult).visibility == View.VISIBLE
        findViewById<LinearLayout>(R.id.llAssociate).visibility = View.VISIBLE
        findViewById<ScrollView>(R.id.scrollViewMain).visibility = View.GONE//关闭头部
        findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
        findViewById<EditText>(R.id.editSearch).isCursorVisible = true
        if (isShowContent) {
            // With isShowContent, the text saved in the plain tag is put back and the cursor moves
            // to its end. A null tag leaves the field as it is.
            val content = findViewById<EditText>(R.id.editSearch).tag
            if (content != null) {
                findViewById<EditText>(R.id.editSearch)?.setText(content.toString())
                findViewById<EditText>(R.id.editSearch)?.setSelection(findViewById<EditText>(R.id.editSearch)!!.text
                        ?.length!!)
            }
        }
        historyHelper.resetStatus()
    }

    /**
     * Closes the association panel and restores the panel that was visible before it opened. The
     * typed text is saved into the tag before the field is cleared, so a later touch can bring it
     * back.
     */
    fun resetAssociate() {
        findViewById<LinearLayout>(R.id.llAssociate).visibility = View.GONE
        if (resultLastShow) {
            findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
        } else {
            findViewById<ScrollView>(R.id.scrollViewMain).visibility = View.VISIBLE
        }
        saveInput()
        findViewById<EditText>(R.id.editSearch).setText("")
        findViewById<EditText>(R.id.editSearch).isCursorVisible = false
        InputMethodUtils.hideSoftInput(this)
    }

    private fun saveInput() {
        // Compares the field with the last submitted query, using "" when none is set. Different
        // text is kept in the plain tag; text equal to the last query stores "" instead. For
        // example, after searching "abc", typing "abcd" stores "abcd", while leaving "abc" stores
        // "".
        val content = findViewById<EditText>(R.id.editSearch).getTag(R.string.requesting) ?: ""
        if (!TextUtils.equals(findViewById<EditText>(R.id.editSearch).text.toString(), content.toString())) {
            //把真实值设置进去
            findViewById<EditText>(R.id.editSearch).tag = findViewById<EditText>(R.id.editSearch).text.toString()
        } else {
            findViewById<EditText>(R.id.editSearch).tag = ""
        }
    }


    /**
     * 显示结果
     */
    fun showResult() {
        findViewById<LinearLayout>(R.id.llAssociate).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollViewMain).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llResult).visibility = View.VISIBLE
        // Showing results drops any saved typed text, so touching the field afterwards restores
        // nothing.
        findViewById<EditText>(R.id.editSearch).tag = ""
        findViewById<EditText>(R.id.editSearch).isCursorVisible = false
        historyHelper.resetStatus()
    }

    //是否清空搜索框
    fun showMain(isClear: Boolean) {
        // Always returns to the main panel. Only isClear also saves the input, empties the field
        // and reloads the history.
        findViewById<LinearLayout>(R.id.llAssociate).visibility = View.GONE
        findViewById<ScrollView>(R.id.scrollViewMain).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llResult).visibility = View.GONE
        if (isClear) {
            saveInput()
            findViewById<EditText>(R.id.editSearch).setText("")
            findViewById<EditText>(R.id.editSearch).isCursorVisible = false
            historyHelper.resetStatus()
            historyHelper.handleHistory()
        }
    }


    /**
     * The page index must be an Int, because it is cast directly. History content is searched and
     * reported with string_type 2.
     */
    override fun onDataChanged(issue: IssueKey?, `object`: Any?) {
// 监听跳转下面的界面
        if (issue == IssueKey.ISSUE_SEARCH_RESULT_INDEX) {
            (findViewById<NestedViewPager>(R.id.categorViewPager)).setCurrentItem(`object` as Int)

        } else if (issue == IssueKey.ISSUE_SEARCH_CONTENT) {    // 搜索历史
            var content = `object`.toString()
            search(content)
            sendSearchEvent(content, 2)

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Drops requests registered under TAG, then stops receiving notifications.
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * string_type is 3 for typed text, 1 for tipHit and 2 for history. Tracking failures are only
     * logged, so they never interrupt a search.
     */
    fun sendSearchEvent(content: String, string_type: Int) {
        try {
            SensorsReportHelper().put("search_string", content).put("string_type", string_type).track("search_content");
        } catch (e: Exception) {
            LogUtils.e("", Log.getStackTraceString(e));
        }
    }

    /**
     * Forwards every touch to the instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides only wrap the super calls with instrumentation begin and end
     * hooks.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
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
