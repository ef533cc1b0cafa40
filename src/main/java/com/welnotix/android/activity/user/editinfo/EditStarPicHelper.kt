/*
 * Runs the network actions for a user's profile photos: picking and uploading a new picture,
 * deleting one by its path, and fetching a page of photos. Upload and delete both post
 * ISSSUE_REFRESH_EDIT_STAR_PIC on success, so a registered observer such as EditStarPicView
 * reloads its list. The optional callback lets the caller react as well. Upload shows a loading
 * dialog built by showLoadIngDialog that the user cannot close, and either upload outcome closes
 * it.
 */
package com.welnotix.android.activity.user.editinfo

import android.app.Activity
import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.StarPhotoListResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.file.FileUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.file.FileUpLoader
import com.welnotix.android.widget.dialog.SmallToastStyleDialog

object EditStarPicHelper {

    fun starPicAdd(context: Context, callBack: RequestCallback<BaseResult>? = null) {
        // Held as a captured var so the upload callbacks below dismiss whichever dialog onResult
        // stored. It stays null when no FragmentActivity could be found, and the safe calls then
        // do nothing.
        var loadingDialog: SmallToastStyleDialog? = null

        // The loading dialog is shown once a picture is picked and closed when the upload finishes
        FileUpLoader.selectFile(1, 1024, object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: ArrayList<LocalMedia>?) {
                loadingDialog = showLoadIngDialog(context, "上传中...")
            }

            override fun onCancel() {
            }
        }) { path, localPath ->
            UserSystemAPI.uploadPhoto(
                UserUtils.accessToken,
                path,
                FileUtils.getFileName(path)
            ).execute(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    loadingDialog?.dismissAllowingStateLoss()
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC)
                    callBack?.onRequestSuccess(result)
                }

                // Failure only closes the dialog and posts no refresh, so observers keep their
                // current list.
                override fun onRequestFailure(result: BaseResult?) {
                    loadingDialog?.dismissAllowingStateLoss()
                    callBack?.onRequestFailure(result)
                }
            })
        }
    }

    /**
     * photoPath is passed to the server as given; PicEditItemView supplies the photo's shortUrl
     * here.
     */
    fun starPicDel(photoPath: String, callBack: RequestCallback<BaseResult>? = null) {
        UserSystemAPI.deletePhoto(UserUtils.accessToken, photoPath)
            .execute(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSSUE_REFRESH_EDIT_STAR_PIC)
                    callBack?.onRequestSuccess(result)
                }

                // Unlike upload, a failed delete shows a toast here before it forwards the failure
                // to the callback.
                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.showToast("删除照片失败，请重试!")
                    callBack?.onRequestFailure(result)
                }
            })
    }

    fun starPhotoList(
        tag: String,
        userId: Long,
        page: Int,
        size: Int,
        callBack: RequestCallback<StarPhotoListResult>? = null
    ) {
        // The tag labels the request before it runs, and the callback goes straight through, so
        // with a null callback the result is dropped.
        PublicAPI.allStarPhoto(userId, page, size).setTag(tag)
            .execute(callBack)
    }

    /**
     * Returns null when the context does not resolve to a FragmentActivity or that activity has no
     * fragment manager, so callers must treat the dialog as optional.
     */
    fun showLoadIngDialog(context: Context, msg: String): SmallToastStyleDialog? {
        val activity: Activity? =
            ActivityManager.scanForActivity(context)
        if (activity is FragmentActivity) {
            val fragmentManager: FragmentManager? = activity.supportFragmentManager
            if (fragmentManager == null) {
                return null
            }
            val smallToastStyleDialog = SmallToastStyleDialog()
            smallToastStyleDialog.setIsLoad()
            smallToastStyleDialog.millisInFuture = 3000L
            smallToastStyleDialog.countDownInterval = 1000L
            smallToastStyleDialog.isDismiss = false
            smallToastStyleDialog.setIconText(0, msg)
            smallToastStyleDialog.showImmediately(fragmentManager, "loadingDialog")
            // Set after showing so the user cannot close the dialog; only dismissAllowingStateLoss
            // in the upload callbacks removes it.
            smallToastStyleDialog.setCanDismiss(false)
            return smallToastStyleDialog
        }
        return null
    }
}
