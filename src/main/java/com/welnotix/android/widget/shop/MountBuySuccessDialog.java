/*
 * Dialog shown after a mount purchase. The constructor inflates the layout, lets a touch outside
 * dismiss it, styles the shimmer border, makes the close view dismiss it, and caches the image and
 * title views. refreshDialogView then fills those two views from a MountItem.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.widget.live.gift.ShimmerBorderView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class MountBuySuccessDialog extends BaseDialog {

    private ImageView mMountImg;
    private TextView mMountTitle;

    public MountBuySuccessDialog(Context context) {
        super(context, R.layout.mount_buy_success_dialog_view);
        setCanceledOnTouchOutside(true);
        ShimmerBorderView borderView = (ShimmerBorderView) findViewById(R.id.bg_view_star);
        borderView.setShimmerBorderStyle(3);
        borderView.setDrawPoint(false);
        // The instrumentation calls wrap the handler, and trackViewOnClick runs after dismiss so
        // the close click is recorded.
        findViewById(R.id.close_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        mMountImg = (ImageView) findViewById(R.id.mount_img);
        mMountTitle = (TextView) findViewById(R.id.mount_title);
    }

    /**
     * A null item changes nothing. An empty name or picture URL leaves that view as it was, so a
     * dialog that is reused can still show data from an earlier item.
     */
    public void refreshDialogView(MountListResult.MountItem mountItem) {
        if (mountItem != null) {
            if (!StringUtils.isEmpty(mountItem.getName())) {
                mMountTitle.setText(mountItem.getName());
            }
            if (!StringUtils.isEmpty(mountItem.getPicUrl())) {
                // The image is requested at the room-cover size from ShowConfig, with img_room_def
                // as the default drawable.
                ImageUtils.requestImage(mMountImg, mountItem.getPicUrl(),
                        ShowConfig.getRoomCoverWidth(), ShowConfig.getRoomCoverHeight(), R.drawable.img_room_def);
            }
        }
    }
}
