/*
 * ViewPager2 adapter backed by a fragment list passed to addData, which replaces the list
 * reference and returns the adapter for chaining. The page count is the list size, and
 * createFragment returns the stored instance.
 */
package com.welnotix.android.base

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class BaseFragmentPageAdapter : FragmentStateAdapter {
    private var fragments = mutableListOf<Fragment>()

    constructor(fragmentActivity: FragmentActivity) : super(fragmentActivity)
    constructor(fragment: Fragment) : super(fragment)

    fun addData(data: MutableList<Fragment>): BaseFragmentPageAdapter {
        fragments = data
        return this
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
