/*
 * Shows a share dialog for certain page events. call turns mdata into a JSONObject and parses its
 * data string into a SharePicDataWraper. When the parsed type is one of the listed event types, it
 * switches to the main thread to show a ShareMyAchieveDialog on the current activity. Any other
 * type, or a parse that yields null, does nothing, and the bridge result is returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import androidx.fragment.app.FragmentActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.SharePicDataWraper
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog
import org.json.JSONObject

class SharePicAction : BaseAction {


    override fun call(callData: CallData<*>): CallData<*> {


        val mdata = callData.mdata
        val data = JSONObject(mdata?.toString())
        val jsonDataStr = data.optString("data")

        val infoData: SharePicDataWraper? = JSONUtils.fromJsonString(jsonDataStr, SharePicDataWraper::class.java)

        if (infoData != null) {

            val hybridEventList = listOf(
                "act_gongyi",
                "act_book_sign",
                "act_book_letter",
                "act_book_certificate",
                "meme-medal",
                "help_study"
            )


            // Dialog creation runs through executeMain because fragment transactions must happen
            // on the main thread.
            if (infoData.type in hybridEventList) { //弹出Fragment浮层
                com.welnotix.android.sdk.core.download.Manager.instance().executeMain({

                    val activity = ActivityManager.instance().getCurrentActivitySafety()

                    // Only a FragmentActivity has the support fragment manager the dialog needs,
                    // so other activities skip the dialog.
                    if (activity is FragmentActivity) {
                        val dialog = ShareMyAchieveDialog.newInstance(infoData)

                        val fragmentManager = activity.supportFragmentManager

                        dialog.show(fragmentManager, "ShareMyAchieveDialog")
                    }

                })

            }

        }

        return callData

    }

    override val actionName: String
        get() {
            return "custom.common.sharePic"
        }
}
