/*
 * Builds a horizontal list of beauty settings that share one seek bar, which edits whichever item
 * is selected. The list comes from BeautyDataHelper. When the cached beauty_switch flag is false,
 * the list is narrowed to items whose names contain one of three names, and those items' levels
 * seed three float fields. Picking an item moves the seek bar's range and value to that item.
 * Dragging or resetting writes the item's level and sends it to
 * BeautyHelperManager.filterCombination, or, when the switch is off, to VideoManager as three
 * combined values. Each edit also saves beautyData to BeautyCache.
 */
package com.valmenix.rtc.ui

import android.content.Context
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
import com.valmenix.rtc.VideoManager
import com.valmenix.rtc.beauty.BeautyHelperManager
import com.valmenix.rtc.config.BeautyCache
import com.valmenix.rtc.config.BeautyData
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.utils.ext.show
import com.sensetime.data.BeautyBaseData
import com.sensetime.view.FilterSpacesItemDecoration
import com.sensetime.view.ui.DiscreteSeekBar

class BeautyBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), ProgressHideListener
{

    var listener: OnBeautyClickListener? = null
    val TAG = "BeautyFilterView"
    var beautyData: BeautyData? = null
    var adapter: BeautyRecyclerAdapter? = null
    private var mDatas: List<BeautyBaseData>? = null

