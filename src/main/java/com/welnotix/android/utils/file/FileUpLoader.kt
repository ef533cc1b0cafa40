/*
 * Lets the user pick or shoot one image or video, checks its size, and uploads it to Qiniu
 * storage, returning the remote URL. selectFile and selectUcopImage open PictureSelector, the
 * latter with a UCrop step, and route the single result through getResult and judgeCanUpload.
 * uploadFile then compresses JPGs with Luban, uploadAction fetches an upload token from the
 * backend, and uploadPic and doRealUploadFile put the file with the shared uploadManager. Picking,
 * compression, token fetch and upload all finish asynchronously and report through success and
 * failure lambdas, so nothing is done when these methods return.
 */
package com.welnotix.android.utils.file

import android.graphics.Color
import android.net.Uri
import android.util.Log
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.engine.CropEngine
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.ext.debugToast
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.router.service.result.QiniuToken
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.uploadService
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.yalantis.ucrop.UCrop
import java.io.File
import org.json.JSONObject
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener

object FileUpLoader {
    val TAG = "FileUpLoader"
    /**
     * Type strings sent to the token endpoint as fileType; uploadFile compresses only when the
     * type equals FILE_TYPE_JPG.
     */
    val FILE_TYPE_JPG = "jpg"
    val FILE_TYPE_MP4 = "mp4"
    val FILE_TYPE_ACC = "ACC"
    val FILE_TYPE_GIF = "gif"
    /**
     * Shared by every put: no extra params, MIME type, progress handler or cancellation signal,
     * and CRC checking off.
     */
    val options = UploadOptions(null, null, false, null, null)
    /**
     * One manager is reused for all uploads, and its timeouts are in seconds. doRealUploadFile
     * calls it through ?., so if this is set to null no upload starts and neither callback runs.
     */
    var uploadManager: UploadManager? = UploadManager(
        Configuration.Builder()
            .connectTimeout(90)           // 链接超时
            .useHttps(true)               // 是否使用https上传域名
            .responseTimeout(90)          // 服务器响应超时
            .build()
    )


    /**
     * @param path 文件路径
     * @param fileType 文件类型
     * @param uploadSuccess 上传成功回调
     * @param uploadFailed 上传失败回调
     * 此方法用作工具类上传文件用
     */
    fun uploadFile(
        path: String,
        fileType: String,
        uploadSuccess: (path: String) -> Unit,
        uploadFailed: (msg: String) -> Unit
    ) {
        // Only JPGs are compressed first; every other type goes straight to the token request with
        // the original path.
        if (fileType == FILE_TYPE_JPG) {
            // ignoreBy(100) leaves files under 100 KB uncompressed. Luban reports through its
            // listener, so the upload starts from onSuccess, not after launch().
            Luban.with(ActivityManager.mCurrentActivity).load(path)
                .ignoreBy(100)
                .setCompressListener(object : OnCompressListener {
                    override fun onStart() {
                    }

                    override fun onSuccess(index: Int, file: File?) {
                        if (file != null) {
                            // The compressed copy's path is uploaded, not the path passed in.
                            uploadAction(fileType, file.absolutePath, uploadSuccess, uploadFailed)
                        } else {
                            uploadFailed("压缩失败")
                        }
                    }

                    override fun onError(index: Int, e: Throwable?) {
                        // A compression failure ends the flow; the uncompressed file is not
                        // uploaded instead.
                        uploadFailed("压缩失败")
                        LogUtils.e(TAG, "压缩失败:" + Log.getStackTraceString(e))
                    }
                }).launch()

        } else {
            uploadAction(fileType, path, uploadSuccess, uploadFailed)
        }

    }

    /**
     * Asks the backend for a token scoped to this file type, authenticated with the user's access
     * token, then hands off to uploadPic; failures of either step reach uploadFailed as a string.
     */
    private fun uploadAction(
        fileType: String,
        path: String,
        uploadSuccess: (path: String) -> Unit,
        uploadFailed: (msg: String) -> Unit
    ) {
        RetrofitManager.uploadService()
            .getQiniuToken(UserUtils.accessToken, fileType)
            .enqueue({ token ->
                token?.let {
                    // If the token response body is null, the failure callback runs.
                    val qiNiuToken =
                        QiniuToken(it.data.pic_domain, it.data.file, it.data.token)
                    // The token's file field becomes the storage key and pic_domain the URL
                    // prefix; see doRealUploadFile.
                    uploadPic(
                        path,
                        qiNiuToken,
                        uploadSuccess,
                        uploadFailed
                    )
                } ?: uploadFailed("获取七牛token失败")
            }, {
                uploadFailed(it?.errorMsg ?: "获取七牛token失败")
                LogUtils.e(TAG, "msg:" + (it?.errorMsg ?: "获取七牛token失败"))
            })
    }


