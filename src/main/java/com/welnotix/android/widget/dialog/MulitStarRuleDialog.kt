/*
 * Builds a tabbed pager dialog with a single page: the multi-star PK rule fragment under one fixed
 * tab title. The fragment list and title list are filled once, at construction, and handed to the
 * base class through the bind overrides.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.welnotix.android.R
import com.welnotix.android.fragment.live.MultiStarPkRuleFragment

class MulitStarRuleDialog : BaseViewPagerDialog() {
    private val mTabTitles: MutableList<String> = mutableListOf()
    private val mFragments = arrayListOf<Fragment>()

    companion object {
        fun newInstance(): MulitStarRuleDialog {
            return MulitStarRuleDialog()
        }
    }


    init {
        mFragments.clear()
        mFragments.add(MultiStarPkRuleFragment.newInstance())

        mTabTitles.clear()
        mTabTitles.add("多人连线规则说明")
    }

    /**
     * Tab colours, text size, indicator and space height are all set before super.onViewCreated
     * runs, so the base class's view setup already sees them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.context?.run {
            setScrollTabTextColor(
                ContextCompat.getColor(this, R.color.black),
                ContextCompat.getColor(this, R.color.black)
            )
            setScrollTabTextSize(18f, 18f)
            setScrollTabIndicator(null)
            setSpaceHeight(305)
        }
        super.onViewCreated(view, savedInstanceState)
    }

    override fun bindFragments(): ArrayList<Fragment> {
        return mFragments
    }

    override fun bindTags(): MutableList<String> {
        return mTabTitles
    }

    /**
     * No tag ids are supplied alongside the titles.
     */
    override fun bindTagId(): MutableList<String>? {
        return null
    }
}
