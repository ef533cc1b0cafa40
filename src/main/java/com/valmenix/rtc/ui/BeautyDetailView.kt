/*
 * Shows a horizontal list of makeup entries for one category at a time (cheek, lip, nose, brows,
 * eye shadow, lashes, eye line), with a seek bar that edits the chosen entry's level. setTagIndex
 * switches categories. It reloads the list from BeautyDataHelper and restores the last choice for
 * that category from savedMap. Item clicks and user seek moves update currentData and set
 * currentChanged. The next setTagIndex call reads that flag to decide whether to store currentData
 * under the outgoing tag. onHide shows or hides only the seek bar's indicator popup, never the bar
 * itself.
 */
package com.valmenix.rtc.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.valmenix.rtc.R
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_CHEEK
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_EYE_BROW
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_EYE_LASH
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_EYE_LINE
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_EYE_SHADOW
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_LIP
import com.valmenix.rtc.ui.BeautyStyleLoader.DIR_NOSE
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.mainDelayed
import com.sensetime.data.BeautyBaseData
import kotlinx.android.synthetic.main.layout_beauty_filter_view_party.view.*
import com.sensetime.view.FilterSpacesItemDecoration
import com.sensetime.view.ui.DiscreteSeekBar

class BeautyDetailView : RelativeLayout, ProgressHideListener {
    /**
     * Entries for the current category, with index 0 treated as the "none" entry by the click
     * handler and setTagIndex; indices match adapter positions because the adapter is fed this
     * same list.
     */
    private var mBaseData: List<BeautyBaseData?> = mutableListOf()
    /**
     * Last choice per category keyed by tag; written only in setTagIndex and removed when position
     * 0 is clicked.
     */
    private var savedMap = BeautyDataHelper.getSavedBeautyDetailData()
    var currentData: BeautyBaseData? = null
    /**
     * Tells setTagIndex whether currentData must be saved under the outgoing tag; cleared on every
     * switch.
     */
    var currentChanged = false
    var currentTag = "DIR_CHEEK"
    var adapter: BeautyRecyclerAdapter? = null
    val TAG = "BeautyDetailView"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_beauty_filter_view_party, this, true)

        // The cheek list is shown until the first setTagIndex call.
        mBaseData = BeautyDataHelper.getBeautyDetailData(DIR_CHEEK) ?: mutableListOf()
        // Consume clicks on the panel so they don't reach the views behind it
        rlContent.setOnClickListener {

        }

        rvFilter.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )

        rvFilter.addItemDecoration(
            FilterSpacesItemDecoration(
                20.dp,
                16.dp
            )
        )
        adapter = BeautyRecyclerAdapter(context, mBaseData)
        rvFilter.adapter = adapter
        (rvFilter.itemAnimator as? SimpleItemAnimator)?.apply {
            // Change animations are off, so rebinding a row on selection does not cross-fade it.
            supportsChangeAnimations = false
        };

        rvFilter.adapter = adapter
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                // Position 0 is the "none" entry
                if (position == 0) {
                    // Clearing currentData makes later seek moves and reset do nothing until
                    // another entry is picked.
                    currentData = null
                    savedMap.remove(currentTag)
                    layBeautySeek.visibility = View.GONE
                    onHide(true)
                    return
                }
                currentChanged = true
                layBeautySeek.visibility = View.VISIBLE
                val data = mBaseData[position]
                data?.let {
                    currentData = data
                    setProgress()
                }
            }

        })

        beautySeekbar.setThumbColor(-0x1,-0x1)
        beautySeekbar.setIndicatorPopupEnabled(true)
        beautySeekbar.setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?,
                value: Int,
                fromUser: Boolean
            ) {
                // Only user drags write the level, as value/100, so 50 becomes 0.5.
                if (fromUser) {
                    currentChanged = true
                    currentData?.let {
                        it.level = value / 100.0f
                    }
                    setProgress()
                }
                LogUtils.i(TAG, "level:${value / 100.0f}　fromUser: $fromUser")
            }
        })
        // Sets both defaultValue and level to 0.11f, then moves the bar to match.
        rlReset.clickDelay {
            currentData?.apply {
                defaultValue = 0.11f
            }
            currentData?.apply {
                level = 0.11f
            }
            setProgress()
        }
    }

    /**
     * Converts the 0–1 level to a bar position by multiplying by 100 and truncating, so 0.5
     * becomes 50; does nothing when currentData is null.
     */
    private fun setProgress() {
        currentData?.let {
            beautySeekbar?.setProgress((it.level * 100).toInt())
        }
    }


    /**
     * Maps tab indices 0–6 to category tags, and any other index to an empty tag; if the helper
     * returns null for that tag, the list falls back to empty.
     */
    private fun getTagStringByIndex(index: Int): String {
        return when (index) {
            0 -> DIR_CHEEK
            1 -> DIR_LIP
            2 -> DIR_NOSE
            3 -> DIR_EYE_BROW
            4 -> DIR_EYE_SHADOW
            5 -> DIR_EYE_LASH
            6 -> DIR_EYE_LINE
            else -> ""
        }
    }

    /**
     * The steps run in order: save the outgoing category if it changed, reset the flag, switch the
     * tag, load and hand over the new list, then restore the saved choice or fall back to position
     * 0.
     */
    fun setTagIndex(index: Int) {
        if (currentChanged) {
            currentData?.let {
                savedMap[currentTag] = it
                LogUtils.i(
                    TAG,
                    "savedMap ${currentTag} ,des:${it.description}  level ${it.level}"
                )
            }
        }
        currentChanged = false
        LogUtils.i(TAG, "index $index")
        currentTag = getTagStringByIndex(index)
        mBaseData = BeautyDataHelper.getBeautyDetailData(currentTag) ?: mutableListOf()
        adapter?.addDatas(mBaseData)
        val last = savedMap.get(currentTag)

        last?.let {
            // Matches by description, not identity, because the list is freshly loaded; on a match
            // currentData becomes the saved object, which carries its saved level.
            mBaseData.forEachIndexed { index, it ->
                if (it?.description == last.description) {
                    currentData = last
                    adapter?.currPosition = index
                    LogUtils.i(
                        TAG,
                        "set last data ${currentTag} ,des:${it?.description}  level ${it?.level}"
                    )
                    // A saved match at index 0 is the "none" entry, so the bar is not shown for
                    // it.
                    if (index != 0) {
                        layBeautySeek.visibility = View.VISIBLE
                        setProgress()
                        // The indicator pops up 200 ms later on the main thread, after the bar has
                        // been made visible.
                        mainDelayed({
                            beautySeekbar.showIndicator(true)
                        }, 200)

                    }
                }
            }
        }?:let {
            // Runs only when nothing is saved for this tag, because the branch above ends in
            // forEachIndexed, which returns Unit, so the elvis is never taken there; currentData
            // becomes the first entry when the list is non-empty.
            adapter?.currPosition = 0
            layBeautySeek.visibility = View.GONE
            onHide(true)
            if (mBaseData.isNotEmpty()) {
                currentData = mBaseData[0]
            }
        }
    }

    /**
     * With false, the indicator is shown 200 ms later, and only if the bar is still visible then;
     * with true, it is hidden at once.
     */
    override fun onHide(isHide: Boolean) {
        if (!isHide) {
            mainDelayed({
                if (layBeautySeek.visibility == View.VISIBLE){
                    beautySeekbar.showIndicator(true)
                }
            }, 200)
        } else {
            beautySeekbar.hideIndicator(false)
        }
    }
}