    /**
     * @param fileType 文件类型
     * @param getSuccess 获取七牛token成功的回调
     * @param getFailed 获取七牛token失败的回调
     */

    fun getFileToken(
        fileType: String,
        getSuccess: (token: QiniuToken) -> Unit,
        getFailed: (msg: String) -> Unit = {}
    ) {
        // Unlike uploadAction, this request sends no access token and gives the caller the raw
        // QiniuToken, which can be passed to doRealUploadFile.
        RetrofitManager.uploadService().getFileToken(fileType).enqueue({
            it?.let { token -> getSuccess(token.data) }
        }, {
            getFailed(it?.message ?: "获取七牛token失败")
            LogUtils.e(TAG, "msg:" + (it?.message ?: "获取七牛token失败"))
        })
    }


    /**
     * Adapts doRealUploadFile's nullable failure message into the non-null one uploadFile's
     * callers expect, adding a debug toast and an error log.
     */
    private fun uploadPic(
        path: String,
        token: QiniuToken?,
        uploadSuccess: (path: String) -> Unit,
        uploadFailed: (path: String) -> Unit
    ) {

        doRealUploadFile(path, token, { uploadPath ->
            LogUtils.d(TAG, "上传文件成功 path:$uploadPath")
            uploadSuccess(uploadPath)
        }, { msg ->
            var tempMsg = msg
            if (tempMsg == null) {
                tempMsg = "上传文件失败"
            }
            tempMsg.debugToast()
            LogUtils.e(TAG, tempMsg)
            uploadFailed(tempMsg)
        })

    }

    /**
     * Uploads the local file under key data.file with data.token; the completion handler runs once
     * Qiniu finishes, whether it succeeded or not.
     */
    fun doRealUploadFile(
        filePath: String,
        data: QiniuToken?,
        onSuccess: (path: String) -> Unit,
        onfailed: (path: String?) -> Unit
    ) {
        uploadManager?.put(
            filePath, data?.file, data?.token, { key, info, response ->
                if (info.isOK) {
                    // The URL is domain and key joined with no separator, e.g. pic_domain "cdn/"
                    // and file "img/1.jpg" give "cdn/img/1.jpg", so the domain must end with one.
                    val uploadPath = StringBuilder().append(data?.pic_domain).append(data?.file).toString()
                    LogUtils.i(TAG, "doRealUploadFile isOK $uploadPath")
                    onSuccess(uploadPath)
                } else {
                    // With no response body the message is the empty JSON object "{}", so onfailed
                    // receives a non-null string on this path.
                    val errorBody = response ?: JSONObject()
                    val log = key ?: ""
                    onfailed(errorBody.toString() ?: "")
                    if (info != null) {
                        LogUtils.e(TAG, log + ",\r\n " + "上传日志失败： " + info + ",\r\n " + errorBody)
                    } else
                        LogUtils.e(TAG, log + ",\r\n " + "上传日志失败： " + ",\r\n " + errorBody)
                }
                if (info != null)
                    LogUtils.i(TAG, " doRealUploadFile " + key + ",\r\n " + info + ",\r\n " + response)
                else
                    LogUtils.e(TAG, key + ",\r\n " + "上传日志失败： " + ",\r\n " + response)
            }, options
        )

    }

    /**
     * 选择本地文件
     * @param fileType  文件类型 文件类型选择，IMAGE 图片，VIDEO 视频
     * @param maxSize  最大限制 kb
     * @param resultCallbackListener  选择文件操作的回调
     * @param uploadSuccess 上传文件成功后回调
     */
    fun selectFile(
        fileType: Int, maxSize: Int, resultCallbackListener: OnResultCallbackListener<LocalMedia>? = null,
        uploadSuccess: (String, String) -> Unit
    ) {
        // Without a current activity the picker cannot open, so the call returns without invoking
        // any callback.
        val context = ActivityManager.mCurrentActivity ?: return
        val resultCallback = getResult(fileType, maxSize, uploadSuccess, resultCallbackListener)

        // Exactly one item must be chosen; GIFs are hidden here, while selectUcopImage's gallery
        // shows them.
        PictureSelector.create(context).openGallery(fileType)
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .isGif(false)
            .forResult(resultCallback)
    }

    /**
     * Same flow as selectFile, but each pick passes through the 4:5 crop engine first; openCamera
     * switches from gallery to capture.
     */
    fun selectUcopImage(
        fileType: Int,
        maxSize: Int,
        openCamera: Boolean = false,
        uploadSuccess: (String, String) -> Unit
    ) {

        val context = ActivityManager.mCurrentActivity ?: return
        val resultCallback = getResult(fileType, maxSize, uploadSuccess)
        if (openCamera) {
            PictureSelector.create(context).openCamera(fileType)
                .setCropEngine(getCropEngine()).forResult(resultCallback)
        } else {
            PictureSelector.create(context).openGallery(fileType)
                .setImageEngine(GlideEngine)
                .setMaxSelectNum(1)
                .setMinSelectNum(1).isGif(true)
                .setCropEngine(getCropEngine())
                .forResult(resultCallback)
        }
    }

