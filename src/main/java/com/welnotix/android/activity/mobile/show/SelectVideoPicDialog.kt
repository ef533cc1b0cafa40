/*
 * Shows a full-screen, bottom-anchored picker for either images (type 1) or one video (type 2),
 * uploads the chosen media, and publishes the result as JSON through DataChangeNotification under
 * ISSUE_NOTIFY_CALL_JS_STAR_DATA. Callers set type, uploadType and params before the view is
 * created, because onViewCreated reads them to choose the visible button and maxSelect. Images go
 * one by one through uploadPic into pic. A video is checked against size and duration limits and
 * sent with FileUpLoader; its first frame is then saved, uploaded and stored in picPath. During an
 * upload the dialog cannot be closed and a loading dialog is shown.
 */
package com.welnotix.android.activity.mobile.show

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.BaseMessage
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.data.PublishData
import com.welnotix.android.hybrid.data.StarAuthData
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.FileUpLoader
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.bigClickDelay
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.widget.dialog.SmallToastStyleDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.utils.Constant

import java.io.File
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *    Des：通用选择视频或图片弹窗
 */
@NBSInstrumented
class SelectVideoPicDialog : BaseDialogFragment() {
    override var TAG = "SelectVideoPicDialog"
    /**
     * Created on the main thread in onViewCreated and used for the delayed backdrop and the
     * addFragment reset; onDestroy clears it.
     */
    var handler: Handler? = null
    /**
     * Runs the upload coroutines; onDestroy cancels it, and a coroutine still running stops at its
     * next suspension point, such as withContext.
     */
    val mainScope = MainScope()

    /**
     * 上传类型 1 图片 2 视频
     */
    var type: Int = 2

    /**
     * Appended as the type query parameter of every uploadPic request, for both picked images and
     * the video's first frame.
     */
    var uploadType: Int = 14//上传接口的type参数

    //业务数据
    var params: Map<String, Any>? = null


    //上传后的图片地址
    var pic = arrayOf("", "", "")

    //最大选择数量
    var maxSelect = 1

    /**
     * Remote address returned by FileUpLoader for the chosen video; callJs(2) sends it.
     */
    var videoPath: String = ""
    /**
     * Holds the uploaded url of the frame, not the local file (that is picpath); it keeps its
     * previous value, initially empty, when frame extraction fails.
     */
    var picPath: String = ""//第一帧视频截图

    /**
     * Window dim is off and its background is transparent, so the layout's parent view supplies
     * the backdrop, which onViewCreated sets 300 ms later and onPause clears.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        dialog?.setCanceledOnTouchOutside(true)
        val window = dialog?.window
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(R.style.AnimationDialog)
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_select_video_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Built on the main thread, so everything posted to it runs on the UI thread.
        handler = Handler()
        // Type 1 hides the video button and type 2 hides the image button; any other value leaves
        // both shown. The divider is hidden for both types.
        when (type) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvSelectTitle)?.text = "请上传图片"
                requireView().findViewById<TextView>(R.id.btSelectVideo)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.linePic)?.visibility = View.GONE
            }

            2 -> {
                requireView().findViewById<TextView>(R.id.tvSelectTitle)?.text = "请上传视频"
                requireView().findViewById<TextView>(R.id.btSelectPic)?.visibility = View.GONE
                requireView().findViewById<ImageView>(R.id.linePic)?.visibility = View.GONE
            }
        }
        requireView().findViewById<ImageView>(R.id.btClose).clickDelay {
            dismiss()
        }
        // Starts clickable; both upload paths set this to false so the close button cannot
        // interrupt an upload.
        requireView().findViewById<ImageView>(R.id.btClose).isClickable = true
        // Only a Boolean true enables multi-select; a string "true", a missing key or a null
        // params map gives 1.
        maxSelect = if (params?.get("multiFlag") == true) 3 else 1
        requireView().findViewById<TextView>(R.id.btSelectPic)?.bigClickDelay(20.dp) {
            selectPic()
        }
        requireView().findViewById<TextView>(R.id.btSelectVideo)?.bigClickDelay(20.dp) {
            selectVideo()
        }
        // The backdrop appears 300 ms after the view is created; onDestroy removes this post if
        // the dialog is destroyed first.
        handler?.postDelayed({
            requireView().findViewById<FrameLayout>(R.id.parent).setBackgroundResource(R.color.black_color_30)
        }, 300)
    }

    /**
     * 选择图片
     */
    private fun selectPic() {
        // Min and max counts are both maxSelect, so the picker asks for exactly one image, or
        // exactly three when multiFlag is set.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideEngine) // 图片加载引擎
                .setMaxSelectNum(maxSelect)// 最大图片选择数量
                .setMinSelectNum(maxSelect) // 最小选择数量
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        // A null result or more items than maxSelect is ignored, and the dialog
                        // stays open and closable.
                        if (result != null && result.size <= maxSelect) {
                            requireView().findViewById<TextView>(R.id.loading).visibility = View.VISIBLE
                            showLoading()
                            //上传期间禁止关闭弹窗
                            isCancelable = false
                            requireView().findViewById<ImageView>(R.id.btClose).isClickable = false
                            dialog?.setCanceledOnTouchOutside(false)
                            // Images are uploaded one after another on the IO dispatcher;
                            // uploadPic blocks and returns an empty string on failure.
                            mainScope.launch(Dispatchers.IO) {
                                // Keeps one entry per picked item, in order; an item without
                                // realPath gives an empty entry. Example: three picks where the
                                // second lacks realPath yield [url1, "", url3].
                                val mutableList = result.map {
                                    val picPath = if (it?.realPath != null) {
                                        uploadPic(it.realPath)
                                    } else {
                                        ""
                                    }
                                    picPath
                                }
                                // Replaces the default three-empty-string array, so the length of
                                // pic equals the number of picked items.
                                pic = mutableList.toTypedArray()
                                withContext(Dispatchers.Main) {
                                    requireView().findViewById<TextView>(R.id.loading).visibility = View.GONE
                                    loadingDialog?.dismissAllowingStateLoss()
                                    requireView().findViewById<LinearLayout>(R.id.laySelect).visibility = View.VISIBLE
                                }
                                //回调h5
                                callJs(1)
                                dismiss()
                            }
                        }
                    }

