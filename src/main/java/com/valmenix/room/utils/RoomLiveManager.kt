/*
 * Drives the host side of a live room: opening it once beauty resources are ready, the go-live
 * request, a recurring heartbeat, going offline, the beauty dialog, and uploading a background or
 * cover picture. All state sits in this singleton's mutable fields, so isLiveing, screenDirection,
 * cropOutPath and the dialog are shared by every caller. roomLiveOn sets the live flag, stores the
 * channel name and starts the heartbeat, while stopLive clears the flag and unregisters the TAG
 * group before sending liveOff. Both image flows run from an action sheet to the gallery picker, a
 * uCrop crop into cropOutPath, a file upload, and then a server request that reports the URL.
 */
package com.valmenix.room.utils

import android.content.Context
import android.graphics.Color
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.valmenix.live.base.RoomBuilder
import com.valmenix.live.base.RoomRole
import com.valmenix.live.utils.RoomDataManager
import com.valmenix.live.utils.RoomShowManager
import com.valmenix.room.liveroom.data.RoomChannelData
import com.valmenix.room.service.roomService
import com.valmenix.rtc.beauty.AgoraHalfScreenBeautyDialog
import com.valmenix.rtc.utils.BeautyConfigLoader
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.config.StorageHelper
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.file.FileUpLoader
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.utils.glide.GlideEngine
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.widget.baseUi.UiActionSheet
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.yalantis.ucrop.UCrop
import java.io.File
import java.util.ArrayList

/**
 * Process-wide singleton whose fields persist between rooms until stopLive clears isLiveing or
 * onDestory resets the screen fields.
 */
object RoomLiveManager {
    const val LIVE_ROOM = "live_room"

    /**
     * Attached to the live-on, heartbeat, heartbeat-confirm, background and cover requests so that
     * RetrofitManager.unregister(TAG) in stopLive and onDestory can act on them as one group;
     * liveOff and sharePause are sent without it.
     */
    val TAG = "StarLive"

    /**
     * 开启中
     */
    var isLiveing = false

    /**
     * Reports the same flag, which becomes true only after a successful roomLiveOn and false as
     * soon as stopLive starts.
     */
    fun isLiveingStatus() = isLiveing

    /**
     * 未设置屏幕方向
     */
    val UNSET = -1

    /**
     * 屏幕方向，横版2，竖版1
     */
    var screenDirection :Int= UNSET

    /**
     * 是否在录屏中
     */
    var screenRecording: Boolean = false

    /**
     * 是否正在小窗模式
     */
    var isSmallWindow: Boolean = false

    /**
     * Possible values for screenDirection; SHARE_PAUSED matches the 1 that the comment on
     * screenSharePause describes as pausing.
     */
    val HORIZONTAL = 2
    val VERTICAL = 1
    val SHARE_PAUSED = 1


    /**
     * 美颜弹窗
     */
    var mHalfScreenBeautyDialog: AgoraHalfScreenBeautyDialog? = null

    /**
     * These are kept outside the dialog so that each showHalfScreenBeautyDialog call can swap them
     * in, while the listener registered once on the cached dialog always invokes the current pair.
     */
    private var beautyOnShow: () -> Unit = {}
    private var beautyOnDismiss: () -> Unit = {}

    /**
     * 主播身份开启直播间
     */
    fun checkOpenLive() {
        //检查资源就绪，资源就绪后启动直播间
        BeautyConfigLoader.checkBeautyAllReady{
            // Runs only after BeautyConfigLoader reports the resources ready; the room id and
            // channel both come from the current user's id, so a host always opens their own room.
            val roomBuilder = RoomBuilder(roomId = UserUtils.userId,
                roomChannel = RoomDataManager.channelName(
                    UserUtils.userId
                ))
            roomBuilder.roomRole = RoomRole.Star
            RoomShowManager.enterRoom(roomBuilder)
        }

    }


