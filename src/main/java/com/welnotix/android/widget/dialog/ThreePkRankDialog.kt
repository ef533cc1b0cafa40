/*
 * Builds the tabs and pages for the three-way PK ranking dialog from the current three-PK data, at
 * construction time. The landlord gets the first tab and the two other stars get the farmer tabs.
 * Each tab title is marked as our side or the other side by comparing its id with the current
 * room's star id. The base pager reads the built lists through bindTags and bindFragments.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.fragment.live.ThreeRankRankFragment
import com.welnotix.android.modules.live.LiveCommonData

/**
 * @description: 三方pk榜单弹窗
 */
class ThreePkRankDialog : BaseViewPagerDialog() {
    private val mTabTitles: MutableList<String> = mutableListOf()
    private val mFragments = arrayListOf<Fragment>()

    init {
        val rivalIds: MutableList<Long> = mutableListOf()
        // With no PK data, landlordId is 0 and rivalIds stays empty.
        val landlordId = RoomPkRouter.getThreePkData()?.landlordId ?: 0L
        RoomPkRouter.getThreePkData()?.let {
            it.stars.forEach {
                rivalIds.add(it.uid)
            }
        }
        // remove drops only the first matching id. For example, stars [10, 20, 30] with landlord
        // 20 leave rivals [10, 30].
        rivalIds.remove(landlordId)
        // Tabs and pages are built only when exactly two rivals remain; otherwise both lists stay
        // empty.
        if(rivalIds.size == 2){
            mFragments.clear()
            // The first argument is the tab position, 1 to 3, and the second is the uid whose
            // ranking that page shows.
            mFragments.add(ThreeRankRankFragment.newInstance(1, landlordId))
            mFragments.add(ThreeRankRankFragment.newInstance(2, rivalIds[0]))
            mFragments.add(ThreeRankRankFragment.newInstance(3, rivalIds[1]))
            mTabTitles.clear()
            mTabTitles.add("地主-${checkRoleText(landlordId)}")
            mTabTitles.add("农民1-${checkRoleText(rivalIds[0])}")
            mTabTitles.add("农民2-${checkRoleText(rivalIds[1])}")
        }
    }

    /**
     * Returns "我方" only for the star of the room being viewed; every other id gets "对方".
     */
    private fun checkRoleText(role: Long): String {
        return if (LiveCommonData.getStarId() == role){
            "我方"
        }else{
            "对方"
        }
    }

    override fun bindTags(): MutableList<String> {
        return mTabTitles
    }

    override fun bindFragments(): ArrayList<Fragment> {
        return mFragments
    }

    override fun isDarkMode(): Boolean {
        return true
    }

    override fun bindTagId(): MutableList<String>? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The tab colors are set before super.onViewCreated, and close notification is enabled
        // after it.
        setScrollTabTextColor(
            Color.parseColor("#CCFFFFFF"),
            Color.parseColor("#FFFFFFFF")
        )
        super.onViewCreated(view, savedInstanceState)
        setCanNotifyClose(true)
    }
}
