/*
 * Hosts the watch-history screen: MyRecentlyStarsFragmentNew sits in id_fragment_history_look,
 * with a back button and a clear button. The clear button asks for confirmation in a dialog before
 * calling clearHistoryData on that fragment. Opening the screen tracks a "watch_history" event,
 * and each resume sets the tracked video channel to HISTORY.
 */
package com.welnotix.android.activity

import android.os.Bundle
import android.widget.ImageView

import com.welnotix.android.R
import com.welnotix.android.base.BaseActivity
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.welnotix.android.widget.main.MyRecentlyStarsFragmentNew
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import org.json.JSONObject

@NBSInstrumented
class HistoryActivity : BaseActivity() {
    /**
     * Created together with the activity. The same instance is committed in onCreate and cleared
     * from the dialog.
     */
    private var mFragment: MyRecentlyStarsFragmentNew? = MyRecentlyStarsFragmentNew()
    override fun onCreate(savedInstanceState: Bundle?) {
        needFixStatueBar = true
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_histroy_look)
        findViewById<ImageView>(R.id.imgClear).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(it,"A075b001")
            showRemoveManagerDialog()
        }
        findViewById<ImageView>(R.id.imgBack).setOnClickListener {
            finish()
        }

        //沉浸式状态栏
        immersionBar()
            .titleBar(findViewById<ImageView>(R.id.space))
            .statusBarDarkFont(true)
            .init()


        //切换Fragment
        supportFragmentManager.beginTransaction()
            .replace( R.id.id_fragment_history_look,
                mFragment!!
            ).commitNowAllowingStateLoss()
        // A failure in the analytics call is only printed, so it cannot stop the screen from
        // opening.
        try {
            SensorsUtils.track("watch_history", JSONObject())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onResume() {
        super.onResume()
        // Written on every resume rather than once, so it is set to HISTORY again whenever the
        // user returns here.
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.HISTORY.value
    }

    /**
     * 删除dialog
     */
    private fun showRemoveManagerDialog() {
        val dialog = UiAlertDialog(this)
        dialog.setTitleText("确定要清空观看历史吗？")
        dialog.hideMessage()
        // Only the positive button clears the fragment's history.
        dialog.setPositiveButtonText(
            getString(R.string.configure)
        ) { dialog, position ->
            mFragment?.clearHistoryData()
        }
        dialog.setNegativeButtonText(getString(R.string.cancle_text))
        dialog.show()
    }

}
