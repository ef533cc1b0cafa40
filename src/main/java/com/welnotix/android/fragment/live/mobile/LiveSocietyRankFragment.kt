/*
 * Builds a two-page weekly ranking screen. onViewCreated creates two LiveSocietyRankDetailFragment
 * pages with rankType "first-week" and "last-week" and passes them, with their titles, to a
 * FragmentViewPagerAdapter on the child fragment manager. setCanScroll(false) is called on the
 * IndexViewPager, and the radio group's listener moves between pages 0 and 1 without animation and
 * reports each check to the Sensors analytics helper. The this-week button is checked only after
 * the listener is attached, so the first selection also goes through the listener.
 */
package com.welnotix.android.fragment.live.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.fragment.app.Fragment

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.adapter.FragmentViewPagerAdapter
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.widget.common.IndexViewPager
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@Instrumented
class LiveSocietyRankFragment : BaseFragment() {

    /**
     * Null until onViewCreated fills them; index i of the titles matches index i of the fragments.
     */
    var rankTitles: Array<String>? = null
    var rankFragments: ArrayList<Fragment>? = null

    /**
     * Reading this before onViewCreated throws UninitializedPropertyAccessException.
     */
    lateinit var pageAdapter: FragmentViewPagerAdapter

    companion object {
        /**
         * Both factories return a plain instance with no arguments bundle; newInstance only
         * delegates here.
         */
        @JvmStatic
        fun createFragment(): LiveSocietyRankFragment {
            return LiveSocietyRankFragment()
        }

        @JvmStatic
        fun newInstance(): LiveSocietyRankFragment = createFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_live_society_rank, container, false);
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rankTitles = arrayOf("本周排行", "上周排行")
        rankFragments = arrayListOf(
            LiveSocietyRankDetailFragment.newInstance().apply { rankType = "first-week" },
            LiveSocietyRankDetailFragment.newInstance().apply { rankType = "last-week" }
        )

        requireView().findViewById<IndexViewPager>(R.id.viewPager).setCanScroll(false)

        // The child fragment manager is used because the pages are nested inside this fragment.
        pageAdapter = FragmentViewPagerAdapter(childFragmentManager, rankTitles, rankFragments)
        requireView().findViewById<IndexViewPager>(R.id.viewPager).adapter = pageAdapter
        requireView().findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {

            @SensorsDataInstrumented
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                // Checked ids other than the two week buttons leave the page unchanged but are
                // still tracked below.
                when (checkedId) {
                    R.id.mThisWeekBut -> {
                        requireView().findViewById<IndexViewPager>(R.id.viewPager).setCurrentItem(0, false)
                    }

                    R.id.mLastWeekBut -> {
                        requireView().findViewById<IndexViewPager>(R.id.viewPager).setCurrentItem(1, false)
                    }
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
            }
        })

        requireView().findViewById<RadioButton>(R.id.mThisWeekBut).isChecked = true
    }
}
