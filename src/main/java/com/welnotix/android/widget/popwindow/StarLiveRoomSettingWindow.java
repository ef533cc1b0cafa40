/*
 * Narrow vertical popup of live-room controls that forwards camera, mic, audio-effect and beauty
 * taps to a single listener. The constructor inflates and binds the layout, sets touch behaviour,
 * and then initView applies a fixed size of 44 by 260 dp. showAsDropDown places the popup above
 * its anchor. Only the beauty button keeps state here: it is flipped on each tap that reaches a
 * listener and passed along.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class StarLiveRoomSettingWindow extends PopupWindow implements View.OnClickListener {


    @BindView(R.id.star_switch_camera)
    ImageView mStarSwitchCamera;
    @BindView(R.id.star_switch_mic)
    ImageView mSwitchMicBtn;
    @BindView(R.id.star_audio_btn)
    View mSwitchAudioBtn;
    @BindView(R.id.star_beauty_btn)
    View mSwitchBeautyBtn;
    @BindView(R.id.beauty_icon)
    ImageView mSwitchBeautyIcon;

    /**
     * Starts true, so the first handled beauty tap reports false.
     */
    private boolean beautyIsOpen = true;


    private View mContentView;
    private Context mContext;
    private OnSettingOnListener mSettingOnListener;

    @Override
    public void showAsDropDown(View anchor) {
        // Moves the popup 12 dp left and up by its height plus the anchor's height, so its bottom
        // meets the anchor's top; e.g. if dp2px(260) is 780 px and the anchor is 40 px, yoff is
        // -(780 + 40) = -820.
        super.showAsDropDown(anchor, -DisplayUtils.dp2px(12), -(DisplayUtils.dp2px(260) + anchor.getHeight()));
    }

    public StarLiveRoomSettingWindow(Context context) {

        super(context);
        mContext = context;
        mContentView = View.inflate(context, R.layout.live_room_setting, null);
        setContentView(mContentView);
        ButterKnife.bind(this, mContentView);

        // These WRAP_CONTENT values are replaced by the fixed size set in initView.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setInputMethodMode(INPUT_METHOD_NOT_NEEDED);
        // A transparent background together with focusable and outside-touchable lets a tap
        // outside the popup dismiss it.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setOutsideTouchable(true);

        initView();

    }

    public void initView() {
        setWidth(DisplayUtils.dp2px(44));
        setHeight(DisplayUtils.dp2px(260));
        mSwitchMicBtn.setOnClickListener(this);
        mStarSwitchCamera.setOnClickListener(this);
        mSwitchAudioBtn.setOnClickListener(this);
        mSwitchBeautyBtn.setOnClickListener(this);
        mSwitchAudioBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // Taps are dropped while no listener is set, and then the beauty state is not flipped
        // either.
        if (mSwitchMicBtn == v) {
            if (mSettingOnListener != null) {
                mSettingOnListener.onMicBtnClick(v);
            }
        } else if (mStarSwitchCamera == v) {
            if (mSettingOnListener != null) {

                mSettingOnListener.onCameraSwitchBtnClick(v);
            }
        } else if (mSwitchAudioBtn == v) {
            if (mSettingOnListener != null) {
                mSettingOnListener.onAudioEffectBtnClick(v);
            }
        } else if (mSwitchBeautyBtn == v) {
            if (mSettingOnListener != null) {
                // Both branches negate, so each handled tap flips the flag.
                if (beautyIsOpen) {
                    beautyIsOpen = !beautyIsOpen;
                } else {
                    beautyIsOpen = !beautyIsOpen;
                }
                mSettingOnListener.onBeautyBtnClick(beautyIsOpen);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }


    public interface OnSettingOnListener {

        void onCameraSwitchBtnClick(View view);

        void onMicBtnClick(View view);

        void onAudioEffectBtnClick(View view);

        void onBeautyBtnClick(boolean isOpen);
    }

    /**
     * Only one listener is kept, and setting another replaces it; with null, taps are ignored.
     */
    public void setOnSettingOnListener(OnSettingOnListener mSettingOnListener) {
        this.mSettingOnListener = mSettingOnListener;
    }
}
