/*
 * Builds a live room ranking dialog whose tabs are fragments hosted in a ViewPager2 and titled
 * through a MagicIndicator CommonNavigator. onCreate fills fragmentList in a fixed order and gives
 * each fragment roomId and an OperateDialog callback. It appends optional titles in the same
 * branches, so titles and fragmentList stay index-aligned. initViewPager2 then wires the pager,
 * the tab strip and a page listener from those two lists. Fragments call back through
 * OperateDialog to close the dialog or rewrite two tab title views captured while the strip is
 * built, and dismiss removes every listed fragment from the host activity's fragment manager.
 */
package com.valmenix.room.liveroom.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.room.R
import com.valmenix.room.liveroom.fragment.GlamourRankFragment
import com.valmenix.room.liveroom.fragment.NewUserRankFragment
import com.valmenix.room.liveroom.fragment.OnlineAudienceFragment
import com.valmenix.room.liveroom.fragment.RoomRankFragment
import com.valmenix.room.liveroom.fragment.TodayAudienceFragment
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.ext.show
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

//直播间榜单弹窗
class LiveRankDialog(context: Context) : BaseDialog(context, R.layout.dialog_live_rank_party, true) {
    /**
     * Copied into each fragment during onCreate, so it must be set before the dialog is first
     * shown; later changes do not reach the fragments.
     */
    var roomId = 0L
    /**
     * Title view of tab index 2 (在线观众); every fragment's setText callback writes here. It stays
     * null until the navigator creates its title views.
     */
    var firstTagText: ScaleTransitionPagerTitleView? = null
    /**
     * Title view of the last tab, assigned in getTitleView; while it is null, setNewUserNumText
     * calls do nothing because of the safe call.
     */
    var newUserNum: ScaleTransitionPagerTitleView? = null
    /**
     * Starts with the three fixed tabs; onCreate appends 今日观众 and 新人 in the same branches that add
     * their fragments, keeping titles[i] paired with fragmentList[i].
     */
    private val titles by lazy {
        arrayListOf("互动榜", "小时榜", "在线观众")
    }
    val fragmentList = ArrayList<Fragment>()


    override fun getContPaddingBottom(): View? {
        return null
    }

    init {
        // A dim amount of 0 leaves the content behind the dialog undimmed.
        window?.setDimAmount(0f)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        //添加fragment并传值
        var roomRankFragment = RoomRankFragment()
        fragmentList.add(roomRankFragment)
        roomRankFragment.roomId = roomId
        // Each fragment gets its own identical callback object: closeDialog dismisses this dialog
        // and the two setters write to the captured tab title views.
        roomRankFragment.operateDialog = object : OperateDialog {

            override fun closeDialog() {
                dismiss()
            }

            override fun setText(text: String) {
                firstTagText?.setText(text)
            }

            override fun setNewUserNumText(text: String) {
                newUserNum?.setText(text)

            }
        }

        //添加魅力榜
        var glamourRankFragment  = GlamourRankFragment()
        fragmentList.add(glamourRankFragment)
        glamourRankFragment.setRoomId(roomId)
        glamourRankFragment.setOperateDialog(object : OperateDialog {

            override fun closeDialog() {
                dismiss()
            }

            override fun setText(text: String) {
                firstTagText?.setText(text)
            }

            override fun setNewUserNumText(text: String) {
                newUserNum?.setText(text)

            }
        })

       //添加在线观众表

        var onlineAudienceFragment = OnlineAudienceFragment()
        fragmentList.add(onlineAudienceFragment)
        onlineAudienceFragment.roomId = roomId
        onlineAudienceFragment.operateDialog = object : OperateDialog {

            override fun closeDialog() {
                dismiss()
            }

            override fun setText(text: String) {
                firstTagText?.setText(text)
            }

            override fun setNewUserNumText(text: String) {
                newUserNum?.setText(text)

            }
        }

        // 如果是主播或则拥有绑定房间权限的用户拥有今日观众
        if (RoomDataManager.isHost() || RoomDataManager.isBindArtist()) {
            var todayAudienceFragment = TodayAudienceFragment()
            fragmentList.add(todayAudienceFragment)
            todayAudienceFragment.roomId = roomId
            todayAudienceFragment.operateDialog = object : OperateDialog {

                override fun closeDialog() {
                    dismiss()
                }

                override fun setText(text: String) {
                    firstTagText?.setText(text)
                }

                override fun setNewUserNumText(text: String) {
                    newUserNum?.setText(text)

                }
            }
            titles.add("今日观众")
        }

        // Independent of the check above, so the 新人 tab lands at index 3 or 4 depending on whether
        // 今日观众 was added.
        if (UserUtils.isStar) {
            // 新人榜
            var fragment = NewUserRankFragment()
            fragment.roomId = roomId
            fragment.operateDialog = object : OperateDialog {

                override fun closeDialog() {
                    dismiss()
                }

                override fun setText(text: String) {
                    firstTagText?.setText(text)
                }

                override fun setNewUserNumText(text: String) {
                    newUserNum?.setText(text)

                }
            }
            fragmentList.add(fragment)
            titles.add("新人")
        }

        // Runs last because the adapters below read the final sizes of fragmentList and titles.
        initViewPager2()
    }

