package com.welnotix.android.widget.dialog;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.widget.dialog.BaseDialog;

public class LoveGroupFreeGiftDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shown with giftImage while the gift is unopened; showPanel keeps it and openedPanel from
     * being visible together.
     */
    private RelativeLayout closedPanel;
    private RelativeLayout openedPanel;
    private ImageView giftImage;

    /**
     * Receives message 2 two seconds after the opened panel appears, so it must be assigned before
     * showPanel runs with any value other than 1.
     */
    Handler delayHandler;

    // 1 shows the closed panel; any other value shows the opened panel and posts message 2 after two seconds
    private void showPanel(int what) {
        if (what == 1) {
            closedPanel.setVisibility(View.VISIBLE);
            openedPanel.setVisibility(View.GONE);
            giftImage.setVisibility(View.VISIBLE);
        } else {
            openedPanel.setVisibility(View.VISIBLE);
            closedPanel.setVisibility(View.GONE);
            giftImage.setVisibility(View.GONE);
            delayHandler.sendEmptyMessageDelayed(2, 2000);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view leave the panels unchanged.
        if (v.getId() == R.id.id_love_group_free_gift_open) {
            // 2 takes the opened branch and schedules the delayed message.
            showPanel(2);
        }
    }

    protected LoveGroupFreeGiftDialog() {
        super(null, 0);
    }
}
