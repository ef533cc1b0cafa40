/*
 * Lets the user take a photo or pick one from the gallery and hands it to a caller, either as a
 * Uri without cropping or, after a square crop, as an InputStream. showSourceDialog starts the
 * flow: the choice inserts a placeholder MediaStore record and asks for permissions. The host must
 * forward onRequestPermissionsResult and onActivityResult here and afterwards call deliverResult
 * to hand the picture over. outputUri, useMediaStore, resultUri and hasResult carry state between
 * these calls, so a new pick overwrites the previous one's state. Codes 100 and 101 are permission
 * requests; 201, 202 and 203 are camera, crop and gallery results.
 */
package com.welnotix.android.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.welnotix.android.R;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TakePhotoAttacher {
    private Activity activity;
    /**
     * Where the picture goes: the placeholder record from onSourceSelected, or in Uri mode the
     * temp file set by launchCamera; null after a cancel or failure.
     */
    private Uri outputUri = null;
    /**
     * Uri passed to uriListener by deliverResult and cleared after delivery.
     */
    private Uri resultUri = null;
    private Fragment fragment;
    private OnEventListener streamListener;
    /**
     * Set when onActivityResult has something to hand over; deliverResult acts only when it is
     * true and resets it, so a repeated call delivers nothing.
     */
    private boolean hasResult = false;

    public interface OnEventListener {
        /**
         * 文件流返回
         *
         * @param is 文件流
         */
        void onSuccess(InputStream is);
    }

    /**
     * Each constructor sets only one of the two listeners, and uriListener being non-null selects
     * the uncropped Uri mode everywhere below.
     */
    private OnUriEventListener uriListener;

    public interface OnUriEventListener {
        void onSuccess(Uri uri);
    }

    /**
     * True once a placeholder record was inserted; decides whether outputUri is read and written
     * through the ContentResolver or as a plain file path.
     */
    private boolean useMediaStore = false;
    private String fileName;
    /**
     * Crop output of 153 by 153 pixels for the 1:1 crop in stream mode; jpegQuality is the 0 to
     * 100 JPEG quality used when a gallery thumbnail is saved.
     */
    private int cropWidth = 153;
    private int cropHeight = 153;
    private int jpegQuality = 90;

    public TakePhotoAttacher(Activity activity, OnEventListener streamListener, String fileName) {
        this.activity = activity;
        this.streamListener = streamListener;
        this.fileName = fileName;
    }

    public TakePhotoAttacher(Activity activity, OnUriEventListener uriListener, String fileName) {
        this.activity = activity;
        this.uriListener = uriListener;
        this.fileName = fileName;
    }

    /**
     * In Uri mode the camera writes to .temp.jpg in the storage dir instead of the placeholder; in
     * stream mode it writes straight into the placeholder record.
     */
    private void launchCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (uriListener != null) {
            final String tempFileName = ShowConfig.getStorageDir() + File.separator + ".temp.jpg";
            final File outputImage = new File(tempFileName);
            // Runs before outputUri is replaced, because deletePlaceholder acts on the current
            // outputUri.
            deletePlaceholder();
            outputUri = Uri.fromFile(outputImage);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        if (fragment != null) {
            fragment.startActivityForResult(intent, 201);
        } else {
            activity.startActivityForResult(intent, 201);
        }
    }

    /**
     * Deletes only a record inserted through MediaStore while outputUri is still a content Uri;
     * once launchCamera has switched to a file Uri, nothing is deleted.
     */
    private void deletePlaceholder() {
        if (useMediaStore && outputUri != null && ContentResolver.SCHEME_CONTENT.equals(outputUri.getScheme())) {
            activity.getContentResolver().delete(outputUri, null, null);
        }
    }

    /**
     * Uri mode asks for any openable image with no crop; stream mode uses ACTION_PICK with crop
     * extras asking for a cropWidth by cropHeight square returned as bitmap data.
     */
    private void launchGallery() {
        if (uriListener != null) {
            // 不需要裁剪
            deletePlaceholder();
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("return-data", true);
            intent.setType("image/*");
            // Always started from activity, even when fragment is set, so this result reaches the
            // activity's onActivityResult.
            activity.startActivityForResult(intent, 203);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // 裁剪
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", cropWidth);
            intent.putExtra("outputY", cropHeight);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", true);
            intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
            intent.putExtra("noFaceDetection", true);
            try {
                if (fragment != null) {
                    fragment.startActivityForResult(intent, 203);
                } else {
                    activity.startActivityForResult(intent, 203);
                }
            } catch (ActivityNotFoundException e) {
                // No app handles the crop pick: a toast is shown and no listener is told.
                e.printStackTrace();
                PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
            }
        }
    }

    /**
     * 选择图片来源回调
     *
     * @param source
     */
    private void onSourceSelected(String source) {
        // The placeholder is inserted before permissions are asked, which is why the denial and
        // cancel paths later call deletePlaceholder.
        try {
            // Insert a placeholder record for the file
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            outputUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            useMediaStore = true;
            // The tapped text is matched against the same array the dialog lists: index 0 is the
            // camera with code 100, index 1 the gallery with code 101, and any other text asks for
            // nothing.
            String element[] = activity.getResources().getStringArray(R.array.array_crop_portrait_source);
            if (source.equals(element[0])) {
                // 拍摄
                PermissionUtils.requestMorePermissions(activity, PermissionUtils.PIC_PERMISSIONS, 100);
            } else if (source.equals(element[1])) {
                // 从本地相册中选取
                PermissionUtils.requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101);
            }
        } catch (Exception e) {
            // If the insert or the request throws, the output state is reset and a Uri caller
            // receives null.
            e.printStackTrace();
            outputUri = null;
            useMediaStore = false;
            if (uriListener != null) {
                uriListener.onSuccess(null);
            }
        }
    }

    public void showSourceDialog() {
        final TextListDialog<Object> dialog = new TextListDialog<>(activity, new OnValueSelectListener<Object>() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow window, int origin, String leftTitle, String rightTitle,
                                        long valueId, Object model) {
                // Only the left title of the chosen row is used to tell camera from gallery.
                onSourceSelected(leftTitle);
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Closing the dialog without a choice gives a Uri caller null; a stream caller is
                // told nothing.
                if (uriListener != null) {
                    uriListener.onSuccess(null);
                }
            }
        });
        dialog.setTitleRes(R.string.choose_pic);
        dialog.getListControler().setTextColor(activity.getResources().getColor(R.color.standard_txt_gray));
        dialog.getListControler().setItems(activity.getResources().getStringArray(R.array.array_crop_portrait_source));
        dialog.show();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code other than RESULT_OK, including a cancel, goes to the else branch at the
        // end.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201: // 相机
                    // Uri mode skips cropping: the temp file set in launchCamera becomes the
                    // result.
                    if (uriListener != null) {
                        hasResult = true;
                        resultUri = outputUri;
                    } else {
                        // Stream mode crops the captured photo in place: the input and
                        // EXTRA_OUTPUT are both outputUri, and the crop result returns with code
                        // 202.
                        Intent intent = new Intent("com.android.camera.action.CROP");
                        intent.setDataAndType(outputUri, "image/*");
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", cropWidth);
                        intent.putExtra("outputY", cropHeight);
                        intent.putExtra("scale", true);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                        intent.putExtra("return-data", false);
                        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
                        intent.putExtra("noFaceDetection", true);
                        try {
                            if (fragment != null) {
                                fragment.startActivityForResult(intent, 202);
                            } else {
                                activity.startActivityForResult(intent, 202);
                            }
                        } catch (ActivityNotFoundException activityNotFoundException) {
                            // No crop app is found: the error is logged, a toast is shown and
                            // hasResult stays unset.
                            LogUtils.exceptionStackTrace("exceptionStackTrace", activityNotFoundException, true);
                            PromptUtils.showToast("非常抱歉您的手机系统不支持截图功能!");
                        }
                    }
                    break;
                case 202: // 剪切
                    // The crop wrote into outputUri, so only the flag is set; deliverResult opens
                    // outputUri itself.
                    hasResult = true;
                    break;
                case 203: // 相册
                    if (uriListener != null) {
                        // hasResult is set before decoding, so the caller still gets a callback,
                        // with a null Uri if the copy below fails.
                        hasResult = true;
                        if (data != null) {
                            resultUri = data.getData();
                            try {
                                ContentResolver cr = activity.getContentResolver();
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(cr, resultUri);
                                // The chosen image is decoded and saved as a new MediaStore entry
                                // through insertImage, and the Uri of that copy becomes the
                                // result.
                                resultUri = Uri.parse(MediaStore.Images.Media.insertImage(cr, bitmap, null, null));
                            } catch (Exception e) {
                                resultUri = null;
                                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                            }
                        }
                    } else {
                        if (data != null) {
                            try {
                                // Returned only data (bitmap) indicates
                                // a downsized image for thumbnail
                                Bitmap thumbnail = data.getParcelableExtra("data");
                                // With no bitmap extra, the image's file path is read from the
                                // _data column and decoded by BitmapUtils using the room cover
                                // width and height.
                                if (thumbnail == null && data.getData() != null) {
                                    Uri uri = data.getData();
                                    Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
                                    if (cursor != null) {
                                        cursor.moveToFirst();
                                        String document_id = cursor.getString(cursor.getColumnIndex("_data"));
                                        if (!StringUtils.isEmpty(document_id)) {
                                            thumbnail = BitmapUtils.decodeSampledBitmapFromFile(document_id,
                                                    ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight());
                                        }
                                        cursor.close();
                                    }

                                }
                                if (thumbnail != null) {
                                    OutputStream outputStream;
                                    // The bitmap is written as JPEG at jpegQuality into the
                                    // placeholder through the ContentResolver, or to the file path
                                    // when no record was inserted; hasResult is set only after the
                                    // stream is closed.
                                    if (useMediaStore) {
                                        outputStream = activity.getContentResolver().openOutputStream(outputUri);
                                    } else {
                                        outputStream = new FileOutputStream(outputUri.getEncodedPath());
                                    }
                                    if (outputStream != null) {
                                        thumbnail.compress(Bitmap.CompressFormat.JPEG, jpegQuality, outputStream);
                                        outputStream.close();
                                        hasResult = true;
                                    }
                                }

                            } catch (FileNotFoundException e) {
                                // These errors are only printed, so hasResult stays as it was and
                                // deliverResult hands nothing over.
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        } else {
            // A cancelled or failed activity drops the placeholder, clears outputUri, gives a Uri
            // caller null and shows a toast whose text depends on whether a MediaStore record was
            // in use.
            deletePlaceholder();
            outputUri = null;
            String msg = useMediaStore ? activity.getString(R.string.upload_pic_failure)
                    : activity.getString(R.string.storage_card_prompt);
            if (uriListener != null) {
                uriListener.onSuccess(null);
            }
            PromptUtils.showToast(msg);
        }
    }

    /**
     * Resets hasResult before delivering, so each prepared result reaches the listener at most
     * once.
     */
    public void deliverResult() {
        if (hasResult) {
            hasResult = false;
            if (uriListener != null) {
                uriListener.onSuccess(resultUri);
                resultUri = null;
                return;
            }

            // In stream mode the stream is closed in finally as soon as onSuccess returns, so the
            // listener must finish reading before it returns.
            InputStream is = null;
            try {
                if (useMediaStore) {
                    is = activity.getContentResolver().openInputStream(outputUri);
                } else {
                    is = new FileInputStream(outputUri.getEncodedPath());
                }
                if (streamListener != null) {
                    streamListener.onSuccess(is);
                }
            } catch (FileNotFoundException e) {
                // Opening outputUri threw before is was assigned, so the listener receives null
                // here.
                e.printStackTrace();
                if (streamListener != null) {
                    streamListener.onSuccess(is);
                }
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ioException) {
                }
            }
        }
    }

    /**
     * Code 100 means camera plus storage and leads to launchCamera; code 101 means storage write
     * and leads to launchGallery. A denial shows a toast and removes the placeholder record, and
     * the Uri listener is not notified.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A grant starts the camera or gallery intent, whose result comes back through
        // onActivityResult.
        switch (requestCode) {
            case 100:
                PermissionUtils.onRequestMorePermissionsResult(activity, PermissionUtils.PIC_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        launchCamera();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... grantPermissions) {
                        deletePlaceholder();
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(TextUtils.join(",", grantPermissions)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... grantPermissions) {
                        deletePlaceholder();
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(TextUtils.join(",", grantPermissions)) + "权限");
                        // After a denial with do-not-ask-again, the user is also offered the app
                        // settings screen.
                        PermissionUtils.showToAppSettingDialog(activity);
                    }
                });
                break;
            case 101:
                // Only WRITE_EXTERNAL_STORAGE is checked here, against grantResults, while code
                // 100 checks the whole PIC_PERMISSIONS set.
                PermissionUtils.onRequestPermissionResult(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, grantResults, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        launchGallery();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... grantPermissions) {
                        deletePlaceholder();
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(TextUtils.join(",", grantPermissions)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... grantPermissions) {
                        deletePlaceholder();
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(TextUtils.join(",", grantPermissions)) + "权限");
                        PermissionUtils.showToAppSettingDialog(activity);
                    }
                });
                break;
        }
    }
}
