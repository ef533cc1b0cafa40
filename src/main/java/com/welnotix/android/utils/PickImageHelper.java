/*
 * Lets an activity get an avatar image from the gallery or the camera, crop it to a per-user local
 * file and upload a file to the server. The chooser dialogs and openPic start a pick or capture
 * activity; the host activity must forward its onActivityResult here, which sends the picked Uri
 * into a crop step and then reports the cropped file path through Callback. mOriginUri and
 * mLocalAvatarImagePath carry state between these steps and are written to and read from a Bundle
 * by the instance-state methods, so they survive activity recreation. requestUploadAvatar runs on
 * a background executor and reports its outcome as messages to the Handler given at construction.
 */
package com.welnotix.android.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.welnotix.android.R;
import com.welnotix.android.activity.CropImageActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.baseUi.UiActionSheet;

import java.io.File;

public class PickImageHelper {
    /**
     * Request codes for startActivityForResult, which onActivityResult dispatches on: 1 arrives
     * after the gallery pick, 2 after the camera capture and 3 after the crop, so the host must
     * pass them through unchanged.
     */
    public static final int REQUEST_CROP_GAL_IMG_CODE       = 1;
    public static final int REQUEST_CROP_CAM_IMG_CODE       = 2;
    public static final int REQUEST_UPLOAD_IMG_CODE         = 3;

    /**
     * Message.what values sent to mMessageHandler; a success message carries the upload type in
     * arg1 and the new picture URL in obj.
     */
    public static final int MSG_UPLOAD_AVATAR_SUCCESS = 1;
    public static final int MSG_UPLOAD_AVATAR_FAILURE = 2;

    /**
     * The %d is filled in by the constructor, and the leading dot in the file name keeps the file
     * hidden; the folder path is read once when the class is initialised.
     */
    public static final String LOCAL_AVATAR_IMAGE_PATH_FORMAT   = ShowConfig.getTmpFolderPath() + File.separator + ".%d.avatar.jpg";

    private static final String KEY_LOCAL_PATH = "local_path";
    private static final String KEY_ORIGIN_URI = "origin_uri";

    private Callback mCallback;

    private Handler mMessageHandler;
    private Activity mAttachedActivity;
    /**
     * Set when a camera capture starts and read when its result comes back, because a capture
     * written to EXTRA_OUTPUT returns no data Uri.
     */
    private Uri mOriginUri;
    /**
     * Both sizes stay 0 until setOutputSize is called, and 0 selects the system crop branch in
     * sendCropImgIntent.
     */
    private int mOutputWidth;
    private int mOutputHeight;

    private String mLocalAvatarImagePath;

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public PickImageHelper(Activity attachedActivity, Handler messageHandler) {
        this.mAttachedActivity = attachedActivity;
        this.mMessageHandler = messageHandler;
        // Combines the user id with the hash code of the current picture URL when logged in, or
        // with 0 otherwise, so a new avatar URL gives a new file name.
        mLocalAvatarImagePath = String.format(LOCAL_AVATAR_IMAGE_PATH_FORMAT, UserUtils.getUserId()
                + (UserUtils.isAlreadyLogin() ? UserCache.INSTANCE.getUserInfo().getPicUrl().hashCode() : 0));
        initPhotoError();
    }

