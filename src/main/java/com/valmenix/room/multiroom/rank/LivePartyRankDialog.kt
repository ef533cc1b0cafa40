/*
 * Shows a bottom sheet with two rank pages, live and party, in a ViewPager2, and themes the sheet
 * for whichever page is current. The init block builds one fragment per page and listens for page
 * changes. onCreate registers for broadcast events, attaches the adapter and opens the page that
 * code names. The code field and the isGrab flag are shared by the page listener, the theme event
 * and the "more" popup. Together they choose colours and which intro or history screen opens,
 * while twoLevelCode supplies the sub-rank tab for the intro link. dismiss broadcasts its own
 * event, unregisters and removes both fragments from the host activity.
 */
package com.valmenix.room.multiroom.rank

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.room.R
import com.valmenix.room.multiroom.data.RankType
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.common.tabindicator.FixSizePagerTitleView
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

/**
 * code starts as the rank type to open and is rewritten on every page change, so later reads see
 * the current page. selectedType is handed to both fragments as their starting sub-rank.
 */
class LivePartyRankDialog(
    context: Context,
    var code: Int,
    selectedType: Int
) : BaseDialog(context, R.layout.dialog_live_party, MATCH_PARENT, MATCH_PARENT, Gravity.BOTTOM),
    OnDataChangeObserver {

    /**
     * Holds the last sub-rank reported by the callback of the page that code selects. It stays 0
     * until one is chosen.
     */
    var twoLevelCode: Int = 0
    /**
     * Set only by the grab-headline theme event; it recolours the live page only, never the party
     * page.
     */
    private var isGrab: Boolean = false


    /**
     * Replaced by a freshly inflated popup layout on each showPop call.
     */
    private var view: View? = null

    lateinit var viewPagerAdapter: FragmentStateAdapter

    /**
     * titles and fragments are index-aligned: position 0 is the live rank and 1 the party rank,
     * matching onPageSelected's position check.
     */
    var titles: MutableList<String> = ArrayList()
    var fragments: MutableList<Fragment> = ArrayList()


    init {
        titles.add("直播榜")
        // Both callbacks write to the same twoLevelCode, so each one checks that its own page is
        // current. A report from the off-screen page is ignored, and the field is not cleared on a
        // page switch. It keeps the previous page's value until the new page's fragment reports.
        fragments.add(LivePartyRankFragment().newInstance(RankType.LIVE.code, selectedType).apply {
            callback = object : LivePartyRankFragment.Callback {
                override fun onSelected(selectedType: Int) {
                    if (this@LivePartyRankDialog.code == RankType.LIVE.code) twoLevelCode = selectedType
                }
            }
        })
        titles.add("派对榜")
        fragments.add(LivePartyRankFragment().newInstance(RankType.PARTY.code, selectedType).apply {
            callback = object : LivePartyRankFragment.Callback {
                override fun onSelected(selectedType: Int) {
                    if (this@LivePartyRankDialog.code == RankType.PARTY.code) twoLevelCode = selectedType
                }
            }
        })
        // Any position other than 0 is treated as the party page.
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (position == 0) {
                    code = RankType.LIVE.code
                    // With the grab flag on, the live page uses the orange colour and the
                    // grab-headline background instead of the purple live one; the same branches
                    // are repeated in onDataChanged.
                    if (isGrab) {
                        findViewById<ConstraintLayout>(R.id.parentView).background =
                            DrawableHelper.getDrawable(
                                context,
                                R.color.color_FF904A,
                                0f,
                                0f,
                                12f,
                                12f
                            )
                        findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_grab_headline)
                    } else {
                        findViewById<ConstraintLayout>(R.id.parentView).background =
                            DrawableHelper.getDrawable(
                                context,
                                R.color.color_7834FF,
                                0f,
                                0f,
                                12f,
                                12f
                            )
                        findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_rank)
                    }
                } else {
                    code = RankType.PARTY.code
                    findViewById<ConstraintLayout>(R.id.parentView).background =
                        DrawableHelper.getDrawable(
                            context,
                            R.color.color_A635FF,
                            0f,
                            0f,
                            12f,
                            12f
                        )
                    findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_party_rank)
                }
            }
        })
        // clickDelay is used for both taps, the "more" button opening the popup and the area
        // outside the sheet closing the dialog.
        val imageMore = findViewById<ImageView>(R.id.imageViewMore)
        imageMore.clickDelay {
            showPop()
        }
        val clickArea = findViewById<View>(R.id.clickArea)
        clickArea.clickDelay {
            dismiss()
        }
        // The tab strip is hidden, although initMagicIndicator still builds and binds it in
        // onCreate.
        val indicator = findViewById<MagicIndicator>(R.id.scrollableTabGroup)
        indicator.gone()
    }

    private fun showPop() {
        // No parent is passed, so the layout gets no root layout params; the popup's fixed width
        // and height below set its size instead.
        view = LayoutInflater.from(context).inflate(R.layout.layout_live_party_more, null)
        val window = PopupWindow(view).apply {
            width = 89.dp
            height = 90.dp
            // Touches outside the popup dismiss it.
            isOutsideTouchable = true
        }
        // The popup background follows the same page-and-grab choice as the sheet: orange for
        // grabbed live, purple for live, violet for party.
        if (code == RankType.LIVE.code) {
            if (isGrab) {
                view?.background = DrawableHelper.getDrawable(8F, "#FF8A38")
            } else {
                view?.background = DrawableHelper.getDrawable(8F, "#7F22DE")
            }
        } else {
            view?.background = DrawableHelper.getDrawable(8F, "#9A1DDE")
        }
        val introText = window.contentView.findViewById<TextView>(R.id.textViewIntro)
        val historyText = window.contentView.findViewById<TextView>(R.id.textViewHistory)
        introText.text = "榜单说明"
        introText.clickDelay {
            window.dismiss()
            // Sub-ranks the when blocks don't list leave type at 0, and the party page leaves
            // typeCode at 0.
            var type = 0
            var typeCode = 0
            // The two pages map sub-ranks to tab indexes in different orders. For example, HERO
            // maps to 1 on both, but GLAMOUR is 0 on live and 2 on party.
            if (code == RankType.LIVE.code) {
                typeCode = 1
                when (twoLevelCode) {
                    RankType.GLAMOUR.code -> {
                        type = 0
                    }
                    RankType.HERO.code -> {
                        type = 1
                    }
                    RankType.HEADLINES.code -> {
                        type = 2
                    }
                }
            } else {
                when (twoLevelCode) {
                    RankType.FUNNY.code -> {
                        type = 0
                    }
                    RankType.HERO.code -> {
                        type = 1
                    }
                    RankType.GLAMOUR.code -> {
                        type = 2
                    }
                }
            }
            // For example, the live page with twoLevelCode equal to HERO.code builds the
            // configured URL followed by "?&tab=1&type=1".
            val liveRankExplain = PropertiesUtils.getH5_2339().liveRankExplain + "?&tab=$type&type=$typeCode"
            RankIntroductionH5Dialog(introText.context, liveRankExplain).show()
        }
        historyText.text = "往期榜单"
        // The history screen depends on the page at tap time; only the party history dialog
        // receives code.
        historyText.clickDelay {
            window.dismiss()
            if (code == RankType.LIVE.code) {
                PreviousLiveRankDialog(historyText.context).show()
            } else {
                PreviousPartyRankDialog(code, historyText.context).show()
            }
        }

        // Anchored under the "more" icon, 4 dp lower, aligned by END and TOP.
        window.showAsDropDown(
            findViewById<ImageView>(R.id.imageViewMore),
            0,
            4.dp,
            Gravity.END or Gravity.TOP
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // One observer is added per key, and dismiss removes this observer once for all keys.
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG,
            this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_GRAB_HEAD_LINE_THEME,
            this
        )
        initMagicIndicator()

        // activity!! throws if the dialog's context does not resolve to a FragmentActivity.
        val activity = ActivityManager.scanForFragmentActivity(context)
        // The adapter returns the prebuilt fragments instead of creating new ones, so the
        // callbacks set in init stay attached. These fragments live in the activity's support
        // fragment manager, which dismiss later cleans up.
        viewPagerAdapter = object : FragmentStateAdapter(activity!!) {
            override fun getItemCount(): Int = fragments.size
            override fun createFragment(position: Int): Fragment = fragments[position]
        }
        findViewById<ViewPager2>(R.id.viewPager).setAdapter(viewPagerAdapter)
        // Swiping is off, so pages change only by setting currentItem, here or from a tab click.
        findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
        // With two pages, a limit of 1 keeps the other page's fragment alive while one is shown.
        findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 1
        // Opening on page 1 goes through the registered page callback, which sets the party theme.
        if (code == RankType.LIVE.code) {
            findViewById<ViewPager2>(R.id.viewPager).currentItem = 0
        } else {
            findViewById<ViewPager2>(R.id.viewPager).currentItem = 1
        }
    }

    private fun initMagicIndicator() {
        // 1. 创建指示器导航
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return FixSizePagerTitleView(context).apply {
                    // 设置文字内容
                    text = titles[index]
                    // 文字样式
                    normalTextSize = 14f
                    selectTextSize = 18f
                    normalColor = Color.parseColor("#80ffffff")  // 未选中：半透明白
                    selectedColor = Color.parseColor("#ffffff")       // 选中：不透明白
                    // 点击事件（切换 ViewPager）
                    setOnClickListener {
                        // Tab clicks move the pager directly; MagicIndicatorHelper.bind below
                        // keeps the strip in step with the pager.
                        this@LivePartyRankDialog.findViewById<ViewPager2>(R.id.viewPager)?.currentItem = index
                    }

                }
            }

            // Returning null means no indicator bar is drawn under the titles.
            override fun getIndicator(context: Context): IPagerIndicator? = null // 不显示指示条
        }

        // 2. 绑定到 MagicIndicator
        findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.apply {
            this.navigator = navigator // 设置导航器
        }
        MagicIndicatorHelper.bind(
            findViewById<MagicIndicator>(R.id.scrollableTabGroup),
            findViewById<ViewPager2>(R.id.viewPager)
        )
    }

    /**
     * This listens for a request to close and for the grab-headline theme flag; other keys are
     * ignored.
     */
    override fun onDataChanged(issueKey: IssueKey?, any: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_DISMISS_LIVE_RANK_DIALOG -> {
                dismiss()
            }

            IssueKey.ISSUE_GRAB_HEAD_LINE_THEME -> {
                // A payload that is not a Boolean becomes null before nonNull is applied.
                isGrab = (any as? Boolean).nonNull()
                // Only the current page is repainted. The new flag is also kept so that a later
                // switch to the live page, and the popup colour, use it.
                if (code == RankType.LIVE.code) {
                    if (isGrab) {
                        findViewById<ConstraintLayout>(R.id.parentView).background =
                            DrawableHelper.getDrawable(
                                context,
                                R.color.color_FF904A,
                                0f,
                                0f,
                                12f,
                                12f
                            )
                        findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_grab_headline)
                    } else {
                        findViewById<ConstraintLayout>(R.id.parentView).background =
                            DrawableHelper.getDrawable(
                                context,
                                R.color.color_7834FF,
                                0f,
                                0f,
                                12f,
                                12f
                            )
                        findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_rank)
                    }
                } else {
                    findViewById<ConstraintLayout>(R.id.parentView).background =
                        DrawableHelper.getDrawable(
                            context,
                            R.color.color_A635FF,
                            0f,
                            0f,
                            12f,
                            12f
                        )
                    findViewById<ImageView>(R.id.imageViewBg).setImageResource(R.drawable.bg_live_party_rank)
                }

            }

            else -> {}
        }
    }

    /**
     * The event broadcast here uses a different key from ISSUE_DISMISS_LIVE_RANK_DIALOG, so it
     * does not re-enter this dialog's own onDataChanged.
     */
    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DISMISS_LIVE_PARTY_DIALOG)
        DataChangeNotification.getInstance().removeObserver(this)
        val activity = ActivityManager.scanForFragmentActivity(context)
        val transaction = activity?.supportFragmentManager?.beginTransaction()
        // The fragments are removed explicitly so they do not stay in the activity after the sheet
        // closes; the null-safe calls skip this when no FragmentActivity is found.
        for (fragment in fragments) {
            transaction?.remove(fragment)
        }
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state.
        transaction?.commitAllowingStateLoss()
    }

    /**
     * This tells BaseDialog to apply its navigation bar handling for this dialog.
     */
    override fun needFixNavBar(): Boolean {
        return true
    }

}
