/*
 * Fetches a remote party version config and may show an update dialog. The dialog appears only
 * when the config is enabled, names an Android version other than the grey version and gives a
 * download link. requestVersionData sends the request asynchronously and hands the parsed data to
 * checkUpdate through Manager's executeMain. Network failures have no visible effect.
 */
package com.welnotix.android.utils

import android.content.Context
import android.text.TextUtils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.PartyVersionData
import com.welnotix.android.cloudapi.result.UpdateAppResult
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.FlintService
import com.welnotix.android.widget.dialog.MemeUpdateDialog

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object PartyVersionTempUtils {

    @JvmStatic
    fun checkUpdate(context: Context, data: PartyVersionData) {
        // Nothing is shown when the grey version string equals the remote androidVersion, or when
        // there is no APK URL.
        if (TextUtils.equals(EnvironmentUtils.Config.getAppGreyVersion(), data.androidVersion)) {

        } else if (data.androidApkUrl.isNullOrEmpty()) {

        } else {
            val dialog = MemeUpdateDialog(context)
            val result = UpdateAppResult()
            val desc = UpdateAppResult.DescBean()
            desc.title = data.title
            desc.items = data.tips
            result.desc = desc
            // Closeability comes from the server flag, but test mode always allows closing.
            result.isCloseable = data.isClose
            if (EnvironmentUtils.Config.isTestMode()) {
                result.isCloseable = true
            }
            result.apk_url = data.androidApkUrl
            result.isUpdate = true
            // androidVersionCode is widened to Long for version_code.
            result.version_code = data.androidVersionCode.toLong()
            dialog.bindUpdateInfo(result)
            dialog.show(false)
        }
    }

    @JvmStatic
    fun requestVersionData(context: Context) {
        val host = APIConfig.getConfigAPIHost()
        val call = RetrofitManager.getApiService(host, FlintService::class.java)
                .getConfigKeyData("meme",
                        "app_public",
                        "party_version")
        call.enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // A null parse result or a false isMainOpen ends handling without a dialog.
                if (JSONUtils.fromJsonString(response.body().toString(), PartyVersionData::class.java) == null) {

                } else {
                    val data = JSONUtils.fromJsonString(response.body().toString(), PartyVersionData::class.java) ?: return
                    if (!data.isMainOpen) {
                        return
                    }
                    // checkUpdate creates and shows a dialog, so it is handed to executeMain
                    // instead of running inside the network callback.
                    Manager.instance().executeMain {
                        checkUpdate(context, data)
                    }
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {


            }
        })
    }
}
