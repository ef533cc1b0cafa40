/*
 * Shows a horizontal list of styles with two seek bars for how strongly the chosen style applies,
 * and sends each change to BeautyHelperManager.filterCombination. It saves the choice in
 * BeautyCache.beautyStyle. Init wires the reset button and both bars, loads the style list, builds
 * the RecyclerView, then restores the saved style through setTagView, setDataByTag and
 * selecttData. currData holds the active item: the bars write level and stylelevel onto it, and
 * selection removes its composer nodes before applying others. Bar progress is the float level
 * times 100.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.valmenix.rtc.R
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.valmenix.rtc.config.BeautyCache
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.show
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.FilterSpacesItemDecoration
import com.sensetime.view.ui.DiscreteSeekBar

class StyleSettingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ProgressHideListener {
    /**
     * Log tag used by both seek-bar listeners.
     */
    val TAG = "BeautyFilterView"

    /**
     * Item whose composer nodes are applied now, or null when no style is active.
     */
    private var currData: BeautyBaseData? = null

    /**
     * Loaded in init before initRecyclerView, which reads it with a non-null assertion.
     */
    private var mDatas: List<BeautyBaseData>? = null

    var adapter: BeautyRecyclerAdapter? = null

    /**
     * Set by setDataByTag to the saved style's parentType, or 0 when nothing is saved.
     */
    var currentType = 0

    /**
     * Scheduled with a 200 ms delay by onHide(false); it shows the value popups of both bars.
     */
    var showIndicator = Runnable {
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)?.showIndicator(true)
        findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar)?.showIndicator(true)
    }

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_beauty_filter_view_party, this, true)
        findViewById<TextView>(R.id.rlReset)?.visibility = View.VISIBLE
        // Sets both bars to the item's defaults, so defaultValue 0.6 gives progress 60, writes
        // defaultValue back into level and pushes the intensity. It does nothing while no style is
        // selected.
        findViewById<TextView>(R.id.rlReset).setOnClickListener {
            if (currData != null) {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                    (currData!!.defaultValue * 100).toInt()
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                    (currData!!.defaultStyleValue * 100).toInt()
                currData!!.level = currData!!.defaultValue
                BeautyHelperManager.filterCombination?.updateComposerNodeIntensity(
                    currData
                )
            }
        }
        mDatas = BeautyDataHelper.getStyleData()
        // With only one style entry, the bar indicators start hidden.
        if (mDatas!!.size == 1) {
            onHide(true)
        }
        // mDatas must be assigned before this call, because the adapter is built from it.
        initRecyclerView(context)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setThumbColor(
            Color.WHITE, Color.WHITE
        )
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setIndicatorPopupEnabled(true)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean
            ) {
                // Only drags by the user push intensity; code that sets progress itself (reset,
                // item click, restore) is skipped here.
                if (fromUser) {
                    currData?.also {
                        // Progress maps back to a float level, so 45 becomes 0.45.
                        it.level = value / 100.0f
                        BeautyHelperManager.filterCombination?.updateComposerNodeIntensity(
                            it
                        )
                    }
                }
                LogUtils.i(TAG, "value:$value\u3000fromUser: $fromUser")
            }
        })

        findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener() {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar?, value: Int, fromUser: Boolean
            ) {
                if (fromUser) {
                    currData?.also {
                        it.stylelevel = value / 100.0f
                        BeautyHelperManager.filterCombination?.updateComposerNodeIntensity(
                            currData
                        )
                        // Only this bar also saves the item as the cached style.
                        BeautyCache.beautyStyle = it
                    }
                }
                LogUtils.i(TAG, "value:$value\u3000fromUser: $fromUser")
            }
        })

        // Runs last so the bars, adapter and list exist when the saved style is applied.
        setTagView()
    }

    private fun initRecyclerView(context: Context) {
        val layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvFilter).layoutManager = layoutManager
        val itemDecoration = FilterSpacesItemDecoration(20.dp, 16.dp)
        findViewById<RecyclerView>(R.id.rvFilter).addItemDecoration(
            itemDecoration
        )
        adapter = BeautyRecyclerAdapter(context, this.mDatas!!)
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations =
            false
        adapter?.addOnClickListener(object : OnAdapterClickListener {
            override fun onClick(v: View, position: Int) {
                val item = mDatas!![position]
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = VISIBLE
                // An item with a null or empty description is the "none" entry. It removes the
                // current nodes, hides both bar rows and their indicators, and clears currData.
                if (item?.description.isNullOrEmpty()) {
                    findViewById<LinearLayout>(R.id.layBeautySeek).gone()
                    findViewById<LinearLayout>(R.id.layFilterStrength).gone()
                    if (currData != null) {
                        BeautyHelperManager.filterCombination?.removeComposeNodes(
                            currData!!.description
                        )
                    }
                    onHide(true)
                    currData = null
                } else {
                    item?.let {
                        findViewById<LinearLayout>(R.id.layBeautySeek).show()
                        findViewById<LinearLayout>(R.id.layFilterStrength).show()
                        // The bar range follows the item's limits scaled by 100, so min 0 and max
                        // 1.0 give 0..100.
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).max =
                            (it.max * 100.0f).toInt()
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).min =
                            (it.min * 100.0f).toInt()
                        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                            (it.level * 100.0f).toInt()
                        findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                            (it.stylelevel * 100.0f).toInt()
                        // The previous item's nodes are removed before the new description is set,
                        // so they don't stay applied alongside it.
                        BeautyHelperManager.filterCombination?.also { filterCombination ->
                            if (currData != null) {
                                filterCombination.removeComposeNodes(currData!!.description)
                            }
                            filterCombination.setComposeNodes(it.description)
                            filterCombination.updateComposerNodeIntensity(it)
                        }
                        currData = it
                        BeautyCache.beautyStyle = currData
                        onHide(false)
                    }
                }
                // The listener receives currData, which is null after the "none" entry is chosen.
                if (listener != null) {
                    listener?.onClick(v, position, currData)
                }
            }
        })
    }

    /**
     * Restores the saved style. Without one it selects position 0 with no data and hides the
     * indicators.
     */
    private fun setTagView() {
        val beautyStyle = BeautyCache.beautyStyle
        if (beautyStyle == null) {
            setDataByTag(0, null)
            onHide(true)
        } else {
            setDataByTag(beautyStyle.parentType, beautyStyle)
        }
    }

    /**
     * Finds the position whose description matches the given item. If none matches, or the item is
     * null, position stays 0. It then scrolls there and selects it.
     */
    private fun setDataByTag(tagId: Int, currDataId: BeautyBaseData?) {
        currentType = tagId
        var position = 0
        var i = 0
        currDataId?.let {
            for (item in mDatas!!) {
                if (item.description == currDataId.description) {
                    position = i
                    break
                }
                i++
            }
        }
        findViewById<RecyclerView>(R.id.rvFilter).smoothScrollToPosition(position)
        selecttData(currDataId, position)
    }

    /**
     * Always updates the adapter's selected position; all other work happens only when data is
     * non-null.
     */
    private fun selecttData(data: BeautyBaseData?, position: Int) {
        adapter?.currPosition = position
        data?.also {
            findViewById<LinearLayout>(R.id.layBeautySeek).visibility = VISIBLE
            // Progress is posted so it is set after the work now queued on the main thread.
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).post {
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).progress =
                    (data.level * 100).toInt()
            }
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).post {
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).progress =
                    (data.stylelevel * 100).toInt()
            }
            // A "none" item removes the current nodes and hides both rows; any other item shows
            // the rows and applies its nodes and intensity.
            if (data?.description.isNullOrEmpty()) {
                if (currData != null) {
                    BeautyHelperManager.filterCombination?.removeComposeNodes(
                        currData!!.description
                    )
                }
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = GONE
                findViewById<LinearLayout>(R.id.layFilterStrength).visibility = GONE
                currData = null
            } else {
                findViewById<LinearLayout>(R.id.layBeautySeek).visibility = VISIBLE
                findViewById<LinearLayout>(R.id.layFilterStrength).visibility = VISIBLE
                BeautyHelperManager.filterCombination?.also { filterCombination ->
                    filterCombination.setComposeNodes(data.description)
                    filterCombination.updateComposerNodeIntensity(data)
                }
            }
            currData = data
        }
    }

    var listener: OnBeautyClickListener? = null

     /**
      * false schedules the indicators only when the active item has a non-empty description; true
      * hides both bars' indicators at once.
      */
     override fun onHide(isHide: Boolean) {
        if (!isHide) {
            if (currData != null && currData!!.description != null && currData!!.description!!.isNotEmpty()) {
                mainDelayed(showIndicator, 200)
            }
        } else {
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).hideIndicator(false)
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)

        }
    }

}
