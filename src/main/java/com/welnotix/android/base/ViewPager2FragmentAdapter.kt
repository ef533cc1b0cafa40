/*
 * Backs a ViewPager2 with a replaceable list of BaseFragment pages; setData swaps the list and
 * refreshes the pager, and each page id is its fragment's hashCode.
 */
package com.welnotix.android.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

open class ViewPager2FragmentAdapter : FragmentStateAdapter {
    var mDatas = mutableListOf<BaseFragment>()

    constructor(fragment: FragmentActivity) : super(fragment)
    constructor(fragment: Fragment) : super(fragment)

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun createFragment(position: Int): Fragment {
        return mDatas[position]
    }

    override fun getItemId(position: Int): Long {
        return mDatas[position].hashCode().toLong()
    }

    /**
     * This must derive ids the same way as getItemId, or the state adapter cannot match its saved
     * pages to current items.
     */
    override fun containsItem(itemId: Long): Boolean {
        return mDatas.any { it.hashCode().toLong() == itemId }
    }

    fun setData(data: List<BaseFragment>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }
}
