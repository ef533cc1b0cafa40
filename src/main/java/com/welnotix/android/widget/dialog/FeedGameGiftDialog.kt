/*
 * Shows a bottom-anchored, undimmed dialog that splits a gift list into pages of six and serves
 * them through a ViewPager2 with a dot indicator. The caller stores the gifts and room info
 * through the setters before the dialog is created, because onCreate builds the pages from
 * whatever is held at that moment. onCreate also dispatches a bag-gifts command through
 * CommandCenter. setPopHeight restyles the panel's height, background colour and backdrop image,
 * and it reads views from the dialog's layout.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.gift.FeedGameLuckGiftDescView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.command.Command
import com.welnotix.android.control.command.CommandCenter
import com.welnotix.android.fragment.live.FeedGameGiftFragment
import com.welnotix.android.modules.CommandID
import com.welnotix.android.sdk.lib.request.FeedGameGift
import com.welnotix.android.sdk.lib.request.FeedGameRoomInfo
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.ext.round
import com.welnotix.android.widget.common.CycleRoundView
import com.noober.background.drawable.DrawableCreator

class FeedGameGiftDialog(context: Context) :
    BaseDialog(context, R.layout.lay_feed_game_gift, -1, -1, Gravity.BOTTOM) {

    /**
     * Read only in initViewPager during onCreate, so setGifts after creation does not change the
     * pages; each page's data is a subList view of this list.
     */
    private var gifts: ArrayList<FeedGameGift>? = null
    private var feedGameRoomInfo: FeedGameRoomInfo? = null
    /**
     * Holds one fragment per page in page order, and the pager adapter hands out these same
     * instances; initViewPager only appends, so a second run would add duplicate pages.
     */
    var gameFragments = mutableListOf<FeedGameGiftFragment>()

    init {
        // A dim amount of zero keeps the content behind the dialog undarkened.
        window?.setDimAmount(0f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This FrameLayout is treated as the area outside the panel, so a tap there closes the
        // dialog.
        findViewById<FrameLayout>(R.id.space).clickDelay {
            dismiss()
        }

        CommandCenter.instance().exeCommand(Command(CommandID.REQUEST_BAG_GIFTS))
        initViewPager()
    }

    /**
     * Sets the panel's height in pixels and picks one of two colour and background-image sets with
     * isBlue; the views it touches must already exist in the dialog's layout.
     */
    fun setPopHeight(height: Int, isBlue: Boolean) {
        SensorsAutoTrackUtils.getInstance().appViewScreen("Atc153")
        findViewById<FrameLayout>(R.id.bgParent).apply {
            val lp = layoutParams
            lp.height = height
            layoutParams = lp
        }
        findViewById<FrameLayout>(R.id.bgParent)?.background = DrawableCreator.Builder()
            .setSolidColor(
                if (isBlue) {
                    Color.parseColor("#f2000e2b")
                } else {
                    Color.parseColor("#f2200007")
                }
            )
            .setCornersRadius(
                0f, 0f,
                12f.dp, 12f.dp
            ).build()
        findViewById<ImageView>(R.id.imBg)
            .setBackgroundResource(if (isBlue) R.drawable.bg_blue_game else R.drawable.bg_red_game)
        findViewById<ImageView>(R.id.imBg).round(12)
    }

    fun getGifts(): ArrayList<FeedGameGift>? {
        return gifts
    }

    fun setGifts(gifts: ArrayList<FeedGameGift>?) {
        this.gifts = gifts
    }

    fun getFeedGameRoomInfo(): FeedGameRoomInfo? {
        return feedGameRoomInfo
    }

    fun setFeedGameRoomInfo(feedGameRoomInfo: FeedGameRoomInfo?) {
        this.feedGameRoomInfo = feedGameRoomInfo
    }


    private fun initViewPager() {

        // A null or empty list shows a toast and builds no pages, so the pager stays without an
        // adapter and the indicator is not sized.
        if (gifts.isNullOrEmpty()) {
            toast("礼物数据为空")
            return
        }
        // The luck-gift description is shown only when giftTab has entries; with no room info its
        // visibility is left as the layout sets it.
        feedGameRoomInfo?.apply {
            findViewById<FeedGameLuckGiftDescView>(R.id.feedGameLuckGiftDescView).setVisible(
                !giftTab.isNullOrEmpty()
            )
        }


        val giftSize = gifts!!.size
        // six gifts per page, rounded up
        val pageFrag =
            if (giftSize % 6 == 0) giftSize / 6 else giftSize / 6 + 1

        val totalGifts = gifts!!.size
        for (index in 0 until pageFrag) {
            val gameFragment = FeedGameGiftFragment()
            gameFragment.indexName = index

            // For 13 gifts there are 3 pages with slices [0,6), [6,12) and [12,13); coerceAtMost
            // keeps the last end at the list size.
            val start = (index * 6).coerceAtMost(totalGifts)
            val end = ((index + 1) * 6).coerceAtMost(totalGifts)
            gameFragment.setGiftData(
                gifts!!.subList(
                    start,
                    end
                )
            )
            gameFragments.add(gameFragment)
            LogUtils.i(
                "FeedGameGiftFragment",
                "添加礼物页面： $index ，总共 $giftSize 页面 。礼物数量：${gifts!!.size}"
            )

        }


        (ActivityManager.mCurrentActivity as? FragmentActivity)?.let { activity ->
            val adapter = object : FragmentStateAdapter(activity) {
                override fun getItemCount(): Int {
                    return gameFragments.size
                }

                // Returns the fragment built in advance for this position rather than creating a
                // new instance.
                override fun createFragment(position: Int): Fragment {
                    return gameFragments[position]
                }
            }
            // If the current activity is not a FragmentActivity, no adapter is set and the pages
            // never appear.
            findViewById<ViewPager2>(R.id.viewPager)?.adapter = adapter
            // With a single page there is no indicator callback, so page changes drive the dots
            // only when there are several pages.
            if (pageFrag > 1) {
                findViewById<ViewPager2>(R.id.viewPager)?.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {

                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        findViewById<CycleRoundView>(R.id.cycleRoundView)?.select(position)
                    }
                })
            }
        }
        // Runs even when no adapter could be set, so the dots can be sized for pages that are not
        // shown.
        if (pageFrag > 1) {
            findViewById<CycleRoundView>(R.id.cycleRoundView).setRoundSize(pageFrag)
        }
    }


}
