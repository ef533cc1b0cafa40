/*
 * Shows a dialog with five fragment pages in a ViewPager2 and a MagicIndicator tab strip bound to
 * it. onCreate fills fragmentList in a fixed order, and initView builds both the pager adapter and
 * the tab titles from that list, using the same index for each. While the dialog is shown, it
 * listens on a MultipleEventBus for three event names. These events switch to the invite page,
 * close the dialog, or show or hide a red dot on the notebook tab. show registers the three keys
 * and dismiss removes them, so events only reach the dialog while it is visible.
 */
package com.valmenix.room.multiroom.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.room.R
import com.valmenix.room.multiroom.dialog.partysetting.PartySettingFragment
import com.valmenix.room.multiroom.fragment.ApplyInfoFragment
import com.valmenix.room.multiroom.fragment.InviteFriendFragment
import com.valmenix.room.multiroom.fragment.NoteBookFragment
import com.valmenix.room.multiroom.fragment.RoomGameSettingFragment
import com.valmenix.room.utils.RoomNoteBookManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.utils.eventbus.MultipleEventBus
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.common.tabindicator.GradientLinePagerindicator
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper
import com.welnotix.android.widget.common.tabindicator.ScaleTransitionPagerTitleView
import com.welnotix.android.widget.dialog.BaseDialog
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgePagerTitleView

