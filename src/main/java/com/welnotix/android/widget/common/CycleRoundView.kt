/*
 * Shows a row of small round radio-button dots inside an inflated layout, for marking which page
 * of a carousel is showing. setRoundSize builds the dots and checks the first one, and select then
 * moves the checked state to one index.
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.core.content.res.ResourcesCompat
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.dp

/**
 * 轮播handle
 */
class CycleRoundView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    var bottoms: MutableList<RadioButton> = ArrayList()
    init {
        LayoutInflater.from(context).inflate(R.layout.lay_cycle_round_view,this,true)
    }

    /**
     * Adds num dots of 5dp by 5dp with 3dp side margins to layContainer and records each in
     * bottoms. A num of zero or less adds nothing.
     */
    fun setRoundSize(num:Int){
        if(num <= 0){
            return
        }
        for (index in 0 until  num){
            val bottomTab = RadioButton(context).apply {
                buttonDrawable = null
                background = ResourcesCompat.getDrawable(
                    resources,
                    R.drawable.icon_round_switcher,
                    null
                )
            }
            val params = LayoutParams(5.dp, 5.dp).apply {
                setMargins(3.dp, 0, 3.dp, 0)
            }
            bottoms.add(bottomTab)
            findViewById<LinearLayout>(R.id.layContainer).addView(bottomTab, params)
            LogUtils.i("FeedGameindicater","添加礼物页面： $index ")
        }
        // The guard above means at least one dot exists here, so index 0 is safe.
        bottoms[0].isChecked = true
    }

    fun select (index:Int){
        for (rb in bottoms) {
            rb.isChecked = false
        }
        // The range check comes after the clearing loop, so an out-of-range index leaves no dot
        // checked. For example, with 3 dots, select(3) unchecks all of them.
        if (index < 0 || index >= bottoms.size) {
            return
        }
        bottoms[index].isChecked = true
    }

}
