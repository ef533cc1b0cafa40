/*
 * Shows a full-screen dialog for choosing and uploading a room cover image. showUpload first
 * fetches the room's cover state and shows either the cover under review or the one in use. It
 * calls show only inside that success callback, and show wires up the pick and upload buttons.
 * Picking goes through a permission request and then PickImageHelper, which reports back through
 * onImagePicSuccess and later through a message to mMessageHandler that stores the uploaded URL
 * and enables the upload button. The host activity forwards onActivityResult here while this
 * dialog is its resultListener, and dismiss undoes that registration.
 */
package com.welnotix.android.dialog

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message

import androidx.fragment.app.FragmentActivity

import com.welnotix.android.R
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.OnActivityResultListener
import com.welnotix.android.utils.PickImageHelper
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ZegoApiManager
import com.welnotix.android.utils.ext.clickDelay
import com.welnotix.android.utils.ext.click
import com.welnotix.android.utils.ext.load
import com.welnotix.android.utils.ext.setGone
import com.welnotix.android.utils.ext.setVisible
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.apiHostService
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.permissionx.guolindev.PermissionX
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.dialog_star_conver_upload.*

@NBSInstrumented
class StarConverUploadDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_star_conver_upload, -1, -1),
    PickImageHelper.Callback, OnActivityResultListener {
    private var mPickImageHelper: PickImageHelper? = null
    private var mSelectedImagePath: String? = null
    // Stays null until mMessageHandler receives an uploaded file URL, and is sent to setRoomPic
    // when the user uploads.
    private var mPicUrl: String? = null
    // Captured in openPic and used for permissions, the helper and listener registration, then
    // cleared in dismiss.
    private var currAct: Activity? = null
    // Never changed in the code shown, so setRoomPic always receives 1 as the cover type.
    private var mCoverType: Int = 1
    // True when the server reports a non-empty audit URL, and it chooses which success toast the
    // upload shows.
    private var mHasAuditedCover = true

    /**
     * 切换封面动作
     */
    fun showUpload() {
        setClickDismiss(R.id.rlClose)//绑定关闭弹窗点击事件
        //设置内容区域的点击监听器，将事件消费，避免点击到关闭窗口
        llContent.click { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        // The dialog appears only after this request succeeds, because show is called only in the
        // success callback.
        RetrofitManager.apiHostService()
            .roomStar(UserUtils.userId)
            .enqueueSuccess({ result ->
                var status = result!!.data.room.auditAppPicStatus
                var url: String? = result.data.room.auditAppPicUrl
                //有审核中的封面的时候
                mHasAuditedCover = !result.data.room.auditAppPicUrl.isNullOrEmpty()

                //隐藏底部提示
                if (status == 3 && !url.isNullOrEmpty()) {
                    toast("封面审核中，审核成功自动替换")
                    tvReset.setGone(!url.isNullOrEmpty())
                    return@enqueueSuccess
                } else {
                    if (1 == status || 2 == status) {//显示正在使用中的封面
                        url = result.data.room.appPicUrl
                        tvReset.setVisible()
                    }
                }
                imgConver.load(url, R.drawable.transparent)
                show()
            })
    }

    // The listeners are bound again on every show. Upload stays unclickable until the handler gets
    // an uploaded URL.
    override fun show() {
        super.show()
        //封面区域的点击事件，打开图片选择器
        tvReset.clickDelay {
            openPic()
        }
        vAdd.clickDelay {
            openPic()
        }
        //上传按钮点击事件
        tvUoload.clickDelay {
            PromptUtils.showProgressDialog(context, "上传中...", false)
            LiveAPI.setRoomPic(UserUtils.accessToken, UserUtils.userId, mPicUrl, mCoverType)
                .executeWithToken(UserUtils.accessToken,
                    object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            PromptUtils.dismissProgressDialog()
                            // The message depends on whether a cover was already under audit when
                            // the dialog opened.
                            PromptUtils.showToast(if (mHasAuditedCover) "上传成功，审核通过后自动更新" else "上传成功，审核通过后开播")
                            dismiss()
                        }

                        // On failure only the progress dialog closes, and this dialog stays open
                        // so the user can retry.
                        override fun onRequestFailure(result: BaseResult?) {
                            PromptUtils.dismissProgressDialog()
                        }
                    });
        }

        tvUoload.isClickable = false
    }

    private fun openPic() {
        //获取权限，权限监听
        currAct = ActivityManager.instance().currentActivity
        // Continues only if all three permissions are granted; otherwise nothing happens.
        PermissionX.init(currAct as FragmentActivity).permissions(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        ).request { allGranted, grantedList, deniedList ->
            if (allGranted) {
                //创建图片选择帮助类
                initPicHelper()
            }
        }

    }

    /**
     * 初始化图片选择帮助类，输出尺寸为400×400
     */
    private fun initPicHelper() {
        // The helper is created once, bound to the activity of that moment, and reused for later
        // picks until dismiss.
        if (mPickImageHelper == null) {
            mPickImageHelper = PickImageHelper(currAct, mMessageHandler)
        }
        addResultListener()
        mPickImageHelper?.setOutputSize(400, 400)
        mPickImageHelper?.setCallback(this)
        mPickImageHelper?.popPickImageDialog(null)
    }

    /**
     * 添加onActivityResult回调监听器，由BroadCastRoomActivity或BannerActivity转发
     */
    private fun addResultListener() {
        // Only these two activity types forward results, so from any other activity no result
        // listener is registered.
        if (currAct is BroadCastRoomActivity) {
            (currAct as BroadCastRoomActivity).resultListener = this
        } else if (currAct is BannerActivity) {
            (currAct as BannerActivity).resultListener = this
        }
    }

    private fun removeListener() {
        if (currAct is BroadCastRoomActivity) {
            (currAct as BroadCastRoomActivity).resultListener = null
        } else if (currAct is BannerActivity) {
            (currAct as BannerActivity).resultListener = null
        }
    }

    override fun dismiss() {
        // removeListener must run before currAct is cleared, because it checks the type of
        // currAct.
        super.dismiss()
        removeListener()
        currAct = null
        // Drops pending upload messages so a late result cannot update a closed dialog.
        mMessageHandler.removeCallbacksAndMessages(null)
        if (mPickImageHelper != null) {
            mPickImageHelper!!.setCallback(null)
            mPickImageHelper = null
        }
    }

    private val mMessageHandler =
        object : Handler(Looper.getMainLooper()) {
            var nbsHandler = NBSRunnableInspect()
            override fun handleMessage(msg: Message) {
                lateinit var fileUrl: String
                this.nbsHandler.preRunMethod()
                PromptUtils.dismissProgressDialog()
                // A what of 1 with a non-null obj means an upload finished, and obj is read as the
                // URL string.
                if (msg.what == 1 && msg.obj != null) {
                    fileUrl = msg.obj as String
                    mPicUrl = fileUrl
                    imgConver.load(mPicUrl, 0)
                    tvUoload.isClickable = true
                    // Restores full opacity together with clickability to show that upload is now
                    // available.
                    tvUoload.alpha = 1f
                } else {
                    PromptUtils.dismissProgressDialog()
                }
                this.nbsHandler.sufRunMethod()
            }
        }

    override fun onImagePicFail() {
        PromptUtils.showToast(R.string.upload_star_pic_failed)
    }

    override fun onImagePicSuccess(filePath: String?) {
        PromptUtils.showProgressDialog(context, R.string.upload_image)
        mSelectedImagePath = filePath
        // Passes 11 as given. The upload result comes back later through mMessageHandler.
        mPickImageHelper?.requestUploadAvatar(filePath, 11)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result only when isParamsIllegal returns true.
        if (mPickImageHelper != null && mPickImageHelper!!.isParamsIllegal()) {
            mPickImageHelper?.onActivityResult(requestCode, resultCode, data)
        }
        // The live room camera is switched back on after every forwarded activity result, whether
        // or not the helper handled it.
        ZegoApiManager.getInstance().zegoLiveRoom.enableCamera(true)
    }


}
