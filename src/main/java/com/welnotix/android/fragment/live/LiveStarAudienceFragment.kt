/*
 * Shows a two-page pager of audience lists with a tab strip on top. onViewCreated calls buildTab
 * to fill three parallel lists (titles, ids, fragments). It then gives titles and fragments to a
 * FragmentViewPagerAdapter on the child fragment manager, links the ScrollableTabGroup to the
 * ViewPager, styles the tabs and posts a delayed selection of the first tab. onDestroyView clears
 * the adapter and pager listeners and removes that pending selection. The other lifecycle
 * overrides only wrap the superclass calls with NBS session calls.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class LiveStarAudienceFragment : BaseFragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    /**
     * Made anew on each onViewCreated from the lists that buildTab has just filled, and cleared
     * again in onDestroyView.
     */
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter
    /**
     * ids, fragments and titles are parallel: index i of each describes the same tab, so any tab
     * added must go into all three together.
     */
    lateinit var ids: MutableList<String>
    lateinit var fragments: MutableList<Fragment>
    lateinit var titles: MutableList<String>
    /**
     * Looks up the tab group when it runs rather than when it is created, then selects index 0. It
     * is kept in a field so onDestroyView can remove this same instance from the handler.
     */
    private val selectFirstTab = Runnable {
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)?.selectTab(0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment",
            container
        )
        val onCreateView = inflater.inflate(R.layout.fragment_live_star_audience, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment"
        )
        return onCreateView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the adapter is built, because the lateinit lists are first assigned
        // inside buildTab.
        buildTab()
        viewPagerAdapter = FragmentViewPagerAdapter(
            childFragmentManager,
            titles.toTypedArray(),
            fragments
        )
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
            .setupWithViewPager(requireView().findViewById(R.id.viewPager))
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup).apply {
            setTabTextBg(context.getDrawable(R.drawable.bg_rank_unselected))
            setSelectedTabTextBg(context.getDrawable(R.drawable.bg_rank_selected))
            // titles and ids are passed as new arrays in the same order, so tab 0 pairs the first
            // title with the first id, and tab 1 pairs the second title with the second id.
            updateTable(titles.toTypedArray(), ids.toTypedArray())
        }
        // View.getHandler returns null while the pager is not attached to a window, and in that
        // case the ?. chain posts nothing.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.handler?.postDelayed(selectFirstTab, 50)
    }

    /**
     * Replaces all three lists with new ones, so calling it again never appends duplicates.
     * LiveNewUserAudienceFragment ends up at index 0 and LiveAudienceFragment at index 1.
     */
    fun buildTab() {
        titles = mutableListOf()
        ids = mutableListOf()
        fragments = mutableListOf()

        titles.add("新人")
        ids.add("A149t01b001")
        fragments.add(LiveNewUserAudienceFragment())

        titles.add("全部")
        ids.add("A149t02b001")
        fragments.add(LiveAudienceFragment())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the adapter built in onViewCreated; the next onViewCreated builds a fresh one.
        viewPagerAdapter.clearData()
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
        // Removes only the delayed tab selection posted in onViewCreated from this handler.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.handler?.removeCallbacks(selectFirstTab)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the create step is closed after it; the same
        // before/after placement is used in every NBS-wrapped override below.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name)
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment"
        )
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment"
        )
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment",
            this
        )
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(
            this.javaClass.name,
            "com.welnotix.android.fragment.live.LiveStarAudienceFragment"
        )
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Reports the visibility flag to the NBS session first, then passes it on to the
        // superclass unchanged.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
        super.setUserVisibleHint(isVisibleToUser)
    }
}
