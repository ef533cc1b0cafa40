/*
 * Takes a star-authentication upload request from the web page, handles at most one call per 1500
 * ms, and passes it on through notifyDataChanged: the audio value when type is 3, otherwise a map
 * of the file fields. The call data always goes back unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 功能描述: 星级认证上传文件
 */
class StarAuthAction : BaseAction {
    /**
     * Set at construction and after each handled request, so any call within 1500 ms of either is
     * returned untouched.
     */
    var time: Long = System.currentTimeMillis()
    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, Any>
        if (System.currentTimeMillis() - time < 1500) {
            return callData
        }
        //            "type": 类型，3 为音频
        //            "size": 文件大小
        //            "duration": 文件时长
        //            "multiFlag": 多文件标记
        //            "uploadType": 上传类型，缺省为 14
        val type = data["type"]
        // Gson decodes JSON numbers as Double, so a missing or non-numeric type lands in the empty
        // branch and does not reset the throttle.
        when (type) {
            is Double -> {
                val typeValue = type.toInt()
                val audio = data["audio"]
                if (typeValue == 3) {
                    notifyDataChanged(IssueKey.ISSUE_JS_STAR_AUTH_AUDIO, audio)
                } else {
                    val size = data["size"]
                    val duration = data["duration"]
                    val multiFlag = data["multiFlag"]
                    val uploadType = data["uploadType"]
                    // Example: uploadType 7.0 gives 7, while a missing value or a string gives 14.
                    val intUpLoadType: Int = if (uploadType is Double) {
                        uploadType.toInt()
                    } else {
                        14
                    }
                    val dataResult = mutableMapOf<String, Any?>()
                    dataResult["type"] = typeValue
                    dataResult["size"] = size
                    dataResult["duration"] = duration
                    dataResult["multiFlag"] = multiFlag
                    dataResult["uploadType"] = intUpLoadType
                    notifyDataChanged(IssueKey.ISSUE_JS_STAR_AUTH, dataResult)
                }
                time = System.currentTimeMillis()
            }
            else -> {
            }
        }
        return callData
    }

    override val actionName: String
        get() = "system.uploadFile"
}
