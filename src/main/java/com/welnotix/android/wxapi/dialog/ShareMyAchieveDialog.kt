/*
 * Shows a full-screen dialog that draws an achievement card (a medal, a letter or certificate, a
 * sign-in card, or a study badge) chosen by the type string in the companion data, and lets the
 * user save the card to the gallery or share it through the QQ, WeChat or WeChat Moments APIs.
 * onCreateView picks the layout from the type, and onViewCreated sizes the window and, for medals,
 * fetches medal details first. initView then fills the card, sets its background and draws a QR
 * code of the share URL, and initClick wires the buttons. Each button first reports the share to
 * the server through shareApi, then captures the laySharePic view as a bitmap: saving writes it to
 * a public DCIM file and asks the media scanner to index it, while sharing writes it to cachePath,
 * which shareInfo points at. File writes wait for PermissionX to grant both storage permissions,
 * run on a background executor, and post their results back to the main thread.
 */
package com.welnotix.android.wxapi.dialog

import android.Manifest
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.MedalShareInfo
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.data.SharePicDataWraper
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZXingUtils
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.maxN
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiSparkService
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.RoundImageView
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.welnotix.android.wxapi.ShareInfoResult
import com.welnotix.android.wxapi.ShareResult
import com.welnotix.android.wxapi.api.ApiCallback
import com.welnotix.android.wxapi.api.QQApi
import com.welnotix.android.wxapi.api.WeChatApi
import com.welnotix.android.wxapi.api.WeChatFriendApi
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.loadUrl
import com.welnotix.android.utils.nonNull
import com.welnotix.android.utils.setGone
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.permissionx.guolindev.PermissionX

import java.io.File

import org.json.JSONObject

/**
 * Implements ApiCallback so the platform share APIs report back through onComplete. type and
 * isSmallSize are set during view creation and shareInfo in initClick, and the click handlers
 * later read them.
 */
