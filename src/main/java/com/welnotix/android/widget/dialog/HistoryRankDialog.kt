/*
 * A bottom-anchored, full-width dialog fragment with a tab strip bound to a ViewPager holding two
 * LiveSupportDetailFragment pages, one for HISTORY_LASTWEEK and one for HISTORY_LASTMONTH. Each
 * lifecycle override is wrapped in NBS tracing calls, with the begin hook before super and the end
 * hook after it. onActivityCreated styles the window and reports a screen view on each show.
 * onViewCreated then builds the tabs and wires the close button. The page to open comes from
 * index, which the type setter may change, and a delayed post applies it 50 ms after the adapter
 * is attached.
 */
package com.welnotix.android.widget.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.fragment.LiveSupportDetailFragment
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class HistoryRankDialog : BaseDialogFragment() {
    /**
     * Assigned in buildMainTab. Reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragmentViewPageAdapter: FragmentViewPagerAdapter
    /**
     * mTabTitles, mTabIds and fragments are parallel lists. Position i in each describes the same
     * tab.
     */
    private val mTabTitles: MutableList<String> = ArrayList()
    private val mTabIds: MutableList<String> = ArrayList()
    var fragments: ArrayList<Fragment> = ArrayList()
    /**
     * Must be set before the delayed post in buildMainTab runs, or the change is not applied to
     * the open dialog.
     */
    var index = 0
    var type = ExpenseType.HISTORY_LASTWEEK
        set(value) {
            // Only WEEK maps to 0 and MONTH maps to 1. Any other value, including the default
            // HISTORY_LASTWEEK and HISTORY_LASTMONTH, leaves index unchanged.
            when (value) {
                ExpenseType.WEEK -> {
                    index = 0
                }
                ExpenseType.MONTH -> {
                    index = 1
                }
                else -> {}
            }
            field = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.EnterRightAnimationDialog)
        // Zero dim and a transparent background leave the content behind the dialog fully visible,
        // and the layout spans the screen width.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Registered on every onActivityCreated, so the screen view is reported each time the
        // dialog is shown.
        dialog?.setOnShowListener {
            SensorsUtils.instance.reportAppViewScreen("A150")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog",
            container
        )
        // The view is inflated with attachToRoot false because the DialogFragment attaches it
        // itself.
        val view = inflater.inflate(R.layout.dialog_live_history_rank, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog"
        )
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        buildMainTab()
        // Dismisses first, then reports the close click.
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A150b003")
        }
    }

    /**
     * Clears all three lists first, so calling it again rebuilds the tabs without duplicating
     * them.
     */
    fun buildMainTab() {
        mTabTitles.clear()
        mTabIds.clear()
        fragments.clear()
        mTabTitles.add("上周")
        mTabIds.add("A150b001")
        fragments.add(LiveSupportDetailFragment.newInstance(
            ExpenseType.HISTORY_LASTWEEK
        ))
        mTabTitles.add("上月")
        mTabIds.add("A150b002")
        fragments.add(LiveSupportDetailFragment.newInstance(
            ExpenseType.HISTORY_LASTMONTH
        ))
        mFragmentViewPageAdapter =
            FragmentViewPagerAdapter(childFragmentManager, mTabTitles.toTypedArray(), fragments)
        // A limit equal to the page count (2) keeps both history pages alive when switching tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mFragmentViewPageAdapter
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup).setupWithViewPager(
            requireView().findViewById<ViewPager>(R.id.viewPager)
        )
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup).apply {
            setTabTextBg(context.getDrawable(R.drawable.bg_rank_unselected))
            setSelectedTabTextBg(context.getDrawable(R.drawable.bg_rank_selected))
        }
        // Titles and ids are passed in the same order, so each tab gets its own tracking id
        // (A150b001, A150b002).
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
            .updateTable(mTabTitles.toTypedArray(), mTabIds.toTypedArray())
        // Uses view?. so that nothing happens if the view is gone before the 50 ms elapse. The tab
        // strip and the pager are both set to the same index to keep them in step.
        Manager.instance().handler.postDelayed({
            view?.findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)?.selectTab(
                index
            )
            view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
        }, 50)
    }

    /**
     * The NBS pause hook runs before super.onPause.
     */
    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.name,
            "com.welnotix.android.widget.dialog.HistoryRankDialog"
        )
    }

    /**
     * Forwards the visibility hint to NBS before the framework handles it.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }


}
