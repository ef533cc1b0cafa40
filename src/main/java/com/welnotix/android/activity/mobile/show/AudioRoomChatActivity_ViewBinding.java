/*
 * Wires the views of an AudioRoomChatActivity layout into that activity's fields using
 * ButterKnife's Utils helpers. The constructor looks up each id under the source view, casts it to
 * the field's type and stores it on the target. A later single call to unbind drops the target
 * reference and nulls those same fields. The binding must be constructed once before unbind, and
 * unbind can run only once.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.live.AudioRoomUserListView;
import com.welnotix.android.widget.live.bottom.AudioRoomOperControlBottomVew;
import com.welnotix.android.widget.live.title.AudioRoomTitleView;

public class AudioRoomChatActivity_ViewBinding implements Unbinder {

    private AudioRoomChatActivity target;

    @UiThread
    public AudioRoomChatActivity_ViewBinding(AudioRoomChatActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is absent or the view has another type, and the
        // quoted field text names the field in that error.
        target.mMessageControlLayout = Utils.findRequiredViewAsType(source, R.id.id_message_control_fragment, "field 'mMessageControlLayout'", FrameLayout.class);
        target.mOperControlBottomVew = Utils.findRequiredViewAsType(source, R.id.id_oper_bottom_view, "field 'mOperControlBottomVew'", AudioRoomOperControlBottomVew.class);
        target.mGiftFragment = Utils.findRequiredViewAsType(source, R.id.id_gift_eff_fragment, "field 'mGiftFragment'", FrameLayout.class);
        target.mLiveTitleView = Utils.findRequiredViewAsType(source, R.id.id_title_view, "field 'mLiveTitleView'", AudioRoomTitleView.class);
        target.mUserListView = Utils.findRequiredViewAsType(source, R.id.audio_user_list_view, "field 'mUserListView'", AudioRoomUserListView.class);
        target.mRootView = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mRootView'", RelativeLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AudioRoomChatActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of passing
        // silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so this binding no longer holds the activity even while fields
        // are being reset.
        this.target = null;

        // Nulling each bound field stops the activity from keeping references to views of a layout
        // it no longer uses.
        target.mMessageControlLayout = null;
        target.mOperControlBottomVew = null;
        target.mGiftFragment = null;
        target.mLiveTitleView = null;
        target.mUserListView = null;
        target.mRootView = null;
    }
}
