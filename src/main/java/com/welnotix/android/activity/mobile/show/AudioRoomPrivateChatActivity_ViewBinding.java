/*
 * Binds each layout view of AudioRoomPrivateChatActivity to its field by id and type, and clears
 * those fields again on unbind.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomPrivateChatActivity_ViewBinding implements Unbinder {
  private AudioRoomPrivateChatActivity target;

  @UiThread
  public AudioRoomPrivateChatActivity_ViewBinding(AudioRoomPrivateChatActivity target, View source) {
    this.target = target;

    target.mGiftFragment = Utils.findRequiredViewAsType(source, R.id.id_gift_eff_fragment, "field 'mGiftFragment'", FrameLayout.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mRootView'", RelativeLayout.class);
    target.mPrivateRoomTitle = Utils.findRequiredViewAsType(source, R.id.private_room_title, "field 'mPrivateRoomTitle'", TextView.class);
    target.mAppointmentTime = Utils.findRequiredViewAsType(source, R.id.appointment_time, "field 'mAppointmentTime'", TextView.class);
    target.mUserPicSpeaking = Utils.findRequiredViewAsType(source, R.id.user_pic_speaking, "field 'mUserPicSpeaking'", ImageView.class);

    target.mUserPic = Utils.findRequiredViewAsType(source, R.id.user_pic, "field 'mUserPic'", RoundImageView.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.user_nick, "field 'nickname'", TextView.class);
    target.mSndGiftBtn = Utils.findRequiredViewAsType(source, R.id.snd_gift_btn, "field 'mSndGiftBtn'", RoundTextView.class);
    target.mFinishPrivAudioChat = Utils.findRequiredViewAsType(source, R.id.finish_private_audio_chat, "field 'mFinishPrivAudioChat'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomPrivateChatActivity target = this.target;
    // A second unbind throws because target is cleared first; every field is then nulled so the
    // activity no longer holds its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftFragment = null;
    target.mRootView = null;
    target.mPrivateRoomTitle = null;
    target.mAppointmentTime = null;
    target.mUserPicSpeaking = null;
    target.mUserPic = null;
    target.nickname = null;
    target.mSndGiftBtn = null;
    target.mFinishPrivAudioChat = null;
  }
}
