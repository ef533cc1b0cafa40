/*
 * A tabbed settings panel: each header inside layTags picks one content pane inside layBaseBeauty
 * to show. A header click calls showView to show the matching pane and hide the others, then
 * showTitleView to highlight only that header. switchIndex takes the same path through
 * performClick. When the cached beauty_switch flag is off, only the beauty and mirror headers stay
 * visible and the beauty tab is selected.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valmenix.rtc.R
import com.valmenix.rtc.config.BeautyCache
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.isVisible
import com.welnotix.android.utils.ext.show

class SetBeautyAndStickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr) {

    init {
        BeautyCache.checkVersion()
        LayoutInflater.from(context)
            .inflate(R.layout.layout_set_beauty_filter_view_party, this, true)
        // Listeners must be installed before the performClick below, or that click would do
        // nothing.
        setClick()
        // If the key is absent, the default false applies, so the reduced tab set is used.
        if (!FlintCache.get("beauty_switch", false)) {
            findViewById<LinearLayout>(R.id.layFliter).gone()
            findViewById<LinearLayout>(R.id.laySticker).gone()
            findViewById<LinearLayout>(R.id.layStyle).gone()
            findViewById<LinearLayout>(R.id.layBeauty).performClick()
        }
    }

    /**
     * Defaults to a no-op, so a caller that never assigns it is harmless.
     */
    var dismissDialog: () -> Unit = {}

    private fun setClick() {
        findViewById<LinearLayout>(R.id.layFliter).clickDelay {
            showView(findViewById(R.id.beautyFilterView))
            showTitleView(findViewById(R.id.layFliter))
        }
        findViewById<LinearLayout>(R.id.laySticker).clickDelay {
            showView(findViewById(R.id.beautyStickerView))
            showTitleView(findViewById(R.id.laySticker))
        }
        findViewById<LinearLayout>(R.id.layBeauty).clickDelay {
            showView(findViewById(R.id.beautyView))
            showTitleView(findViewById(R.id.layBeauty))
        }
        findViewById<LinearLayout>(R.id.layMirrorSetting).clickDelay {
            showView(findViewById(R.id.setCamera))
            showTitleView(findViewById(R.id.layMirrorSetting))
        }
        findViewById<LinearLayout>(R.id.layStyle).clickDelay {
            showView(findViewById(R.id.layStyleView))
            showTitleView(findViewById(R.id.layStyle))
        }
    }

    /**
     * Indexes 0 to 4 follow the header order filter, sticker, beauty, mirror, style; any other
     * value changes nothing.
     */
    fun switchIndex(index: Int = 0) {
        when (index) {
            0 -> findViewById<LinearLayout>(R.id.layFliter).performClick()
            1 -> findViewById<LinearLayout>(R.id.laySticker).performClick()
            2 -> findViewById<LinearLayout>(R.id.layBeauty).performClick()
            3 -> findViewById<LinearLayout>(R.id.layMirrorSetting).performClick()
            4 -> findViewById<LinearLayout>(R.id.layStyle).performClick()
        }
    }

    private fun showTitleView(child: LinearLayout) {
        // The range includes childCount, and getChildAt there returns null; the is-check skips it
        // along with any child that is not a LinearLayout.
        for (i in 0..(findViewById<LinearLayout>(R.id.layTags).childCount)) {
            findViewById<LinearLayout>(R.id.layTags).getChildAt(i).let {
                if (it is LinearLayout) {
                    goneTitle(it)
                    // Every header is first reset, and only the one matching this reference is
                    // highlighted again.
                    if (child == it) {
                        showTitle(it)
                    }
                }
            }
        }
    }

    private fun showView(child: View) {
        var result: View? = null
        // The ?.let skips the null returned for index childCount.
        for (i in 0..(findViewById<RelativeLayout>(R.id.layBaseBeauty).childCount)) {
            findViewById<RelativeLayout>(R.id.layBaseBeauty).getChildAt(i)?.let {
                it.gone()
                // Panes are matched by id, so child must carry the same id as a direct child of
                // layBaseBeauty.
                if (child.id == it.id) {
                    it.show()
                    result = it
                    LogUtils.e(
                        "test", "${it.context.resources.getResourceName(it.id)}}:${it.isVisible()}"
                    )
                }
                // Each listening pane gets true when hidden and false when it is the chosen pane,
                // compared by reference.
                if (it is ProgressHideListener) {
                    it.onHide(child != it)
                }
            }
        }
        // If no pane matched, result stays null and the !! throws.
        LogUtils.e(
            "test",
            "${context.resources.getResourceName(result!!.id)}}:${result!!.isVisible()}"
        )
    }

    //显示选中的title
    private fun showTitle(layout: LinearLayout) {
        (layout.getChildAt(0) as TextView).setTextColor(Color.parseColor("#FF504D"))
        // Each header needs a TextView at index 0 and a marker view at index 1; the marker is
        // shown only for the selected header.
        layout.getChildAt(1).show()
    }

    //隐藏未选中的title
    private fun goneTitle(layout: LinearLayout) {
        (layout.getChildAt(0) as TextView).setTextColor(
            ContextCompat.getColor(
                layout.context,
                R.color.white_color_50
            )
        )
        layout.getChildAt(1).gone()
    }
}
