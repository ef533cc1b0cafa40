/*
 * Bottom-anchored dialog fragment that shows subclass-supplied fragments in a ViewPager, with a
 * MagicIndicator tab strip above it. onViewCreated applies the light or dark style, then calls
 * buildFragments. buildFragments pulls titles, tab ids and fragments from the abstract bind
 * methods, installs the pager adapter and then builds the tab strip from the stored titles,
 * colours, sizes and indicator. The text colour and size setters must run before the tab title
 * views are created to take effect. The dialog closes on a tap on the stub view, on a tap outside
 * the dialog, or on a drag released past the slop.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ToggleButton

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.R
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

abstract class BaseViewPagerDialog : BaseDialogFragment() {
    /**
     * Tab titles from bindTags; their count sets how many tabs the navigator shows and they also
     * feed the pager adapter's titles.
     */
    private var mTabTitles: MutableList<String> = mutableListOf()
    /**
     * Nullable because bindTagId may return null, in which case MagicIndicatorHelper.bind receives
     * null instead of an id array.
     */
    private var mTabIds: MutableList<String>? = mutableListOf()

    /**
     * Replaced on every buildFragments call by the result of bindFragments.
     */
    var fragments: ArrayList<Fragment> = arrayListOf()//要填充的fragment

    private var indicator: IPagerIndicator? = null

    /**
     * Title colours and sizes are read only when a tab title view is built, so changing them later
     * leaves existing tabs unchanged.
     */
    private var tabTextColor = Color.parseColor("#666666")
    private var selectTabTextColor = Color.parseColor("#292929")
    private var normalTextSize = 16f
    private var selectTextSize = 18f

    /**
     * Builds a fixed-size line indicator 12dp wide, 3dp high, with 2dp rounded corners.
     */
    private fun defaultIndicator(): IPagerIndicator {
        return LinePagerIndicator(context).apply {
            mode = LinePagerIndicator.MODE_EXACTLY
            lineHeight = DisplayUtils.dp2px(3f).toFloat()
            lineWidth = DisplayUtils.dp2px(12f).toFloat()
            roundRadius = DisplayUtils.dp2px(2f).toFloat()
            setColors(Color.parseColor("#FF504D"))
        }
    }

    fun setScrollTabTextColor(tabTextColor: Int, selectTabTextColor: Int) {
        this.tabTextColor = tabTextColor
        this.selectTabTextColor = selectTabTextColor
    }

    fun setScrollTabTextSize(normalTextSize: Float, selectTextSize: Float) {
        this.normalTextSize = normalTextSize
        this.selectTextSize = selectTextSize
    }

    /**
     * onCreateView uses the default only when no indicator has been set before then.
     */
    fun setScrollTabIndicator(indicator: IPagerIndicator?) {
        this.indicator = indicator
    }

    /**
     * Uses requireView, so it must be called after the view exists; otherwise requireView throws.
     * A height of 300 is converted with dp2px and then applied as a pixel height.
     */
    fun setSpaceHeight(height: Int) {
        val layBackGround = requireView().findViewById<RoundRelativeLayout>(R.id.layBackGround)
        if (layBackGround != null) {
            var layoutParams: ViewGroup.LayoutParams = layBackGround.layoutParams
            layoutParams.height = DisplayUtils.dp2px(height)
            layBackGround.layoutParams = layoutParams
        }
    }

    /**
     * Sets up the window as a full-size transparent layer gravity-anchored to the bottom, with no
     * dimming; the visible panel comes from the layout itself.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.setOnShowListener {

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.base_dialog_view_pager, container, false)
        // Falls back to the default when no indicator was set earlier.
        indicator = indicator ?: defaultIndicator()
        return view
    }

    /**
     * Subclasses override this to pick the dark palette in setStyle.
     */
    open fun isDarkMode(): Boolean {
        return false
    }

    //隐藏底部线条
    open fun hideLine(): Boolean {
        // Returning true, the default, hides the divider line in setStyle.
        return true
    }

    /**
     * setStyle runs first because it only touches views, while buildFragments also wires the pager
     * and the tab strip.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setStyle(isDarkMode())
        requireView().findViewById<View>(R.id.view_stub).setOnClickListener { view ->
            dismiss()
        }
        buildFragments()
        requireView().findViewById<BottomDragLayout>(R.id.layoutDrag).slideListener = object :
            BottomDragLayout.OnSlideListener {

            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            override fun onSlideState(state: Int) {

            }

            // Only a release past the slop dismisses; a shorter drag leaves the dialog open.
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    this@BaseViewPagerDialog.dismiss()
                }
            }
        }
    }

    /**
     * Can be called again to rebuild the pages; each call creates a new adapter and a new
     * navigator from the current bind results.
     */
    fun buildFragments() {
        mTabTitles.clear()
        if (mTabIds != null) {
            mTabIds?.clear()
        }
        mTabTitles = bindTags()
        mTabIds = bindTagId()
        fragments = bindFragments()
        mFragmentViewPageAdapter = FragmentViewPagerAdapter(childFragmentManager, mTabTitles.toTypedArray(), fragments)
        // Setting the limit to the fragment count keeps every page alive. With 3 fragments, up to
        // 3 pages on each side of the current one are retained, which covers all of them.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mFragmentViewPageAdapter
        // Must follow the adapter setup because the navigator reads mTabTitles and is bound to the
        // same ViewPager.
        initMagicIndicator()
    }

    /**
     * fragment 和标签的初始化
     */
    abstract fun bindFragments(): ArrayList<Fragment>
    /**
     * The title list must line up index for index with the fragment list, since tab index i
     * switches the pager to page i.
     */
    abstract fun bindTags(): MutableList<String>
    abstract fun bindTagId(): MutableList<String>?

    /**
     * 初始化magicindicator方法
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabTitles.size
            }

            // Called by the navigator once per index below getCount; each title view takes the
            // colours and sizes stored at that moment.
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = FixSizePagerTitleView(context)
                colorTransitionPagerTitleView.text = mTabTitles[index]
                colorTransitionPagerTitleView.run {
                    normalTextSize = this@BaseViewPagerDialog.normalTextSize
                    selectTextSize = this@BaseViewPagerDialog.selectTextSize
                    setNormalColor(this@BaseViewPagerDialog.tabTextColor)
                    selectedColor = this@BaseViewPagerDialog.selectTabTextColor
                }
                colorTransitionPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            // Returns whatever indicator is stored when the navigator asks; this is the default
            // one unless a caller replaced it.
            override fun getIndicator(context: Context): IPagerIndicator? {
                return this@BaseViewPagerDialog.indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.navigator = commonNavigator
        // Links tab selection and pager scrolling. The optional tab id array is passed through
        // unchanged.
        MagicIndicatorHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup),
            requireView().findViewById<ViewPager>(R.id.viewPager),
            mTabIds?.toTypedArray()
        )
    }

    /**
     * Assigned only in buildFragments; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mFragmentViewPageAdapter: FragmentViewPagerAdapter

    /**
     * Both branches are skipped when the fragment has no context, leaving the layout's own
     * colours; the image is hidden and the line visibility is still applied.
     */
    fun setStyle(isDark: Boolean) {
        requireView().findViewById<NiceImageView>(R.id.imgBg).visibility = View.GONE
        if (isDark) {
            val context = context
            if (context != null) {
                requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                requireView().findViewById<RoundRelativeLayout>(R.id.layBackGround).delegate.backgroundColor =
                    ContextCompat.getColor(context, R.color.color_ff1b1623)
                requireView().findViewById<RoundRelativeLayout>(R.id.layBackGround).delegate.backgroundPressColor =
                    ContextCompat.getColor(context, R.color.color_ff1b1623)
                requireView().findViewById<ToggleButton>(R.id.line)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.black_color_60))
            }
        } else {
            val context = context
            if (context != null) {
                requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.white))
                requireView().findViewById<RoundRelativeLayout>(R.id.layBackGround).delegate.backgroundColor =
                    ContextCompat.getColor(context, R.color.white)
                requireView().findViewById<RoundRelativeLayout>(R.id.layBackGround).delegate.backgroundPressColor =
                    ContextCompat.getColor(context, R.color.white)
                requireView().findViewById<ToggleButton>(R.id.line)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.white_color_10p))
            }
        }
        // The line's visibility is set in every case, so hideLine alone controls it, whatever the
        // palette.
        if (hideLine()) {
            requireView().findViewById<ToggleButton>(R.id.line).visibility = View.GONE
        } else {
            requireView().findViewById<ToggleButton>(R.id.line).visibility = View.VISIBLE
        }
    }

    /**
     * Removes all page-change listeners from the pager when the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
    }
}
