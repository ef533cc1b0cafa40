/*
 * Shows a live-room ranking dialog whose tabs depend on the room type. A multi-PK room gets a
 * support ranking and the online audience, and a multi-person room adds a follow ranking in front.
 * newInstance stores the room id, type and start tab in companion fields. The init block reads
 * those fields to fill matching fragment and title lists, which the base view-pager dialog pulls
 * through bindFragments and bindTags. onViewCreated styles the tabs, runs the base setup, then
 * jumps to the requested page.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.R
import com.welnotix.android.fragment.live.LiveAudienceFragment
import com.welnotix.android.fragment.live.stage.FollowRankFragment
import com.welnotix.android.fragment.live.stage.PayRankFragment
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.DisplayUtils
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * 直播间排行榜弹窗：关注榜、支持榜、在线观众
 */
class LiveRankDialogNew : BaseViewPagerDialog() {

    private val mTabTitles: MutableList<String> = arrayListOf()

    private val mFragments: ArrayList<Fragment> = arrayListOf()

    /**
     * These fields are shared by every instance, so the next construction sees the values from the
     * most recent newInstance call.
     */
    companion object {
        var roomId: String = ""
        var fragmentIndex: Int = 0
        var roomType: Int = 0
        fun newInstance(roomId: String, fragmentIndex: Int, roomType:Int): LiveRankDialogNew {
            this.roomId = roomId
            this.roomType = roomType
            this.fragmentIndex = fragmentIndex
            // Construction comes last because the init block reads the three fields set just
            // above.
            val fragment = LiveRankDialogNew()
            return fragment
        }
    }

    /**
     * For any other room type both lists stay empty. Entry i of mFragments always pairs with entry
     * i of mTabTitles.
     */
    init {
        if(roomType == LiveCommonData.MULTIPLE_PK_ROOM_TYPE){
            mFragments.clear()
            mFragments.add(PayRankFragment.newInstance(roomId))
            mFragments.add(LiveAudienceFragment.newInstance(false))
            
            mTabTitles.clear()
            mTabTitles.add("支持榜")
            mTabTitles.add("在线观众")
        }else if(roomType == LiveCommonData.MULTIPLE_ROOM_TYPE) {
            mFragments.clear()
            mFragments.add(FollowRankFragment.newInstance(roomId))
            mFragments.add(PayRankFragment.newInstance(roomId))
            mFragments.add(LiveAudienceFragment.newInstance(false))

            mTabTitles.clear()
            mTabTitles.add("关注榜")
            mTabTitles.add("支持榜")
            mTabTitles.add("在线观众")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Tab colors, text sizes and the indicator are all configured before the base class's
        // onViewCreated runs.
        setScrollTabTextColor(Color.parseColor("#666666"), Color.parseColor("#333333"))
        setScrollTabTextSize(14f, 16f)
        val indicator = LinePagerIndicator(context)
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = DisplayUtils.dp2px(3f).toFloat()
        indicator.lineWidth = DisplayUtils.dp2px(12f).toFloat()
        indicator.roundRadius = DisplayUtils.dp2px(2f).toFloat()
        indicator.setColors(BrandColorManager.getBrandColor(BrandColorManager.DEFAULT_TEXT_COLOR))
        setScrollTabIndicator(indicator)
        super.onViewCreated(view, savedInstanceState)
        
        setCanNotifyClose(true)

        // Index 0 is the pager's default page, so only indexes from 1 to size minus 1 move it;
        // with the two-tab PK room, an index of 2 is ignored.
        if (fragmentIndex > 0 && fragmentIndex < mFragments.size) {
            this.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = fragmentIndex
        }
    }

    override fun bindFragments(): ArrayList<Fragment> {
        return mFragments
    }

    override fun bindTags(): MutableList<String> {
        return mTabTitles
    }

    override fun bindTagId(): MutableList<String>? {
        return null
    }

}
