/*
 * Shows a dialog with a horizontal ViewPager2 of rite pages, one OathRiteFragment for each item in
 * the list. onViewCreated wires the close button and calls init, and setData swaps the list and
 * calls init again. Both paths use requireView, so setData must not be called before the view
 * exists. init creates the pager adapter only once and rebuilds the page fragments on every call.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.MarginPageTransformer
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.R
import com.welnotix.android.base.BaseFragment
import com.welnotix.android.base.ViewPager2FragmentAdapter
import com.welnotix.android.cloudapi.result.OathRiteItemResult
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OathRiteListFragment(riteList: MutableList<OathRiteItemResult>? = null) : BaseDialogFragment() {

    val DialogTAG: String = "OathRiteListFragment"
    /**
     * While this is null, init changes nothing and the pager stays empty.
     */
    private var list = riteList
    private var mAdapter: OathFragmentAdapter? = null
    private var mFragments = mutableListOf<BaseFragment>()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.layout_oath_rite_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.ivOathRiteClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
        init()
    }

    private fun init() {
        list?.run {
            // The first call attaches the adapter. Later calls reuse it and clear the old pages
            // first, so the pages are not appended twice.
            if (mAdapter == null) {
                mAdapter = OathFragmentAdapter(this@OathRiteListFragment)
                requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).adapter = mAdapter
            } else {
                mFragments.clear()
            }
            // Builds new fragment instances on every call, so pages from an earlier list are never
            // reused.
            forEach { page ->
                mFragments.add(OathRiteFragment(page))
            }
            mAdapter?.setData(mFragments)
            // Each load jumps back to the first page.
            requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).setCurrentItem(0, true)
            // Keeps one page on each side of the current one alive.
            requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).offscreenPageLimit = 1

            requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL

            requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).setPageTransformer(MarginPageTransformer(resources.getDimension(R.dimen.dp_0).toInt()))
            // Each page is scaled by its offset from the centre, using ScaleTransformer.
            requireView().findViewById<ViewPager2>(R.id.oathRiteViewPager).setPageTransformer(ScaleTransformer())
        }
    }

    /**
     * Replaces the pages with one per item in the new list.
     */
    fun setData(list: MutableList<OathRiteItemResult>) {
        this.list = list
        init()
    }

    class OathFragmentAdapter : ViewPager2FragmentAdapter {
        constructor(fragment: Fragment) : super(fragment)
        constructor(fragment: FragmentActivity) : super(fragment)

        override fun getItemCount(): Int {
            return mDatas.size
        }

        override fun getItemId(position: Int): Long {
            // Ids come from the fragment's hash code, so the fresh fragments built by each init
            // get new ids and are treated as new items.
            return mDatas[position].hashCode().toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            return super.containsItem(itemId)
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the instance built in init instead of creating one here.
            return mDatas[position]
        }
    }

    class ScaleTransformer : ViewPager2.PageTransformer {
        private val MIN_SCALE = 0.9f//缩小最大程度
        private val MIN_ALPHA = 0.5f//透明度最大程度

        /**
         * Off-screen pages stay at 0.9, matching the size a page reaches at offset ±1, so the
         * scale does not jump when a page leaves the visible range.
         */
        override fun transformPage(page: View, position: Float) {
            //position取值在-1到1之间，第一个从1到0，第二个从0到-1
            if (position < -1 || position > 1) {
                //画面不可见范围
                page.scaleX = MIN_SCALE
                page.scaleY = MIN_SCALE
            } else if (position <= 1) {
                // Scale falls linearly from 1 at the centre. For example, an offset of -0.5 gives
                // 1 + 0.1 × (-0.5) = 0.95.
                if (position < 0) {

                    val scaleFactor = (1 + 0.1f * position)
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                } else {
                    // Mirrors the left side: an offset of 0.5 gives 0.95, and an offset of 1 gives
                    // 0.9.
                    val scaleFactor = (1 - 0.1f * position)
                    page.scaleX = scaleFactor
                    page.scaleY = scaleFactor
                }
            }
        }
    }
}
