/*
 * Builds a two-page pager dialog with a tab strip for the previous and current society periods,
 * then switches to the current period. buildTab fills three parallel lists (titles, tab ids,
 * fragments), and onViewCreated feeds them to the pager adapter and the tab group. A delayed task
 * then selects index 1 on both the tabs and the pager.
 */
package com.welnotix.android.fragment.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.adapter.FragmentViewPagerAdapter
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.widget.common.ScrollableTabGroup

@Instrumented
class LiveSociatyDialogFragment : BaseFragment() {

    /**
     * Built in onViewCreated from titles and fragments, so it exists only after the view is
     * created.
     */
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter
    lateinit var fragments: MutableList<Fragment>
    lateinit var titles: MutableList<String>  //adapter tab 展示 viewpager 标题
    /**
     * Tab ids in the same order as titles, handed to the tab group with them in updateTable.
     */
    lateinit var ids: MutableList<String>
    /**
     * Resets all three lists, then adds entries in matching order, so index 0 is the previous
     * period and index 1 the current period in every list.
     */
    fun buildTab() {
        titles = mutableListOf()
        ids = mutableListOf()
        fragments = mutableListOf()

        //add fragments
        titles.add("上期")
        ids.add("A149t06b001")
        fragments.add(LiveSociatyDialogDetailFragment.newInstance(ExpenseType.SOCIETY_LAST))
        titles.add("本期")
        ids.add("A149t06b002")
        fragments.add(LiveSociatyDialogDetailFragment.newInstance(ExpenseType.SOCIETY_CURRENT))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_sociaty_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the adapter is built, because the lateinit lists are read right below.
        buildTab()
        viewPagerAdapter = FragmentViewPagerAdapter(
            childFragmentManager,
            titles.toTypedArray(),
            fragments
        )
        this.view!!.findViewById<ViewPager>(R.id.viewPager).apply {
            adapter = viewPagerAdapter
            // Keeps every page alive off screen, here both, so switching tabs does not recreate
            // and reload a page.
            offscreenPageLimit = fragments.size   //防止重复加载
        }
        // Links tab clicks and pager swipes, so the later selectTab and setCurrentItem calls stay
        // in step.
        this.view!!.findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
            .setupWithViewPager(this.view!!.findViewById(R.id.viewPager))

        this.view!!.findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup).apply {
            setTabTextBg(context.getDrawable(R.drawable.bg_rank_unselected))
            setSelectedTabTextBg(context.getDrawable(R.drawable.bg_rank_selected))
            updateTable(titles.toTypedArray(), ids.toTypedArray())
        }
        // Runs 50 ms later on the shared handler, so the pager and tab group have their adapters
        // set before index 1 (the current period) is selected.
        Manager.instance().getHandler().postDelayed(object : Runnable {
            override fun run() {
                // Reads view with a null check, since the fragment's view may be gone by the time
                // the task runs.
                val scrollableTabGroup = this@LiveSociatyDialogFragment.view?.findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
                scrollableTabGroup?.selectTab(1);
                this@LiveSociatyDialogFragment.view?.findViewById<ViewPager>(R.id.viewPager)?.setCurrentItem(1);
            }
        }, 50)
    }

    companion object {
        @JvmStatic
        fun newInstance() = LiveSociatyDialogFragment()
    }
}
