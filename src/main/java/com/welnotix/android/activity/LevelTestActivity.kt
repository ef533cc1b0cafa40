/*
 * Builds a test screen of level badges. Each user level in LevelUtils.USER_DIGITAL_LEVEL that has
 * level info gets a TextView showing its level icon in llLevelContent. Then one TextView per entry
 * of NOBLE_LEVEL_COINS is added to llNobleContent.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.cloudapi.data.RankNobleInfo
import com.welnotix.android.utils.LevelUtils
import com.welnotix.android.widget.live.LevelSpanUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine

@NBSInstrumented
class LevelTestActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this::class.java.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_test_level_activity)

        var tvLevel: TextView? = null
        for (level in LevelUtils.USER_DIGITAL_LEVEL) {
            val levelInfo = LevelUtils.getUserLevelInfo(level)
            // Levels without info are skipped, so the list may hold fewer views than the source
            // array has entries.
            if (levelInfo == null) continue
            tvLevel = TextView(this)
            tvLevel!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Passes the info's level and digital level as ints, with 0 between them.
            LevelSpanUtils.setUserLevelIcon(this, tvLevel, levelInfo.level.toInt(), 0, levelInfo.digitalLevel.toInt())
            findViewById<LinearLayout>(R.id.llLevelContent).addView(tvLevel)
        }

        for ((index, noble) in LevelUtils.NOBLE_LEVEL_COINS.withIndex()) {
            val info = RankNobleInfo()
            // Noble levels are numbered from 1 by position, so the first entry of
            // NOBLE_LEVEL_COINS becomes level 1.
            info.level = (index + 1)
            info.isSenior = true
            tvLevel = TextView(this)
            tvLevel!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            findViewById<LinearLayout>(R.id.llNobleContent).addView(tvLevel)
        }
    }
}
