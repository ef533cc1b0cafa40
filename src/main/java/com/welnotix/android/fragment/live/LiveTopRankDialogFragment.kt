/*
 * Shows a dialog pinned to the bottom of a full-screen, undimmed, transparent window, holding a
 * two-tab pager of rank pages with a tab strip bound to it. newInstance stores the chosen start
 * tab in the arguments. onViewCreated reads it into isHeadTop, builds the tabs and indicator
 * through buildMainTab, and wires every close control to dismiss. onActivityCreated runs after
 * that and styles the window and adds the show and dismiss listeners. onDestroyView clears the
 * adapter and the pager's listeners and queued callbacks.
 */
package com.welnotix.android.fragment.live

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.ExpenseType
import com.welnotix.android.hybrid.DX5WebView
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.adapter.FragmentViewPagerAdapter
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.ArrayList

import kotlin.jvm.JvmStatic

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

@NBSInstrumented
class LiveTopRankDialogFragment : BaseDialogFragment() {

    /**
     * True makes the delayed selection in buildMainTab open the second tab (index 1). It is read
     * from the arguments in onViewCreated and falls back to false when the arguments or the key
     * are missing.
     */
    var isHeadTop: Boolean = false
    /**
     * mTabTitles, mTabIds and fragments are parallel lists, where index i in each describes the
     * same tab. buildMainTab clears and refills all three together so their sizes stay equal.
     */
    private var mTabTitles: MutableList<String> = ArrayList<String>()
    private var mTabIds: MutableList<String> = ArrayList<String>()
    /**
     * This is assigned only in buildMainTab. onDestroyView reads it, so buildMainTab must have run
     * first or the read throws UninitializedPropertyAccessException.
     */
    lateinit var mFragmentViewPageAdapter:FragmentViewPagerAdapter
    var fragments= arrayListOf<Fragment>()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Being cancelable lets the back key close the dialog, and that close reaches the dismiss
        // listener below.
        isCancelable = true
        setCanNotifyClose(true)
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.AnimationDialog)
            // With no dim, a transparent background and a MATCH_PARENT layout, the window covers
            // the screen without darkening what lies behind it.
            setDimAmount(0.0f)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        dialog?.setOnShowListener {
            // The id A165 is reported each time the dialog is shown, not only the first time.
            SensorsUtils.instance.reportAppViewScreen("A165")
        }
        // The dismiss event fires for every close path: the close button, an outside tap, a drag,
        // or back. This listener replaces the fragment's own, so it hands the event on to
        // onDismiss, which removes the fragment.
        dialog?.setOnDismissListener {
            // The click is tracked before onDismiss runs, so it is recorded for every close path.
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b031")
            onDismiss(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        val view = inflater.inflate(R.layout.live_top_rank_dialog_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isHeadTop = arguments?.getBoolean(IS_HEAD_TOP_CHOOSE,false)?:false
        // buildMainTab looks up views through requireView, so it can only run once the view
        // exists, which is why it is called here.
        buildMainTab()
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<View>(R.id.view_stub).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<BottomDragLayout>(R.id.layoutDrag).slideListener = object :BottomDragLayout.OnSlideListener{
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {
            }

            override fun onSlideState(state: Int) {
            }

            // Slide movement and state changes are ignored; only a release that the drag layout
            // flags with overSlop closes the dialog.
            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                   dismiss()
                }
            }
        }
    }


    /**
     * Adapter data and the pager's listeners and queued callbacks are cleared when the view goes
     * away. The dialog's window is gone by then, so the delayed tab selection may still run: it
     * finds the pager through view, which is null once the view is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mFragmentViewPageAdapter.clearData()
        requireView().findViewById<ViewPager>(R.id.viewPager)?.clearOnPageChangeListeners()
        requireView().findViewById<ViewPager>(R.id.viewPager)?.handler?.removeCallbacksAndMessages(null)
    }


    /**
     * Clearing the three lists first means a repeat call rebuilds the same two tabs instead of
     * appending duplicates.
     */
    fun buildMainTab() {
        mTabTitles.clear()
        mTabIds.clear()
        fragments.clear()

        //小时榜
        mTabTitles.add("小时榜")
        mTabIds.add("A165b001")
        fragments.add(LiveHourScrollPageFragment())

        //头条榜
        mTabTitles.add("头条榜")
        mTabIds.add("A165b002")
        fragments.add(LiveTopRankFragment.newInstance(ExpenseType.ALLROOM_RANK))

        mFragmentViewPageAdapter = FragmentViewPagerAdapter(
            childFragmentManager,
            mTabTitles.toTypedArray(), fragments
        )
        // The offscreen limit equals the page count, here 2, so the other page stays alive
        // whenever the user switches tabs.
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter = mFragmentViewPageAdapter
        // The indicator reads mTabTitles and mTabIds, so it must be built after both lists are
        // filled.
        initMagicIndicator()
        // After 400 ms the pager is set to item 1 when isHeadTop is true and to item 0 otherwise.
        // The lookup goes through view?, so the callback does nothing if the view is gone by then.
        requireView().findViewById<ViewPager>(R.id.viewPager)?.postDelayed({
            if(isHeadTop){
                view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem=1
            }else{
                view?.findViewById<ViewPager>(R.id.viewPager)?.currentItem=0
            }
        }, 400)
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(this.context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mTabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = FixSizePagerTitleView(context)
                colorTransitionPagerTitleView.text = mTabTitles[index]
                // Titles are drawn at size 13 in grey #666666 and grow to 15 in #333333 when
                // selected.
                colorTransitionPagerTitleView.normalTextSize = 13f
                colorTransitionPagerTitleView.selectTextSize = 15f
                colorTransitionPagerTitleView.normalColor = Color.parseColor("#ff666666")
                colorTransitionPagerTitleView.selectedColor = Color.parseColor("#ff333333")
                colorTransitionPagerTitleView.setOnClickListener {
                    // A tap only moves the pager; the tab strip follows the pager's page changes.
                    requireView().findViewById<ViewPager>(R.id.viewPager)?.currentItem = index
                }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = GradientLinePagerindicator(context)
                // MODE_EXACTLY draws the line at the fixed 12 dp width set below instead of
                // matching the title's width.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setLineHeight(DisplayUtils.dp2px(3f))
                indicator.setLineWidth(DisplayUtils.dp2px(12f))
                indicator.setRoundRadius(DisplayUtils.dp2px(2f))
                indicator.setGradientColors("#C669FF".parseColor(), "#9C55F7".parseColor())
                return indicator
            }
        }
        requireView().findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.setNavigator(
            commonNavigator
        )
        // Position i in the tab id array lines up with tab i, because mTabIds was filled in the
        // same order as the titles and pages.
        MagicIndicatorHelper.bind(
            requireView().findViewById(R.id.scrollableTabGroup),
            requireView().findViewById(R.id.viewPager),
            mTabIds.toTypedArray()
        )
    }

    @NBSInstrumented
    inner class TopRankDialog(context: Context) :
        BaseDialog(context, R.layout.dialog_toprank_help, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM) {

        init {
            window?.setWindowAnimations(R.style.AnimationDialog)
            window?.setDimAmount(0.0f)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCancelable(true)
            findViewById<DX5WebView>(R.id.webView).run {
                loadUrl(PropertiesUtils.getAct2339().star_hour_rank_rule)
            }
            findViewById<ImageView>(R.id.ivBack)?.setOnClickListener {
                dismiss()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(chooseHeadTop: Boolean): LiveTopRankDialogFragment {
            val fragment = LiveTopRankDialogFragment()
            val bundle = Bundle()
            bundle.putSerializable(IS_HEAD_TOP_CHOOSE, chooseHeadTop)
            fragment.arguments = bundle
            return fragment
        }
    }
}
