/*
 * Opens the report screen for the current star from a menu item in a dialog, then closes that
 * dialog and sends analytics. The click builds an intent with the star's id and nickname from
 * LiveCommonData and starts it on the context reached through outer.outer. It then dismisses the
 * dialog held in the shared dialog reference, and after that it sends an entry event and click
 * tracking. The dialog reference must hold a BaseDialog by the time of the click.
 */
package com.welnotix.android.widget.dialog

import android.content.Intent
import android.view.View
import com.welnotix.android.activity.AccuseActivity
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.support.sensors.SensorsConfig
import com.welnotix.android.support.sensors.SensorsUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.BaseDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * The Ref holders are shared with the code that created this listener, so dialog.element is read
 * at click time and not at construction.
 */
internal class StarInfoAccuseClickListener(private val outer: StarInfoAddListener6,
                                           private val list: Ref.ObjectRef<Any?>,
                                           private val count: Ref.IntRef,
                                           private val dialog: Ref.ObjectRef<Any?>) : View.OnClickListener {

    @SensorsDataInstrumented
    override fun onClick(view: View) {
        val intent = Intent(outer.outer.context, AccuseActivity::class.java)
        intent.putExtra("star_id", LiveCommonData.getStarId())
        // The chain from getStarInfoResult() down to nickName has no null checks, so the star info
        // must already be loaded before this item can be clicked.
        intent.putExtra("star_nick_name", LiveCommonData.getStarInfoResult().data.user.nickName)
        // The screen is started before the dialog is dismissed, so a failing cast on the next line
        // comes after the launch.
        outer.outer.context.startActivity(intent)
        (dialog.element as BaseDialog).dismiss()

        try {
            // The entry event is skipped when UserUtils.userId equals LiveCommonData.getStarId().
            // JSON or reporting exceptions are only printed, so click tracking below still runs.
            if (UserUtils.userId != LiveCommonData.getStarId()) {

                val json = JSONObject()
                json.put("client_type", "Android")
                json.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                SensorsUtils.track("star_zone_entry", json)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc071b005")
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
}
