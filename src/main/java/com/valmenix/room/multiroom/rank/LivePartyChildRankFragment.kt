/*
 * Shows a set of rank-list pages as tabs over a ViewPager2. Which pages appear depends on two
 * codes passed in the arguments. onCreate fills the parallel titles and fragments lists, and
 * initMagicIndicator and initViewPager later read them to build tab titles and pages, so both
 * lists must be complete before the view is created. Unless prevPeriod is set, three HandlTimer
 * countdowns rewrite the hour, day and week tab titles, reading currentIndex, which the
 * page-change callback keeps current. The timers stop on the dismiss notification or in onDestroy,
 * while the captured title views are released in onDestroyView.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.time.HandlTimer
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Implements OnDataChangeObserver so the dismiss-dialog notification can stop the three
 * countdowns.
 */
class LivePartyChildRankFragment : BaseFragment(), OnDataChangeObserver {
    /**
     * Set only in the LIVE + HERO branch of onCreate; onResume reaches the selected page through
     * these.
     */
    private var liveHourFragment: LivePartyDetailRankFragment? = null
    private var liveDayFragment: LivePartyDetailRankFragment? = null
    private var liveWeekFragment: LivePartyDetailRankFragment? = null

    /**
     * Parallel to fragments: title i labels page i, and the tab count and page count both come
     * from these sizes, so every add must be paired.
     */
    var titles = mutableListOf<String>()
    var fragments = mutableListOf<Fragment>()
    var oneLevelCode = 0
    var twoLevelCode = 0
    /**
     * When true, no countdowns are started and the hour tab shows TimeUtils.msToH of the current
     * time instead of a timer.
     */
    private var prevPeriod = false
    /**
     * Index of the selected page, written by onPageSelected and read by the timer callbacks and
     * onResume; starts at 0, matching the first page.
     */
    private var currentIndex = 0
    lateinit var viewPagerAdapter: FragmentStateAdapter
    /**
     * Durations are in seconds; onCreate multiplies each by 1000L before starting a timer, e.g.
     * 3600 becomes 3,600,000 ms.
     */
    var hourDuration: Int? = null // 小时时间
    var dayDuration: Int? = null // 天时间
    var weekDuration: Int? = null // 周时间
    /**
     * Set only in the non-LIVE branch, so for a given instance at most one of the live or party
     * triples is non-null.
     */
    private var partyHourFragment: LivePartyDetailRankFragment? = null
    private var partyDayFragment: LivePartyDetailRankFragment? = null
    private var partyWeekFragment: LivePartyDetailRankFragment? = null
    /**
     * Captured in getTitleView and nulled in onDestroyView, so timer callbacks use safe calls and
     * do nothing while no strip exists.
     */
    var hourTitleView: SimplePagerTitleView? = null
    var dayTitleView: SimplePagerTitleView? = null
    var weekTitleView: SimplePagerTitleView? = null
    /**
     * While the hour tab is selected, its title is the label plus the tick value formatted by
     * msToHms; otherwise each tick puts back the plain label.
     */
    private val hourHandler =
        HandlTimer(call = { l: Long ->
            if (currentIndex == 0) {
                hourTitleView?.text = "小时 " + TimeUtils.msToHms(l)
            } else {
                hourTitleView?.text = "小时榜"
            }
        })

    /**
     * Same pattern as the hour timer, tied to index 1.
     */
    private val dayHandler =
        HandlTimer(call = { l: Long ->
            if (currentIndex == 1) {
                dayTitleView?.text = "日榜 " + TimeUtils.msToHms(l)
            } else {
                dayTitleView?.text = "日榜"
            }
        })

    /**
     * Same pattern for index 2, but formatted with msToDhms rather than msToHms.
     */
    private val weekHandler =
        HandlTimer(call = { l: Long ->
            if (currentIndex == 2) {
                weekTitleView?.text = "周榜 " + TimeUtils.msToDhms(l)
            } else {
                weekTitleView?.text = "周榜"
            }
        })