class SelectMultiLiveLayoutDialog(context: Context) :
    BaseDialog(context, R.layout.layout_select_multi_live, true), Observer<MultipleEvent> {

    /**
     * Set in onCreate, so reading it earlier throws; kept as a field so its dismiss callback can
     * be attached before it joins fragmentList.
     */
    private lateinit var layoutSettingFragment: PartySettingFragment

    /**
     * Stays null until the first show, when addEventBus creates it with this dialog as the
     * observer; the same instance is reused on later shows.
     */
    var multipleEventBus: MultipleEventBus? = null

    /**
     * Assigned by getTitleView for the tab whose title matches the notebook title; until the
     * navigator builds its titles it is null, and badge updates do nothing.
     */
    var noteTitle: BadgePagerTitleView? = null

    /**
     * A null event or an unlisted event name falls through the when and has no effect.
     */
    override fun onChanged(t: MultipleEvent?) {
        when (t?.eventName) {
            "INVITE_FRIEND_SWITCH" -> {
                // Index 1 is InviteFriendFragment, because of the order in which onCreate adds
                // pages to fragmentList.
                findViewById<ViewPager2>(R.id.viewPager2).currentItem = 1
            }
            "NOTIFY_DIALOG_DISMISS" -> {
                if (isShowing) {
                    dismiss()
                }
            }
            "REFRESH_MSG_NUM" -> {
                val msgCount = t.eventParam
                // Only a positive Int shows the dot; zero, a negative number, a non-Int or a null
                // parameter removes any badge.
                if (msgCount is Int && msgCount > 0) {
                    val imageView = ImageView(context)
                    imageView.setImageDrawable(
                        ContextCompat.getDrawable(
                            context,
                            R.drawable.round_red
                        )
                    )
                    noteTitle?.badgeView = imageView
                    // Layout params are edited inside post so the badge has been attached by its
                    // parent first; the cast expects FrameLayout params from that parent.
                    imageView.post {
                        val lp = imageView.layoutParams as FrameLayout.LayoutParams
                        lp.width = 6.dp
                        lp.height = 6.dp
                        // The result is a 6 dp dot pinned to the right, 22 dp from the top and 8
                        // dp from the right edge.
                        lp.gravity = Gravity.RIGHT
                        lp.topMargin = 22.dp
                        lp.rightMargin = 8.dp
                        imageView.layoutParams = lp
                    }
                } else {
                    noteTitle?.badgeView = null
                }
            }

        }
    }

    //添加注册事件源
    private fun addEventBus(eventKey: String) {
        if (multipleEventBus == null) {
            multipleEventBus = MultipleEventBus(this)
        }
        multipleEventBus?.addMultipleEventForever(eventKey)
    }

    //移除注册事件源
    private fun removeEventBus(eventKey: String) {
        multipleEventBus?.removeMultipleEventForever(eventKey)
    }



    override fun getContPaddingBottom(): View {
        return findViewById(R.id.viewPager2)
    }

    init {
        // A dim amount of 0 leaves the screen behind the dialog undarkened.
        window?.setDimAmount(0f)
    }

    /**
     * The order must match fragmentList, because the navigator labels tab i with titles[i] and the
     * pager shows fragmentList[i]; the last entry is also compared to find the notebook tab.
     */
    private var titles: ArrayList<String> =
        arrayListOf("申请信息", "邀请好友", "设置", "玩法", "说明书")


    var fragmentList: ArrayList<Fragment> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resets the shared seat position to -1 every time this dialog is created.
        InviteUserConnectSeatDialog.seatPosition = -1
        // The callback lets the settings page close this dialog; the isShowing check avoids
        // dismissing a dialog that is already hidden.
        layoutSettingFragment = PartySettingFragment().apply {
            callback =
                object : PartySettingFragment.Callback {
                    override fun dismiss() {
                        if (isShowing) {
                            this@SelectMultiLiveLayoutDialog.dismiss()
                        }
                    }

                }
        }
        // This order fixes the page indices 0 to 4 used by the titles and by the invite-switch
        // event.
        fragmentList.add(ApplyInfoFragment())
        fragmentList.add(InviteFriendFragment())
        fragmentList.add(layoutSettingFragment)
        fragmentList.add(RoomGameSettingFragment())
        fragmentList.add(NoteBookFragment())
        // After the views are wired, the notebook read history is fetched with empty success and
        // failure callbacks.
        initView()
        //拉取说明书阅读记录
        RoomNoteBookManager.getNoteBookReadHistory({ }, { })
    }


    private fun initView() {
        findViewById<ViewPager2>(R.id.viewPager2).adapter =
            object :
                FragmentStateAdapter(ActivityManager.scanForActivity(context) as FragmentActivity) {
                override fun getItemCount(): Int {
                    return fragmentList.size
                }

                // Returns the stored instances instead of new ones, so each page is the same
                // object that onCreate created.
                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }
            }
        // Keeps one page on each side of the current page alive.
        findViewById<ViewPager2>(R.id.viewPager2).offscreenPageLimit = 1
        val commonNavigator =
            CommonNavigator(context)
        // Scrolls the tab strip so the selected title sits near 15% of its width from the left.
        commonNavigator.scrollPivotX = 0.15f
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getTitleView(
                context: Context,
                index: Int
            ): IPagerTitleView {
                val pagerTitleView = ScaleTransitionPagerTitleView(context)
                val view = BadgePagerTitleView(context)
                view.innerPagerTitleView = pagerTitleView
                pagerTitleView.text = titles[index]
                pagerTitleView.textSize = 16f
                pagerTitleView.setNormalColor(Color.GRAY)
                pagerTitleView.selectedColor = Color.BLACK
                pagerTitleView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.viewPager2).currentItem = index
                }
                // The notebook tab is found by its title text, so renaming that entry in titles
                // stops badge updates from reaching it.
                if (titles[index] == "说明书") {
                    noteTitle = view
                }
                // With auto-cancel off, selecting the tab keeps the dot; only a REFRESH_MSG_NUM
                // event without a positive count clears it.
                view.isAutoCancelBadge = false
                return view
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val pagerIndicator = GradientLinePagerindicator(context)
                    .apply {
                        mode = LinePagerIndicator.MODE_EXACTLY
                        // Offset, width and corner radius are given in dp and converted to pixels.
                        setYOffset(3f.dp.toFloat())
                        lineWidth = 12f.dp.toFloat()
                        roundRadius = 24f.dp.toFloat()
                        setGradientColors(
                            "#C669FF".parseColor(),
                            "#9C55F7".parseColor()
                        )
                    }
                return pagerIndicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).navigator =
            commonNavigator
        MagicIndicatorHelper.bind(
            findViewById<MagicIndicator>(R.id.magicIndicator),
            findViewById<ViewPager2>(
                R.id.viewPager2
            )
        )
    }

    override fun show() {
        super.show()
        // The keys are registered after super.show, and dismiss removes the same three, so the bus
        // listens only while the dialog is visible.
        addEventBus("INVITE_FRIEND_SWITCH")
        addEventBus("NOTIFY_DIALOG_DISMISS")
        addEventBus("REFRESH_MSG_NUM")
    }

    override fun dismiss() {
        super.dismiss()
        removeEventBus("INVITE_FRIEND_SWITCH")
        removeEventBus("NOTIFY_DIALOG_DISMISS")
        removeEventBus("REFRESH_MSG_NUM")
        fragmentList.forEach { it.onDestroyView() }
    }

}
