/*
 * Shows a full-screen invite poster dialog and shares or saves the poster. The poster shows either
 * a QR code built from url (for the year2025_new_user_poster action) or the invite code as text,
 * inside one of two containers chosen by isUser. Each share button calls the share-record endpoint
 * and logs a tracking event. It then renders the visible container to a JPEG at cachePath on an IO
 * thread, and only after that save hands shareInfo, which points at that file, to the QQ or WeChat
 * API. The download button asks for storage permissions and writes the poster into the shared
 * image collection instead. Share results come back through onComplete.
 */
package com.welnotix.android.wxapi.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.angcyo.widget.span.toColorInt
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.framework.R
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZXingUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiSparkService
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.ShareResult
import com.welnotix.android.wxapi.api.ApiCallback
import com.welnotix.android.wxapi.api.QQApi
import com.welnotix.android.wxapi.api.WeChatApi
import com.welnotix.android.wxapi.api.WeChatFriendApi
import com.permissionx.guolindev.PermissionX

import java.io.File
import java.io.FileNotFoundException

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import org.json.JSONObject

/**
 * code is shown as text only outside the year2025 action; url is only encoded into the QR image,
 * with null becoming an empty string.
 */
class ShareActImageDialog(
    val code: String,
    val isUser: Boolean,
    val action: String = "",
    val url: String? = null,
) : BaseDialogFragment(), ApiCallback {

    companion object {
        /**
         * Used both as the log tag and as the request tag for the share-record call.
         */
        const val TAG = "ShareMyAchieveDialog"
        fun newInstance(
            code: String,
            isUser: Boolean,
            action: String = "",
            url: String? = null
        ): ShareActImageDialog {
            // Forwards the arguments unchanged to the constructor.
            return ShareActImageDialog(code, isUser, action, url)
        }
    }

    private var isSmallSize: Boolean = true
    var photoFilePath = ActivityManager.mApp.cacheDir
    /**
     * The poster bitmap written by savePic2Share; shareInfo.loacalImagePath points here, so the
     * share APIs read this same file.
     */
    val cachePath = photoFilePath.toString() + "/share_image.jpg"
    val picpath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "invite_prize_share.jpg"

    var mHandler: Handler = Handler()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.share_act_image_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The ratio is height over width, e.g. 2340/1080 ≈ 2.17 gives false and 1920/1080 ≈ 1.78
        // gives true.
        val height = DisplayUtils.heightPixels
        val width = DisplayUtils.widthPixels
        // A zero width would make the division meaningless, so isSmallSize then keeps its default
        // true.
        if (width != 0) {
            isSmallSize = (height.toFloat() / width.toFloat()) < 1.84
        }
        isCancelable = true
        // Top gravity with a full-screen layout and transparent window background lets the
        // layout's own root background fill the screen, dimmed behind at 0.7.
        dialog?.window?.let {
            it.setGravity(Gravity.TOP)
            it.setDimAmount(0.7f)
            it.setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // initView relies on requireView, so it can only run from here, after the view exists.
        initView()
    }

    /**
     * One instance shared by all share buttons; its fields are filled once in initClick.
     */
    val shareInfo: ShareInfoResult = ShareInfoResult()

    @SuppressLint("SetTextI18n")
    private fun initView() {

        requireView().findViewById<ImageView>(R.id.imgClose).clickDelay {
            dismiss()
        }
        // 判断是否显示两种背景的布局
        requireView().findViewById<RelativeLayout>(R.id.rlRoot)
            .setBackgroundResource(if (isUser) R.drawable.bg_share_act_user else R.drawable.bg_share_act)
        // Only this exact action string switches to the QR layout; any other value, including the
        // default empty string, shows the invite code.
        if (action == "year2025_new_user_poster") {
            // 2025 年的活动，显示二维码而不显示邀请码
            isCancelable = true
            // The QR bitmap is 300 by 300 pixels.
            val bitmap = ZXingUtils.createQRImage(url ?: "", 300, 300)
            this.requireView().findViewById<TextView>(R.id.tvTitle).setTextColor("#FF0E0E0E".toColorInt())
            this.requireView().findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD)
            this.requireView().findViewById<RoundImageView>(R.id.iv_qrcode).setVisible()
            this.requireView().findViewById<ImageView>(R.id.iv_qrcode).setImageBitmap(bitmap)
            this.requireView().findViewById<ImageView>(R.id.share_bg)
                .setImageResource(R.drawable.icon_share_invite_prize)
            // getCodeView picks the code text inside the container matching isUser, so hiding it
            // only affects the visible poster.
            getCodeView().setGone()
            // Both branches show only the container matching isUser, which is the same one
            // getShareView captures for sharing and saving.
            this.requireView().findViewById<RelativeLayout>(R.id.rlShareContent).setVisible(!isUser)
            this.requireView().findViewById<RelativeLayout>(R.id.rlShareUserContent).setVisible(isUser)
        } else {
            this.requireView().findViewById<ImageView>(R.id.share_bg)
                .setImageResource(R.drawable.icon_share_act_user)
            this.requireView().findViewById<TextView>(R.id.tvTitle)
                .setTextColor("#ff333333".toColorInt())
            this.requireView().findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL)
            this.requireView().findViewById<RoundImageView>(R.id.iv_qrcode).setGone()
            getCodeView().setVisible()
            getCodeView().text = "我的邀请码 ${code}"
            this.requireView().findViewById<RelativeLayout>(R.id.rlShareContent).setVisible(!isUser)
            this.requireView().findViewById<RelativeLayout>(R.id.rlShareUserContent).setVisible(isUser)
        }
        initClick()
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColorTransform(R.color.white)
            .navigationBarColor(R.color.transparent)
            .init()
    }

    /**
     * Returns tvUserCode when isUser is true, otherwise tvCode; getShareView follows the same
     * choice.
     */
    private fun getCodeView(): TextView {
        return if (isUser) {
            this@ShareActImageDialog.requireView().findViewById<TextView>(R.id.tvUserCode)
        } else {
            this@ShareActImageDialog.requireView().findViewById<TextView>(R.id.tvCode)
        }
    }

    fun initClick() {
        // These fields are set before any click, so every share sends the same info pointing at
        // cachePath.
        shareInfo.shareTargetUrl = ""
        shareInfo.roomType = 7
        shareInfo.loacalImagePath = cachePath
        shareInfo.extraType = 1
        // Each button calls shareApi before sharing, so the share is recorded even if the later
        // save or share fails.
        this.requireView().findViewById<LinearLayout>(R.id.lyShareqq).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b137")
            doShare(this@ShareActImageDialog.requireView().findViewById<LinearLayout>(R.id.lyShareqq))
        }
        this.requireView().findViewById<LinearLayout>(R.id.lyShareWx).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b138")
            doShare(this@ShareActImageDialog.requireView().findViewById<LinearLayout>(R.id.lyShareWx))
        }
        this.requireView().findViewById<LinearLayout>(R.id.lySharePyq).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b136")
            doShare(this@ShareActImageDialog.requireView().findViewById<LinearLayout>(R.id.lySharePyq))
        }

        // Download skips savePic2Share and cachePath entirely; saveImage renders the poster again
        // on its own.
        this.requireView().findViewById<LinearLayout>(R.id.lyShareDown).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b139")
            savePic2Local()
        }
    }

    /**
     * Picks a share action by the clicked button's id; an unmatched id keeps the empty lambda, so
     * only the poster is saved.
     */
    fun doShare(view: View) {
        val shareImage = File(shareInfo.loacalImagePath)
        var doShare: () -> Unit = {}
        when (view.id) {
            R.id.lyShareqq -> {
                doShare = {
                    val qqShareApi =
                        QQApi("YOUR_QQ_APP_ID", activity as Activity)
                    qqShareApi.share(shareInfo, this)
                }
            }
            R.id.lyShareWx -> {
                doShare = {
                    shareWeiXIn(
                        WeChatApi("YOUR_WECHAT_APP_ID", activity as Activity),
                        shareInfo
                    )
                }
            }
            R.id.lySharePyq -> {
                doShare = {
                    shareWeiXIn(
                        WeChatFriendApi(
                            "YOUR_WECHAT_APP_ID",
                            activity as Activity
                        ) as WeChatApi, shareInfo
                    )
                }
            }
        }
        // The existence check runs after the poster is saved; activity?.let skips sharing if the
        // dialog has been detached by then.
        savePic2Share({
            if (!shareImage.exists()) {
                PromptUtils.showToast("本地图片不存在")
            } else {
                activity?.let { doShare.invoke() }
            }
        })
    }

    /**
     * Shows a toast and stops when WeChat is missing or can't send to friends; only then does it
     * call share with this dialog as callback.
     */
    fun shareWeiXIn(weChatApi: WeChatApi, shareInfo: ShareInfoResult) {

        if (weChatApi.isInstalled) {
            if (!weChatApi.isSupportSendFriend) {
                PromptUtils.showToast("当前不支持分享")
            } else {
                weChatApi.share(shareInfo, this)
            }
        } else {
            PromptUtils.showToast("未安装微信")
        }
    }

    /**
     * 生成分享图片
     */
    fun savePic2Share(
        onSuccess: () -> Unit = {},
        onFailed: () -> Unit = { LogUtils.e(TAG, "create sharePic failed") }
    ) {
        // The drawing cache only holds the view's current rendering, so the container must already
        // be laid out and visible.
        getShareView().isDrawingCacheEnabled = true
        getShareView().buildDrawingCache(true)
        val takeScreenshot = getShareView().getDrawingCache(true)
        // When no cache bitmap is produced, nothing is saved and neither callback runs, so no
        // share happens.
        if (takeScreenshot != null) {
            val shareBitmap = Bitmap.createBitmap(takeScreenshot)
            // The file write runs on the IO thread; both callbacks are posted back through
            // executeMain, so the share and toast code runs on the main thread.
            Manager.instance().executeIO {
                BitmapUtils.saveBitmap(shareBitmap,
                    cachePath, object : BitmapUtils.SharePictureCallBack {
                        override fun onsuccess() {
                            Manager.instance().executeMain { onSuccess() }
                        }

                        override fun onFailed(e: Exception?) {
                            Manager.instance().executeMain { onFailed() }
                        }
                    })
            }
        }
        getShareView().isDrawingCacheEnabled = false
    }


    /**
     * 将分享图保存到公共的媒体文件夹
     */
    private fun saveImage(
        onSuccess: () -> Unit = {},
        onFailed: () -> Unit = { LogUtils.e(TAG, "create sharePic failed") }
    ) {
        // Draws the container onto a new ARGB_8888 bitmap at its current size, independent of the
        // cached JPEG.
        val view = getShareView()
        val bitmap = Bitmap.createBitmap(
            view.width,
            view.height,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        canvas.save()

        // From Android Q the primary external volume is named explicitly; older versions use the
        // legacy external images URI.
        val collection: Uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        } else {
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        }

        // IS_PENDING = 1 keeps the new entry hidden from other apps while its bytes are being
        // written.
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }

        requireContext().contentResolver.also { resolver ->
            val imageUri: Uri? = resolver.insert(collection, values)
            // A null URI means the insert failed; then nothing is written and no toast is shown.
            if (imageUri != null) {
                try {
                    // Toasts and callbacks run inside the use block; the stream is closed before
                    // the pending flag is cleared.
                    resolver.openOutputStream(imageUri, "rw").use { stream ->
                        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
                            PromptUtils.showToast("邀请海报已保存至相册")
                            Manager.instance().executeMain { onSuccess() }

                        } else {
                            PromptUtils.showToast("邀请海报保存失败")
                            Manager.instance().executeMain { onFailed() }
                        }
                    }
                    // Clearing IS_PENDING to 0 publishes the finished image.
                    values.clear()
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0)
                    resolver.update(imageUri, values, null, null)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                }
            }
        }
    }

    @SuppressLint("WrongConstant")
    fun savePic2Local() {
        // saveImage runs only if both read and write storage are granted; any denial shows a toast
        // explaining how to allow album access.
        PermissionX.init(requireActivity())
            .permissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .request { allGranted, grantedList, deniedList ->
                if (allGranted) {
                    saveImage()
                } else {
                    PromptUtils.showToast("您已拒绝授权，开启相册访问权限后可保存")
                }
            }
    }

    /**
     * Must match the container made visible in initView, or the captured bitmap would be the
     * hidden one.
     */
    private fun getShareView(): RelativeLayout {
        return if (isUser) {
            this@ShareActImageDialog.requireView().findViewById<RelativeLayout>(R.id.rlShareUserContent)
        } else {
            this@ShareActImageDialog.requireView().findViewById<RelativeLayout>(R.id.rlShareContent)
        }
    }

    // 分享完成
    override fun onComplete(result: ShareResult?) {

        // A null result closes the dialog; a non-null result only shows its message and leaves the
        // dialog open.
        if (result == null) {
            dismiss()
        } else {
            PromptUtils.showToast(result.message)
        }
    }

    /**
     * Posts the share record with the user's access token; failures are ignored.
     */
    private fun shareApi() {
        val host = APIConfig.getSparkApiHost()
        val apiService = RetrofitManager.getApiService(host, ApiSparkService::class.java)
        apiService.shareCharity(UserUtils.accessToken)
            .setTag(TAG)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {

                    // 分享成功响应,通知js
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("action", "bridge.share.bookShareSuccess")
                        DataChangeNotification.getInstance()
                            .notifyDataChanged(
                                IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                                jsonObject.toString()
                            )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onRequestFailure(result: BaseResult?) {
                }

            })
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

}
