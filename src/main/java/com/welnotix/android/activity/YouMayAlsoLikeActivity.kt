/*
 * Hosts a SearchResultFragment created with an empty query and adds a back button and a switch
 * button around it. onCreate first sets the shared video-channel value, then commits the fragment
 * synchronously. The switch listener clears isDropElement on that fragment instance and asks it to
 * load data again.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.fragment.search.SearchResultFragment
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.widget.adapter.RoomListNewAdapter
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.youngfeng.snake.annotations.EnableDragToClose

@EnableDragToClose
@NBSInstrumented
class YouMayAlsoLikeActivity : BaseActivity() {
    var mAdapter: RoomListNewAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the layout and fragment are created, so anything that reads
        // TEMP_VIDEO_CHANNEL during that setup sees this channel.
        SensorsConfig.TEMP_VIDEO_CHANNEL =
            SensorsConfig.VideoChannelType.GUESS_YOU_LIKE_LIST.value
        setContentView(R.layout.activity_you_may_also_like)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(
                    it,
                    "A140b001"
                )
            finish()
        }


        // Properties are set in apply before the fragment is added, so they are in place for its
        // first load.
        val searchResultFragment = SearchResultFragment.newInstance("").apply {
            showType = 0x0A
            isDropElement = true
        }
        // commitNowAllowingStateLoss runs the replace immediately instead of queuing it, and it
        // still proceeds if the activity's state has already been saved.
        supportFragmentManager.beginTransaction().replace(R.id.fContent, searchResultFragment)
            .commitNowAllowingStateLoss()
        findViewById<TextView>(R.id.tvSwitch).setOnClickListener {
            // isDropElement is true only until the first switch click; every later load is
            // requested with it cleared and with false passed to getData.
            searchResultFragment.isDropElement = false
            searchResultFragment.getData(false)
            SensorsAutoTrackUtils.getInstance()
                .clickTrackKotlin(
                    it,
                    "A140b002"
                )
        }

    }
}
