/*
 * A full-screen guide overlay that pushes its icon down below the host activity's video area and
 * the chat tab strip, and closes when tapped.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;

public class BroadcastGiftGuideDialog extends BaseDialog implements View.OnClickListener {

    public BroadcastGiftGuideDialog(Activity activity) {
        super(activity, R.layout.broadcast_and_gift_guide, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A tap on this view dismisses the whole overlay.
        findViewById(R.id.broadcast_and_gift).setOnClickListener(this);
        // The height is read at construction time, so it is 0 if the video layout has not been
        // laid out yet.
        int videoHeight = activity.findViewById(R.id.video_layout).getHeight();
        int spaceHeight = videoHeight + activity.getResources().getDimensionPixelSize(R.dimen.chat_switch_tab_height);
        View broadcastAndGift = findViewById(R.id.icon_broadcast_and_gift);
        ((ViewGroup.MarginLayoutParams) broadcastAndGift.getLayoutParams()).setMargins(0, spaceHeight, 0, 0);
        // A new layout pass is requested so the changed margin takes effect.
        broadcastAndGift.requestLayout();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
