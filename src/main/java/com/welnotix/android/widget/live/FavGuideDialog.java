/*
 * Dialog anchored to the bottom of the screen that shows a star's avatar and name, with a confirm
 * button whose click handler the caller supplies. Tapping outside the dialog cancels it.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.dialog.BaseDialog;

public class FavGuideDialog extends BaseDialog {


    /**
     * Computed once per class as 60dp in pixels and used for both the width and the height of the
     * avatar request.
     */
    private static final int avatarSize = DisplayUtils.dp2px(60);

    private ImageView starHead;
    private TextView starName;

    public FavGuideDialog(Context context) {
        // -1 and -2 match the MATCH_PARENT and WRAP_CONTENT layout constants, giving a full-width
        // dialog with content height.
        super(context, R.layout.layout_fav_guide_dialog, -1, -2, Gravity.BOTTOM);
        setCanceledOnTouchOutside(true);
        initViews();
    }

    public void initViews() {
        starHead = (ImageView) findViewById(R.id.id_star_head);
        starName = (TextView) findViewById(R.id.id_star_name);
    }

    public void loadAvatar(String imgurl) {
        // default_user_bg is passed as the default image for the request.
        ImageUtils.requestImage(starHead, imgurl, avatarSize, avatarSize, R.drawable.default_user_bg);
    }

    public void setStarName(String name) {
        starName.setText(name);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        // The listener is attached straight to the button view, so each call replaces any earlier
        // listener.
        this.findViewById(R.id.Atc009b001).setOnClickListener(listener);
    }
}
