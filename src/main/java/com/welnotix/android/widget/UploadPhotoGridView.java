/*
 * Shows photo file paths as thumbnails in a grid followed by an "add" cell, with at most
 * mMaxColumn cells in all. Paths come in through addPhotoPathList. Each add or delete calls
 * notifyDataSetChanged, so the anonymous adapter rebuilds its cells from mPhotoPathList. Tapping
 * the add cell only requests the storage permission. Long-pressing a thumbnail opens a one-option
 * dialog whose first entry deletes that photo. onMeasure lets the grid take the height of all its
 * rows.
 */
package com.welnotix.android.widget;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.BitmapUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class UploadPhotoGridView extends GridView {
    private List<String> mPhotoPathList;
    private String mAddPhotoHint;
    /**
     * Total cell limit, counting the add cell; 3 by default.
     */
    private int mMaxColumn = 3;
    /**
     * Index 0 of this array is the entry the dialog listener treats as delete.
     */
    private String[] mOptions = new String[]{"删除"};

    public UploadPhotoGridView(Context context) {
        super(context);
        init(context);
    }

    public UploadPhotoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mPhotoPathList = new ArrayList<String>();
        // mAdapter is a field initializer. It runs after the GridView super constructor and before
        // init, so it is already set here.
        setAdapter(mAdapter);
    }

    public void setMaxColumn(int column) {
        mMaxColumn = column;
    }

    /**
     * Slots left for photos, e.g. a limit of 3 with 1 photo gives 2. The result goes negative if
     * more paths were added than the limit, since addPhotoPathList does not check it.
     */
    public int hasColumn() {
        return mMaxColumn - mPhotoPathList.size();
    }

    public void setAddPhotoHint(String hint) {
        mAddPhotoHint = hint;

    }

    /**
     * Returns the live list, so edits made through it are not shown until the next add or delete
     * triggers notifyDataSetChanged.
     */
    public List<String> getPhotoPathList() {
        return mPhotoPathList;
    }

    public void addPhotoPathList(String path) {
        mPhotoPathList.add(path);
        mAdapter.notifyDataSetChanged();
    }

    private BaseAdapter mAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // One extra cell for "add", capped by the limit. With a limit of 3, 2 photos give 3
            // cells, the last being add; 3 photos give 3 thumbnails and no add cell; photos beyond
            // the limit are not shown.
            return Math.min(mPhotoPathList.size() + 1, mMaxColumn);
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
            View mItem;
            ImageView mImage;
            // Positions past the last photo index are the add cell; since the count is at most
            // size + 1, there is at most one such cell.
            if (position > mPhotoPathList.size() - 1) {
                // convertView is ignored, so each call inflates a fresh cell.
                mItem = View.inflate(getContext(), R.layout.add_photo_item, null);
                mItem.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v);
                        final List<String> list = new ArrayList<>();
                        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        // Request code 101 identifies this request in the activity's permission
                        // result.
                        PermissionUtils.requestMorePermissions(ActivityManager.INSTANCE.getCurrentActivity(), list, 101);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                if (!StringUtils.isEmpty(mAddPhotoHint)) {
                    TextView mTxtHint = (TextView) mItem.findViewById(R.id.txt_upload_item_hint);
                    mTxtHint.setText(mAddPhotoHint);
                }
            } else {
                mItem = View.inflate(getContext(), R.layout.accuse_photo_item, null);
                // The layout's root must itself be an ImageView for this cast to succeed.
                mImage = (ImageView) mItem;
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromFile(mPhotoPathList.get(position), Integer.MAX_VALUE, Integer.MAX_VALUE);
                mImage.setImageBitmap(bitmap);
                mItem.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        NBSActionInstrumentation.onLongClickEventEnter(v, this);
                        // position is the one captured when this cell was built; delPhoto checks
                        // it against the current list size.
                        showOptionDialog(position);
                        NBSActionInstrumentation.onLongClickEventExit();
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }
            return mItem;
        }


    };


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度根据其内部子控件的高度决定.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void showOptionDialog(final int pos){
        TextListDialog dialog = new TextListDialog(getContext(),new OnValueSelectListener() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int position, String txt, String ext, long id, Object obj) {
                // Only the first option, the single delete entry in mOptions, does anything.
                if (position == 0){
                    delPhoto(pos);
                }
            }
        });
        dialog.setTitleVisibility(View.GONE);
        dialog.getListControler().setTextColor(getResources().getColor(R.color.standard_txt_thin_gray));
        dialog.getListControler().setShowData(mOptions);
        dialog.show();
    }
    private void delPhoto(int position){
        // Guards against a position that no longer exists, e.g. if the list shrank after the
        // dialog opened; in that case a toast is shown instead.
        if (position < mPhotoPathList.size()){
            mPhotoPathList.remove(position);
            mAdapter.notifyDataSetChanged();
        }else {
            PromptUtils.showToast("删除图片失败，请重试!");
        }
    }
}