    private fun initViewPager2() {
        //初始化ViewPager2 和 commonNavigator
        //ViewPager2 配置适配器
        var viewPager2 = findViewById<ViewPager2>(R.id.myviewPager)
        // The resolved activity is cast to FragmentActivity, so a context that does not lead to
        // one fails here with a ClassCastException.
        var actitivty = ActivityManager.scanForActivity(context)
        viewPager2.adapter = object : FragmentStateAdapter(actitivty as FragmentActivity) {
            override fun getItemCount(): Int {
                return fragmentList.size
            }

            override fun createFragment(position: Int): Fragment {
                // Returns the prebuilt instances instead of new ones, because their roomId and
                // callback were set in onCreate.
                return fragmentList[position]
            }

        }


        //监听viewpager切换
        findViewById<ViewPager2>(R.id.myviewPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                //第一项和第三项隐藏背景图，其余项显示
                if (position == 0 || position == 2) {
                    findViewById<ImageView>(R.id.imageViewBg).gone()
                } else {
                    findViewById<ImageView>(R.id.imageViewBg).show()
                }

            }
        })

        // A limit equal to the page count keeps every page alive once created; with both optional
        // tabs there are 5 pages and the limit is 5.
        findViewById<ViewPager2>(R.id.myviewPager).offscreenPageLimit = fragmentList.size

        //MavicIndicator 和tab关联
        val commonNavigator = CommonNavigator(context)

        commonNavigator.scrollPivotX = 0.15f  //设置右滑动，使得每项左端显示
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return fragmentList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                var textView = ScaleTransitionPagerTitleView(context)

                // Index 2 is always 在线观众, since the three fixed tabs come first.
                if (index == 2) {
                    firstTagText = textView
                }

                // Whichever title view is last receives setNewUserNumText; that is the 新人 tab only
                // when UserUtils.isStar added it, otherwise it is 在线观众 or 今日观众.
                if (index == titles.size - 1) {
                    newUserNum = textView

                }

                var text = titles[index]
                textView.setText(text)
                textView.textSize = 16f
                textView.normalColor = Color.GRAY
                textView.selectedColor = Color.BLACK
                // Tapping a title switches the pager to that index, and the page callback above
                // then updates the background image.
                textView.setOnClickListener {
                    findViewById<ViewPager2>(R.id.myviewPager).setCurrentItem(index)
                }
                return textView
            }

            // Builds one rounded gradient line under the selected title, with its offset, width
            // and radius given in dp.
            override fun getIndicator(context: Context): IPagerIndicator {
                var indicator = GradientLinePagerindicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                indicator.setYOffset(3f.dp) //线距离底框距离
                indicator.setLineWidth(12f.dp)   //线宽
                indicator.roundRadius = 24f.dp     //变圆
                var startColor = "#C669FF".parseColor()
                var endColot = "#9C55F7".parseColor()
                indicator.setGradientColors(startColor, endColot) //设置渐变色
                return indicator
            }
        }
        findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(commonNavigator)
        MagicIndicatorHelper.bind(findViewById<MagicIndicator>(R.id.magicIndicator), findViewById<ViewPager2>(R.id.myviewPager))
    }


    /**
     * Callbacks a fragment uses to close the host dialog and to change the text of the two
     * captured tab titles.
     */
    interface OperateDialog {
        fun setText(text: String)
        fun setNewUserNumText(text: String)

        fun closeDialog()

    }

    /**
     * Runs after the base dismiss; if the context leads to no FragmentActivity, fm and transaction
     * are null and nothing is removed.
     */
    override fun dismiss() {
        super.dismiss()

        var activity = ActivityManager.scanForFragmentActivity(context);
        var fm = activity?.supportFragmentManager

        var transaction = fm?.beginTransaction()

        for (fragment in fragmentList) {
            transaction?.remove(fragment)
        }

        //避免出现 can not perfrom this action after onsaveinstanceState
        transaction?.commitAllowingStateLoss()

    }
}
