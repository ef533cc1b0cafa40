/*
 * Dialog that shows a chest's image and title; it closes on its confirm button or on a tap
 * outside.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.StringUtils;

public class GetSignedChestDialog extends BaseDialog{

    private ImageView chestImage;
    private TextView chestTitle;

	public GetSignedChestDialog(Context context) {
		super(context, R.layout.layout_get_signed_chest_dialog_view);
		this.setCanceledOnTouchOutside(true);
        chestImage = (ImageView)findViewById(R.id.chest_img);
        chestTitle = (TextView)findViewById(R.id.chest_title);
		findViewById(R.id.chest_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

    /**
     * Each part is updated only when its value is not empty, so an empty argument leaves the
     * previous image or title in place; the image is requested at the room cover size from
     * ShowConfig.
     */
    public void showChest(String chestImageName, String title) {
        if (!StringUtils.isEmpty(chestImageName) && chestImage != null) {
            ImageUtils.requestImage(chestImage, chestImageName, ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight(), R.drawable.img_room_def);
        }
        if (!StringUtils.isEmpty(title) && chestTitle != null) {
            chestTitle.setText(title);
        }
    }
}