    /**
     * 显示美颜弹窗
     */
    fun showHalfScreenBeautyDialog(onShow: () -> Unit = {}, onDismiss: () -> Unit = {}) {
        beautyOnShow = onShow
        beautyOnDismiss = onDismiss
        // The dialog and its listener are created only on the first call, and later calls reuse
        // that instance until onDestory sets it to null; cancel and dismiss both route to the
        // stored onDismiss.
        if (mHalfScreenBeautyDialog == null) {
        mHalfScreenBeautyDialog = AgoraHalfScreenBeautyDialog()
        mHalfScreenBeautyDialog?.addDialogStatusListener(object :
            BaseDialogFragment.DialogStatusListener {
            override fun onShow() {
                beautyOnShow.invoke()
            }

            override fun onCancel() {
                beautyOnDismiss.invoke()
            }

            override fun onDismiss() {
                beautyOnDismiss.invoke()
            }
        })
        }

        // If there is no current activity, or it is not a FragmentActivity, nothing is shown,
        // although the new callbacks have already been stored.
        ActivityManager.mCurrentActivity?.let {
            if(it is FragmentActivity) {
                mHalfScreenBeautyDialog?.show(it.supportFragmentManager, "HalfScreenBeautyDialog")
            }
        }
    }

    /**
     * 开播接口请求
     */
    fun roomLiveOn(title: String,liveType: Int =2, onSuccess: (RoomChannelData?) -> Unit) {
        // liveType defaults to 2. For example, while screenDirection is still UNSET (-1) the body
        // holds only title and liveType; once it is VERTICAL (1), a screenDirection field of 1 is
        // added.
        val param = PostJsonHelper().put("title", title).put("liveType", liveType)
        if(screenDirection!= UNSET){
            //屏幕方向已设置，上传屏幕方向
            param.put("screenDirection",screenDirection)
        }

        // The request is given retry arguments of 3 and 1000, and only the failure branch shows a
        // toast. On success the flag and channel name are stored before onSuccess runs, so the
        // callback sees the updated room state.
        RetrofitManager.roomService().liveOn(param.create()).setTag(TAG).retry(3, 1000)
            .enqueue({
                //开播成功
                isLiveing = true

                //提交频道号
                RoomDataManager.currentRoom
                    .channelName = it?.data?.channelName ?: RoomDataManager.channelName(UserUtils.userId)

                // The heartbeat starts only on this success path, so a failed go-live never begins
                // reporting.
                startHeartBeat()

                //开播成功回调
                onSuccess.invoke(it?.data)
            }, {
                //开播失败
                PromptUtils.showToast(it?.errorMsg ?: "开播请求失败")
            })
    }

    /**
     * 开启心跳，上报直播中的房间id
     */
    private fun startHeartBeat() {
        // Always reports the current user's id as roomId, the same id checkOpenLive uses for the
        // room.
        val param = PostJsonHelper().put("type", LIVE_ROOM).put("roomId", UserUtils.userId)
            .create()

        // repeat is given Int.MAX_VALUE and 5000L, so the request has no practical end of its own;
        // it carries TAG so that stopLive and onDestory can unregister it. enqueue(null) leaves
        // its results unhandled.
        RetrofitManager.roomService().heartbeat(param).setTag(TAG).repeat(Int.MAX_VALUE, 5000L)
            .retry(3)
            .enqueue(null)
    }


    /**
     * 心跳确认
     */
    fun heartbeatConfirm(roomId: Long) {
        // Unlike the heartbeat, the room id comes from the caller, and both outcomes are ignored.
        val param = PostJsonHelper().put("type", LIVE_ROOM).put("roomId", roomId)
            .create()

        RetrofitManager.roomService().heartbeatConfirm(param).setTag(TAG)
            .enqueue({
            }, {
            })
    }

