/*
 * An option dialog that offers to take a photo or pick one from the gallery for a profile picture.
 * The chosen option goes to a listener set through setOnPickListener. Each of the three options
 * closes the dialog.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.user.account.EditNickAndPicActivity;
import com.welnotix.android.widget.dialog.BaseDialog;

public class EditPicNickOptionDlg extends BaseDialog implements View.OnClickListener {
    private Context context;
    private TextView cameraText;
    private TextView galleryText;
    private TextView cancelText;

    //回调接口
    private EditNickAndPicActivity.OnPickListener pickListener;

    public EditPicNickOptionDlg(Context context) {
        super(context, R.layout.edit_pic_nick_option, true);
        this.context = context;
        // A tap outside the dialog also closes it, without calling the listener.
        this.setCanceledOnTouchOutside(true);
        bindViews();
    }

    private void bindViews() {
        cameraText = (TextView) findViewById(R.id.take_camera_tv);
        galleryText = (TextView) findViewById(R.id.from_gallery_tv);
        cancelText = (TextView) findViewById(R.id.cancel_tv);

        cameraText.setOnClickListener(EditPicNickOptionDlg.this);
        galleryText.setOnClickListener(EditPicNickOptionDlg.this);
        cancelText.setOnClickListener(EditPicNickOptionDlg.this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.take_camera_tv:
                // With no listener set, the camera and gallery options only close the dialog.
                if (null != pickListener) {
                    pickListener.onTakePhotoRequested();
                }
                dismiss();
                break;
            case R.id.from_gallery_tv:
                if (null != pickListener) {
                    pickListener.onChooseFromGalleryRequested();
                }
                dismiss();
                break;
            case R.id.cancel_tv:
                dismiss();
                break;
        }
    }

    /**
     * Replaces any earlier listener. Passing null turns the camera and gallery options into plain
     * close actions.
     */
    public void setOnPickListener(EditNickAndPicActivity.OnPickListener pickListener) {
        this.pickListener = pickListener;
    }
}
