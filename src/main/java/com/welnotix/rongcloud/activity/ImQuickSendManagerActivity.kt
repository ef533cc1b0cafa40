/*
 * Manages quick-send content in three tabs (text, voice, image), each a ViewPager2 page with a
 * MagicIndicator tab strip above it. onCreate builds the pager and fills its adapter first, then
 * builds the indicator and binds it to the pager. It then jumps to the tab given by the "type"
 * extra. Tab titles, fragments and the newInstance arguments all share the indices 0 to 2.
 */
package com.welnotix.rongcloud.activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.viewpager2.widget.ViewPager2

import com.valmenix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.ViewPager2FragmentAdapter
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.common.tabindicator.ScaleTransitionPagerTitleView
import com.welnotix.rongcloud.fragment.ImQuickSendManagerFragment

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class ImQuickSendManagerActivity : BaseActivity() {
    /**
     * Must stay in the same order and length as fragments, because getCount uses titles.size while
     * the pager shows fragments.
     */
    val titles = mutableListOf<String>("文字","语音","图片")
    val fragments = mutableListOf<BaseFragment>()
    var adapter: ViewPager2FragmentAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_im_quick_send_manager)
        statusBarView(findViewById<View>(R.id.statusBarView))
        initStausBar()
        // Defaults to 0, the text tab, when the extra is missing.
        val selectIndex = intent.getIntExtra("type",0)
        initViewPager2()
        initMagicIndicator()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        // The tab is set last, after the adapter holds its fragments and the indicator is bound,
        // so the pager has a page at that index.
        findViewById<ViewPager2>(R.id.viewPager2).currentItem = selectIndex
    }

    private fun initViewPager2() {
        adapter = ViewPager2FragmentAdapter(this)
        findViewById<ViewPager2>(R.id.viewPager2)?.adapter = adapter
        findViewById<ViewPager2>(R.id.viewPager2)?.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Clearing first keeps the list at three fragments if this method runs again.
        fragments.clear()
        // Each fragment gets the index of its own tab.
        fragments.add(ImQuickSendManagerFragment.newInstance(0))
        fragments.add(ImQuickSendManagerFragment.newInstance(1))
        fragments.add(ImQuickSendManagerFragment.newInstance(2))
        adapter?.setData(fragments)
    }
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount() = titles.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = ScaleTransitionPagerTitleView(context)
                titleView.text = titles[index]
                titleView.textSize = 16f
                titleView.normalColor = "#666666".parseColor()
                titleView.selectedColor = "#333333".parseColor()
                // Tapping a title moves the pager to that page; the binding below handles the
                // other direction.
                titleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem = index
                }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // Uses a fixed 12dp-wide, 3dp-high line placed 5dp from the bottom. Both gradient
                // colors are the same, so the line is one solid color.
                return GradientLinePagerindicator(context).apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    yOffset = 5f.dp.toFloat()
                    lineWidth = 12f.dp.toFloat()
                    lineHeight = 3f.dp.toFloat()
                    roundRadius = 2f.dp.toFloat()
                    setGradientColors("#8955F7".parseColor(), "#8955F7".parseColor())
                }
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = commonNavigator

        // Links pager scrolling to the tab strip so the selected title and indicator follow
        // swipes.
        MagicIndicatorHelper.bind(
            findViewById<MagicIndicator>(R.id.magicIndicator),
            findViewById<ViewPager2>(R.id.viewPager2)
        )
    }
}