    /**
     * 关播
     */
    fun stopLive(
        onSuccess: (DataResult<RoomChannelData>?) -> Unit = {},
        onFailed: (DataResult<RoomChannelData>?) -> Unit = {}
    ) {
        // The flag is cleared before the request, so isLiveingStatus reports false even if liveOff
        // then fails.
        isLiveing = false

        // Tagged requests, including the heartbeat, are unregistered before liveOff goes out;
        // liveOff itself carries no tag.
        RetrofitManager.unregister(TAG)

        // Both outcomes hand the raw DataResult, which may be null, straight to the caller's
        // callbacks.
        RetrofitManager.roomService().liveOff().retry(3)
            .enqueue({
                onSuccess.invoke(it)
            }, {
                onFailed.invoke(it)
            })
    }

    /**
     * 选择背景
     */
    fun showSelectBackground(
        context: Context,
        uploadSuccess: (String) -> Unit
    ) {
        // The sheet has a single entry, so only index 0 starts a selection and cancelling does
        // nothing.
        UiActionSheet.Builder(context)
            .setCancelText("取消")
            .setCancelable(true)
            .setWindowDimAmount(0.6f)
            .setMessage(arrayOf("从相册上传背景"))
            .setActionSheetClickListener { _, index ->
                if (index == 0) selectBackground(context, uploadSuccess)
            }
            .show()
    }

    /**
     * Shared by the background and cover flows: each crop writes its target here and the result
     * listener later reads it, so starting one flow overwrites the other's path.
     */
    var cropOutPath: String = ""

    /**
     * 选择背景
     */
    private fun selectBackground(
        context: Context,
        uploadSuccess: (String) -> Unit
    ) {
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .isDisplayCamera(false)
            .setCropEngine { fragment, currentLocalMedia, dataSource, requestCode ->
                if (dataSource == null) return@setCropEngine
                // Cropping needs exactly one picked image; with none or several, uCrop is not
                // started.
                if (dataSource.size != 1) return@setCropEngine

                //裁剪
                val input = dataSource[0]
                // For example, a cacheFolderPath of /data/cache and a file name of a.jpg give
                // /data/cache/image/a.jpg, and picking a file with the same name again writes to
                // the same path.
                cropOutPath =
                    "${StorageHelper.cacheFolderPath}${File.separator}image${File.separator}${input.fileName}"
                LogUtils.i(TAG, "cropOutPath:$cropOutPath")
                val uCrop = UCrop.of(
                    Uri.parse("file://${input.realPath}"),
                    Uri.parse("file://$cropOutPath")
                )
                val options = UCrop.Options()
                // The background keeps the source image's aspect ratio, unlike the fixed 4:5 cover
                // crop.
                options.useSourceImageAspectRatio()
                options.setShowCropGrid(false)
                options.setStatusBarColor(Color.WHITE)
                options.isDarkStatusBarBlack(true)
                uCrop.withOptions(options)
                // uCrop is started with the picker's fragment and requestCode, so the picker
                // receives the crop result before onResult is called.
                uCrop.start(context, fragment, requestCode)
            }.forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Success is judged by whether the cropped file exists at cropOutPath, not by
                    // the result list; if the file is missing, nothing happens and no message is
                    // shown.
                    if (FileUtils.exists(cropOutPath)) {
                        cropOutPath?.let {
                            //开始上传
                            FileUpLoader.uploadFile(
                                cropOutPath,
                                FileUpLoader.FILE_TYPE_JPG,
                                {
                                    // This toast appears once the file upload succeeds, before
                                    // uploadBackgroundPic asks the server to store the returned
                                    // value as the background.
                                    PromptUtils.showToast("上传背景成功")

                                    //上传背景图片
                                    uploadBackgroundPic(it, uploadSuccess)
                                },
                                {
                                    PromptUtils.showToast(it)
                                }
                            )
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    private fun uploadBackgroundPic(backgroundUrl: String, uploadSuccess: (String) -> Unit) {
        //上传图片
        val param = PostJsonHelper().put("picUrl", backgroundUrl).create()

        // Only a success handler is passed: the URL is saved in RoomDataManager first, and then
        // uploadSuccess receives it.
        RetrofitManager.roomService().setBackgroundPic(param).setTag(TAG).enqueue(onSuccess = {
            RoomDataManager.setBackgroundUrl(backgroundUrl)
            uploadSuccess.invoke(backgroundUrl)
        })
    }

    /**
     * 直播间封面图：上传图片
     */
    fun showPicUpload(
        context: Context,
        uploadSuccess: (String) -> Unit
    ) {
        UiActionSheet.Builder(context)
            .setCancelText("取消")
            .setCancelable(true)
            .setWindowDimAmount(0.6f)
            .setMessage(arrayOf("从相册选择"))
            .setActionSheetClickListener { _, index ->
                if (index == 0) selectPic(context, uploadSuccess)
            }
            .show()
    }

    /**
     * 直播间封面图：从相册选择
     */
    private fun selectPic(
        context: Context,
        uploadSuccess: (String) -> Unit
    ) {
        PictureSelector.create(context)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(GlideEngine)
            .setMaxSelectNum(1)
            .setMinSelectNum(1)
            .isDisplayCamera(false)
            .setCropEngine { fragment, _, dataSource, requestCode ->
                if (dataSource == null) return@setCropEngine
                if (dataSource.size != 1) return@setCropEngine

                //裁剪
                val input = dataSource[0]
                cropOutPath =
                    "${StorageHelper.cacheFolderPath}${File.separator}image${File.separator}${input.fileName}"
                LogUtils.i(TAG, "cropOutPath:$cropOutPath")
                val uCrop = UCrop.of(
                    Uri.parse("file://${input.realPath}"),
                    Uri.parse("file://$cropOutPath")
                )
                val options = UCrop.Options()
                // The cover is cropped to 4:5 and capped at 375 by 468 pixels; 375 × 5 / 4 =
                // 468.75, so the cap keeps that ratio to within a pixel.
                options.withAspectRatio(4f, 5f)
                options.withMaxResultSize(375, 468)
                options.setShowCropGrid(false)
                options.setStatusBarColor(Color.WHITE)
                options.isDarkStatusBarBlack(true)

                uCrop.withOptions(options)
                uCrop.start(context, fragment, requestCode)
            }.forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    if (FileUtils.exists(cropOutPath)) {
                        cropOutPath?.let {
                            //开始上传
                            FileUpLoader.uploadFile(
                                cropOutPath,
                                FileUpLoader.FILE_TYPE_JPG,
                                {
                                    // Unlike the background flow, no toast is shown here;
                                    // uploadStarCover shows the review notice after the server
                                    // accepts the cover.
                                    uploadStarCover(it, uploadSuccess)
                                },
                                {
                                    PromptUtils.showToast(it)
                                }
                            )
                        }
                    }
                }

                override fun onCancel() {}
            })
    }