@NBSInstrumented
class ShareMyAchieveDialog : BaseDialogFragment(), ApiCallback {
    /**
     * Holds the medal details fetched by requestMedalInfo. It is null until that request returns
     * and may stay null after a failure, so initView falls back on a default for each medal field.
     */
    var medalShareInfo: MedalShareInfo? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The NBSFragmentSession begin and end calls bracket the inflation, and the end call runs
        // before the view is returned.
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog", container)
        // type is read from the companion data here; onViewCreated, initView and setLayoutSize all
        // branch on it later.
        type = data?.type.nonNull()
        // Gongyi and help-study share one layout and medals have their own; every other type,
        // including book letter, certificate and sign, uses the new layout. The view lookups in
        // each initView branch expect the ids of the layout picked here.
        val inflate = when {
            type == ACT_GONGYI || type == ACT_HELP_STUDY -> {
                inflater.inflate(R.layout.show_my_achieve_dialog, container, false)
            }
            type == MEME_MEDAL -> inflater.inflate(R.layout.show_my_achieve_medal_dialog, container, false)
            else -> inflater.inflate(R.layout.show_my_achieve_new_dialog, container, false)
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog")
        return inflate
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guards the division: with a zero width the ratio is not computed and isSmallSize keeps
        // its initial true. A height-to-width ratio below 1.84 counts as small, e.g. 1920x1080
        // gives 1.78 (small) and 2400x1080 gives 2.22 (large).
        if (DisplayUtils.widthPixels != 0) {
            isSmallSize = DisplayUtils.heightPixels.div(DisplayUtils.widthPixels.toFloat()) < 1.84
        }
        isCancelable = true
        // The window covers the whole screen from the top with no dimming and a transparent
        // background, so only the inflated layout is visible.
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        }
        // Only the gongyi and help-study layout has the spacers that setLayoutSize adjusts, and it
        // reads isSmallSize, which must already be computed above.
        if (type == ACT_GONGYI || type == ACT_HELP_STUDY) {
            setLayoutSize(isSmallSize)
        }
        if (type == MEME_MEDAL) {
            // The medal share URL comes from FlintCache with a fallback. It is written into the
            // shared data before initView reads it for the QR code and before initClick copies it
            // into shareInfo.
            data?.url = FlintCache.get("medal_share_url", "https://www.share-default.example")
            // initView runs from both the success and the failure callback, so the medal card is
            // drawn whether or not the request succeeds, with defaults for whatever medalShareInfo
            // lacks.
            requestMedalInfo(data?.typeData?.id.toString(), object : RequestCallback<DataResult<MedalShareInfo>>{
                override fun onRequestSuccess(result: DataResult<MedalShareInfo>?) {
                   initView()
                }

                override fun onRequestFailure(result: DataResult<MedalShareInfo>?) {
                    initView()
                }

            })
        } else {
            initView()
        }
    }

    /**
     * Fetches a medal's share details by id. Both the success and the failure path store the
     * response data in medalShareInfo before forwarding to the caller's callback. The request
     * carries this dialog's tag, which onDismiss later unregisters.
     */
    fun requestMedalInfo(medalId: String, callback: RequestCallback<DataResult<MedalShareInfo>>) {
        RetrofitManager
            .getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice::class.java)
            .medalInfo(medalId)
            .setTag(this.TAG)
            .enqueue(object : RequestCallback<DataResult<MedalShareInfo>> {
                override fun onRequestSuccess(result: DataResult<MedalShareInfo>?) {
                    medalShareInfo = result?.data
                    callback.onRequestSuccess(result)
                }
                override fun onRequestFailure(result: DataResult<MedalShareInfo>?) {
                    // The stored value is replaced on failure too, so it becomes whatever data the
                    // failure result carries, possibly null.
                    medalShareInfo = result?.data
                    callback.onRequestFailure(result)
                }
            })
    }

    var mHandler: Handler = Handler()
    private fun initView() {
        // Each branch fills the card's views for its type and yields a drawable resource id for
        // the laySharePic background. It yields null to keep the layout's own background, which
        // happens for medals and for unknown types.
        val background: Int? = when (type) {
            MEME_MEDAL -> {
                requireView().findViewById<TextView>(R.id.medalNickname)?.run {
                    // UserCache.userInfo is dereferenced with !! here and in the other branches,
                    // so initView needs a non-null user.
                    text = UserCache.userInfo!!.nickName.maxN(7)
                }
                requireView().findViewById<RoundImageView>(R.id.medalRivHead)?.run {
                    loadUrl(UserCache.userInfo!!.picUrl, R.drawable.default_user_bg)
                }
                requireView().findViewById<TextView>(R.id.tvGainWay)?.run {
                    // A missing gain way leaves the brackets empty rather than printing null.
                    text = "通过参加【${medalShareInfo?.gainWayStr ?: ""}】获得"
                }
                requireView().findViewById<TextView>(R.id.tvTime)?.run {
                    // Without a gain time the card shows the current time.
                    text = TimeUtils.millisToTime(medalShareInfo?.gainTime ?: System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
                }
                requireView().findViewById<ImageView>(R.id.ivMedal)?.run {
                    loadUrl(medalShareInfo?.icon, R.drawable.default_gift_icon)
                }
                requireView().findViewById<TextView>(R.id.tvMedalName)?.run {
                    text = medalShareInfo?.name
                }
                null
            }
            ACT_BOOK_LETTER, ACT_BOOK_CERTIFICATE -> {
                // The letter and certificate cards call setGone(false) on the description,
                // placeholder, head and user-name views and setGone(true) on name and date, the
                // reverse of the ACT_BOOK_SIGN branch.
                requireView().findViewById<TextView>(R.id.tvShareDesc).setGone(false)
                requireView().findViewById<ImageView>(R.id.imPlaceHolder).setGone(false)
                requireView().findViewById<RoundImageView>(R.id.imHead).setGone(false)
                requireView().findViewById<TextView>(R.id.tvUserName).setGone(false)

                // Picks the card artwork. Every following size, margin and colour choice in this
                // branch splits the same way, first letter versus certificate, then small versus
                // large screen.
                val resId = if (type == ACT_BOOK_LETTER) R.drawable.charity_letter_big else R.drawable.certificate_public_convenience_big
                requireView().findViewById<TextView>(R.id.tvName).setGone(true)
                requireView().findViewById<TextView>(R.id.tvDate).setGone(true)
                requireView().findViewById<TextView>(R.id.tvName).text = UserCache.userInfo!!.nickName.maxN(7)
                context?.let {
                    if (type == ACT_BOOK_LETTER) {
                        requireView().findViewById<TextView>(R.id.tvName).setTextColor(ContextCompat.getColor(it, R.color.color_8F6161))
                        requireView().findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(it, R.color.color_8F6161))
                    } else {
                        requireView().findViewById<TextView>(R.id.tvName).setTextColor(ContextCompat.getColor(it, R.color.color_262A65))
                        requireView().findViewById<TextView>(R.id.tvDate).setTextColor(ContextCompat.getColor(it, R.color.color_262A65))
                    }
                }
                requireView().findViewById<TextView>(R.id.tvName).setTypeface(Typeface.DEFAULT_BOLD)
                requireView().findViewById<TextView>(R.id.tvDate).setTypeface(Typeface.DEFAULT_BOLD)
                // Letter and certificate cards always print today's date, not a stored timestamp.
                requireView().findViewById<TextView>(R.id.tvDate).text = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_POINT)

                // laySharePic is the view captured as the shared image, so these sizes set the
                // size of the saved picture as well as its on-screen size.
                val rlp = requireView().findViewById<RelativeLayout>(R.id.laySharePic)
                var layoutParams: ViewGroup.LayoutParams? = rlp.layoutParams
                if (type == ACT_BOOK_LETTER) {
                    if (isSmallSize) {
                        layoutParams?.width = 330.dp
                        layoutParams?.height = 451.dp
                    } else {
                        layoutParams?.width = 367.dp
                        layoutParams?.height = 490.dp
                    }
                } else {
                    if (isSmallSize) {
                        layoutParams?.width = 334.dp
                        layoutParams?.height = 440.dp
                    } else {
                        layoutParams?.width = 372.dp
                        layoutParams?.height = 478.dp
                    }
                }
                rlp.layoutParams = layoutParams

                var nameLp: ViewGroup.LayoutParams? = requireView().findViewById<TextView>(R.id.tvName).layoutParams
                // The safe cast gives null when the name's params are not RelativeLayout params,
                // and the margin calls below are then skipped.
                nameLp = nameLp as? RelativeLayout.LayoutParams
                // Only the left and top margins are set, positioning the name from the card's
                // top-left corner; e.g. a letter on a small screen uses 122 and 95.
                if (type == ACT_BOOK_LETTER) {
                    if (isSmallSize) {
                        (nameLp)?.setMargins(122.dp, 95.dp, 0, 0)
                    } else {
                        (nameLp)?.setMargins(130.dp, 105.dp, 0, 0)
                    }
                } else {
                    if (isSmallSize) {
                        (nameLp)?.setMargins(41.dp, 111.dp, 0, 0)
                    } else {
                        (nameLp)?.setMargins(40.dp, 120.dp, 0, 0)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvName).layoutParams = nameLp

                var dateLp = requireView().findViewById<TextView>(R.id.tvDate).layoutParams
                dateLp = dateLp as? RelativeLayout.LayoutParams
                if (type == ACT_BOOK_LETTER) {
                    if (isSmallSize) {
                        dateLp?.setMargins(216.dp, 309.dp, 0, 0)
                    } else {
                        dateLp?.setMargins(233.dp, 336.dp, 0, 0)
                    }
                } else {
                    if (isSmallSize) {
                        dateLp?.setMargins(234.dp, 315.dp, 0, 0)
                    } else {
                        dateLp?.setMargins(256.dp, 344.dp, 0, 0)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvDate).layoutParams = dateLp

                // The QR view gets a per-card size and bottom margin. FIT_XY stretches the
                // generated QR bitmap to whatever size is set here.
                val imageView = requireView().findViewById<ImageView>(R.id.qrCode)
                var qrLp = imageView.layoutParams
                qrLp = qrLp as? RelativeLayout.LayoutParams
                if (type == ACT_BOOK_LETTER) {
                    if (isSmallSize) {
                        qrLp?.setMargins(0, 0, 0, 31.dp)
                        qrLp?.width = 45.dp
                        qrLp?.height = 45.dp
                    } else {
                        qrLp?.setMargins(0, 0, 0, 35.dp)
                        qrLp?.width = 50.dp
                        qrLp?.height = 50.dp
                    }
                } else {
                    if (isSmallSize) {
                        qrLp?.setMargins(0, 0, 0, 38.dp)
                        qrLp?.width = 45.dp
                        qrLp?.height = 45.dp
                    } else {
                        qrLp?.setMargins(0, 0, 0, 42.dp)
                        qrLp?.width = 50.dp
                        qrLp?.height = 50.dp
                    }
                }
                imageView.layoutParams = qrLp
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                resId
            }
            ACT_BOOK_SIGN -> {
                val resId = R.drawable.live_user_charity_bg_big
                // The sign card toggles the opposite set of views from the letter and certificate
                // cards, and fills the head image, the user name and the reward description.
                requireView().findViewById<TextView>(R.id.tvShareDesc).setGone(true)
                requireView().findViewById<TextView>(R.id.tvShareDesc).text = "每日首次成功分享后可再获得25个爱心书籍"
                requireView().findViewById<ImageView>(R.id.imPlaceHolder).setGone(true)
                requireView().findViewById<RoundImageView>(R.id.imHead).setGone(true)
                requireView().findViewById<RoundImageView>(R.id.imHead).loadUrl(UserCache.userInfo!!.picUrl, R.drawable.default_user_bg)
                requireView().findViewById<TextView>(R.id.tvUserName).setGone(true)
                requireView().findViewById<TextView>(R.id.tvUserName).text = UserCache.userInfo!!.nickName.maxN(7)
                requireView().findViewById<TextView>(R.id.tvName).setGone(false)
                requireView().findViewById<TextView>(R.id.tvDate).setGone(false)

                val rlp = requireView().findViewById<RelativeLayout>(R.id.laySharePic)
                val layoutParams: ViewGroup.LayoutParams = rlp.layoutParams
                if (isSmallSize) {
                    layoutParams.width = 334.dp
                    layoutParams.height = 473.dp
                } else {
                    layoutParams.width = 371.dp
                    layoutParams.height = 532.dp
                }
                rlp.layoutParams = layoutParams
                val imageView = requireView().findViewById<ImageView>(R.id.qrCode)
                var qrLp = imageView.layoutParams
                qrLp = qrLp as? RelativeLayout.LayoutParams

                if (isSmallSize) {
                    qrLp?.setMargins(0, 0, 0, 41.dp)
                    qrLp?.width = 47.dp
                    qrLp?.height = 47.dp
                } else {
                    qrLp?.setMargins(0, 0, 0, 46.dp)
                    qrLp?.width = 55.dp
                    qrLp?.height = 55.dp
                }
                imageView.layoutParams = qrLp

                imageView.scaleType = ImageView.ScaleType.FIT_XY
                resId
            }
            ACT_GONGYI, ACT_HELP_STUDY -> {
                // The user name gets a trailing colon on the gongyi and help-study cards.
                requireView().findViewById<TextView>(R.id.tvUserName).text = UserCache.userInfo!!.nickName.maxN(7) + ":"
                val resId = if (type == ACT_HELP_STUDY) {
                    R.drawable.help_study
                } else {
                    // A missing shareType counts as 0 and selects share_daren; any other value
                    // selects share_dashi.
                    if ((data?.typeData?.shareType ?: 0) == 0) R.drawable.share_daren else R.drawable.share_dashi
                }
                // A missing or zero timestamp prints today's date; otherwise the stored timestamp
                // is formatted.
                var timeStamp = data?.typeData?.timestamp ?: 0L
                if (timeStamp == 0L) {
                    requireView().findViewById<TextView>(R.id.tvTimeStudy).text = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_POINT)
                } else {
                    requireView().findViewById<TextView>(R.id.tvTimeStudy).text = TimeUtils.millisToTime(data?.typeData?.timestamp ?: System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_POINT)
                }
                resId
            }
            else -> null
        }

        // Only the letter, certificate, sign, gongyi and help-study branches yield a drawable to
        // apply here.
        if (background != null) {
            requireView().findViewById<RelativeLayout>(R.id.laySharePic).background = context?.let { ContextCompat.getDrawable(it, background) }
        }


        // 点击返回或空白处关闭弹窗
        requireView().findViewById<ImageView>(R.id.btBack).clickDelay {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.space).clickDelay { dismiss() }
        // 创建分享二维码
        val bitmap = (data?.url ?: "").let {
            // The QR code encodes the share URL, or an empty string when there is none. A null
            // bitmap from ZXingUtils leaves the qrCode view unchanged.
            ZXingUtils.createQRImage(it, 70.dp, 70.dp)
        }
        if (bitmap != null) {
            requireView().findViewById<ImageView>(R.id.qrCode).setImageBitmap(bitmap)
        }

        // initClick copies data.url into shareInfo, so it runs after the medal path has already
        // set that URL in onViewCreated.
        initClick()
        // While the dialog shows, the status bar uses dark icons on white and the navigation bar
        // is transparent.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColorTransform(R.color.white)
                .navigationBarColor(R.color.transparent)
                .init()
    }

    /**
     * Configures shareInfo once, then wires the four buttons. Each button calls shareApi before
     * its own action, so the server is told of a share even if permission is later denied or the
     * share is cancelled. Each also sends its own tracking event.
     */
    fun initClick() {
        shareInfo.setShareTargetUrl(data?.url ?: "")
        shareInfo.setRoomType(7)
        // shareInfo points at cachePath, the file that doShare writes just before sharing, so the
        // share APIs read the latest captured card.
        shareInfo.setLoacalImagePath(cachePath)
        shareInfo.setExtraType(1)

        // 保存图片
        requireView().findViewById<LinearLayout>(R.id.lyShareDown).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b139")
            savePic2Local()
        }
        // 分享到QQ
        requireView().findViewById<LinearLayout>(R.id.lyShareqq).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b137")
            doShare(requireView().findViewById<LinearLayout>(R.id.lyShareqq))
        }
        // 分享到微信
        requireView().findViewById<LinearLayout>(R.id.lyShareWx).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b138")
            doShare(requireView().findViewById<LinearLayout>(R.id.lyShareWx))
        }
        // 分享到朋友圈
        requireView().findViewById<LinearLayout>(R.id.lySharePyq).clickDelay {
            shareApi()
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b136")
            doShare(requireView().findViewById<LinearLayout>(R.id.lySharePyq))
        }
    }

    /**
     * Asks for storage permission, picks the platform share call from the tapped view's id,
     * captures the card to cachePath and shares only after the write succeeds. An id other than
     * the three share buttons leaves share as a no-op.
     */
    fun doShare(view: View) {
        checkStorgePermission(onAgree = {
            val file = File(shareInfo.loacalImagePath)
            var share: () -> Unit = {}
            when (view.id) {
                R.id.lyShareqq ->{
                    // The QQ share reports its result to onComplete through this dialog as the
                    // ApiCallback.
                    share = {QQApi("YOUR_QQ_APP_ID", activity).share(shareInfo, this)}
                }
                R.id.lyShareWx ->{
                    share = {shareWeiXIn(WeChatApi("YOUR_WECHAT_APP_ID", activity), shareInfo)}
                }
                R.id.lySharePyq ->{
                    // The Moments share uses WeChatFriendApi and goes through the same shareWeiXIn
                    // checks as the chat share.
                    share = {shareWeiXIn(WeChatFriendApi("YOUR_WECHAT_APP_ID", activity), shareInfo)}
                }
            }
            savePic2Share(onSuccess = {
                if (!file.exists()) {
                    PromptUtils.showToast("本地图片不存在")
                    return@savePic2Share
                }
                if (activity != null) {
                    share()
                }
            })
        }, onDenid = {
            PromptUtils.showToast("我们需要本地存储权限来分享图片")
            })
    }

    /**
     * Shows a toast instead of sharing when the app is not installed, or when the API reports no
     * support for sending to friends. It shares only when both checks pass.
     */
    fun shareWeiXIn(weChatApi: WeChatApi, shareInfo: ShareInfoResult) {
        if (weChatApi.isInstalled) {
            if (!weChatApi.isSupportSendFriend) {
                PromptUtils.showToast("当前不支持分享")
            } else weChatApi.share(shareInfo, this)
        } else PromptUtils.showToast("未安装微信")
    }

    /**
     * Captures laySharePic through its drawing cache and writes it to cachePath on the IO
     * executor, then calls onSuccess or onFailed on the main thread. If the drawing cache is null,
     * neither callback runs.
     */
    fun savePic2Share(onSuccess: () -> Unit = {},
                              onFailed: () -> Unit = {
        LogUtils.e(ShareMyAchieveDialog.TAG,"create sharePic failed")
    }) {
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).isDrawingCacheEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).buildDrawingCache()
        val bitmap = requireView().findViewById<RelativeLayout>(R.id.laySharePic).getDrawingCache(true)
        bitmap?.let {
            // A separate bitmap is made for the background save, because the drawing cache is
            // turned off at the end of this method while that save may still be running.
            val copy = Bitmap.createBitmap(it)
            Manager.instance().executeIO {
                BitmapUtils.saveBitmap(copy, cachePath, object : BitmapUtils.SharePictureCallBack {
                    override fun onsuccess() {
                        Manager.instance().executeMain {
                            onSuccess.invoke()
                        }
                    }

                    override fun onFailed(e: Exception?) {
                        Manager.instance().executeMain {
                            onFailed.invoke()
                        }
                    }
                })
            }
        }
        // This runs as soon as the save is queued, not after the save completes.
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).isDrawingCacheEnabled = false
    }

    /**
     * Works like savePic2Share but writes to picpath, the gallery file, and reports the outcome
     * with toasts. It does nothing when there is no current activity or no drawing cache. The
     * capture happens before the permission prompt, so the saved image is the card as it looked at
     * the tap.
     */
    fun savePic2Local() {
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).isDrawingCacheEnabled = true
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).buildDrawingCache()
        val bitmap = requireView().findViewById<RelativeLayout>(R.id.laySharePic).getDrawingCache(true)
        ActivityManager.instance().currentActivity?.let {
            if (bitmap != null) {
                val copy = Bitmap.createBitmap(bitmap)
                checkStorgePermission(onAgree = {
                    Manager.instance().executeIO {
                        BitmapUtils.saveBitmap(copy, picpath, object : BitmapUtils.SharePictureCallBack {
                            override fun onsuccess() {
                                // If the dialog was detached during the save, the media scan and
                                // the success toast are skipped, although the file was written.
                                if(context == null) return

                                // 通知系统媒体库更新
                                MediaScannerConnection.scanFile(context, arrayOf(picpath), null, null)
                                Manager.instance().executeMain {
                                    PromptUtils.showToast("保存成功")
                                }
                            }

                            // A failed save to the album is logged and shown to the user as a toast.
                            override fun onFailed(e: Exception?) {
                                LogUtils.e(ShareMyAchieveDialog.TAG, "save pic to album failed: ${e?.message}")
                                Manager.instance().executeMain {
                                    PromptUtils.showToast("保存失败")
                                }
                            }
                        })
                    }
                }, onDenid = {PromptUtils.showToast("我们需要本地存储权限来保存到相册")})
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.laySharePic).isDrawingCacheEnabled = false
    }


    private var isSmallSize = true
    /**
     * Both output files sit directly in the public DCIM directory under fixed names, so each save
     * overwrites the previous one.
     */
    var photoFilePath: String = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path
    val picpath: String = "${photoFilePath}/gongyi_share.jpg"
    /**
     * cachePath is the file handed to the share APIs through shareInfo; picpath above is the copy
     * the user saves to the gallery.
     */
    val cachePath = "${photoFilePath}/.gongyi.jpg"

    private var type = ""
    /**
     * The share payload is configured in initClick and passed to whichever platform API the user
     * picks.
     */
    val shareInfo = ShareInfoResult()

    /**
     * Requests read and write storage together, then calls onAgree only when both are granted and
     * onDenid otherwise. With no activity attached it logs and returns without calling either
     * callback.
     */
    fun checkStorgePermission(onAgree: () -> Unit, onDenid: () -> Unit) {
        if(activity == null){
            LogUtils.i(ShareMyAchieveDialog.TAG,"checkStorgePermission failed activity==null")
            return
        }
        PermissionX.init(requireActivity())
                .permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .request { allGranted, grantedList, deniedList ->
                    if (allGranted) {
                        onAgree.invoke()
                    } else {
                        onDenid.invoke()
                    }
                }
    }

    /**
     * Adjusts the four spacers of the gongyi and help-study layout; only large screens change
     * them.
     */
    fun setLayoutSize(isSmallSize: Boolean) {
        setSpaceHeight(isSmallSize, requireView().findViewById<Space>(R.id.spaceGap))
        setSpaceHeight(isSmallSize, requireView().findViewById<Space>(R.id.spaceLine))
        setSpaceHeight(isSmallSize, requireView().findViewById<Space>(R.id.spaceBottom))
        setSpaceHeight(isSmallSize, requireView().findViewById<Space>(R.id.spaceTop))
    }

    /**
     * A missing spacer, or a small screen, keeps the layout's height; otherwise the spacer height
     * is set to 16.dp.
     */
    private fun setSpaceHeight(isSmallSize: Boolean, view: View?) {
        if (view != null && !isSmallSize) {
            val layoutParams: ViewGroup.LayoutParams = view.layoutParams
            layoutParams.height = 16.dp
            view.layoutParams = layoutParams
        }
    }


    /**
     * Share result callback: a null result dismisses the dialog, and any other result shows its
     * message as a toast and keeps the dialog open.
     */
    override fun onComplete(result: ShareResult?) {
        if(result == null) {
            this.dismiss()
        } else {
            PromptUtils.showToast(result.message)
        }
    }

    /**
     * Reports the share to the server with the user's access token and ignores failures. On
     * success it posts a bridge.share.bookShareSuccess action through DataChangeNotification under
     * the native-to-JS issue key, so listeners on that key learn that the share was recorded.
     */
    private fun shareApi() {
        RetrofitManager
                .getApiService(APIConfig.getSparkApiHost(),ApiSparkService::class.java)
                .shareCharity(UserUtils.accessToken)
                .setTag(this.TAG)
                .enqueue(object : RequestCallback<BaseResult>{
                    override fun onRequestFailure(result: BaseResult?) {
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        val jsonObject = JSONObject()
                        try {
                            jsonObject.put("action","bridge.share.bookShareSuccess")
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, jsonObject.toString())
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
    }

    /**
     * Unregisters this dialog's tag, the same tag set on the medal and share requests.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        RetrofitManager.unregister(this.TAG)
    }

    /**
     * These type strings are matched against the wrapper's type in onCreateView, onViewCreated and
     * initView.
     */
    companion object {
        const val TAG = "ShareMyAchieveDialog"
        const val ACT_BOOK_SIGN = "act_book_sign"
        const val ACT_BOOK_LETTER = "act_book_letter"
        const val ACT_BOOK_CERTIFICATE = "act_book_certificate"
        const val ACT_GONGYI = "act_gongyi"
        const val ACT_HELP_STUDY = "help_study"
        const val MEME_MEDAL = "meme-medal"

        /**
         * The wrapper lives in the companion rather than in fragment arguments, so every instance
         * reads the one passed to the most recent newInstance call.
         */
        var data: SharePicDataWraper? = null
        /**
         * Create the dialog through newInstance, because it stores mdata before onCreateView reads
         * it.
         */
        fun newInstance(mdata : SharePicDataWraper): ShareMyAchieveDialog {
            data = mdata
            return ShareMyAchieveDialog()
        }
    }

    var shareType: Int = 0
    /**
     * This and the lifecycle overrides below wrap each super call in NBS tracing calls and add no
     * behaviour of their own.
     */
    override fun onCreate(p0: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass?.name)
        super.onCreate(p0)
        NBSFragmentSession.fragmentOnCreateEnd(javaClass?.name)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass?.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass?.name, "com.welnotix.android.wxapi.dialog.ShareMyAchieveDialog")
    }

    override fun setUserVisibleHint(p0: Boolean) {
        NBSFragmentSession.setUserVisibleHint(p0, javaClass?.name)
        super.setUserVisibleHint(p0)
    }
}
