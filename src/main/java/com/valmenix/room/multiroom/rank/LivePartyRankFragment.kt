/*
 * Builds a tabbed rank screen whose three pages depend on the one-level code in the arguments and
 * on the headline stage returned by the server. Once the view exists, a durations request runs,
 * followed by a headline-stars request. Only when both succeed are the parallel titles and
 * fragments lists filled and the tab indicator and ViewPager2 wired to them. Page changes map the
 * tab position to a two-level rank code reported through Callback and broadcast a headline-theme
 * flag. A later headline-switch notification swaps the third page between the two headline
 * fragments in place, but only once the pager adapter exists.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.valmenix.room.service.hotSpotsRoomService
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.result.HeadlineStarsResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Observes the headline-switch issue from onViewCreated until onDestroyView; onDataChanged ignores
 * every event unless code is the LIVE code.
 */
class LivePartyRankFragment : BaseFragment(), OnDataChangeObserver {
    val TAG = "LivePartyRankFragment"
    /**
     * One-level code read from the arguments in onCreate; every branch compares it to
     * RankType.LIVE.code to choose the tab set.
     */
    internal var code = 0

    /**
     * Rank code of the currently selected tab, recomputed in onPageSelected and handed to
     * callback; it stays 0 until a page is selected.
     */
    private var twoLevelCode: Int = 0 //二次分配后的code
    /**
     * Cached headline fragments; onDataChanged reuses an existing instance when swapping page 2
     * instead of creating a new one each time.
     */
    internal var headLineDetailRankFragment: LiveHeadLineDetailRankFragment? = null
    internal var headLineGrabDetailRankFragment: LiveHeadLineGrabDetailRankFragment? = null
    var callback: Callback? = null
    private var currentIndex: Int = 0
    /**
     * Tab requested by the caller; it is applied once after the pager is set up, and falls back to
     * 0 when it is out of range.
     */
    private var selectedIndex: Int = 0

    /**
     * Assigned only in initViewPager, which runs after both network requests succeed;
     * onDataChanged checks isInitialized before using it.
     */
    lateinit var viewPagerAdapter: FragmentStateAdapter


