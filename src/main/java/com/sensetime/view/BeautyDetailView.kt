/*
 * Shows beauty detail items for one makeup category at a time, lets the user pick one, and lets
 * them tune its level with a slider. Item lists come from BeautyDataHelper by category key, and an
 * adapter shows them and reports taps, which set currentData and drive the seek bar. The slider
 * writes value/100 into currentData.level, and setProgress maps the level back onto the slider.
 * savedMap keeps one chosen item per category: setTagIndex stores the old category's choice when
 * it changed, then loads the new category and restores its saved item. setCellSignalMode reshapes
 * the same view into a single horizontal row.
 */
package com.sensetime.view

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.faceunity.R
import com.welnotix.android.sdk.core.download.BeautyStyleLoader
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.noober.background.drawable.DrawableCreator
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.DensityUtil
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.view.adapter.BeautyRecyclerAdapter
import com.sensetime.view.adapter.OnAdapterClickListener
import com.sensetime.view.adapter.OnBeautyClickListener
import com.sensetime.view.ui.DiscreteSeekBar
import kotlinx.android.synthetic.main.layout_beauty_filter_view.view.*

class BeautyDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    // Items of the category now shown; setTagIndex replaces the list, and the click listener
    // indexes it by adapter position.
    private var mBaseData: List<BeautyBaseData> = arrayListOf()
    // Chosen item per category key. setTagIndex and saveCurrentDetail fill it, a tap on position 0
    // removes the entry, and clearChange empties it.
    private val savedMap = BeautyDataHelper.getSavedBeautyDetailData()
    var currentData: BeautyBaseData? = null
    var currentTag = "DIR_CHEEK"
    val TAG = "BeautyDetailView"
    // Taps and user slider moves set this flag. setTagIndex saves currentData under the old tag
    // only while it is true, then clears it.
    var currentChanged = false

    var adapter: BeautyRecyclerAdapter? = null

    // Set at the end of init and used for the 200 ms delayed indicator posts.
    lateinit var myHandler: Handler

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_filter_view, this, true)
        mBaseData = BeautyDataHelper.getBeautyDetailData(BeautyStyleLoader.DIR_CHEEK) ?: arrayListOf()
        // Consume clicks so they don't reach the views underneath
        rlContent.setOnClickListener {

        }

        // Five columns in the default grid mode; setCellSignalMode swaps in a horizontal list.
        val gridLayoutManager = StaggeredGridLayoutManager(5, StaggeredGridLayoutManager.VERTICAL)
        rvFilter.layoutManager = gridLayoutManager
        rvFilter.addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(20f), DensityUtil.dp2px(16f)))

        val modelList = mBaseData
        adapter = BeautyRecyclerAdapter(context, modelList)



        rvFilter.adapter = adapter
        (rvFilter.itemAnimator as? SimpleItemAnimator)?.run {
            // Item change notifications then rebind in place without the change cross-fade.
            supportsChangeAnimations = false
        }


        rvFilter.adapter = adapter

        adapter?.run {
            addOnClickListener(object : OnAdapterClickListener {
                override fun onClick(v: View, position: Int) {

                    // Position 0 is the empty choice. It clears the selection and forgets this
                    // category's saved item, so a later setTagIndex back to this tag finds nothing
                    // and selects position 0.
                    if (position == 0) {
                        currentData = null
                        savedMap.remove(currentTag)
                        layBeautySeek.visibility = View.GONE
                        hideProgressPop(true)
                    } else {
                        currentChanged = true
                        layBeautySeek.visibility = View.VISIBLE
                        mBaseData[position]?.run {
                            currentData = this
                            setProgress()
                        }
                    }

                }
            })
        }

        beautySeekbar.setThumbColor(Color.WHITE, Color.WHITE)
        beautySeekbar.setIndicatorPopupEnabled(true)
        beautySeekbar.setOnProgressChangeListener(object : DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(seekBar: DiscreteSeekBar, value: Int, fromUser: Boolean) {
                if (fromUser) {
                    currentChanged = true
                    // The slider value is in hundredths, so 55 becomes level 0.55. Only user drags
                    // write back, so the setProgress calls made from code do not feed into this
                    // again.
                    currentData?.level = value / 100.0f
                    setProgress()
                }
                LogUtils.i(TAG, "level:" + value / 100.0f + "　fromUser: " + fromUser)

            }
        })

        rlReset.clickDelay {
            // Reset puts both the default and the level at 0.11, which setProgress shows as 11.
            currentData?.run { this.defaultValue = 0.11f }
            currentData?.run {
                this.level = .11f
            }

            setProgress()
        }

        // The !! throws if the view is built on a thread without a Looper.
        myHandler = Handler(Looper.myLooper()!!)
    }


    // Truncates level*100 to an int, so level 0.555 gives 55. Does nothing when no item is
    // selected.
    private fun setProgress() {
        currentData?.run {
            beautySeekbar?.run {
                setProgress((this@BeautyDetailView.currentData!!.level * 100).toInt())
            }
        }
    }

    // Turns the grid into one horizontal row: it drops all spacing decorations, sets a 150 dp
    // panel height and a zero top margin, reloads the cheek items and switches to an opaque
    // background.
    fun setCellSignalMode() {
        adapter?.run {
            singleline = true
        }

        while (rvFilter.itemDecorationCount > 0) rvFilter.removeItemDecorationAt(0)
        rvFilter.addItemDecoration(FilterSpacesItemDecoration(DensityUtil.dp2px(0f), DensityUtil.dp2px(0f)))
        rlContent.layoutParams.apply {
            height = 150.dp
        }.run { rlContent.layoutParams = this }

        (rvFilter.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            topMargin = 0.dp
        }.run { rvFilter.layoutParams = this }

        BeautyDataHelper.getBeautyDetailData(BeautyStyleLoader.DIR_CHEEK)?.run {
            adapter?.addDatas(this)
        }
        rvFilter.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        setBackGround(true)
    }

    // Single mode gets opaque black; otherwise the 0x99 alpha byte makes the background partly
    // see-through.
    fun setBackGround(isSignleMode: Boolean = false) {
        layContentBack.background = DrawableCreator.Builder()
                .setSolidColor(Color.parseColor(if (isSignleMode) "#000000" else "#99000000"))
                .setCornersRadius(0f, 0f, 12f.dp, 12f.dp)
                .build()
    }

    fun setBgVisiable() {
        layContentBack.visibility = View.VISIBLE
    }

    // Maps tab index 0 to 6 to a category key; any other index yields an empty key.
    private fun getTagStringByIndex(index: Int): String {
        return when (index) {
            0 -> BeautyStyleLoader.DIR_CHEEK
            1 -> BeautyStyleLoader.DIR_LIP
            2 -> BeautyStyleLoader.DIR_NOSE
            3 -> BeautyStyleLoader.DIR_EYE_BROW
            4 -> BeautyStyleLoader.DIR_EYE_SHADOW
            5 -> BeautyStyleLoader.DIR_EYE_LASH
            6 -> BeautyStyleLoader.DIR_EYE_LINE
            else -> ""
        }
    }


    // The old category's choice is saved under currentTag before currentTag is overwritten. For
    // example, moving the slider on cheek and then calling setTagIndex(1) stores the cheek item
    // and then loads the lip items.
    fun setTagIndex(index: Int) {
        if (currentChanged) {
            currentData?.run {
                savedMap.put(currentTag, this)
                LogUtils.i(TAG, "savedMap $currentTag ,des:${this.description}  level ${this.level}")
            }
        }
        currentChanged = false
        LogUtils.i(TAG, "index $index")
        currentTag = getTagStringByIndex(index)

        mBaseData = BeautyDataHelper.getBeautyDetailData(currentTag) ?: arrayListOf()
        adapter?.addDatas(mBaseData)


        savedMap[currentTag]?.run {
            // Matches items by description. The loop does not stop at the first hit, so with
            // duplicates the last match sets the position. currentData becomes the saved object,
            // keeping its saved level.
            for ((j, datum) in mBaseData.withIndex()) {
                if (datum?.description == this.description) {
                    currentData = this
                    adapter?.currPosition = j

                    LogUtils.i(TAG, "set last data $currentTag ,des:${datum?.description}  level ${datum?.level}")

                    // A saved position 0 leaves the seek row as it is; any other position shows
                    // the row, syncs the slider and shows the indicator after 200 ms.
                    if (j != 0) {
                        layBeautySeek.visibility = View.VISIBLE
                        setProgress()

                        myHandler.postDelayed({ beautySeekbar.showIndicator(true) }, 200L)
                    }
                }
            }
        } ?: run {
            // With no saved item, position 0 is selected, the slider is hidden and currentData
            // defaults to the first item if there is one.
            adapter?.currPosition = 0
            layBeautySeek.visibility = View.GONE
            hideProgressPop(true)
            if (mBaseData.isNotEmpty())
                currentData = mBaseData[0]
        }
    }

    // Saves even when currentChanged is false.
    fun saveCurrentDetail() {
        currentData?.run {
            savedMap.put(currentTag, this)
        }
    }

    fun clearChange() {
        savedMap.clear()
    }

    // Passing false shows the indicator 200 ms later, and only if the seek row is still visible at
    // that point; passing true hides it at once.
    fun hideProgressPop(isHide: Boolean) {
        if (!isHide) {
            myHandler.postDelayed({
                if (layBeautySeek.visibility == View.VISIBLE)
                    beautySeekbar.showIndicator(true)
            }, 200L)
        } else
            beautySeekbar.hideIndicator(false)
    }

    var listener: OnBeautyClickListener? = null

}
