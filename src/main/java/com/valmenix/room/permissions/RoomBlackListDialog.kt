/*
 * Shows a bottom dialog with two tabbed pages, each a UserListView, switched by a ViewPager and a
 * MagicIndicator tab strip. init builds both pages, installs the pager adapter and then calls
 * initMagicIndicator, which creates one title per entry of titles and binds the strip to the
 * pager. Titles and pages are matched by index, so their order must agree.
 */
package com.valmenix.room.permissions

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.valmenix.room.R
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.adapter.ViewPagerAdapter
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 *@desc:禁言或踢人列表
 *
 */
class RoomBlackListDialog constructor(context: Context) :
    BaseDialog(context, R.layout.dialog_room_black_setting, true) {
    /**
     * Index i labels views[i]; getCount uses this size, so any added tab needs both a title and a
     * page.
     */
    private val titles = arrayOf("被禁言", "被拉黑")
    private val views: MutableList<View> = mutableListOf()
    private lateinit var viewPagerAdapter: ViewPagerAdapter<View>

    init {
        setCancelable(true)
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        getWindow()?.setDimAmount(0f)
        // The first page is built with false and the second with true, in the same order as
        // titles.
        views.add(UserListView(context, false))
        views.add(UserListView(context, true))
        setClickDismiss(R.id.root)
        viewPagerAdapter = ViewPagerAdapter(views)
        // The limit equals the page count, so both pages stay alive when the user switches tabs.
        findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = views.size
        findViewById<ViewPager>(R.id.viewPager).adapter = viewPagerAdapter
        initMagicIndicator()
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size
            // Each title gets 22dp horizontal padding and grey normal and dark selected colours;
            // tapping it moves the pager to that index.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setPadding(22.dp, 0, 22.dp, 0)
                simplePagerTitleView.textSize = 12f
                simplePagerTitleView.normalColor = "#999999".parseColor()
                simplePagerTitleView.selectedColor = "#333333".parseColor()
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager>(R.id.viewPager)?.run {
                        currentItem = index
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // A radius of half the 30dp height rounds the white bar's ends fully, which gives
                // a pill behind the selected title.
                indicator.lineHeight = 30f.dp
                indicator.roundRadius = 15f.dp
                indicator.setColors(Color.WHITE)
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.navigator = commonNavigator
        // Binds the strip to the pager so that the selected tab follows page changes.
        MagicIndicatorHelper.bind(
            findViewById(R.id.scrollableTabGroup),
            findViewById<ViewPager>(R.id.viewPager)
        )
    }

}
