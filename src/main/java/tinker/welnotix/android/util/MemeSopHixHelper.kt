/*
 * Fetches a hot-patch configuration from the remote config service and decides whether to ask
 * SophixManager to query and load a new patch. checkSopHixLoad sends the request, and
 * SopHixLoadCallback does the rest when the response arrives. The callback parses the JSON, picks
 * the entry for the current app id, and checks the base APK name, the Bugly version tag and the
 * build version name against that entry. The last patch version reported by Sophix is kept in
 * Preferences under one key: addLocalPatchInfo writes it, cleanPatches resets it to 0, and the
 * callback reads it to skip a query when that version is already listed. Each outcome that is
 * reported goes through reportFlintMatch.
 */
package tinker.welnotix.android.util

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.SOPHIX
import com.welnotix.android.utils.report.SOPHIX_Flint_MATCH
import com.welnotix.android.utils.report.SOPHIX_Flint_RESOPNERROR
import com.welnotix.android.utils.report.SOPHIX_LOAD_CALLBACK
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.FlintService
import com.taobao.sophix.SophixManager
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tinker.welnotix.android.BuildInfo

object MemeSopHixHelper {
    val TAG = "Sophix"

    /**
     * Receives the config response or failure after checkSopHixLoad has already returned, so every
     * patch decision is made here.
     */
    private class SopHixLoadCallback : Callback<String> {
        /**
         * A network or conversion failure is reported as an error event carrying the throwable's
         * text, and no patch query follows.
         */
        override fun onFailure(call: Call<String>, t: Throwable) {
            val log = "Flint请求失败：$t"
            val param = EventParam()
            param.event = SOPHIX
            param.event_type = SOPHIX_Flint_RESOPNERROR
            param.content = log
            MemeReporter.instance.e(param)
            LogUtils.i(TAG, log)
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            val jsonString = response.body().toString()
            LogUtils.i(TAG, "jsonString:$jsonString")
            // If fromJsonString yields null, the callback ends here with neither a log of the
            // reason nor a report.
            val sopHixPatchConfig = JSONUtils.fromJsonString(jsonString, SopHixPatchConfig::class.java) ?: return
            val appTag = EnvironmentUtils.Config.getAppId()
            // Only the entry keyed by this app's id is used; a missing key falls through to the
            // no-config report at the end.
            val env: SopHixPatchConfig.PatchDetail? = sopHixPatchConfig.map[appTag]
            val buglyTag = EnvironmentUtils.Config.getBuglyVersion()
            val tinkerBaseApkName = EnvironmentUtils.Config.getTinkerBaseApkName()
            LogUtils.i(TAG, "env:$appTag")
            if (env != null) {
                val pathTeg = env.patchTag
                var beContained = false
                var isMatched = false
                val lastLoadPatchVersion = getLocalPatchInfo();
                // patchTag maps base APK names to lists of patch entries; an absent or empty list
                // for the local base APK stops here, logged but not reported.
                val beMatched = pathTeg[tinkerBaseApkName]
                if (beMatched == null || beMatched.isEmpty()) {
                    val log = "母包不匹配 ：本地包：$tinkerBaseApkName"
                    LogUtils.i(TAG, log)
                    return
                }
                if (beMatched != null) {
                    for (patchBaseInfo in beMatched) {
                        if (patchBaseInfo.handlePatchVersions == lastLoadPatchVersion && buglyTag.contains(patchBaseInfo.tag)
                        ) {
                            isMatched = true

                        }
                        if (patchBaseInfo.tag == buglyTag) {
                            beContained = true;
                        }
                    }
                }

                // A match means the stored patch version is already listed, so no query is made
                // even when the version name below would also match.
                if (isMatched) {
                    val report = "$lastLoadPatchVersion" + "本地已经下载补丁包，不再请求下载"
                    reportFlintMatch(report);
                    return
                }

                // The config's verison must equal the build's version name exactly; otherwise only
                // a mismatch report is sent and no stub is set.
                if (env.verison == BuildInfo.VERSION_NAME) {
                    reportFlintMatch(BuildInfo.VERSION_NAME + "热更版本符合成功")
                    // The status stub is set before any query, and it is also set when beContained
                    // is false and no query follows.
                    SophixManager.getInstance().setPatchLoadStatusStub { mode, code, info, handlePatchVersion ->
                        val param = EventParam()
                        param.event = SOPHIX
                        param.event_type = SOPHIX_LOAD_CALLBACK
                        param.sophixCode = code
                        param.content = "mode:$mode,code:$code,info:$info,handlePatchVersion:$handlePatchVersion"
                        // 补丁状态回调：上报每次回调的状态，code 为 9 时把补丁版本号存入本地。
                        MemeReporter.instance.i(param)
                        // The version saved here is what the matching loop compares on the next
                        // check.
                        if (code == 9) {
                            addLocalPatchInfo(handlePatchVersion)
                            LogUtils.i(TAG, "$handlePatchVersion" + "下载成功，信息存入本地：" + handlePatchVersion)
                        }
                    }
                    if (beContained) {
                        reportFlintMatch(BuildInfo.VERSION_NAME + "热更针对当前tag:" + buglyTag + "，开始查询")

                        SophixManager.getInstance().queryAndLoadNewPatch()
                    } else {
                        reportFlintMatch(BuildInfo.VERSION_NAME + "热更不包含当前tag:" + buglyTag + "，不查询")
                    }
                } else {
                    reportFlintMatch(BuildInfo.VERSION_NAME + "热更包版本不符合！")
                }
            }
            // Runs only when no entry exists for this app id, and the report includes the raw JSON
            // for inspection.
            if (env == null) {
                val report = "$appTag" + "环境热更Flint无配置,json:$jsonString"
                reportFlintMatch(report)
            }
        }
    }

