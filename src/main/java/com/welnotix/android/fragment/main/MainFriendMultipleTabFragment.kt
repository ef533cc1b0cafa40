/*
 * Shows two pages in a horizontal ViewPager2 with a scrollable tab strip above it, and both pages
 * are built in code. initView first binds the adapter to the pager and the pager to the tab group,
 * then fills three parallel lists of titles, ids and fragments and hands them to the adapter and
 * the tab group. onSkinLoad restyles the tab strip from the current skin data and passes the same
 * titles and ids to the tab group again.
 */
package com.welnotix.android.fragment.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.BaseViewPager2Fragment
import com.welnotix.android.base.ViewPager2FragmentAdapter
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.skin.SkinManager
import com.welnotix.android.widget.common.ScrollableTabGroup

class MainFriendMultipleTabFragment :BaseViewPager2Fragment(){
    /**
     * Assigned in initScrollTabLayout, which must run before initFragment because initFragment
     * calls setData on it.
     */
    lateinit var mAdapter: ViewPager2FragmentAdapter
    /**
     * mTitles, ids and mFragments are parallel: the entries at index i describe the same tab and
     * page.
     */
    var mTitles: MutableList<String> = ArrayList()
    var ids: MutableList<String> = ArrayList()
    var mFragments: MutableList<BaseFragment> = ArrayList()
    override fun getLayoutView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        return inflater.inflate(R.layout.fragment_main_friend_multiple_tab, container, attachToRoot)
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // This order is required: the adapter must exist and be attached before initFragment gives
        // it data.
        initScrollTabLayout()
        initFragment()
    }

    override fun onResume() {
        super.onResume()
        // Reports this screen view each time the fragment resumes, not just once on creation.
        SensorsAutoTrackUtils.getInstance().appViewScreen("A171")
    }

    private fun initFragment() {
        // The lists are cleared first so that running initView again rebuilds the two tabs instead
        // of adding to them.
        mTitles.clear()
        ids.clear()
        mFragments.clear()
        var position = 0
        mTitles.add("派对")
        ids.add("A171b001")
        mFragments.add(MainFriendRoomsFragment())
        // position tracks the page index, so the second fragment is created with 1, its place in
        // the pager.
        position++
        mTitles.add("聊聊")
        ids.add("A171b003")
        mFragments.add(MainFriendFragment.newInstance(position))


        // The fragments go to the pager adapter and the titles and ids go to the tab group, so
        // tabs and pages line up by index.
        mAdapter.setData(mFragments)
        requireView().findViewById<ScrollableTabGroup>(R.id.scrollTabGroup).updateTable(
            mTitles.toTypedArray(),
            ids.toTypedArray()
        )
    }

    private fun initScrollTabLayout() {
        mAdapter = ViewPager2FragmentAdapter(this)
        val viewPager2 = view?.findViewById<ViewPager2>(R.id.viewPager2)
        viewPager2?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager2?.adapter = mAdapter

        val scrollTabGroup = requireView().findViewById<ScrollableTabGroup>(R.id.scrollTabGroup)
        scrollTabGroup?.let {
            scrollTabGroup.setEnablePivotScroll(true)
            scrollTabGroup.setupWithViewPager2(requireView().findViewById<ViewPager2>(R.id.viewPager2), true)
        }
    }

    override fun onSkinLoad() {
        super.onSkinLoad()
        val scrollTabGroup = requireView().findViewById<ScrollableTabGroup>(R.id.scrollTabGroup)
        scrollTabGroup?.let {
            val indexFriendTabNormalTextColor = SkinManager.skinJsonData.index.indexFriendTabNormalTextColor
            val indexFriendTabSelectedTextColor = SkinManager.skinJsonData.index.indexFriendTabSelectedTextColor
            val indexFriendTabNormalBgColor = SkinManager.skinJsonData.index.indexFriendTabNormalBgColor
            val indexFriendTabSelectedBgColor =
                SkinManager.skinJsonData.index.indexFriendTabSelectedBgColor
            // Text colours are applied only when both the normal and the selected colour are
            // present; otherwise the tab group keeps the colours it had.
            if (indexFriendTabNormalTextColor.isNullOrEmpty().not() && indexFriendTabSelectedTextColor.isNullOrEmpty()
                    .not()
            )
                scrollTabGroup.setTextColor(
                    with(SkinManager) { indexFriendTabNormalTextColor!!.getSkinColor() },
                    with(SkinManager) { indexFriendTabSelectedTextColor!!.getSkinColor() }
                )
            // A skin background colour becomes a drawable with 26dp corners; without one, the
            // bundled unselected drawable is used.
            if (indexFriendTabNormalBgColor.isNullOrEmpty().not())
                scrollTabGroup.setTabTextBg(
                    BrandColorManager.setBrandColor(
                        with(SkinManager) { indexFriendTabNormalBgColor!!.getSkinColor() },
                        cornersRadius = 26f.dp
                    )
                )
            else
                scrollTabGroup.setTabTextBg(scrollTabGroup.context.getDrawable(R.drawable.main_friend_tab_unselect))
            // The selected background follows the same rule, falling back to the bundled selected
            // drawable.
            if (indexFriendTabSelectedBgColor.isNullOrEmpty().not())
                scrollTabGroup.setSelectedTabTextBg(BrandColorManager.setBrandColor(with(SkinManager) { indexFriendTabSelectedBgColor!!.getSkinColor() }, cornersRadius = 26f.dp))

            else
                scrollTabGroup.setSelectedTabTextBg(scrollTabGroup.context.getDrawable(R.drawable.main_friend_tab_select))
            // The titles and ids are passed again after the styles change, so the tabs are
            // refreshed with the new colours and backgrounds.
            scrollTabGroup.updateTable(
                mTitles.toTypedArray(),
                ids.toTypedArray()
            )
        }
    }


    override fun enableSkinLoad(): Boolean {
        return true
    }


}
