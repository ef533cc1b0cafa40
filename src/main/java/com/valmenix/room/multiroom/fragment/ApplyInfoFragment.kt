package com.valmenix.room.multiroom.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.valmenix.room.R
import com.valmenix.room.multiroom.data.SeatApplyListResult
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.utils.eventbus.MultipleEvent
import com.welnotix.android.widget.common.tabindicator.MagicIndicatorHelper

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

class ApplyInfoFragment : BaseFragment() {
    private val titles = arrayListOf("普通队列", "付费队列")
    var fragmentList = ArrayList<Fragment>()
    private var textViewMap = mutableMapOf<Int, TextView>()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_apply_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentList.clear()
        fragmentList.add(ApplyMessageQueueFragment())
        fragmentList.add(ApplyMessageQueueFragment())
        initView()
        addEventBus("QUEUE_COUNT")
    }

    override fun onChanged(data: MultipleEvent?) {
        super.onChanged(data)
        if (data?.eventName == "QUEUE_COUNT") {
            val result = (data.eventParam as? SeatApplyListResult)
        }
    }

    private fun initView() {
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter =
            object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int {
                    return fragmentList.size
                }

                override fun createFragment(position: Int): Fragment {
                    return fragmentList[position]
                }

            }
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 2
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titles.size
            }

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                commonPagerTitleView.setContentView(R.layout.layout_pager_title)
                val view = commonPagerTitleView.findViewById<TextView>(R.id.textViewTitle).apply {
                    text = titles[index]
                    textViewMap[index + 1] = this
                }
                commonPagerTitleView.setOnClickListener {
                    requireView().findViewById<ViewPager2>(R.id.viewPager).currentItem = index
                }
                commonPagerTitleView.onPagerTitleChangeListener = object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    override fun onSelected(p0: Int, p1: Int) {
                        context?.let {
                            view.setTextColor(ContextCompat.getColor(it, R.color.color_333333))
                        }
                    }

                    override fun onDeselected(p0: Int, p1: Int) {
                        context?.let {
                            view.setTextColor(ContextCompat.getColor(it, R.color.color_999999))
                        }
                    }

                    override fun onLeave(p0: Int, p1: Int, p2: Float, p3: Boolean) {

                    }

                    override fun onEnter(p0: Int, p1: Int, p2: Float, p3: Boolean) {

                    }
                }
                return commonPagerTitleView
            }

            override fun getIndicator(p0: Context?): IPagerIndicator? {
                return null
            }

        }
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).navigator = navigator
        MagicIndicatorHelper.bind(
            requireView().findViewById<MagicIndicator>(R.id.magicIndicator),
            requireView().findViewById<ViewPager2>(R.id.viewPager)
        )
    }
}
