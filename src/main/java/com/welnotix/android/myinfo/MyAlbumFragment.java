/*
 * Shows a signed-in star user's photo album as a grid, loaded from the server 30 photos per page,
 * and lets the user add or delete photos. Grid cell 0 is always an add tile, and each later cell
 * shows one photo from mPhotoListResult. Tapping a photo opens the gallery at that photo, and a
 * long press offers deletion. Photos come from the camera or from a multi-image selector; after
 * the user confirms, UploadTask compresses each photo, posts the file, registers the returned URL
 * and counts the outcomes. The grid then reloads from page 1. Users who are not stars get the bare
 * layout, and nothing is loaded.
 */
package com.welnotix.android.myinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnotix.android.R;
import com.welnotix.android.activity.ImageSelectorActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.business.StarGalleryActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.cloudapi.result.UserEditResult;
import com.welnotix.android.sdk.lib.http.HttpRequest;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.baseUi.UiActionSheet;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.widget.image_selector.utils.BitmapUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class MyAlbumFragment extends BaseFragment {
    private final static String TAG = MyAlbumFragment.class.getSimpleName();
    public NBSTraceUnit _nbs_trace;
    /**
     * Paths returned by the image selector, replaced each time the user confirms a selection.
     */
    private ArrayList<String> mResults = new ArrayList<>();
    /**
     * Counters written by UploadTask.doInBackground on a worker thread and read by onPostExecute;
     * all three are reset at the start of each task.
     */
    private int uploadNum;
    private int successCount;
    private int invalidCount;
    /**
     * Request codes that onActivityResult uses to tell a selector result from a camera result.
     */
    private static final int CHOOSE_PHOTO = 732;
    public static final int TAKE_PHOTO = 201;
    /**
     * Empty MediaStore entry created before the camera starts; the camera writes the picture into
     * it, and processPhoto reads it back after the user confirms.
     */
    private Uri mImageCaptureUri;
    private GridView mGridView;
    private TextView footerView;
    private String mAccessToken;
    private long mUserId;
    /**
     * Gates loadMorePhoto; it stays true until a response says more pages remain, so no load-more
     * can overlap the first request.
     */
    private boolean mIsAllLoaded;
    /**
     * All pages received so far; the adapter, getPage, the gallery intent and deletePhoto all read
     * it.
     */
    private StarPhotoListResult mPhotoListResult;
    private List<String> mTargetPaths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment", container);
        View view = inflater.inflate(R.layout.fragment_my_album, null);
        // Non-star users return here before any field is set, so the grid, token and user id stay
        // unset and no request is made; only star users get VISIBLE set below.
        if (!UserUtils.isStar()) {
            NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                    "com.welnotix.android.myinfo.MyAlbumFragment");
            return view;
        }
        view.setVisibility(View.VISIBLE);
        mAccessToken = UserUtils.getAccessToken();
        mUserId = UserUtils.getUserId();
        mIsAllLoaded = true;
        footerView = (TextView) view.findViewById(R.id.foot_view_hint);
        mGridView = (GridView) view.findViewById(R.id.album_grid_view);
        mGridView.setAdapter(mGridAdapter);
        // Placeholder until the first response; requestPhotos(true) replaces it instead of
        // combining with it.
        mPhotoListResult = new StarPhotoListResult();
        mGridAdapter.notifyDataSetChanged();
        requestPhotos(true);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment");
        return view;
    }

    private void requestPhotos(final boolean refresh) {
        // Skips a second progress dialog if one is already up, and skips it entirely when the
        // fragment is detached and has no context.
        if (!PromptUtils.isProgressDialogShowing() && getContext() != null) {
            PromptUtils.showProgressDialog(getContext(), R.string.posting_data);
        }
        // A refresh always restarts at page 1; otherwise the next page is derived from what has
        // been loaded.
        final int page = refresh ? 1 : getPage();
        PublicAPI.allStarPhoto(mUserId, page, 30).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<StarPhotoListResult>() {
            @Override
            public void onRequestSuccess(StarPhotoListResult result) {
                PromptUtils.dismissProgressDialog();
                // Stamping page and size on the response is what lets getPage compute the
                // following page number later.
                result.setPage(page);
                result.setSize(30);
                mIsAllLoaded = result.isAllDataLoaded();
                // A refresh discards earlier pages; a load-more merges the new page into the
                // accumulated result through ResultUtils.
                mPhotoListResult = refresh ? result : ResultUtils.combineResult(mPhotoListResult, result);
                mGridAdapter.notifyDataSetChanged();
                // The footer hint appears only once the server reports that all data is loaded.
                if (footerView != null) {
                    footerView.setVisibility(mIsAllLoaded ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onRequestFailure(StarPhotoListResult result) {
                PromptUtils.dismissProgressDialog();
                // On failure the accumulated list and mIsAllLoaded are left as they were, so a
                // later loadMorePhoto asks for the same page again.
                mGridAdapter.notifyDataSetChanged();
            }
        });

    }

    private int getPage() {
        // Converts the last page and size into a 30-per-page index: after page 2 of size 30,
        // 2*30/30+1 = 3.
        return mPhotoListResult != null?mPhotoListResult.getPage() * mPhotoListResult.getSize() / 30 + 1:1;
    }

    /**
     * 加载更多
     */
    public void loadMorePhoto() {
        // Does nothing once every page is loaded, so repeated scroll-end calls cannot request past
        // the end.
        if (!mIsAllLoaded) {
            requestPhotos(false);
        }
    }

    private void requestPicPermissions() {
        // Asks for the picture permissions under request code 2; nothing in this method opens the
        // picker.
        PermissionUtils.requestMorePermissions(getContext(), PermissionUtils.PIC_PERMISSIONS, 2);
    }

    private BaseAdapter mGridAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // One extra cell for the add tile at position 0, so even with no photos the grid has a
            // cell.
            return mPhotoListResult != null ? mPhotoListResult.getDataList().size() + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused; every call inflates a fresh item view.
            View view = null;
            if (position == 0) {
                view = View.inflate(getContext(), R.layout.album_add_item, null);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        requestPicPermissions();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                // Shifts the grid position past the add tile to get the index into the photo list.
                final int pos = position - 1;
                view = View.inflate(getContext(), R.layout.album_photo_item, null);
                StarPhotoListResult.Data data = mPhotoListResult.getDataList().get(pos);
                final ImageView imageView = (ImageView) view.findViewById(R.id.ivRoundImage);
                ImageUtils.requestImage(imageView, data.getThumbnail(), R.drawable.img_default_star_bg);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        try {
                            Intent intent = new Intent(getActivity(), StarGalleryActivity.class);
                            // The gallery receives the whole accumulated list and the start index,
                            // so it can page through every photo loaded so far.
                            intent.putExtra("page_index", pos);
                            intent.putExtra("star_photo_list", mPhotoListResult);
                            intent.putExtra("star_id", mUserId);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        // Returning true consumes the long press, so the click listener does not
                        // fire as well.
                        showDeleteDialog(pos);
                        NBSActionInstrumentation.onLongClickEventExit();
                        return true;
                    }
                });

            }
            return view;
        }

    };

    /**
     * 显示选择照片选项对话框
     */
    public void showOptionDialog() {
        // Index 0 takes a photo with the camera, index 1 picks from the album; onItemClick relies
        // on this order.
        final String[] items = new String[]{"拍照上传", "从相册选择"};
        UiActionSheet.Builder builder = new UiActionSheet.Builder(context).setCancelable(true).setCancelText
                ("取消").setCancelTextColor(ContextCompat.getColor(context, R.color.color_333333)).setMessage(
                        items).setWindowDimAmount(0.60f);
        builder.setActionSheetClickListener(new UiActionSheet.ActionSheetClickListener() {
            @Override
            public void onItemClick(UiActionSheet dialog, int position) {
                // Ignores positions beyond the two items.
                if (position >= items.length) return;
                if (position == 0) {
                    takePhoto();
                } else {
                    Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
                    // The selector allows at most 9 images, hides its own camera, starts with no
                    // preselection and gets 50000 as its minimum image size.
                    intent.putExtra("selector_max_image_number", 9);
                    intent.putExtra("selector_show_camera", false);
                    intent.putStringArrayListExtra("selector_initial_selected_list", null);
                    intent.putExtra("selector_min_image_size", 50000);
                    startActivityForResult(intent, CHOOSE_PHOTO);
                }


            }

            @Override
            public void onCancleClick(UiActionSheet dialog) {

            }


        });
        builder.create().show();
    }

    private void takePhoto() {
        try {
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
            values.put(MediaStore.Images.Media.DESCRIPTION, "");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // Inserting an empty JPEG entry yields the Uri the camera writes into; if anything
            // here throws, the error is logged and the camera is not started.
            mImageCaptureUri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, TAKE_PHOTO);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled or failed results return before any dialog is shown.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PHOTO) {
            StandardPromptDialog dialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                    // Reads the field when the button is clicked, so it uses the Uri from the most
                    // recent takePhoto.
                    processPhoto(mImageCaptureUri);
                }
            });
            dialog.setPromptText("确定要上传该照片吗？");
            dialog.setConfirmButtonText("上传");
            dialog.show();

        } else if (requestCode == CHOOSE_PHOTO) {
            StandardPromptDialog dialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {
                @Override
                public void onClick() {
                    // Results are read only after the user confirms; an empty or missing selection
                    // returns without showing progress or starting an upload.
                    mResults = data.getStringArrayListExtra("selector_results");
                    if (mResults == null || mResults.isEmpty()) {
                        return;
                    }
                    if (!PromptUtils.isProgressDialogShowing()) {
                        PromptUtils.showProgressDialog(getContext(), R.string.posting_data, false);
                    }
                    // The progress dialog shown above is dismissed by UploadTask.onPostExecute.
                    new UploadTask().execute(mResults);
                }
            });
            dialog.setPromptText("确定要上传这些照片吗？");
            dialog.setConfirmButtonText("上传");
            dialog.show();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The parameter shadows the field of the same name; the caller passes that field.
     */
    private void processPhoto(Uri mImageCaptureUri) {
        if (mImageCaptureUri == null) {
            return;
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        // Queries the DATA column of the captured entry to turn the content Uri into a file path
        // for the uploader.
        Cursor cursor = getActivity().managedQuery(mImageCaptureUri, proj, null, null, null);
        cursor.moveToFirst();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        String filePath = cursor.getString(column_index);
        Log.d(TAG, "take photo path: " + filePath);
        final List<String> paths = new ArrayList<String>();
        paths.add(filePath);
        if (!PromptUtils.isProgressDialogShowing()) {
            PromptUtils.showProgressDialog(getContext(), R.string.posting_data, false);
        }
        new UploadTask().execute(paths);
    }

    /**
     * Returns what BitmapUtils.compressBitmap returns for the path at width 640, or null when no
     * target file could be prepared.
     */
    private String compressPhoto(final String path) {
        final String targetPath = getTargetFilePath(path);
        if (!StringUtils.isEmpty(targetPath)) {
            return BitmapUtils.compressBitmap(path, targetPath, 640);
        }
        return null;
    }

    private String getTargetFilePath(String path) {
        if (StringUtils.isEmpty(path))
            return null;
        String targetFolderPath = ShowConfig.getImageCacheFolderPath();
        // The target name combines a hash of the source path with the current milliseconds, so the
        // same source compressed twice gets two distinct files.
        final String targetPath = targetFolderPath + File.separator + BitmapUtils.toRegularHashCode(path) + "_" + System.currentTimeMillis() + ".jpg";
        final File targetFile = new File(targetPath);
        // An existing file at that name is reused as it is.
        if (targetFile.exists())
            return targetPath;
        boolean created = false;
        try {
            created = targetFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Null when createNewFile returned false or threw, which makes compressPhoto skip
        // compression.
        return created ? targetPath : null;
    }


    @NBSInstrumented
    private final class UploadTask extends AsyncTask<List<String>, Integer, Void> {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        protected Void doInBackground(List<String>... params) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            mTargetPaths = new ArrayList<String>();
            List<String> uploadPaths = params[0];
            // The total counts every path, including ones that later fail, so success equals
            // uploadNum only when every photo went through.
            uploadNum = uploadPaths.size();
            successCount = 0;
            invalidCount = 0;
            for (String uploadPath : uploadPaths) {
                String originalFile = uploadPath;
                // A compressed copy is preferred; when the result is empty, the original file is
                // posted instead.
                String targetPath = compressPhoto(uploadPath);
                StringBuilder mUploadUrl = new StringBuilder(APIConfig.getAPIHost())
                        .append("/qiniu/upload_pic")
                        .append("?access_token=").append(UserUtils.getAccessToken())
                        .append("&").append("type=13");
                HttpRequest.HttpRequestResult result = HttpRequest.doPostFileRequest(mUploadUrl.toString(), StringUtils.isEmpty(targetPath) ? originalFile : targetPath);
                // The temporary compressed file is deleted right after posting, whatever the
                // outcome.
                if (!StringUtils.isEmpty(targetPath)) new File(targetPath).delete();
                // A null HTTP result leaves the photo counted as neither success nor invalid, so
                // it shows up only as a failure.
                if (result != null) {
                    try {
                        String json = StringUtils.stringFromInputStream(result.getContentInputStream());
                        // Any exception from reading, parsing or a missing payload is logged by
                        // the catch below, and that photo counts as failed.
                        UserEditResult userEditResult = JSONUtils.fromJsonString(json, UserEditResult.class);
                        mTargetPaths.add(targetPath);
                        String url = userEditResult.getmData().getPic_url();
                        if (mUploadUrl != null) {
                            // Second step: registers the uploaded URL and its file name through a
                            // synchronous call, which is why it runs inside doInBackground.
                            BaseResult mResult = requestUploadPhoto(url, FileUtils.INSTANCE.getFileName(url));
                            if (mResult != null) {
                                if (mResult.isSuccess()) {
                                    successCount++;
                                } else {
                                    // 30431: the picture was rejected as sensitive content
                                    if (30431 == mResult.getCode()) {
                                        invalidCount++;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtils.e(e);
                    }
                }
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            PromptUtils.dismissProgressDialog();
            // Example: 3 photos, 2 succeed and 1 is rejected with 30431, so the partial-sensitive
            // toast shows and the grid reloads; with zero successes there is no reload.
            if (successCount == 0) {
                PromptUtils.showToast(invalidCount > 0 ? "图片涉及敏感信息，上传失败" : "上传照片失败！");
            } else if (successCount == uploadNum) {
                PromptUtils.showToast("上传照片成功！");
                requestPhotos(true);
            } else {
                PromptUtils.showToast(invalidCount > 0 ? "图片涉及敏感信息，部分上传失败" : "部分照片上传失败！");
                requestPhotos(true);
            }
        }

    }

    public BaseResult requestUploadPhoto(String picUrl, String picName) {
        // execute() without a callback returns the result directly, so this blocks the calling
        // thread until the server answers.
        return UserSystemAPI.uploadPhoto(mAccessToken, picUrl, picName).execute();
    }

    private void showDeleteDialog(final int pos) {
        // The list has only one entry, "删除", so position 0 is the delete action.
        TextListDialog textListDialog = new TextListDialog(getContext(), new OnValueSelectListener() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow mPopupWindow, int position, String text, String color, long argb, Object data) {
                if (position == 0) {
                    deletePhoto(pos);
                }
            }
        });
        textListDialog.setTitleVisibility(View.GONE);
        textListDialog.getListControler().setTextColor(getResources().getColor(R.color.standard_txt_thin_gray));
        textListDialog.getListControler().setShowData(new String[]{"删除"});
        textListDialog.show();
    }

    private void deletePhoto(int position) {
        // Guards against an index that no longer exists after the list was reloaded between the
        // long press and the choice.
        if (position < mPhotoListResult.getDataList().size()) {
            StarPhotoListResult.Data photo = mPhotoListResult.getDataList().get(position);
            if (photo != null) {
                PromptUtils.showProgressDialog(getContext(), R.string.posting_data);
                // The server identifies the photo to delete by its short URL.
                requestDeletePhoto(mAccessToken, photo.getShortUrl());
            }
        } else {
            PromptUtils.showToast("删除照片失败，请重试!");
        }
    }

    private void requestDeletePhoto(final String accessToken, String name) {
        UserSystemAPI.deletePhoto(accessToken, name).execute(new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {
                // On success the progress dialog is left for requestPhotos to dismiss when the
                // reload finishes; on failure it is dismissed here.
                requestPhotos(true);
                PromptUtils.showToast("删除照片成功!");
            }

            @Override
            public void onRequestFailure(BaseResult result) {
                PromptUtils.showToast("删除照片失败，请重试!");
                PromptUtils.dismissProgressDialog();
            }
        });
    }

    /**
     * These lifecycle overrides only bracket the super calls with tracing session hooks; they add
     * no album behaviour.
     */
    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(),this);
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(),
                "com.welnotix.android.myinfo.MyAlbumFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
