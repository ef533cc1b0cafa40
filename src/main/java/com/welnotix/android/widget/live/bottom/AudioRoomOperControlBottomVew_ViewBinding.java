/*
 * Wires the views of an AudioRoomOperControlBottomVew to its fields and clears them again, as a
 * ButterKnife Unbinder. The constructor looks up each view by resource id inside the given source
 * view and casts it to the field's type. A missing id or a wrong type makes that lookup fail
 * during construction, so no field is left null. unbind() drops every reference so the target
 * stops holding the views, and it may run only once for each binding.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomOperControlBottomVew_ViewBinding implements Unbinder {
    /**
     * Held only until unbind(); a null value afterwards marks this binding as already cleared.
     */
    private AudioRoomOperControlBottomVew target;

    /**
     * Must run on the UI thread after source holds the inflated layout. Each quoted string names
     * the field in the error that findRequiredViewAsType raises when an id is absent or the view
     * has another type.
     */
    @UiThread
    public AudioRoomOperControlBottomVew_ViewBinding(AudioRoomOperControlBottomVew target, View source) {
        this.target = target;

        target.mMessageBtn = Utils.findRequiredViewAsType(source, R.id.id_msg_text, "field 'mMessageBtn'", RoundTextView.class);
        target.mGiftBtn = Utils.findRequiredViewAsType(source, R.id.btn_gift, "field 'mGiftBtn'", RoundImageView.class);
        target.mGameBtn = Utils.findRequiredViewAsType(source, R.id.btn_games, "field 'mGameBtn'", RoundImageView.class);
        target.mGameStageTips = Utils.findRequiredViewAsType(source, R.id.game_stage_tips, "field 'mGameStageTips'", ImageView.class);
        target.mLiveRoomOperBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mLiveRoomOperBottomLayout'", RelativeLayout.class);
        target.mGameBtnLayout = Utils.findRequiredViewAsType(source, R.id.id_game_btn_layout, "field 'mGameBtnLayout'", RelativeLayout.class);
        target.sndMsgInputVew = Utils.findRequiredViewAsType(source, R.id.sndmsg_control_layout, "field 'sndMsgInputVew'", SndMsgInputVew.class);
        target.voiceProgressBar = Utils.findRequiredViewAsType(source, R.id.voiceProgressBar, "field 'voiceProgressBar'", ProgressBar.class);
        target.mMuteMicBtn = Utils.findRequiredViewAsType(source, R.id.id_mute_mic_btn, "field 'mMuteMicBtn'", RoundImageView.class);
        target.mDownMicBtn = Utils.findRequiredViewAsType(source, R.id.id_down_mic_btn, "field 'mDownMicBtn'", RoundImageView.class);
        target.mMicOperLayout = Utils.findRequiredViewAsType(source, R.id.mic_oper_layout, "field 'mMicOperLayout'", LinearLayout.class);
        target.mFaceIconBtn = Utils.findRequiredViewAsType(source, R.id.id_face_icon_btn, "field 'mFaceIconBtn'", RoundImageView.class);
        target.mMicBtn = Utils.findRequiredViewAsType(source, R.id.mic_btn, "field 'mMicBtn'", RoundTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local before the field is cleared. The nulling below can still
        // reach the views, while a second unbind() finds null and throws.
        AudioRoomOperControlBottomVew target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // From here on, the target must not use any of these thirteen view fields until it is
        // bound again.
        target.mMessageBtn = null;
        target.mGiftBtn = null;
        target.mGameBtn = null;
        target.mGameStageTips = null;
        target.mLiveRoomOperBottomLayout = null;
        target.mGameBtnLayout = null;
        target.sndMsgInputVew = null;
        target.voiceProgressBar = null;
        target.mMuteMicBtn = null;
        target.mDownMicBtn = null;
        target.mMicOperLayout = null;
        target.mFaceIconBtn = null;
        target.mMicBtn = null;
    }
}