                    override fun onCancel() {}
                })
    }

    /**
     * The loading dialog from the latest showLoading call; the upload paths dismiss it through
     * this field.
     */
    var loadingDialog: SmallToastStyleDialog? = null
    /**
     * Stops a second loading dialog from being added before the first add has registered its tag
     * in childFragmentManager; it is reset on the next handler turn.
     */
    var addFragment = false

    /**
     * 展示加载框代码
     */
    fun showLoading() {
        // INVISIBLE keeps the selection area's space in the layout while it is hidden.
        requireView().findViewById<LinearLayout>(R.id.laySelect).visibility = View.INVISIBLE
        // Any earlier loading dialog is dismissed before a new instance is created.
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = SmallToastStyleDialog()
        // Shows the dialog only if none tagged loadingDialog exists and no add is pending, so
        // quick repeated calls add it once.
        if (childFragmentManager.findFragmentByTag("loadingDialog") == null && !addFragment) {
            addFragment = true
            loadingDialog?.let {
                it.setIsLoad()
                // Counts down 3000 ms in 1000 ms steps; isDismiss and setCanDismiss are both false
                // here, and closing is left to loadingDialog?.dismissAllowingStateLoss() in the
                // upload paths.
                it.millisInFuture = 3000L
                it.countDownInterval = 1000L
                it.isDismiss = false
                it.setIconText(0, "上传中")
                it.showImmediately(childFragmentManager, "loadingDialog")
                it.setCanDismiss(false)
            }
            // Clears the guard on the next main-thread message, after which later calls rely on
            // the tag lookup alone.
            this.handler?.post {
                addFragment = false
            }
        }
    }

    /**
     * Wraps a StarAuthData carrying the given type in a BaseMessage with action
     * system.uploadFileFinish, inside a PublishData with action lib.message.publish. Type 1 adds
     * the pic array, type 2 adds picPath as the first frame plus videoPath, and any other value
     * sends only the type. The whole object is serialized with JSONUtils and posted to
     * DataChangeNotification; any exception is only logged.
     */
    fun callJs(type: Int) {
        try {
            val publishData = PublishData<Any?>()
            publishData.setAction("lib.message.publish")
            val data = BaseMessage<Any?>()
            data.setAction("system.uploadFileFinish")
            val starAuthData = StarAuthData()
            starAuthData.setType(type)
            data.setData(starAuthData)
            publishData.setData(data)
            when (type) {
                1 -> {
                    starAuthData.setPic(pic)
                }

                2 -> {
                    starAuthData.setFirstFrame(picPath)
                    starAuthData.setVideo(videoPath)
                }
            }
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CALL_JS_STAR_DATA, JSONUtils.toJsonString(publishData))
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }

    /**
     * 选择视频
     */
    private fun selectVideo() {
        // Uses the same exact-count picker as selectPic, but for videos; only the first returned
        // item is processed.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo()) // 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(GlideEngine) // 图片加载引擎
                .setMaxSelectNum(maxSelect)// 最大图片选择数量
                .setMinSelectNum(maxSelect) // 最小选择数量
                .forResult(object : OnResultCallbackListener<LocalMedia?> {
                    override fun onResult(result: ArrayList<LocalMedia?>?) {
                        result?.let {
                            // take(1) makes the body run at most once, and it[0] below is that
                            // same first item.
                            for (value in it.take(1)) {
                                if (it.size >= 0) {
                                    isCancelable = false
                                    requireView().findViewById<ImageView>(R.id.btClose).isClickable = false
                                    dialog?.setCanceledOnTouchOutside(false)
                                    mainScope.launch(Dispatchers.IO) {
                                        val localMedia = it[0]
                                        //判断视频大小
                                        val videoSize = localMedia?.size ?: 0L//字节
                                        // Duration is in milliseconds and integer division
                                        // truncates, so 59,999 ms counts as 59 s.
                                        val videoSecond = (localMedia?.duration ?: 0L) / 1000//秒
                                        val file = File(localMedia?.realPath)//视频文件

                                        var size: Long? = null
                                        var second: Long? = null
                                        try {
                                            // Both limits come from params and are parsed through
                                            // Double, so "30.5" becomes 30. Size is in KB, since
                                            // the toast divides it by 1024 to show MB. If either
                                            // key is missing or cannot be parsed, the cached limit
                                            // below is used instead.
                                            size = params?.get("size")?.toString()?.toDouble()?.toLong()
                                            second = params?.get("duration")?.toString()?.toDouble()?.toLong()
                                        } catch (e: Exception) {
                                            size = null
                                            second = null
                                        }

                                        if (size != null && second != null) {
                                            if (localMedia != null) {
                                                // Example: a size of 51200 shows "50M" in the toast,
                                                // and a 60 MB video is 61,440 KB, so it is rejected.
                                                // When localMedia is null, neither check runs.
                                                if (videoSize / 1024 > size) {
                                                    PromptUtils.showToast("请选择${(size!! / 1024)}M以下的视频")
                                                    dismissAllowingStateLoss()
                                                    return@launch
                                                }
                                                // Both sides are whole seconds, so a 30.9 s video
                                                // passes a limit of 30.
                                                if (videoSecond > second) {
                                                    PromptUtils.showToast("请选择${second}秒以下的视频")
                                                    dismissAllowingStateLoss()
                                                    return@launch
                                                }
                                            }
                                        } else {
                                            // Fallback limit in MB, read from FlintCache with 100
                                            // as the default; this branch checks only file size,
                                            // never duration.
                                            val starAuthSize = FlintCache.get("star_auth_video_size", 100)//MB
                                            if (file.exists()) {
                                                // With the default of 100 the threshold is
                                                // 104,857,600 bytes. The check is skipped when the
                                                // file does not exist.
                                                if (file.length() > starAuthSize * 1024 * 1024) {
                                                    PromptUtils.showToast("请选择${starAuthSize}m以下的视频")
                                                    dismissAllowingStateLoss()
                                                    return@launch
                                                }
                                            }
                                        }

                                        // The size checks above run on IO; the loading UI is
                                        // switched on here, on Main.
                                        withContext(Dispatchers.Main) {
                                            requireView().findViewById<TextView>(R.id.loading).visibility = View.VISIBLE
                                            showLoading()
                                        }

                                        // A missing realPath is passed as an empty path.
                                        uploadVideo(
                                            path = localMedia?.realPath ?: "",
                                            onSuccess = { urlPath ->
                                                videoPath = urlPath
                                                //上传视频截图
                                                mainScope.launch(Dispatchers.IO) {
                                                    localMedia?.realPath?.let { path ->
                                                        getFirstFrame(path, {
                                                            picPath = uploadPic(picpath)
                                                        }, {
                                                            LogUtils.i(TAG, "selectPic upload firstFrame failed")
                                                        })
                                                    }

                                                    // Restores the selection UI, publishes type 2 with
                                                    // videoPath and picPath, then closes the dialog.
                                                    withContext(Dispatchers.Main){
                                                        requireView().findViewById<TextView>(R.id.loading).visibility = View.GONE
                                                        loadingDialog?.dismissAllowingStateLoss()
                                                        requireView().findViewById<LinearLayout>(R.id.laySelect).visibility = View.VISIBLE
                                                        callJs(2)
                                                        dismiss()
                                                    }
                                                }
                                            },
                                            onFailed = {
                                                PromptUtils.showToast(it)
                                                requireView().findViewById<TextView>(R.id.loading).visibility = View.GONE
                                                loadingDialog?.dismissAllowingStateLoss()
                                                dismiss()
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }

                    override fun onCancel() {}
                })
    }

    /**
     * Passes the local path to FileUpLoader.uploadFile, logs the outcome, and forwards the
     * returned url or error message to onSuccess or onFailed.
     */
    fun uploadVideo(path: String, onSuccess: (String) -> Unit, onFailed: (String) -> Unit) {
        FileUpLoader.uploadFile(path, {
            LogUtils.i(TAG, "video upload success url:$it")
            onSuccess.invoke(it)
        }, {
            LogUtils.e(TAG, "video failed msg:$it")
            onFailed.invoke(it)
        })
    }

    //上传七牛云
    private fun uploadPic(logPath: String, isVideo: Boolean = false): String {
        // Runs the HTTP request and the parsing on the calling thread; callers here invoke it from
        // IO coroutines.
        LogUtils.i(TAG, "selectPic:$logPath")
        // The access token and uploadType are read when the call is made and sent as query
        // parameters.
        val url = APIConfig.getAPIHost() + "/qiniu/upload_pic?access_token=" + UserUtils.accessToken + "&type=$uploadType"
        // isVideo selects the full-name upload variant; every call in this class uses the default
        // false.
        val httpResult = if (isVideo) HttpRequest.doPostFileRequestWithFullName(url, logPath) else HttpRequest.doPostFileRequest(url, logPath)
        val uploadHttpResult = httpResult
        // Returns data.pic_url from the JSON response; a null response, an unreadable body or a
        // parse error gives an empty string.
        if (uploadHttpResult != null) try {
            val inputStream: InputStream = uploadHttpResult.contentInputStream
            val resultStr = StringUtils.stringFromInputStream(inputStream)
            val userEditResult = JSONUtils.fromJsonString(resultStr, UserEditResult::class.java)
            val data = userEditResult.getmData()
            val pic_url = data.pic_url
            LogUtils.i(TAG, "selectPic upload success:$pic_url")
            return pic_url
        } catch (e1: Exception) {
            e1.printStackTrace()
            return ""
        }
        return ""
    }

    /**
     * Fixed local file for the extracted frame, so each extraction overwrites the last one; it
     * differs from picPath, which holds the uploaded url.
     */
    val picpath = Constant.photoFilePath + "star_label.jpg"//视频第一帧

    /**
     * 拿到第一帧截图
     */

    fun getFirstFrame(videoPath: String, onSave: () -> Unit, onFailed: () -> Unit) {
        // 创建MediaMetadataRetriever对象
        val mmr = MediaMetadataRetriever()
        // onFailed is called only when no frame comes back; an exception is only logged, and a
        // failed save calls neither callback. The retriever is released in finally on every path.
        try {

            // 设置数据源为视频文件路径
            mmr.setDataSource(videoPath)

            // 获取视频的第一帧
            val bitmap = mmr.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
            // The frame is requested at 1 µs with OPTION_CLOSEST_SYNC, which gives the sync frame
            // nearest the start; null means no frame could be obtained.
            if (bitmap == null) {
                onFailed.invoke()
                return
            }
            BitmapUtils.saveBitmap(bitmap, picpath, object : BitmapUtils.SharePictureCallBack {
                override fun onsuccess() {
                    onSave.invoke()
                }

                override fun onFailed(e: Exception?) {
                }
            })
        } catch (e: Exception) {
            LogUtils.exceptionStackTrace(TAG, e)
        } finally {
            mmr.release()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clears the backdrop set in onViewCreated each time the fragment pauses.
        requireView().findViewById<FrameLayout>(R.id.parent).setBackgroundResource(R.color.transparent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending backdrop post and addFragment reset, then cancels mainScope so
        // upload coroutines stop at their next suspension point.
        handler?.removeCallbacksAndMessages(null)
        mainScope.cancel()
    }
}
