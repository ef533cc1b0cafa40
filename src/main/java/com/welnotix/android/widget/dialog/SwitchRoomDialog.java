/*
 * Shows a non-cancelable prompt offering a move to a mobile or a normal room, with the image and
 * hint chosen in the constructor. Callers register click listeners for the switch and back
 * buttons. onClick forwards the click to the matching listener and then always dismisses. The most
 * recently constructed dialog is kept in a static slot that dismiss clears, so getInstance returns
 * null once the dialog has been closed through dismiss.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SwitchRoomDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mImageView;
    private TextView mMessageView;
    private View mSwitchBtn;
    private View mBackBtn;
    private long mUserId;
    private String mNickName;
    private boolean isMobileRoom;
    private View.OnClickListener mSwitchButtonListener;
    private View.OnClickListener mBackButtonListener;
    /**
     * Every constructor call sets this slot, so a later dialog replaces an earlier one. It is
     * cleared only in dismiss, so it is null before any construction and after dismiss.
     */
    private static SwitchRoomDialog mInstance;

    public static SwitchRoomDialog getInstance() {
        return mInstance;
    }


    public SwitchRoomDialog(Context context, long userId, String nickName, boolean isMobileRoom) {
        super(context, R.layout.layout_switch_room);
        mImageView = (ImageView)findViewById(R.id.image_view);
        mMessageView = (TextView)findViewById(R.id.message_view);
        mSwitchBtn = findViewById(R.id.switch_room);
        mSwitchBtn.setOnClickListener(this);
        mBackBtn = findViewById(R.id.go_back);
        mBackBtn.setOnClickListener(this);

        mUserId = userId;
        mNickName = nickName;
        this.isMobileRoom = isMobileRoom;

        // The flag only picks the drawable and the hint string. Both buttons are wired the same
        // way in either case.
        if (isMobileRoom) {
            mImageView.setImageResource(R.drawable.img_go_to_mobile_room);
            mMessageView.setText(R.string.switch_mobile_room_hint);
        }else {
            mImageView.setImageResource(R.drawable.img_go_to_normal_room);
            mMessageView.setText(R.string.switch_normal_room_hint);
        }
        mInstance = this;
        // Outside touches and cancel requests do not close the dialog, which leaves the two
        // buttons to close it through onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Landscape stacks the layer's children vertically and portrait lays them side by side. The
     * layer is looked up again on each call.
     */
    public void setOrientation(boolean isLandscape) {
        LinearLayout layout = (LinearLayout)findViewById(R.id.switch_room_layer);
        if (isLandscape) {
            layout.setOrientation(LinearLayout.VERTICAL);
        }else {
            layout.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    /**
     * The static slot is cleared before the base dismiss, so getInstance never hands out a dialog
     * that is closing.
     */
    @Override
    public void dismiss() {
        mInstance = null;
        super.dismiss();
    }

    public void setSwitchButtonListener(View.OnClickListener listener) {
        mSwitchButtonListener = listener;
    }

    public void setBackButtonListener(View.OnClickListener listener) {
        mBackButtonListener = listener;
    }

    /**
     * Listeners run before dismiss, so they see the dialog still showing. If a listener is missing
     * it is skipped and the dialog still closes, and a click from any other id also reaches
     * dismiss.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.switch_room: {
                if (mSwitchButtonListener != null) {
                    mSwitchButtonListener.onClick(v);
                }
            }
            break;
            case R.id.go_back: {
                if (mBackButtonListener != null) {
                    mBackButtonListener.onClick(v);
                }
            }
            break;
        }
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }
}
