/*
 * Shows two guardian ranking pages in a ViewPager under a ScrollableTabGroup. onViewCreated first
 * calls buildTab to fill three index-aligned lists of titles, tab ids and detail fragments. It
 * then hands the titles and fragments to the pager adapter and the titles and ids to the tab
 * group, and links the two. A delayed task then selects the first tab and page.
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
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.ScrollableTabGroup
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlin.jvm.JvmStatic

@NBSInstrumented
class GuardianRankFragment : BaseFragment() {
    lateinit var viewPagerAdapter: FragmentViewPagerAdapter
    /**
     * titles, ids and fragments are index-aligned: entry i of each describes tab i. They are
     * lateinit and throw if read before buildTab runs.
     */
    lateinit var titles : MutableList<String>
    lateinit var ids : MutableList<String>

    lateinit var fragments : MutableList<Fragment>

    companion object {
        @JvmStatic
        fun newInstance(): GuardianRankFragment = GuardianRankFragment()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_guardian_rank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before the adapter setup below, which reads the lists that buildTab fills.
        buildTab()
        viewPagerAdapter = FragmentViewPagerAdapter(childFragmentManager,
            titles.toTypedArray(), fragments)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        // A limit equal to the page count, here 2, keeps every rank page alive while swiping
        // between them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup).apply {
            setTabTextBg(context.getDrawable(R.drawable.bg_rank_unselected))
            setSelectedTabTextBg(context.getDrawable(R.drawable.bg_rank_selected))
        }.updateTable(titles.toTypedArray(), ids.toTypedArray())
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)
            .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        this@GuardianRankFragment.let {
            // Runs 50 ms later on the Manager handler, after setup is done, so tab 0 and page 0
            // are selected together.
            Manager.instance().handler.postDelayed(object : Runnable {
                override fun run() {
                    // The view may already be gone when this runs after the delay
                    this@GuardianRankFragment.view
                        ?.findViewById<ScrollableTabGroup>(R.id.scrollableTabGroup)?.selectTab(0)
                    this@GuardianRankFragment.view
                        ?.findViewById<ViewPager>(R.id.viewPager)?.currentItem = 0
                }
            }, 50)
        }
    }

    fun buildTab(){

        // Fresh lists on each call, so a recreated view does not append duplicate tabs.
        titles = mutableListOf()
        fragments = mutableListOf()
        ids = mutableListOf()
        titles.add("  锦衣卫  ")
        ids.add("A148t02b002")
        fragments.add(GuardianRankDetailFragment.newInstance(ExpenseType.GUARDIAN_JYW))
        titles.add("四大守护")
        ids.add("A148t02b001")
        fragments.add(GuardianRankDetailFragment.newInstance(ExpenseType.GUARDIAN_FOUR))
    }

}