    /**
     * Builds a fresh fragment rather than configuring the receiver; the bundle keys must match
     * those read in onCreate, and timeList is expected in hour, day, week order.
     */
    fun newInstance(parentCode: Int, childCode: Int, prevPeriod: Boolean = false, timeList: ArrayList<Int>? = null): LivePartyChildRankFragment {
        val bundle = Bundle()
        bundle.putInt("ONE_LEVEL_CODE", parentCode)
        bundle.putInt("TWO_LEVEL_CODE", childCode)
        bundle.putBoolean("PREV_PERIOD", prevPeriod)
        bundle.putIntegerArrayList("duration", timeList)
        return LivePartyChildRankFragment().also { it.arguments = bundle }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_live_party_child_rank, container, false)
    }

    /**
     * Only the dismiss key matters; the timers are cancelled and nothing in this class restarts
     * them.
     */
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        if (issue == IssueKey.ISSUE_DISMISS_LIVE_PARTY_DIALOG) {
            hourHandler.cancel()
            dayHandler.cancel()
            weekHandler.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        oneLevelCode = arguments?.getInt("ONE_LEVEL_CODE", 0).nonNull()
        twoLevelCode = arguments?.getInt("TWO_LEVEL_CODE", 0).nonNull()
        prevPeriod = arguments?.getBoolean("PREV_PERIOD").nonNull()
        // duration: [0] hourDuration, [1] dayDuration, [2] weekDuration
        val duration = arguments?.getIntegerArrayList("duration")
        hourDuration = duration?.get(0)
        dayDuration = duration?.get(1)
        weekDuration = duration?.get(2)

        // Under LIVE, GLAMOUR gives two pages with no countdowns and HERO gives three time-based
        // pages; any other two-level code leaves both lists empty, so no tabs or pages.
        if (oneLevelCode == RankType.LIVE.code) {
            if (twoLevelCode == RankType.GLAMOUR.code) {
                titles.add("新星榜")
                // Glamour pages use a different fragment class, keyed only by the NEW_STAR or
                // POP_STAR code.
                val newStarFragment = LiveGlamourDetailRankFragment().newInstance(RankType.NEW_STAR.code)
                fragments.add(newStarFragment)
                titles.add("明星榜")
                val popStarFragment = LiveGlamourDetailRankFragment().newInstance(RankType.POP_STAR.code)
                fragments.add(popStarFragment)
            } else if (twoLevelCode == RankType.HERO.code) {
                if (!prevPeriod) {
                    // Each timer is cancelled and then started with its seconds value in ms, e.g.
                    // a dayDuration of 86400 starts at 86,400,000.
                    hourHandler.cancel()
                    hourHandler.starCountDown(hourDuration.nonNull() * 1000L)
                    dayHandler.cancel()
                    dayHandler.starCountDown(dayDuration.nonNull() * 1000L)
                    weekHandler.cancel()
                    weekHandler.starCountDown(weekDuration.nonNull() * 1000L)
                }
                titles.add("小时榜")
                liveHourFragment =
                    LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.HOUR.code, prevPeriod)
                // The field was assigned just above, so the !! holds here.
                fragments.add(liveHourFragment!!)
                titles.add("日榜")
                liveDayFragment =
                    LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.DAY.code, prevPeriod)
                fragments.add(liveDayFragment!!)
                titles.add("周榜")
                liveWeekFragment =
                    LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.WEEK.code, prevPeriod)
                fragments.add(liveWeekFragment!!)
            }
        } else {
            // Used only for the previous-period hour title.
            val currentTime = System.currentTimeMillis()
            // Outside LIVE, FUNNY, HERO and GLAMOUR all get the same three hour/day/week pages,
            // unlike LIVE + GLAMOUR; other codes leave the lists empty.
            if (twoLevelCode == RankType.FUNNY.code || twoLevelCode == RankType.HERO.code || twoLevelCode == RankType.GLAMOUR.code) {
                if (!prevPeriod) {
                    hourHandler.cancel()
                    hourHandler.starCountDown(hourDuration.nonNull() * 1000L)
                    dayHandler.cancel()
                    dayHandler.starCountDown(dayDuration.nonNull() * 1000L)
                    weekHandler.cancel()
                    weekHandler.starCountDown(weekDuration.nonNull() * 1000L)
                }
                // For the previous period, the hour tab is labelled from the current time rather
                // than with the fixed label.
                if (prevPeriod) {
                    titles.add(TimeUtils.msToH(currentTime))
                } else {
                    titles.add("小时榜")
                }
                partyHourFragment = LivePartyDetailRankFragment().newInstance(
                    oneLevelCode,
                    twoLevelCode,
                    RankType.HOUR.code,
                    prevPeriod
                )
                fragments.add(partyHourFragment!!)
                titles.add("日榜")
                partyDayFragment =
                    LivePartyDetailRankFragment().newInstance(oneLevelCode, twoLevelCode, RankType.DAY.code, prevPeriod)
                fragments.add(partyDayFragment!!)
                titles.add("周榜")
                partyWeekFragment =
                    LivePartyDetailRankFragment().newInstance(
                        oneLevelCode,
                        twoLevelCode,
                        RankType.WEEK.code,
                        prevPeriod
                    )
                fragments.add(partyWeekFragment!!)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered per view and removed in onDestroyView, so the pairing follows the view
        // lifecycle.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.ISSUE_DISMISS_LIVE_PARTY_DIALOG, this)

        // Both steps look views up through requireView, so they must run after the view exists.
        initMagicIndicator()
        initViewPager()
    }

    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titles.size
                }

                // Because && binds tighter than ||, the capture test is (LIVE and HERO) or PARTY.
                // Index 0 starts at 113dp to match the initially selected page, and the other tabs
                // start at 71dp.
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val title = SimplePagerTitleView(context)
                    val text = titles[index]
                    // 实时榜单，记下标题供倒计时刷新
                    if (oneLevelCode == RankType.LIVE.code && twoLevelCode == RankType.HERO.code
                        || oneLevelCode == RankType.PARTY.code
                    ) {
                        when (index) {
                            0 -> {
                                hourTitleView = title
                                hourTitleView?.width = 113.dp
                            }

                            1 -> {
                                dayTitleView = title
                                dayTitleView?.width = 71.dp
                            }

                            2 -> {
                                weekTitleView = title
                                weekTitleView?.width = 71.dp
                            }
                        }
                    }
                    // 魅力榜
                    if (oneLevelCode == RankType.LIVE.code && twoLevelCode == RankType.GLAMOUR.code) {
                        // Glamour tabs use a fixed width and are never resized by the page
                        // callback, since its width logic is limited to the timed boards or to the
                        // hour, day and week title views.
                        title.width = 71.dp
                    }
                    title.text = text
                    title.setPadding(8.dp, 0, 8.dp, 0)
                    title.textSize = 12f
                    title.normalColor = Color.parseColor("#80ffffff")
                    title.selectedColor = Color.parseColor("#ffffff")
                    // Clicking a tab only moves the pager; onPageSelected then updates
                    // currentIndex, the widths and the texts.
                    title.setOnClickListener {
                        requireView().findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                    }
                    return title
                }

                // With a height of 30dp and a radius of 15dp, half the height, the indicator draws
                // a pill behind the selected title, coloured by whether the board is LIVE.
                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    indicator.lineHeight = DisplayUtils.dp2px(30f).toFloat()
                    indicator.roundRadius = DisplayUtils.dp2px(15f).toFloat()
                    if (oneLevelCode == RankType.LIVE.code) {
                        indicator.setColors(Color.parseColor("#9F78FF"))
                    } else {
                        indicator.setColors(Color.parseColor("#B95EFF"))
                    }
                    return indicator
                }
            }
        }

        // The navigator must be set before bind, which ties tab selection and scrolling to the
        // pager's page changes.
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator)?.navigator = commonNavigator
        MagicIndicatorHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator), requireView().findViewById<ViewPager2>(R.id.viewPager)) // 关联

    }

    private fun initViewPager() {
        // Returns the instances already built in onCreate instead of creating new ones per
        // position.
        viewPagerAdapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }
        }

        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // currentIndex is updated first so the next tick of the selected tab's timer writes
            // the countdown. The selected tab widens to 113dp and the other two shrink to 71dp,
            // and their texts are reset at once rather than on their next tick.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                if (!prevPeriod) {
                    if (oneLevelCode == RankType.LIVE.code && twoLevelCode == RankType.HERO.code
                        || oneLevelCode == RankType.PARTY.code
                    ) {
                        when (currentIndex) {
                            0 -> {
                                hourTitleView?.width = 113.dp
                                dayTitleView?.width = 71.dp
                                weekTitleView?.width = 71.dp
                                dayTitleView?.text = "日榜"
                                weekTitleView?.text = "周榜"
                            }

                            1 -> {
                                hourTitleView?.width = 71.dp
                                dayTitleView?.width = 113.dp
                                weekTitleView?.width = 71.dp
                                hourTitleView?.text = "小时榜"
                                weekTitleView?.text = "周榜"
                            }

                            2 -> {
                                hourTitleView?.width = 71.dp
                                dayTitleView?.width = 71.dp
                                weekTitleView?.width = 113.dp
                                hourTitleView?.text = "小时榜"
                                dayTitleView?.text = "日榜"
                            }
                        }
                    }
                } else {
                    // In the previous period every page uses the same widths, and the hour tab is
                    // relabelled from the time of selection.
                    when (currentIndex) {
                        0, 1, 2 -> {
                            hourTitleView?.width = 113.dp
                            dayTitleView?.width = 71.dp
                            weekTitleView?.width = 71.dp
                            val currentTime = System.currentTimeMillis()
                            hourTitleView?.text = TimeUtils.msToH(currentTime)
                        }
                    }
                }
            }
        })

        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = viewPagerAdapter
        // Keeps one page on each side of the current one alive.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1

        //魅力榜，根据用户的明星等级判断需要跳到哪一页（新星榜、明星榜）
        if (oneLevelCode == RankType.LIVE.code && twoLevelCode == RankType.GLAMOUR.code) {
            // After 50ms the glamour board opens on page 0 for star level 19 or below and on page
            // 1 otherwise, e.g. level 20 selects page 1.
            requireView().findViewById<ViewPager2>(R.id.viewPager).postDelayed({
                if (LiveCommonData.getStarLevel() <= 19) {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
                } else {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
                }
            }, 50)
        } else {
            // Every other board opens on the first page.
            requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        }
    }


    /**
     * The title views belong to the destroyed hierarchy, so they are dropped. The timers keep
     * running until onDestroy, and their ticks then fall on null references.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        DataChangeNotification.getInstance().removeObserver(this)
        hourTitleView = null
        dayTitleView = null
        weekTitleView = null
    }

    /**
     * Cancelling here stops all three countdowns even if the dismiss notification never arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        hourHandler.cancel()
        dayHandler.cancel()
        weekHandler.cancel()
    }

    /**
     * For timed boards outside the previous period, this calls onResume on the selected child
     * directly. The ?: picks the live fragment when set and the party one otherwise, since only
     * one of the two sets is built.
     */
    override fun onResume() {
        super.onResume()
        if (!prevPeriod) {
            if (oneLevelCode == RankType.LIVE.code && twoLevelCode == RankType.HERO.code
                || oneLevelCode == RankType.PARTY.code
            ) {
                when (currentIndex) {
                    0 -> (liveHourFragment ?: partyHourFragment)?.onResume()

                    1 -> (liveDayFragment ?: partyDayFragment)?.onResume()

                    2 -> (liveWeekFragment ?: partyWeekFragment)?.onResume()
                }
            }
        }
    }


}
