/*
 * Connects a MagicIndicator to a ViewPager or a ViewPager2 by registering a listener that passes
 * every scroll, selection and scroll-state event to the indicator. The ViewPager version also
 * passes each event to an optional extra listener after the indicator. On selection, it sends a
 * click-tracking event with the id stored at that page's index. Each call adds a new listener and
 * none is ever removed, so binding the same pager twice delivers every event twice.
 */
package com.welnotix.android.widget.common.tabindicator

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.support.sensors.SensorsAutoTrackUtils

import net.lucode.hackware.magicindicator.MagicIndicator

object MagicIndicatorHelper {

    fun bind(
        magicIndicator: MagicIndicator,
        viewPager: ViewPager,
        mIdArray: Array<String>? = null,
        pageChangeListener: ViewPager.OnPageChangeListener? = null
    ) {
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                pageChangeListener?.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            override fun onPageSelected(position: Int) {
                magicIndicator.onPageSelected(position)
                pageChangeListener?.onPageSelected(position);
                mIdArray?.apply {
                    // Positions past the end of the array are skipped, so an id array shorter than
                    // the page count leaves later pages untracked; with 3 ids, page 3 sends
                    // nothing.
                    if (position < size) {
                        mIdArray?.get(position)
                            ?.let { SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it) }

                    }
                }


            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator.onPageScrollStateChanged(state)
                pageChangeListener?.onPageScrollStateChanged(state);
            }
        })
    }

    /**
     * Both arguments may be null: a null pager registers nothing, and a null indicator turns every
     * callback into a no-op.
     */
    fun bind(magicIndicator: MagicIndicator?, viewPager: ViewPager2?) {
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                magicIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                magicIndicator?.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                magicIndicator?.onPageScrollStateChanged(state)
            }
        })
    }
}