    // 1 暂停分享
    fun screenSharePause(pause: Int) {
        // The pause value is sent as given; success is ignored, and only a non-null error message
        // is shown. This request has no TAG, so unregister does not include it.
        RetrofitManager.roomService().sharePause(pause).enqueue({

        }, {
            it?.errorMsg?.apply {
                toast(this)
            }
        })
    }


    /**
     * 上传直播间封面
     */
    private fun uploadStarCover(coverUrl: String, uploadSuccess: (String) -> Unit) {
        val param = PostJsonHelper().put("coverPicUrl", coverUrl).create()

        RetrofitManager.roomService().setCoverPic(param).setTag(TAG)
            .enqueue({
                // Tells the host the cover must pass review before going live, and uploadSuccess
                // receives the same URL that was sent.
                toast("上传成功，审核通过后开播")
                uploadSuccess.invoke(coverUrl)
            }, {
                it?.errorMsg?.apply {
                    toast(this)
                }
            })
    }

    fun onDestory() {
        //关闭美颜弹框
        mHalfScreenBeautyDialog?.dismissAllowingStateLoss()
        mHalfScreenBeautyDialog = null

        // In small-window mode the tagged requests, such as the heartbeat, and the screen fields
        // are left in place; the beauty dialog is released in every case.
        if (!isSmallWindow) {
            RetrofitManager.unregister(TAG)

            screenDirection= UNSET
            screenRecording = false
            isSmallWindow = false
        }
    }
}
