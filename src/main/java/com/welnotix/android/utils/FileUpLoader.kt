/*
 * Uploads a local file to cloud storage in two asynchronous steps. uploadFile takes the extension
 * after the last dot and passes it to getFileToken, which asks the API host for an upload token.
 * On success, doRealUploadFile hands the path, the server-chosen file name and the token to the
 * shared UploadManager. Results reach the caller through onSuccess or onfailed, and each step also
 * logs and reports an event. upTime is shared object state: it is set when a token is requested
 * and read when the upload completes, to report elapsed milliseconds.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.UPLOAD_VIDEO
import com.welnotix.android.utils.report.UPLOAD_VIDEO_SUCCESS
import com.welnotix.android.utils.report.UPLOAD_VIDEO_TOKEN_FAIL
import com.welnotix.android.utils.report.UPLOAD_VIDEO_TOKEN_SUCCESS
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions

object FileUpLoader {

    var TAG: String = "FileUpLoader"
    /**
     * Both timeouts are set to 90 and uploads use HTTPS; this one configuration serves the single
     * uploadManager.
     */
    private val configuration = Configuration.Builder()
            .connectTimeout(90)           // 链接超时
            .useHttps(true)               // 是否使用https上传域名
            .responseTimeout(90)          // 服务器响应超时
            .build()
    /**
     * Nullable var; when it is null, the safe call in doRealUploadFile skips put, so neither
     * callback fires.
     */
    var uploadManager: UploadManager? = UploadManager(configuration)
    val options: UploadOptions = UploadOptions(null, null, false, null, null)
    /**
     * Start time in ms of the latest token request; there is one value for the whole object, so
     * every getFileToken call overwrites it.
     */
    var upTime = 0L

    fun uploadFile(filePath: String, onSuccess: (name: String) -> Unit, onfailed: (errorMsg: String) -> Unit) {
        // A path without any dot fails at once, with no network call; for "/sdcard/clip.mp4" the
        // text after the last '.' gives suffix "mp4".
        val index = filePath.lastIndexOf('.')
        val isContainPoint = index != -1
        if (!isContainPoint) {
            onfailed("视频格式异常")
            return
        }
        val suffix = filePath.substring(index + 1, filePath.length)
        getFileToken(filePath, suffix, onSuccess, onfailed)
    }

    /**
     * Public, so it can be called directly with a ready suffix; the token request runs
     * asynchronously and answers through the RequestCallback below.
     */
    fun getFileToken(filePath: String, suffix: String, onSuccess: (name: String) -> Unit, onfailed: (errorMsg: String) -> Unit) {
        upTime = System.currentTimeMillis()
        RetrofitManager.getApiService(APIConfig.getAPIHost(), ApiV1SerVice::class.java)
                .getQiniuToken(suffix = suffix)
                .setClass(FileTokenResult::class.java)
                .enqueue(object : RequestCallback<FileTokenResult>{
                    override fun onRequestSuccess(result: FileTokenResult?) {
                        LogUtils.i(TAG, "getFileToken  onRequestSuccess")
                        LogUtils.i(TAG, "getFileToken onRequestSuccess")
                        // The result or its data may be null, and those nulls are passed on
                        // unchanged as the file name and token for put.
                        doRealUploadFile(filePath, result?.data, suffix, onSuccess, onfailed)
                        MemeReporter.instance.reportEvent(UPLOAD_VIDEO, UPLOAD_VIDEO_TOKEN_SUCCESS, "")
                    }

                    override fun onRequestFailure(result: FileTokenResult?) {
                        LogUtils.i(TAG, "getFileToken  onRequestFailure ${result?.errorMsg}")
                        LogUtils.i(TAG, "getFileToken failed ${result?.serverMsg}")
                        // The caller gets the server message, or a fixed text if there is none,
                        // while the event report uses errorMsg instead.
                        onfailed(result?.serverMsg?:"getFileToken failed")
                        MemeReporter.instance.reportEvent(UPLOAD_VIDEO, UPLOAD_VIDEO_TOKEN_FAIL, result?.errorMsg?:"no msg")

                    }
                } )
    }


    private fun doRealUploadFile(filePath: String, data: FileTokenResult.QiniuToken?, suffix: String, onSuccess: (name: String) -> Unit, onfailed: (errorMsg: String) -> Unit){
        uploadManager?.put(filePath, data?.fileName, data?.token,  { key, info ,response->
            if(info.isOK){
                // The public address is picDomain joined directly with fileName, with no separator
                // added: "D/" plus "v1.mp4" gives "D/v1.mp4". A null part is rendered as "null" by
                // the string template.
                val file = "${data?.picDomain}${data?.fileName}"
                LogUtils.i(TAG, "doRealUploadFile isOK $file")
                // Reports the elapsed time from the token request to upload completion; timestamps
                // 1500 ms apart report "1500".
                MemeReporter.instance.reportEvent(UPLOAD_VIDEO, UPLOAD_VIDEO_SUCCESS, (System.currentTimeMillis()-upTime).toString())
                onSuccess(file)
            }else{
                // On failure the caller receives the raw response serialized as JSON, not a
                // readable message.
                onfailed(JSONUtils.toJsonString(response))
                LogUtils.i(TAG, "$key,\r\n $info,\r\n $response")
                MemeReporter.instance.reportEvent(UPLOAD_VIDEO, UPLOAD_VIDEO_SUCCESS, response?.toString()?:"no msg")

            }

            // Runs after either branch, so every completed upload writes this line.
            LogUtils.i(TAG, " doRealUploadFile $key,\r\n $info,\r\n $response")

        }, options)
    }
}