    /**
     * 从 Flint 拉取热更配置，匹配后查询并加载补丁
     */
    fun checkSopHixLoad() {
        val configApiHost: String = APIConfig.getConfigAPIHost()
        val apiService = RetrofitManager.getApiService(configApiHost, FlintService::class.java)
        // The three fixed arguments select the config key that holds the patch configuration on
        // the host from APIConfig.
        val call: Call<String> = apiService.getConfigKeyData(
            "meme",
            "android",
            "sopHixPatchConfig"
        )
        val sopHixLoadCallback = SopHixLoadCallback()
        // enqueue makes the call asynchronous; nothing about patches is decided before the
        // callback runs.
        call.enqueue(sopHixLoadCallback)
    }

    /**
     * Every message is sent as an error-level event and logged; in test mode it is also shown as a
     * toast posted through Manager's handler.
     */
    fun reportFlintMatch(message: String) {
        if (EnvironmentUtils.Config.isTestMode()) {
            Manager.instance().getHandler().post({
                PromptUtils.showToast(message)
            })
        }
        val param = EventParam()
        param.event = SOPHIX
        param.event_type = SOPHIX_Flint_MATCH
        param.content = message
        MemeReporter.instance.e(param)
        LogUtils.i(TAG, message)
    }

    /**
     * Clears applied patches and resets the stored version to 0, the same value getLocalPatchInfo
     * returns when nothing was stored.
     */
    fun cleanPatches() {
        SophixManager.getInstance().cleanPatches()
        val editor = Preferences.edit()
        editor.putInt("SOPHIX_LOCAL_PATCH_VERSION", 0)
        editor.commit()
    }

    /**
     * Overwrites the single stored version, so only the most recent value passed is kept.
     */
    fun addLocalPatchInfo(handlePatchVersions: Int) {
        val editor = Preferences.edit()
        editor.putInt("SOPHIX_LOCAL_PATCH_VERSION", handlePatchVersions)
        editor.commit()
    }

    /**
     * Returns 0 when no version has been stored yet.
     */
    fun getLocalPatchInfo(): Int {
        return Preferences.getInt("SOPHIX_LOCAL_PATCH_VERSION", 0)
    }
}
