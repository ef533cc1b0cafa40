/*
 * Fetches named remote configs, caches each response under its ObjectCacheID and applies it by
 * type. registerConfigInSpace records the name-to-ID pairing in cacheIds and asks the server for
 * the config's state. It calls requestConfig only when that state is unknown or differs from the
 * cached one; requestConfig stores the body with the state, then runs applyResult. applyResult
 * turns property configs into string maps in Cache, posts a change notification for the public
 * config, and, for the update-list config, re-registers each listed name already present in
 * cacheIds. requestAllConfig takes a separate path that writes keys straight into FlintCache.
 */
package com.welnotix.android.framework.utils

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.cloudapi.PropertiesAPI
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.FlintUpdateListData
import com.welnotix.android.cloudapi.result.FlintStateResult
import com.welnotix.android.cloudapi.result.JsonObjectSerializable
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.cache.ObjectCacheID
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.FlintService
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@Instrumented
object FlintManager {
    private val spaceName: String = "meme"
    /**
     * Only the cache IDs matched here have effects; requestConfig has already cached the body
     * before this runs, whatever the ID.
     */
    private fun applyResult(cacheID: ObjectCacheID, jsonObjectSerializable: JsonObjectSerializable) {
        when (cacheID) {
            ObjectCacheID.FLINT_UPDATE_CONFIG -> {
                val flintUpdateListData = JSONUtils.fromJsonString(
                    jsonObjectSerializable.string,
                    FlintUpdateListData::class.java
                )
                // Listed names that were never registered are skipped, since cacheIds supplies
                // their cache ID; each known name is re-checked against the server state and
                // refetched if it changed.
                flintUpdateListData?.updateName?.forEach { name ->
                    cacheIds[name]?.let {
                        registerConfig(name,it)
                    }
                }
            }

            ObjectCacheID.PROPERTIES_ANDROID -> {
                parseToMap(jsonObjectSerializable.string)?.let { Cache.setPropertiesList(it) }
            }
            ObjectCacheID.PROPERTIES_PUBLIC -> {
                // The notification is posted through Manager's handler instead of being sent
                // inline from this callback.
                Manager.instance().getHandler().post { notifyFlintPublicSuccess() }
            }

            ObjectCacheID.PROPERTIES_ANDROID_TINKER -> {
                parseToMap(jsonObjectSerializable.string)?.let { Cache.setTinkerPropertiesList(it) }
            }
            else -> {

            }
        }
    }

    private fun notifyFlintPublicSuccess() {
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_FLINT_APP_PUBLIC_SUCCESS)
    }

    /**
     * Filled by registerConfigInSpace; registering the same name again replaces its ID.
     */
    val cacheIds: MutableMap<String, ObjectCacheID> = mutableMapOf()

    @JvmStatic
    private fun requestConfig(state: Int, configName: String, cacheID: ObjectCacheID, spaceName: String) {
        RetrofitManager.getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
            .getConfigData(configName, spaceName)
            .enqueue(object : Callback<String> {
                override fun onFailure(call: Call<String>, t: Throwable) {


                }

                override fun onResponse(call: Call<String>, response: Response<String>) {
                    val jsonObjectSerializable = JsonObjectSerializable()
                    // A state of -1 from a failed or empty state request is not stored, so only a
                    // positive server state is recorded with the body.
                    if (state > 0) {
                        jsonObjectSerializable.state = state
                    }
                    // A null body returns before anything is cached, leaving the earlier cached
                    // copy in place.
                    jsonObjectSerializable.string = response.body() ?: return
                    Cache.putSerializable(cacheID.name, jsonObjectSerializable)
                    applyResult(cacheID, jsonObjectSerializable)
                }
            })
    }


    /**
     * Fetches the app's key-value configs, "android" and "app_public" in this space, and writes
     * each top-level key into FlintCache, where PropertiesUtils and the screens read it: strings,
     * numbers and booleans as their type, objects and arrays as their JSON text. A failed fetch or
     * a body that is no JSON object keeps what the last start cached.
     */
    @JvmStatic
    fun requestAllConfig() {
        // The two requests run independently and may finish in either order; a key present in both
        // configs ends up with the value from whichever response is handled last.
        for (configName in arrayOf(PropertiesAPI.METHOD_ANDROID, PropertiesAPI.METHOD_PUBLIC)) {
            RetrofitManager.getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
                .getConfigData(configName, spaceName)
                .enqueue(object : Callback<String> {
                    override fun onFailure(call: Call<String>, t: Throwable) {
                    }

                    override fun onResponse(call: Call<String>, response: Response<String>) {
                        val body = response.body() ?: return
                        try {
                            val jsonObject = JSONObject(body)
                            for (key in jsonObject.keys()) {
                                val value = jsonObject.get(key)
                                // Explicit JSON nulls are skipped, so they leave any earlier
                                // FlintCache value unchanged.
                                if (value != JSONObject.NULL) {
                                    FlintCache.put(key, value)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
        }
    }

    @JvmStatic
    fun registerConfig(configName: String, cacheId: ObjectCacheID) {
        registerConfigInSpace(configName, cacheId, FlintManager.spaceName)
    }

    @JvmStatic
    fun registerConfigInSpace(configName: String, cacheId: ObjectCacheID, spanceName: String) {
        cacheIds[configName] = cacheId
        RetrofitManager.getApiService(APIConfig.getConfigAPIHost(), FlintService::class.java)
            .getStates(configName, spanceName)
            .enqueue(object : RequestCallback<FlintStateResult> {
                override fun onRequestSuccess(result: FlintStateResult?) {
                    val cachedState = Cache.getJsonObject(cacheId.name)
                    // Example: with cached state 7, a server state of 7 skips the fetch, while 8
                    // fetches and stores 8; no cached copy or a null result always fetches,
                    // passing -1 when the result is null.
                    if (cachedState == null || result == null || result?.state != cachedState.state) {
                        requestConfig(result?.state ?: -1, configName, cacheId, spanceName)
                    }

                }

                override fun onRequestFailure(result: FlintStateResult?) {
                    // With the state unknown, the config is always refetched, using -1 so that no
                    // state is stored.
                    requestConfig(-1, configName, cacheId,spanceName)

                }

            })
    }

    /**
     * Values are flattened with toString, so 5 becomes "5", true becomes "true", and nested
     * objects or arrays become their JSON text; a body that is not a JSON object returns null, and
     * the caller leaves Cache untouched.
     */
    private fun parseToMap(string: String): Map<String, String>? {
        try {
            val jsonObject = JSONObject(string)
            val itr =  jsonObject.keys()
            val map = HashMap<String,String>()
            while (itr.hasNext()) {
                val key = itr.next().toString()
                val value = jsonObject.get(key).toString()
                map[key] = value
            }
            return map

        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