    private void initPhotoError() {
        if (Build.VERSION.SDK_INT>=24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Only when both values are positive does cropping use CropImageActivity at exactly this size.
     */
    public void setOutputSize(int width,int height){
        mOutputWidth=width;
        mOutputHeight=height;
    }

    public void popPickImageDialog(final String title) {
        // Without an activity the dialog cannot be built, so the call silently does nothing.
        if(mAttachedActivity ==null){
            return;
        }
        new UiActionSheet.Builder(mAttachedActivity)
                .setTitleText(title)
                .setMessage(new String[]{"相册", "拍照"})
                .setWindowDimAmount(0.6f)
                .setNeedFixNavBar(true)
                .setActionSheetClickListener(new UiActionSheet.ActionSheetClickListener() {
                    @Override
                    public void onItemClick(UiActionSheet actionSheet, int which) {
                        if(which==1){
                            // 拍照
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc088b001");
                            // The live room camera is turned off first, and the capture starts 200
                            // ms later on the looper of the thread running this click listener.
                            ZegoApiManager.getInstance().getZegoLiveRoom().enableCamera(false);
                            new android.os.Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    pickImageFromCamera(title);
                                }
                            },200);

                        }else {
                            // 相册
                            pickImageFromGallery(title);
                            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc088b002");
                        }

                        // Runs for both choices, so in the camera case the sheet is dismissed
                        // before the delayed capture starts.
                        actionSheet.dismiss();
                    }

                    @Override
                    public void onCancleClick(UiActionSheet actionSheet) {
                        SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc088b003");
                        actionSheet.dismiss();
                    }
                }).show();
    }


    //选择拍照或相册上传
    public void showSelectPicDialog() {

        // This dialog only requests permissions; request code 1 (camera) and 2 (gallery) match the
        // type values openPic understands, so a permission result can be passed straight on to
        // openPic.
        final String[] items = {"拍照上传", "从相册选择"};
        UiActionSheet.Builder builder = new UiActionSheet.Builder(mAttachedActivity)
                .setCancelable(true)
                .setCancelText("取消")
                .setCancelTextColor(ContextCompat.getColor(mAttachedActivity,R.color.color_333333))
                .setMessage(items)
                .setNeedFixNavBar(true)
                .setWindowDimAmount(0.6f)
                .setActionSheetClickListener(new UiActionSheet.ActionSheetClickListener() {
                    @Override
                    public void onItemClick(UiActionSheet actionSheet, int which) {
                        // Indices past the two items are ignored.
                        if (which >= items.length) {
                            return;
                        }
                        if (which == 0) {
                            /* 拍照 */
                            requestPicPermissions(PermissionUtils.PIC_PERMISSIONS, 1);
                        } else {
                            /* 本地相册 */
                            requestPicPermissions(PermissionUtils.WRITE_PERMISSIONS, 2);
                        }


                    }

                    // Cancelling does nothing beyond the sheet closing itself, since the sheet is
                    // cancelable.
                    @Override
                    public void onCancleClick(UiActionSheet actionSheet) {

                    }
                });
        builder.create().show();


    }

    /**
     * Type 1 opens the camera; any other value opens the gallery.
     */
    public void openPic(int type) {
        if (type == 1) {
            /* 打开照相机 */
            pickImageFromCamera("修改头像");
        } else {
            /*打开相册*/
            pickImageFromGallery("修改头像");

        }

    }


    private void requestPicPermissions(String[] permissions, int requestCode) {
        // Uses the activity ActivityManager reports as current rather than mAttachedActivity, so
        // the permission result goes to whichever activity is in front.
        PermissionUtils.requestMorePermissions(ActivityManager.instance().getCurrentActivity(), permissions, requestCode);
    }


    public void pickImageFromGallery(CharSequence title) {
        try {
            // The picked image comes back as the data Uri of the result with request code 1.
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mAttachedActivity.startActivityForResult(Intent.createChooser(intent, title), REQUEST_CROP_GAL_IMG_CODE);
        } catch (Exception e) {
            LogUtils.e("exceptionStackTrace", e);
            PromptUtils.showToast("请检查权限是否开启");
        }

    }

    public void pickImageFromCamera(CharSequence title) {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Every capture uses the same hidden file, so a new photo overwrites the previous one.
            File file = new File(ShowConfig.getPictureFolderPath(), ".temp.jpg");
            // The authority is the package name plus ".fileprovider" and must match the provider
            // declared in the manifest; getUriForFile throws if the folder is not configured for
            // it, which the catch below handles.
            Uri imageUri = FileProvider.getUriForFile(mAttachedActivity, mAttachedActivity.getPackageName() + ".fileprovider", file);
            // The assignment stores the Uri in mOriginUri while passing it as the capture output.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mOriginUri = imageUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mAttachedActivity.startActivityForResult(intent, REQUEST_CROP_CAM_IMG_CODE);
        } catch (Exception e) {
            LogUtils.e("exceptionStackTrace", e);
            PromptUtils.showToast("请检查权限是否开启");
        }
    }


    /**
     * Returns true only when both the handler and the activity are non-null.
     */
    public boolean isParamsIllegal() {
        return mMessageHandler != null && mAttachedActivity != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored with no callback, as are unknown request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CROP_GAL_IMG_CODE: {
                    if (data == null || data.getData() == null) {
                        if (mCallback != null) {
                            mCallback.onImagePicFail();
                        }
                    } else {
                        sendCropImgIntent(data.getData());
                    }
                    break;
                }
                case REQUEST_CROP_CAM_IMG_CODE: {
                    // After activity recreation this Uri is available only if
                    // onRestoreInstanceState ran first.
                    if (mOriginUri != null) {
                        sendCropImgIntent(mOriginUri);
                    } else {
                        if (mCallback != null) {
                            mCallback.onImagePicFail();
                        }
                    }
                    break;
                }
                case REQUEST_UPLOAD_IMG_CODE: {
                    // Success depends only on the path being non-empty; the file's existence is
                    // not checked.
                    if (StringUtils.isEmpty(mLocalAvatarImagePath)) {
                        if (mCallback != null) {
                            mCallback.onImagePicFail();
                        }
                    } else {
                        if (mCallback != null) {
                            mCallback.onImagePicSuccess(mLocalAvatarImagePath);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void sendCropImgIntent(Uri srcImageUri) {
        try {
            // When both sizes are positive, the in-app cropper produces that exact size. Otherwise
            // the system crop action runs with a 4 : 3 aspect, given as integers.
            if (mOutputWidth>0&&mOutputHeight>0){
                // CropImageActivity receives the source Uri, the output path and the size, and its
                // result returns with request code 3.
                Intent intent = new Intent(mAttachedActivity, CropImageActivity.class);
                intent.putExtra("input", srcImageUri);
                intent.putExtra("output",mLocalAvatarImagePath);
                intent.putExtra("width", mOutputWidth);
                intent.putExtra("height", mOutputHeight);
                mAttachedActivity.startActivityForResult(intent, REQUEST_UPLOAD_IMG_CODE);
            }else {
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(srcImageUri, "image/*");
                // Grants the crop app read access to the source Uri, which may be a content or
                // FileProvider Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The system cropper writes straight to the per-user local path, which
                // onActivityResult later reports.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mLocalAvatarImagePath)));
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 4);
                intent.putExtra("aspectY", 3);
                intent.putExtra("scale", true);
                intent.putExtra("scaleUpIfNeeded", true);
                mAttachedActivity.startActivityForResult(intent, REQUEST_UPLOAD_IMG_CODE);
            }
        } catch (ActivityNotFoundException e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
        }
    }

    public void requestUploadAvatar(final String imageFile, final int type) {
        // The POST and parsing run on the Manager executor. A success code sends the success
        // message and returns; the illegal-image code shows a toast, dismisses the progress dialog
        // and returns without any message; every other path, including a null response, an
        // unparsable body or another error code, ends by sending the failure message.
        Manager.instance().execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest.HttpRequestResult result = HttpRequest.doPostFileRequest(APIConfig.getAPIHost() + "/qiniu/upload_pic?access_token=" + UserUtils.getAccessToken() + "&type=" + type, imageFile);
                if (result != null) {
                    try {
                        final UserEditResult userEditResult = JSONUtils.fromJsonString(StringUtils.stringFromInputStream(result.getContentInputStream()), UserEditResult.class);
                        if (userEditResult != null) {
                            if (userEditResult.getCode() == ResultCode.SUCCESS.getCode()) {
                                // arg1 echoes the type passed in, arg2 is unused (0) and obj is
                                // the uploaded picture URL.
                                mMessageHandler.sendMessage(Message.obtain(mMessageHandler, MSG_UPLOAD_AVATAR_SUCCESS, type, 0, userEditResult.getmData().getPic_url()));
                                return;
                            } else if(userEditResult.getCode() == ResultCode.MODIFY_IMAGE_ILLEGAL.getCode()){
                                PromptUtils.showToast(R.string.upload_pic_failure_for_illegal);
                                PromptUtils.dismissProgressDialog();
                                return;
                            }else {
                                // The error code check is posted to the main thread, while the
                                // failure message below is sent without waiting for it.
                                Manager.instance().executeMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!AppUtils.checkErrorCode(userEditResult.getCode())) {
                                            CheckUtils.checkMessage(userEditResult);
                                        }
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                    }
                } else {
                    PromptUtils.showToast(R.string.upload_pic_failure);
                }
                // Reached after a null response, a null parse result, an exception or an unhandled
                // error code.
                mMessageHandler.sendEmptyMessage(MSG_UPLOAD_AVATAR_FAILURE);
            }
        });
    }

    /**
     * The host must call this from its own onSaveInstanceState so that a pending camera Uri and
     * the crop path are kept.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putParcelable(KEY_ORIGIN_URI, mOriginUri);
            outState.putString(KEY_LOCAL_PATH, mLocalAvatarImagePath);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // If the key is missing getString returns null, which makes the upload result step
            // report failure.
            mLocalAvatarImagePath = savedInstanceState.getString(KEY_LOCAL_PATH);
            mOriginUri = savedInstanceState.getParcelable(KEY_ORIGIN_URI);
        }
    }

    /**
     * Receives the outcome of the pick and crop flow: the cropped local file path on success, or a
     * failure when the picked or captured Uri, or the crop path, is missing.
     */
    public interface Callback {
        void onImagePicSuccess(String imagePath);

        void onImagePicFail();
    }
}
