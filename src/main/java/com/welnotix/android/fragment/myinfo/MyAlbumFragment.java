/*
 * Shows a star user's photo album as a grid and lets the user add photos by camera or
 * multi-select, upload them, and delete one with a long press. onCreateView loads page 1 through
 * requestPhotos, whose callback replaces or merges mPhotoListResult and refreshes the grid
 * adapter. The first grid cell is an add tile, and each later cell maps to a list entry shifted by
 * one. Captured or chosen images pass through onActivityResult, a confirmation dialog and
 * UploadTask, which compresses, uploads with a fetched token, registers each URL and counts
 * outcomes in fields that are read back on the main thread. A successful delete, and any upload
 * with at least one success, ends by reloading page 1.
 */
package com.welnotix.android.fragment.myinfo;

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

import com.welnotix.android.R;
import com.welnotix.android.activity.ImageSelectorActivity;
import com.welnotix.android.business.StarGalleryActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.result.StarPhotoListResult;
import com.welnotix.android.cloudapi.result.UploadTokenResult;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.support.upyun.UpYunException;
import com.welnotix.android.framework.support.upyun.Uploader;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.image_selector.utils.BitmapUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MyAlbumFragment extends BaseFragment {
	/**
	 * Request codes that onActivityResult switches on to tell a camera capture from a selector
	 * result.
	 */
	public static final int TAKE_PHOTO = 201;
	private static final int CHOOSE_PHOTO = 732;

	private static final String TAG = "MyAlbumFragment";

	private GridView mGridView;
	private TextView footerView;
	private StarPhotoListResult mPhotoListResult;
	private String mAccessToken;
	private long mUserId;
	/**
	 * Set to true in onCreateView before any response arrives, so loadMorePhoto does nothing until
	 * the first page's callback stores the real value.
	 */
	private boolean mIsAllLoaded;

	private ArrayList<String> mResults = new ArrayList<>();
	/**
	 * uploadNum, successCount, invalidCount and mTargetPaths are reset and written by
	 * UploadTask.doInBackground on a worker thread, and showUploadResult reads the counters on the
	 * main thread after the task finishes.
	 */
	private int uploadNum;
	private int successCount;
	private int invalidCount;
	/**
	 * Set by takePhoto before the camera starts, and read again only when the user confirms the
	 * upload in onActivityResult.
	 */
	private Uri mImageCaptureUri;
	private List<String> mTargetPaths;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_my_album, null);
		// When UserUtils.isStar() is false, the layout is returned without grid, adapter, fields or a
		// photo request being set up.
		if (UserUtils.isStar()) {
			rootView.setVisibility(View.VISIBLE);
		} else {
			return rootView;
		}

		mAccessToken = UserUtils.getAccessToken();
		mUserId = UserUtils.getUserId();
		mIsAllLoaded = true;

		footerView = (TextView) rootView.findViewById(R.id.foot_view_hint);
		mGridView = (GridView) rootView.findViewById(R.id.album_grid_view);
		mGridView.setAdapter(mGridAdapter);
		mPhotoListResult = new StarPhotoListResult();
		mGridAdapter.notifyDataSetChanged();
		requestPhotos(true);
		return rootView;
	}

	private void requestPhotos(final boolean refresh) {
		// The progress prompt is shown only when PromptUtils.isProgressDialogShowing() is false and a context is
		// attached. The callbacks below dismiss it.
		if (!PromptUtils.isProgressDialogShowing() && null != getContext()) {
			PromptUtils.showProgressDialog(getContext(), R.string.posting_data);
		}
		// Page 1 on refresh; otherwise getPage derives the next page from the page and size stored
		// on the current result.
		final int page = refresh ? 1 : getPage();
		PublicAPI.allStarPhoto(mUserId, page, 30).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<StarPhotoListResult>() {
			@Override
			public void onRequestSuccess(StarPhotoListResult starPhotoListResult) {
				PromptUtils.dismissProgressDialog();
				// The page and the fixed size of 30 are stamped onto the result so that getPage
				// can compute the following page from it later.
				starPhotoListResult.setPage(page);
				starPhotoListResult.setSize(30);
				mIsAllLoaded = starPhotoListResult.isAllDataLoaded();
				// A refresh replaces the list with page 1. Loading more merges the new page into
				// the existing list through ResultUtils.combineResult.
				mPhotoListResult = refresh ? starPhotoListResult
						: (StarPhotoListResult) ResultUtils.combineResult(mPhotoListResult, starPhotoListResult);
				mGridAdapter.notifyDataSetChanged();
				footerView.setVisibility(mIsAllLoaded ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onRequestFailure(StarPhotoListResult starPhotoListResult) {
				PromptUtils.dismissProgressDialog();
				mGridAdapter.notifyDataSetChanged();
			}
		});
	}

	private BaseAdapter mGridAdapter = new BaseAdapter() {

		@Override
		public int getCount() {
			// The extra 1 is the add tile at position 0. With 5 loaded photos the grid has 6
			// cells, and position 3 shows list entry 2.
			return null != mPhotoListResult ? 1 + mPhotoListResult.getDataList().size() : 1;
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
			View result;

			if (position == 0) {
				result = View.inflate(getContext(), R.layout.album_add_item, null);
				result.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						requestPicPermissions();
					}
				});
			} else {
				// Index into the data list, which is also the index passed to the gallery and to
				// the delete dialog.
				final int photoIndex = position - 1;
				result = View.inflate(getContext(), R.layout.album_photo_item, null);
				StarPhotoListResult.Data photoData = (StarPhotoListResult.Data) mPhotoListResult.getDataList().get(photoIndex);
				ImageUtils.requestImage((ImageView) result, photoData.getThumbnail(), R.drawable.img_default_star_bg);
				result.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent;
						try {
							intent = new Intent(getActivity(), StarGalleryActivity.class);
							intent.putExtra("page_index", photoIndex);
							// The whole loaded list is passed along with the tapped index. Any
							// exception while building or starting the intent is printed and
							// swallowed.
							intent.putExtra("star_photo_list", mPhotoListResult);
							intent.putExtra("star_id", mUserId);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

				result.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						showDeleteDialog(photoIndex);
						return true;
					}
				});
			}

			return result;
		}
	};

	/**
	 * 获取下一页的page
	 */
	private int getPage() {
		if (null != mPhotoListResult) {
			// With page 2 and size 30 stored on the result, this gives 2*30/30+1 = 3.
			return mPhotoListResult.getPage() * mPhotoListResult.getSize() / 30 + 1;
		}
		return 1;
	}

	/**
	 * 加载更多
	 */
	public void loadMorePhoto() {
		if (!mIsAllLoaded) {
			requestPhotos(false);
		}
	}

	/**
	 * Only requests the picture permissions with request code 2. The option dialog is not opened
	 * from this method.
	 */
	private void requestPicPermissions() {
        PermissionUtils.requestMorePermissions(getContext(), PermissionUtils.PIC_PERMISSIONS, 2);
    }

	/**
	 * 选择图片来源
	 */
	public void showOptionDialog() {
		TextListDialog<Object> optionDialog = new TextListDialog<>(getContext(),
                new OnValueSelectListener<Object>() {

					@Override
					public void onValueSelected(Dialog dialog, PopupWindow pw, int position, String key, String value, long typeId, Object e) {
						// Row 0 starts the camera. Any other row opens the multi-image selector,
						// whose result comes back under CHOOSE_PHOTO.
						if (position == 0) {
							takePhoto();
						} else {
							Intent intent = new Intent(getActivity(), ImageSelectorActivity.class);
							// 最大图片选择数量
							intent.putExtra("selector_max_image_number", 9);
							// 最小图片尺寸
							intent.putExtra("selector_min_image_size", 50000);
							// 设置是否显示拍照按钮
							intent.putExtra("selector_show_camera", false);
							// 设置默认选择的图片，不传值为空
							intent.putStringArrayListExtra("selector_initial_selected_list", null);
							startActivityForResult(intent, CHOOSE_PHOTO);
						}
					}
				});
		optionDialog.setTitleRes(R.string.choose_pic);
		optionDialog.getListControler().setTextColor(getContext().getResources().getColor(R.color.standard_txt_gray));
		optionDialog.getListControler().setShowData(getContext().getResources().getStringArray(R.array.array_crop_portrait_source));
		optionDialog.show();
	}


	/**
	 * 拍照
	 */
	private void takePhoto() {
		try {
			// Inserting an empty MediaStore image row yields a content Uri that the camera app
			// writes the JPEG into. The Uri is kept in mImageCaptureUri because the camera result
			// intent is not read for it. If anything throws, the error is printed and no camera
			// activity starts.
			ContentValues values = new ContentValues(3);
			values.put(MediaStore.Images.Media.DISPLAY_NAME, "");
			values.put(MediaStore.Images.Media.DESCRIPTION, "");
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
			mImageCaptureUri = getContext().getContentResolver()
					.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// A cancelled or failed result returns here, so super.onActivityResult is skipped in that
		// case.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case TAKE_PHOTO:
				StandardPromptDialog uploadAlbumDialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {

					@Override
					public void onClick() {
						processPhoto(mImageCaptureUri);
					}
				});
				uploadAlbumDialog.setPromptText((CharSequence) "确定要上传该照片吗？");
				uploadAlbumDialog.setConfirmButtonText("上传");
				uploadAlbumDialog.show();
				break;
			case CHOOSE_PHOTO:
				StandardPromptDialog uploadMultiDialog = new StandardPromptDialog(getContext(), new StandardPromptDialog.OnPositiveButtonClickListener() {

					@Override
					public void onClick() {
						// The selected paths are read only once the user confirms, and they
						// replace mResults. A null or empty list starts no upload and shows no
						// progress dialog.
						mResults = data.getStringArrayListExtra("selector_results");
						if (null != mResults && !mResults.isEmpty()) {
							if (!PromptUtils.isProgressDialogShowing()) {
								PromptUtils.showProgressDialog(getContext(), R.string.posting_data, false);
							}
							new UploadTask().execute(mResults);
						}
					}
				});
				uploadMultiDialog.setPromptText((CharSequence) "确定要上传这些照片吗？");
				uploadMultiDialog.setConfirmButtonText("上传");
				uploadMultiDialog.show();
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍照后处理照片
	 */
	private void processPhoto(Uri photoUri) {
		// A null Uri, for example when takePhoto's insert produced none, ends here without an
		// upload or a prompt.
		if (null == photoUri) {
			return;
		}

		String[] projection = {MediaStore.Images.Media.DATA};
		// Resolves the content Uri to a filesystem path through its DATA column, because the
		// upload pipeline works on file paths.
		Cursor cursor = getActivity()
				.managedQuery(photoUri, projection, null, null, null);
		cursor.moveToFirst();
		int imageFilePathColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		String imageFilePath = cursor.getString(imageFilePathColumn);
		Log.d(TAG, "take photo path: " + imageFilePath);

		List<String> paths = new ArrayList<>();
		paths.add(imageFilePath);
		if (!PromptUtils.isProgressDialogShowing()) {
			PromptUtils.showProgressDialog(getContext(), R.string.posting_data, false);
		}
		// A one-item list lets the single camera photo go through the same UploadTask as a
		// multi-select upload.
		new UploadTask().execute(paths);
	}

	private final class UploadTask extends
			AsyncTask<List<String>, Void, Void> {
		@Override
		protected Void doInBackground(List<String>... params) {
			List<String> paths = params[0];

			mTargetPaths = new ArrayList<>();
			uploadNum = paths.size();
			successCount = 0;
			invalidCount = 0;

			// One upload token is fetched for the whole batch. If it is null or unsuccessful, no
			// file is processed, successCount stays 0, and showUploadResult shows the failure
			// toast.
			BaseResult result_uploadToken = UserSystemAPI.f(mAccessToken).execute();
			if (null == result_uploadToken) {
				return null;
			}

			if (result_uploadToken.isSuccess()) {
				for (String imageFilePath : paths) {
					// Each source is compressed into a new cache file. A null path skips that
					// image, so it counts toward neither success nor invalid.
					String targetFilePath = compressPhoto(imageFilePath);
					if (null != targetFilePath) {
						mTargetPaths.add(targetFilePath);
						String urlStr = upload(targetFilePath, "img-album", (UploadTokenResult) result_uploadToken);
						// The compressed temp file is deleted after upload. The equality check
						// keeps the source image from being deleted when compressPhoto returned
						// the source path itself.
						if (!targetFilePath.equals(imageFilePath)) {
							new File(targetFilePath).delete();
						}
						if (null != urlStr) {
							// Registers the uploaded URL with the account. It runs synchronously
							// on this worker thread, and a null result skips the image.
							BaseResult result_uploadPhoto = requestUploadPhoto(urlStr, FileUtils.h(urlStr));
							if (null == result_uploadPhoto) {
								continue;
							} else {
								if (result_uploadPhoto.isSuccess()) {
									successCount++;
								} else if(30431 == result_uploadPhoto.getCode()) {
									invalidCount++;
								}
							}
						}
					} else {
						continue;
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			showUploadResult(result);
		}

		protected void showUploadResult(Void result) {
			PromptUtils.dismissProgressDialog();
			// Example: 3 paths with 2 successes and 1 code-30431 failure give the partial toast
			// that mentions sensitive content, then a reload. With 0 successes nothing is
			// reloaded.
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

	private String compressPhoto(String filePath) {
		// A target file must exist before compressBitmap is called. An empty or uncreatable target
		// yields null, and UploadTask then skips that image.
		String targetFilePath = getTargetFilePath(filePath);
		if (!StringUtils.isEmpty(targetFilePath)) {
			return BitmapUtils.compressBitmap(filePath, targetFilePath, 640.0F);
		} else {
			return null;
		}
	}

	private String getTargetFilePath(String sourcePath) {
		if (!StringUtils.isEmpty(sourcePath)) {
			// The name joins the source path's hash, an underscore and the current millisecond, so
			// repeated uploads of one source get distinct cache files.
			String targetFilePath = ShowConfig.getImageCacheFolderPath()
                    + File.separator + BitmapUtils.toRegularHashCode(sourcePath) + "_"
                    + System.currentTimeMillis() + ".jpg";
			File targetFile = new File(targetFilePath);

			boolean hasFile = false;

			// An existing file at the same name is reused. Otherwise createNewFile must succeed,
			// and an IOException is printed and leaves hasFile false.
			if (targetFile.exists()) {
				hasFile = true;
			} else {
				try {
					hasFile = targetFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (hasFile) {
				return targetFilePath;
			}
		}
		return null;
	}

	private String upload(String filepath, String bucketImg, UploadTokenResult result) {
		// Returns null when FileUtils.a(filepath) is false, when the token is missing or
		// unsuccessful, or when the upload throws UpYunException. A null URL means the image is
		// not registered.
		if (!FileUtils.a(filepath)) {
			return null;
		}

		String urlStr = null;
		if (null != result && result.isSuccess()) {
			try {
				// Uploads with the token's policy and signature into the given bucket name and
				// returns the resulting URL string.
				urlStr = Uploader.a(result.getData().getPolicy(),
						result.getData().getSignature(), bucketImg, filepath);
			} catch (UpYunException e) {
				e.printStackTrace();
			}
		}
		return urlStr;
	}

	public BaseResult requestUploadPhoto(String short_url, String hash) {
		// Blocking call made from UploadTask's background thread, not from the UI thread.
		return UserSystemAPI.uploadPhoto(mAccessToken, short_url, hash).execute();
	}

	private void showDeleteDialog(final int position) {
		TextListDialog<Object> optionDialog = new TextListDialog<>(getContext(), new OnValueSelectListener<Object>() {
			@Override
            public void onValueSelected(Dialog d,
                                        PopupWindow pw, int index, String delete, String value,
                                        long id, Object tag) {
				// The list holds one row, so index 0 is the only choice that deletes.
				if (index == 0) {
					deletePhoto(position);
				}
			}
		});
		optionDialog.setTitleVisibility(View.GONE);
		optionDialog.getListControler().setTextColor(getResources().getColor(R.color.standard_txt_thin_gray));
		optionDialog.getListControler().setShowData(new String[]{"删除"});
		optionDialog.show();
	}

	private void deletePhoto(int position) {
		// position is already the data-list index, not the grid position. An index past the end,
		// possible if the list was refreshed while the dialog was open, shows the failure toast
		// instead.
		if (position < mPhotoListResult.getDataList().size()) {
			StarPhotoListResult.Data data = (StarPhotoListResult.Data) mPhotoListResult.getDataList().get(position);
			if (data != null) {
				// No dismiss follows here: on success the reload's callbacks dismiss the progress
				// dialog, and on failure requestDeletePhoto dismisses it directly.
				PromptUtils.showProgressDialog(getContext(), R.string.posting_data);
				requestDeletePhoto(mAccessToken, data.getShortUrl());
			}
		} else {
			PromptUtils.showToast("删除照片失败，请重试!");
		}
	}

	private void requestDeletePhoto(String mAccessToken, String shortUrl) {
		UserSystemAPI.deletePhoto(mAccessToken, shortUrl).execute(new RequestCallback<BaseResult>() {

            @Override
            public void onRequestSuccess(BaseResult s) {
                // Reloading page 1 replaces the list, so grid indices match the server state after
                // the delete.
                requestPhotos(true);
                PromptUtils.showToast("删除照片成功!");
            }

            @Override
            public void onRequestFailure(BaseResult s) {
                PromptUtils.showToast("删除照片失败，请重试!");
                PromptUtils.dismissProgressDialog();
            }
        });
	}
}
