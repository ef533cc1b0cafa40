/*
 * Shows a PK result dialog with a two-tab pager of ranking lists, both camps' scores, a win or
 * draw badge and a split score bar. The init block builds the tab titles and one PKRankFragment
 * per tab up front, passing each its item list and a type through arguments. onCreate then wires
 * the tab strip and a ViewPager2 over those same fragment instances. Each call to show() reads
 * roomPKData.pkCamps to fill the scores, the badge and the bar widths. dismiss() removes the
 * fragments from the host activity's FragmentManager.
 */
package com.valmenix.room.multiroom.pk

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.live.base.RoomPKData
import com.valmenix.room.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.nonNull
import com.welnotix.android.utils.ext.show
import com.welnotix.android.widget.common.span.DrawableHelper
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.dialog.BaseDialog
import kotlinx.android.synthetic.main.dialog_pk_honor_rank.*
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class PKHonorRankDialog(
    context: Context,
    var roomPKData: RoomPKData?
) : BaseDialog(context, R.layout.dialog_pk_honor_rank, true) {

    /**
     * titles and fragments are parallel lists: index i of one belongs to index i of the other, and
     * their sizes give the tab count and the page count.
     */
    var titles: MutableList<String> = ArrayList()
    var fragments: MutableList<Fragment> = ArrayList()

    lateinit var viewPagerAdapter: FragmentStateAdapter

    init {
        titles.add("小时榜")
        PKRankFragment().let {
            val args = Bundle()
            // If roomPKData is null, the list stored under ITEMS is null.
            args.putParcelableArrayList(ITEMS, roomPKData?.starItems)
            // type 0 goes with the hourly tab and type 1 with the honor tab, in the same order as
            // titles.
            args.putInt("type", 0)
            it.arguments = args
            fragments.add(it)
        }

        titles.add("荣誉榜")
        PKRankFragment().let {
            val args = Bundle()
            args.putParcelableArrayList(ITEMS, roomPKData?.userItems)
            args.putInt("type", 1)
            it.arguments = args
            fragments.add(it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initMagicIndicator()
        // FragmentStateAdapter needs a FragmentActivity, and the !! throws if the dialog's context
        // does not resolve to one.
        viewPagerAdapter = object : FragmentStateAdapter(
            ActivityManager.scanForFragmentActivity(context)!!
        ) {
            override fun getItemCount() = fragments.size
            // Returns the instance built in init rather than a new one, so each page sees the
            // arguments set there.
            override fun createFragment(position: Int) = fragments[position]
        }
        viewPager.adapter = viewPagerAdapter
        // A limit equal to the page count keeps both pages alive, so switching tabs does not
        // recreate them.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.currentItem = 0
    }

    override fun show() {
        // The views are filled after super.show(), when onCreate has run and the layout's views
        // exist.
        super.show()
        // Both scores start at 0.0, so a camp missing from pkCamps counts as zero in the bar.
        var leftScore: Double = 0.0
        var rightScore: Double = 0.0
        roomPKData?.pkCamps?.forEach {
            // Camp 0 is the red, left side and camp 1 the blue, right side; other camp values are
            // skipped. Only camp 0's result sets the badge.
            when (it.camp) {
                0 -> {
                    textViewRed.text = "红队"
                    leftScore = it.score.nonNull()
                    textViewLeftScore.setText("${it.score.nonNull().toInt()}")
                    showWin(it.result.nonNull())
                }
                1 -> {
                    textViewBlue.text = "蓝队"
                    rightScore = it.score.nonNull()
                    textViewRightScore.setText("${it.score.nonNull().toInt()}")
                }
            }
        }
        setProgress(leftScore, rightScore)
    }

    //result 0-平局 1-红队胜 2-蓝队胜
    private fun showWin(result: Int) {
        // Each of the three branches sets all five badge views. A result outside 0 to 2 leaves
        // them as they were.
        when (result) {
            0 -> {
                imageViewPKDraw.show()
                imageViewPKWinRed.gone()
                imageViewPKWinTextRed.gone()
                imageViewPKWinBlue.gone()
                imageViewPKWinTextBlue.gone()
            }
            1 -> {
                imageViewPKDraw.gone()
                imageViewPKWinRed.show()
                imageViewPKWinTextRed.show()
                imageViewPKWinBlue.gone()
                imageViewPKWinTextBlue.gone()
            }
            2 -> {
                imageViewPKDraw.gone()
                imageViewPKWinRed.gone()
                imageViewPKWinTextRed.gone()
                imageViewPKWinBlue.show()
                imageViewPKWinTextBlue.show()
            }
        }
    }

    /**
     * Only the left bar's width is set here. The equal branch also covers two zero scores, which
     * would otherwise divide 0 by 0.
     */
    private fun setProgress(leftScore: Double, rightScore: Double) {
        val layoutParams = leftProgress.layoutParams
        val totalWidth =
            DisplayUtils.widthPixels - 5.dp * 2
        val minWidth = 60.dp // min 60
        if (leftScore == rightScore) {
            layoutParams.width = (DisplayUtils.widthPixels - 5.dp * 2) / 2
            leftProgress.background =
                DrawableHelper.getDrawable(context, R.color.color_FF4D9D, 16F, 0F, 16F, 0F)
            rightProgress.background =
                DrawableHelper.getDrawable(context, R.color.color_4CCFFF, 0F, 16F, 0F, 16F)
        } else {
            // Gives the left side its share of totalWidth. For example, with totalWidth 1000 px,
            // scores 30 and 10 give 1000 × 0.75 = 750.
            var leftScaleWidth = (totalWidth * (leftScore / (leftScore + rightScore))).toInt()
            // Clamps the width to between minWidth and totalWidth − minWidth. With totalWidth 1000
            // and minWidth 180, scores 99 and 1 give 990, which is clamped to 820, and 1 and 99
            // give 10, which is raised to 180.
            leftScaleWidth =
                if (leftScaleWidth >= (totalWidth - minWidth)) {
                    (totalWidth - minWidth)
                } else if (leftScaleWidth <= minWidth) {
                    minWidth
                } else {
                    leftScaleWidth
                }
            layoutParams.width = leftScaleWidth
            // The leading side gets its full colour and the trailing side gets the color_30_
            // variant of its colour. A right-side lead uses the else branch.
            if (leftScore > rightScore) {
                leftProgress.background =
                    DrawableHelper.getDrawable(context, R.color.color_FF4D9D, 16F, 0F, 16F, 0F)
                rightProgress.background =
                    DrawableHelper.getDrawable(context, R.color.color_30_47ACFF, 0F, 16F, 0F, 16F)
            } else {
                leftProgress.background =
                    DrawableHelper.getDrawable(context, R.color.color_30_FF4D9D, 16F, 0F, 16F, 0F)
                rightProgress.background =
                    DrawableHelper.getDrawable(context, R.color.color_4CCFFF, 0F, 16F, 0F, 16F)
            }
        }
        // Assigning layoutParams back to the view makes the new width take effect.
        leftProgress.layoutParams = layoutParams
    }

    /**
     * Builds one title per entry in titles, so the tab count always matches the pages.
     */
    private fun initMagicIndicator() {
        val commonNavigator = CommonNavigator(context)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setPadding(
                    DisplayUtils.dp2px(22),
                    0,
                    DisplayUtils.dp2px(22),
                    0
                )
                simplePagerTitleView.textSize = 13.0F
                simplePagerTitleView.normalColor = Color.parseColor("#666666")
                simplePagerTitleView.selectedColor = Color.parseColor("#333333")
                // Tapping a title moves the pager to that index. findViewById returning null makes
                // the tap do nothing.
                simplePagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager)?.let { v ->
                        v.currentItem = index
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.run {
                    // A 30dp line height with a 15dp radius gives a fully rounded pill behind the
                    // selected title.
                    lineHeight = DisplayUtils.dp2px(30.0F).toFloat()
                    roundRadius = DisplayUtils.dp2px(15.0F).toFloat()
                    setColors(Color.parseColor("#ffffffff"))
                }
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.scrollableTabGroup)?.let {
            it.navigator = commonNavigator
        }
        // Binds the same tab group to viewPager, so the strip and the pager are linked.
        MagicIndicatorHelper.bind(
            findViewById(R.id.scrollableTabGroup),
            viewPager
        )
    }

    override fun dismiss() {
        super.dismiss()
        // The adapter attached the pages to this activity's FragmentManager rather than to the
        // dialog, so they are removed there.
        val fragmentManager = ActivityManager.scanForFragmentActivity(context)?.supportFragmentManager
        val transaction = fragmentManager?.beginTransaction()
        fragments.forEach {
            transaction?.remove(it)
        }
        // commitAllowingStateLoss avoids the IllegalStateException that a plain commit throws
        // after the activity has saved its state.
        transaction?.commitAllowingStateLoss()
    }
}