    private var currPosition: Int = 0
    private var currData: BeautyBaseData? = null
    // These three fields hold the levels last sent to VideoManager; the defaults apply until a
    // matching item replaces them.
    private var agSharpness: Float = 0.1f
    private var agLightening: Float = 0.5f
    private var agSmoothness: Float = 0.5f

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_beauty_filter_view_party, this, true)

        // Restores the selected item's default, so a defaultValue of 0.3 puts the bar at 30. This
        // dereferences currData, so an item must already be selected.
        findViewById<TextView>(R.id.rlReset).setOnClickListener()
        {
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar)
                .setProgress((100 * currData!!.defaultValue).toInt())
            currData!!.level = currData!!.defaultValue
            // 根据美颜开关决定使用魔改美颜还是声网美颜
            val useBeautySwitch = com.welnotix.android.utils.cache.FlintCache.get("beauty_switch", false)
            if (useBeautySwitch) {
                BeautyHelperManager.filterCombination?.updateComposerNodeIntensity(currData)
            } else {
                applyAgoraBeauty(currData)
            }
        }

        beautyData = BeautyDataHelper.beautyBaseData

        mDatas = beautyData!!.beautyBaseData
        
        // 如果选择使用声网美颜，则只显示 美白、磨皮、锐化
        val useBeautySwitch = com.welnotix.android.utils.cache.FlintCache.get("beauty_switch", false)
        if (!useBeautySwitch) {
            val allowedNames = listOf("美白", "磨皮", "锐化")
            // The when runs only to copy levels from items whose names match exactly into the
            // fields. The filter result is the let expression after it, which keeps names
            // containing any allowed name and treats a null name as empty.
            mDatas = mDatas?.filter { item ->
                    when(item.name) {
                        "锐化" -> agSharpness = item.level
                        "美白" -> agLightening = item.level
                        "磨皮" -> agSmoothness = item.level
                    }
                (item.name ?: "").let { name ->
                    allowedNames.any { allowed -> name.contains(allowed) }
                }
            }
            if (mDatas.isNullOrEmpty()) {
                // 兜底，避免列表为空
                mDatas = beautyData!!.beautyBaseData
            }
        }

        adapter = BeautyRecyclerAdapter(context, mDatas!!)
        findViewById<RecyclerView>(R.id.rvFilter)
            .addItemDecoration(FilterSpacesItemDecoration(16.dp, 0))
        findViewById<RecyclerView>(R.id.rvFilter)
            .layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.rvFilter).adapter = adapter
        (findViewById<RecyclerView>(R.id.rvFilter).itemAnimator as? SimpleItemAnimator)
            ?.supportsChangeAnimations = false
        adapter?.addOnClickListener(object : OnAdapterClickListener
        {
            override fun onClick(v: View, position: Int)
            {
                selectData(position)
                // selectData runs first, so the listener receives the item that was just selected.
                listener?.onClick(v, position, currData!!)
            }
        })

        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setThumbColor(-1, -1)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setIndicatorPopupEnabled(true)
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setOnProgressChangeListener(object :
            DiscreteSeekBar.OnSimpleProgressChangeListener()
        {
            override fun onProgressChanged(
                seekBar: DiscreteSeekBar,
                value: Int,
                fromUser: Boolean
            )
            {
                if (fromUser)
                {
                    // Progress is in hundredths, so a value of 35 stores a level of 0.35.
                    currData?.level = value / 100f
                    // 根据美颜开关决定使用魔改美颜还是声网美颜
                    val useBeautySwitch = com.welnotix.android.utils.cache.FlintCache.get("beauty_switch", false)
                    if (useBeautySwitch) {
                        BeautyHelperManager.filterCombination?.updateComposerNodeIntensity(currData)
                    } else {
                        applyAgoraBeauty(currData)
                    }
                    // Finds the same object by identity in the unfiltered list, so the list saved
                    // to BeautyCache carries the new level.
                    beautyData?.beautyBaseData?.firstOrNull { it === currData }?.level = currData!!.level

                    // 更新缓存
                    BeautyCache.beautyData = beautyData
                }
            }
        })

        if (mDatas != null)
        {
            // Selects the first item so the seek bar has a range and a value from the start.
            if (mDatas!!.isNotEmpty()) selectData(0)
        }
    }

    // Makes the position current and fits the seek bar to the item's scale: with min 0, max 1 and
    // level 0.5, the bar spans 0 to 100 and sits at 50. When filterCombination exists, it is
    // pointed at the item's composer node and given its intensity, whatever the beauty_switch flag
    // says. The position must be valid for mDatas.
    private fun selectData(position: Int)
    {
        findViewById<LinearLayout>(R.id.layBeautySeek).show()
        currPosition = position
        currData = mDatas!![position]

        findViewById<DiscreteSeekBar>(R.id.beautySeekbar).setReverseAdjust(currData!!.isReverseAdjust)

        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)
            .setMax((currData!!.max * 100).toInt())
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)
            .setMin((currData!!.min * 100).toInt())
        findViewById<DiscreteSeekBar>(R.id.beautySeekbar)
            .setProgress((currData!!.level * 100).toInt())

        BeautyHelperManager.filterCombination?.let()
        {
            it.setComposeNodes(
                currData?.composerNode?.path
            )
            it.updateComposerNodeIntensity(currData)
        }

        // 更新缓存
        BeautyCache.beautyData = beautyData
    }
    // Stores the level in the first field whose name the item's name contains, checked in the
    // order shown. It then sends all three fields together, with true first and 0.0f last. An item
    // that matches none of the names still triggers the call with unchanged values.
    private fun applyAgoraBeauty(data: BeautyBaseData?) {
        // 使用特效美颜默认参数，仅调整展示的美颜三项
        val name = data?.name ?: ""
        when {
            name.contains("磨皮") -> agSmoothness = data!!.level
            name.contains("美白") -> agLightening = data!!.level
            name.contains("锐化") -> agSharpness = data!!.level
        }
        VideoManager.getInstance().setBeautyEffectOptions(true, agSmoothness, agLightening, agSharpness, 0.0f)
    }

    // When shown, waits 200 through mainDelayed, then shows the main bar's indicator and hides the
    // makeup bar's. When hidden, hides both at once.
    override fun onHide(isHide: Boolean)
    {
        if (!isHide)
        {
            mainDelayed({
                findViewById<DiscreteSeekBar>(R.id.beautySeekbar).showIndicator(true)
                findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
            }, 200)
        } else
        {
            findViewById<DiscreteSeekBar>(R.id.beautyMakeUpSeekbar).hideIndicator(false)
            findViewById<DiscreteSeekBar>(R.id.beautySeekbar).hideIndicator(false)
        }
    }

}
