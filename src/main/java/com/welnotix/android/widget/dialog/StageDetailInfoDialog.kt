/*
 * Shows a pager dialog with a single program-list tab for a stage room. newInstance stores the
 * room id, show list, introduction, start index and dismiss callback in companion fields, and the
 * instance's init reads those fields to build the fragment and title lists that bindFragments and
 * bindTags hand to the base dialog. onViewCreated styles the tabs before the base setup runs, then
 * moves the pager to the stored index.
 */
package com.welnotix.android.widget.dialog

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.welnotix.android.R
import com.welnotix.android.fragment.live.stage.StageProgramListFragment

class StageDetailInfoDialog : BaseViewPagerDialog() {

    private val mTabTitles = mutableListOf<String>()
    private val mFragments = arrayListOf<Fragment>()


    override fun bindTagId(): MutableList<String>? {
        return null
    }

    /**
     * This runs at construction, so it reads whatever the latest newInstance call stored; a dialog
     * built without newInstance gets the previous or empty values.
     */
    init {
        mFragments.run {
            clear()
            add(StageProgramListFragment.newInstance(roomId, show_list, introduce))
        }
        mTabTitles.run {
            clear()
            add("精彩节目")
        }
    }

    companion object {
        /**
         * These fields are shared by every instance, and each newInstance call overwrites them.
         */
        var roomId = ""
        var fragmentIndex = 0
        var show_list = ""
        var introduce = ""
        var onDissmiss = {}

        fun newInstance(roomId: String, fragmentIndex: Int, show_list: String, introduce: String, onDissmiss: () -> Unit = {}): StageDetailInfoDialog {
            this.roomId = roomId
            this.fragmentIndex = fragmentIndex
            this.show_list = show_list
            this.introduce = introduce
            this.onDissmiss = onDissmiss
            return StageDetailInfoDialog()
        }
    }

    override fun bindTags(): MutableList<String> {
        return mTabTitles
    }

    override fun bindFragments(): ArrayList<Fragment> {
        return mFragments
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun hideLine(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.context?.let {
            setScrollTabTextColor(
                ContextCompat.getColor(it, R.color.black),
                ContextCompat.getColor(it, R.color.black)
            )
            setScrollTabTextSize(18f, 18f)
            setScrollTabIndicator(null)
        }
        super.onViewCreated(view, savedInstanceState)
        // Index 0 is the pager's default, so only 1 up to size minus 1 is applied; with the one
        // tab built in init, no index passes this check.
        if (fragmentIndex in 1 until mFragments.size)
            this.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem = fragmentIndex
    }

    override fun dismiss() {
        super.dismiss()
        // This callback runs after the base dismiss, and it is the one stored by the latest
        // newInstance call.
        onDissmiss.invoke()
    }
}