    /**
     * Titles and fragments are parallel: index i of titles labels the page at index i of
     * fragments, and both are cleared and refilled together.
     */
    var titles = mutableListOf<String>()
    var fragments = mutableListOf<Fragment>()
    /**
     * Main-thread handler for the delayed initial page selection; its pending callbacks are
     * removed in onDestroyView.
     */
    private var mHandler = Handler(Looper.getMainLooper())


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_party_rank, container, false)

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, arguments?.getInt yields null, which nonNull() replaces for
        // both values.
        code = arguments?.getInt(ONE_LEVEL_CODE).nonNull()
        selectedIndex = arguments?.getInt("selectedIndex").nonNull()
    }

    /**
     * Fetches the hour, day and week durations, then chains requestRank. A failure of either
     * request is swallowed, so no tabs, indicator or pager are set up.
     */
    private fun getDuration() {
        RetrofitManager.hotSpotsRoomService().getDuration()
            .setLifeCycle(lifecycle)
            .enqueue({
                // The order is hour, day, week; this same list is passed to every
                // LivePartyChildRankFragment created below.
                var list = arrayListOf<Int>()
                list.add(it?.data?.hourDuration.nonNull())
                list.add(it?.data?.dayDuration.nonNull())
                list.add(it?.data?.weekDuration.nonNull())
                // it is the server's newStage. The help icon is shown here first and afterwards
                // toggled per page in onPageSelected.
                requestRank {
                    requireView().findViewById<ImageView>(R.id.imageViewHelp).show()
                    // Clearing keeps the lists from growing if this callback runs again.
                    titles.clear()
                    fragments.clear()
                    // Page 0 is the glamour child rank for LIVE and the funny child rank for any
                    // other code, each with its own title.
                    titles.add(if (code == RankType.LIVE.code) "小时榜" else "厅排名")
                    fragments.add(
                        LivePartyChildRankFragment().newInstance(
                            code,
                            if (code == RankType.LIVE.code) RankType.GLAMOUR.code else RankType.FUNNY.code,
                            false, list

                        )
                    )

                    titles.add("英豪榜")
                    fragments.add(LivePartyChildRankFragment().newInstance(code, RankType.HERO.code, false, list))

                    // For LIVE, page 2 is the golden-headline detail when newStage is positive and
                    // the headline rank otherwise. The chosen instance is kept in its field for
                    // onDataChanged. Other codes get a glamour child rank here, so every path
                    // yields exactly three pages.
                    if (code == RankType.LIVE.code) {  //根据初始值判断是否开启了头条
                        if (it > 0) {//>0就是展示黄金头条的详情
                            titles.add("黄金头条")
                            headLineGrabDetailRankFragment = LiveHeadLineGrabDetailRankFragment()
                            fragments.add(headLineGrabDetailRankFragment!!)
                        } else {//否则展示头条榜
                            titles.add("头条榜")
                            headLineDetailRankFragment = LiveHeadLineDetailRankFragment()
                            fragments.add(headLineDetailRankFragment!!)
                        }

                    } else {
                        titles.add("小时榜")
                        fragments.add(
                            LivePartyChildRankFragment().newInstance(
                                code, RankType.GLAMOUR.code, false, list
                            )
                        )
                    }
                    // The indicator is built before the pager adapter; MagicIndicatorHelper.bind
                    // links the two so swipes and tab taps stay in step.
                    initMagicIndicator()
                    initViewPager()
                }
            }, { })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HEAD_LINE_SWITCH, this)
        // Opens the rank explanation page with a gold=true query appended to the configured URL,
        // only while the fragment still has a context.
        requireView().findViewById<ImageView>(R.id.imageViewHelp).clickDelay({
            context?.let {
                RankIntroductionH5Dialog(
                    it,
                    "${PropertiesUtils.getH5_2339().liveRankExplain}?gold=true"
                ).show()
            }
        })
        // Events that arrive before the requests finish are dropped by the guard in onDataChanged.
        getDuration()
    }

    /**
     * getCount reads titles live, so the navigator reflects whatever the list holds when it lays
     * out.
     */
    internal fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = FixSizePagerTitleView(context)
                var title = titles[index]
                // Keeps the page-2 title view for LIVE so onDataChanged can rename it directly
                // without rebuilding the navigator.
                if (code == RankType.LIVE.code && index == 2) {
                    headLineTitleView = commonPagerTitleView
                }


                commonPagerTitleView.apply {
                    setText(title)
                    setNormalTextSize(14f)
                    setSelectTextSize(16f)
                    setNormalColor(Color.parseColor("#80ffffff"))
                    setSelectedColor(Color.parseColor("#ffffff"))
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Tapping a title only moves the pager; the page callback then does
                            // the code mapping and the icon changes.
                            getView()?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(index)
                        }
                    });

                }

                return commonPagerTitleView
            }

            // White gradient line, 12dp wide and 3dp tall with a 2dp corner radius; MODE_EXACTLY
            // keeps that fixed width instead of matching the title.
            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = GradientLinePagerindicator(context)
                indicator.apply {
                    mode = LinePagerIndicator.MODE_EXACTLY
                    lineHeight = DisplayUtils.dp2px(3f).toFloat()
                    lineWidth = DisplayUtils.dp2px(12f).toFloat()
                    roundRadius = DisplayUtils.dp2px(2f).toFloat()
                    setGradientColors("#FFFFFF".parseColor(), "#FFFFFF".parseColor())
                }
                return indicator
            }
        })
        getView()?.findViewById<MagicIndicator>(R.id.magicIndicator)?.let {
            it.navigator = commonNavigator
        }
        MagicIndicatorHelper.bind(
            getView()?.findViewById<MagicIndicator>(R.id.magicIndicator),

            getView()?.findViewById<ViewPager2>(R.id.viewPager)
        )
    }

    internal fun initViewPager() {
        // Example: with code LIVE, selecting position 2 titled as the golden headline shows the
        // help icon, sends theme flag true and sets twoLevelCode to HEADLINES, which callback then
        // receives. Positions 0 and 1 always hide the icon and, for LIVE, send false.
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                if (position == 0) { //点击的是小时榜或厅排名
                    requireView().findViewById<ImageView>(R.id.imageViewHelp).gone()
                    twoLevelCode = if (code == RankType.LIVE.code) {
                        RankType.GLAMOUR.code
                    } else {
                        RankType.FUNNY.code
                    }
                    if (code == RankType.LIVE.code) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, false)
                    }
                } else if (position == 1) { //点击的是英豪榜
                    requireView().findViewById<ImageView>(R.id.imageViewHelp).gone()
                    twoLevelCode = RankType.HERO.code
                    if (code == RankType.LIVE.code) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, false)
                    }
                } else if (position == 2) { //直播时为头条榜或黄金头条，否则为小时榜
                    twoLevelCode = if (code == RankType.LIVE.code) {
                        RankType.HEADLINES.code
                    } else {
                        RankType.GLAMOUR.code
                    }
                    if (code == RankType.LIVE.code) {
                        // The choice is made by title text, which onDataChanged rewrites together
                        // with the fragment, so the two stay consistent.
                        if (titles[position] == "黄金头条") {
                            requireView().findViewById<ImageView>(R.id.imageViewHelp).show()
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, true)
                        } else {
                            requireView().findViewById<ImageView>(R.id.imageViewHelp).gone()
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, false)
                        }


                    }
                }
                callback?.onSelected(twoLevelCode)
            }
        })

        // Item ids come from fragment hash codes, so replacing fragments[2] yields a new id.
        // containsItem then lets FragmentStateAdapter discard the page whose fragment is no longer
        // in the list.
        viewPagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemId(position: Int): Long {
                return fragments[position].hashCode().toLong()
            }

            override fun containsItem(itemId: Long): Boolean {
                return fragments.any { it.hashCode().toLong() == itemId }
            }
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter
        // One neighbour page is kept alive on each side, so with three tabs the middle page keeps
        // both others.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        // Selection is deferred 50 ms after the adapter is set. Example: selectedIndex 5 with
        // three fragments gives 5 >= 3, so page 0 is shown, while selectedIndex 2 shows page 2. If
        // getView() is null by then, nothing happens.
        mHandler.postDelayed({
            if (selectedIndex >= fragments.size) {
                getView()?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(0)
            } else {
                getView()?.findViewById<ViewPager2>(R.id.viewPager)?.setCurrentItem(selectedIndex)
            }
        }, 50)
    }

    /**
     * Builds a fresh fragment carrying the two arguments that onCreate reads back; the receiver
     * instance itself is not changed.
     */
    fun newInstance(parentCode: Int, selectedIndex: Int = 0): LivePartyRankFragment {
        val args = Bundle()
        args.putInt(ONE_LEVEL_CODE, parentCode)
        args.putInt("selectedIndex", selectedIndex)
        val fragment = LivePartyRankFragment()
        fragment.arguments = args
        return fragment
    }

    companion object {
        private const val ONE_LEVEL_CODE = "ONE_LEVEL_CODE"
    }


    /**
     * The request is tracked in requestList while in flight and removed on success or failure.
     * onStage runs only on success, with newStage passed through nonNull().
     */
    private fun requestRank(onStage: (Int) -> Unit) {
        val request = PublicAPI.requestHeadlineStars(LiveCommonData.getStarId(), true)
        requestList.add(request)
        request.execute(object : RequestCallback<HeadlineStarsResult> {
            override fun onRequestSuccess(result: HeadlineStarsResult?) {
                requestList.remove(request)
                onStage(result?.newStage.nonNull())
            }

            override fun onRequestFailure(result: com.welnotix.android.cloudapi.result.HeadlineStarsResult?) {
                requestList.remove(request)

            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)

    }

    /**
     * Set by getTitleView for LIVE page 2 and null for other codes, so the renames below do
     * nothing then.
     */
    private var headLineTitleView: SimplePagerTitleView? = null

    override fun onDataChanged(key: IssueKey?, value: Any?) {
        // Guard: the event is handled only for LIVE, with all three pages built and initViewPager
        // already run; otherwise it is dropped.
        if (code != RankType.LIVE.code || fragments.size < 3 || !::viewPagerAdapter.isInitialized) return
        if (key == IssueKey.ISSUE_HEAD_LINE_SWITCH) {
            // A value that is not an Int casts to null before nonNull() is applied. A positive
            // value selects the golden-headline page, and anything else selects the headline rank.
            if ((value as? Int).nonNull() > 0) {
                titles?.let {
                    it[2] = "黄金头条"
                }
                headLineTitleView?.text = "黄金头条"
                if (headLineGrabDetailRankFragment != null) {
                    fragments?.let {
                        it[2] = headLineGrabDetailRankFragment!!
                        // The whole range is notified so the adapter re-reads item ids; page 2's
                        // new hash code makes it replace that page.
                        viewPagerAdapter.notifyItemRangeChanged(0, it!!.size)
                    }

                } else {
                    headLineGrabDetailRankFragment = LiveHeadLineGrabDetailRankFragment()
                    fragments?.let {
                        it[2] = headLineGrabDetailRankFragment!!
                        viewPagerAdapter.notifyItemRangeChanged(0, it!!.size)
                    }


                }

                // Here theme flag true is sent after the swap, while the other branch sends false
                // before swapping.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, true)
            } else {

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GRAB_HEAD_LINE_THEME, false)

                titles?.let {
                    it[2] = "头条榜"
                }
                headLineTitleView?.text = "头条榜"
                if (headLineDetailRankFragment != null) {
                    fragments?.let {
                        it[2] = headLineDetailRankFragment!!
                        viewPagerAdapter.notifyItemRangeChanged(0, it!!.size)
                    }

                } else {
                    headLineDetailRankFragment = LiveHeadLineDetailRankFragment()
                    fragments?.let {
                        it[2] = headLineDetailRankFragment!!
                        viewPagerAdapter.notifyItemRangeChanged(0, it!!.size)
                    }

                }

            }

        }
    }

    /**
     * Implemented by the host, which receives the two-level code on each page selection.
     */
    interface Callback {
        fun onSelected(twoLevelCode: Int)
    }
}