    /**
     * Builds the picker handler: the optional outer listener is told first, then the chosen file
     * is size-checked and uploaded.
     */
    private fun getResult(
        fileType: Int,
        maxSize: Int,
        uploadSuccess: (String, String) -> Unit,
        resultCallbackListener: OnResultCallbackListener<LocalMedia>? = null
    ): OnResultCallbackListener<LocalMedia> {
        return object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                resultCallbackListener?.onResult(result)
                // Zero or several results stop here, after the outer listener has been notified.
                if (result?.size == 1) {
                    result[0]?.realPath?.let {
                        // GIF detection is by lowercase ".gif" suffix only, so a name ending
                        // ".GIF" takes the non-GIF path.
                        val isGif = it.endsWith(".gif")
                        val file = File(it)
                        if (isGif) {
                            // The limit comes from cached config, defaulting to 10485760 bytes (10
                            // × 1024 × 1024); an oversized GIF is rejected before the general
                            // maxSize check.
                            val maxFileSize =
                                FlintCache.get("max_gif_data_length", "10485760").toLong()
                            if (file.length() > maxFileSize) {
                                toast("你选择的GIF动图过大, 请重新选择")
                                return
                            }
                        }
                        judgeCanUpload(file, maxSize, fileType, uploadSuccess, isGif)
                    }
                }
            }

            override fun onCancel() {
                resultCallbackListener?.onCancel()
            }

        }
    }

    /**
     * Applies the caller's size limit, maps the picker type to an upload type, and runs uploadFile
     * behind a progress dialog.
     */
    private fun judgeCanUpload(
        file: File, maxSize: Int, fileType: Int,
        uploadSuccess: (String, String) -> Unit, isGif: Boolean = false
    ) {
        // A path that is not a regular file skips the size check and still goes on to upload.
        if (file.isFile) {
            val maxfile = file.length()
            // The limit is maxSize * 1024 * 8 bytes, e.g. maxSize 500 allows 4,096,000 bytes; the
            // product is Int arithmetic, so maxSize above 262143 wraps.
            if (maxfile > maxSize * 1024 * 8) {
                toast("请选择${maxSize}kb以下的${if (fileType == 1) "图片" else "视频"}")
                return
            }
        }

        // 1 为图片，2 为视频
        val configFileType = when (fileType) {
            // A GIF uploads as "gif" and skips compression; any other image uploads as "jpg",
            // which uploadFile compresses.
            1 -> {
                if (isGif) FILE_TYPE_GIF else "jpg"
            }
            2 -> {
                FILE_TYPE_MP4
            }
            else -> {
                FILE_TYPE_MP4
            }
        }

        // The dialog is dismissed on both outcomes; on failure the message is toasted and
        // uploadSuccess is not called.
        PromptUtils.showProgressDialog(ActivityManager.currentActivity, "正在上传...")
        uploadFile(file.absolutePath, configFileType, { path ->
            PromptUtils.dismissProgressDialog()
            // The caller gets the remote URL first and the local path second.
            uploadSuccess(path, file.absolutePath)
        }, { msg ->
            PromptUtils.dismissProgressDialog()
            toast(msg)
        })
    }

    /**
     * Crop engine for selectUcopImage; it acts only when exactly one media item is given.
     */
    private fun getCropEngine(): CropEngine {
        return CropEngine { fragment, currentLocalMedia, dataSource, requestCode ->
            if (dataSource?.size == 1) {
                val cropMedia = dataSource[0]
                val currentCropPath = cropMedia.path
                val cacheDir = ActivityManager.mApp.cacheDir
                // Output goes to the app cache dir under the source file name, so a later crop of
                // the same name overwrites it.
                val destinationUri = Uri.fromFile(File(cacheDir, cropMedia.fileName))
                val options: UCrop.Options = UCrop.Options().apply {
                    withAspectRatio(4f, 5f) //比例
                    // The 375×468 cap is close to the 4:5 ratio set above.
                    withMaxResultSize(375, 468)
                    setShowCropGrid(false)
                    setStatusBarColor(Color.WHITE) //顶部状态栏背景色
                    isDarkStatusBarBlack(true)
                }

                // Started from the picker's fragment with its requestCode so the crop result
                // returns there; the !! throws if no activity is current.
                UCrop.of(Uri.parse(currentCropPath), destinationUri)
                    .withOptions(options)
                    .start(ActivityManager.mCurrentActivity!!, fragment, requestCode)
            }
        }
    }

}
