/*
 * Connects an AudioRoomUserViewHolder to the views of one inflated seat item and later releases
 * them. The constructor looks up each required view by id in the source view, casts it to the
 * declared widget type and stores it in the matching holder field. unbind may run once afterwards:
 * it drops the stored holder first and then nulls every field the constructor set, so the holder
 * no longer keeps those views alive.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.AudioRippleView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

import pl.droidsonroids.gif.GifImageView;

public class AudioRoomUserListAdapter$AudioRoomUserViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields were filled; it becomes null once unbind has run, which is how a second
   * unbind is detected.
   */
  private AudioRoomUserListAdapter.AudioRoomUserViewHolder holder;

  @UiThread
  public AudioRoomUserListAdapter$AudioRoomUserViewHolder_ViewBinding(
      AudioRoomUserListAdapter.AudioRoomUserViewHolder target, View source) {
    this.holder = target;

    // Each lookup throws with the quoted field name if the id is absent from the source or the
    // view has another type, so a layout that drops one of these ids fails at item creation
    // instead of leaving a null field.
    target.mUserPicSpeaking = Utils.findRequiredViewAsType(source, R.id.user_pic_speaking, "field 'mUserPicSpeaking'", AudioRippleView.class);
    target.mUserPic = Utils.findRequiredViewAsType(source, R.id.user_pic, "field 'mUserPic'", RoundImageView.class);
    target.mNoSeat = Utils.findRequiredViewAsType(source, R.id.no_seat, "field 'mNoSeat'", TextView.class);
    target.mMicIcon = Utils.findRequiredViewAsType(source, R.id.mic_icon, "field 'mMicIcon'", ImageView.class);
    target.mMute = Utils.findRequiredViewAsType(source, R.id.mute, "field 'mMute'", ImageView.class);
    target.mLockSeat = Utils.findRequiredViewAsType(source, R.id.lock_seat, "field 'mLockSeat'", ImageView.class);
    target.mUserNickName = Utils.findRequiredViewAsType(source, R.id.user_nick_name, "field 'mUserNickName'", TextView.class);
    target.mIdVc = Utils.findRequiredViewAsType(source, R.id.id_vc, "field 'mIdVc'", TextView.class);
    target.mAudioChatStateLayout = Utils.findRequiredViewAsType(source, R.id.audio_chat_state_layout, "field 'mAudioChatStateLayout'", RoundRelativeLayout.class);
    target.mMaskImage = Utils.findRequiredViewAsType(source, R.id.mask_image, "field 'mMaskImage'", ImageView.class);
    target.maskImageLayout = Utils.findRequiredViewAsType(source, R.id.mask_image_layout, "field 'maskImageLayout'", RoundRelativeLayout.class);
    target.mUserInfoLayout = Utils.findRequiredViewAsType(source, R.id.user_info_layout, "field 'mUserInfoLayout'", LinearLayout.class);
    target.mFaceMsgGifImage = Utils.findRequiredViewAsType(source, R.id.facemsg, "field 'mFaceMsgGifImage'", GifImageView.class);
    target.mSVGAPlayView = Utils.findRequiredViewAsType(source, R.id.svga_view, "field 'mSVGAPlayView'", SVGAImageView.class);
    target.mHosterIcon = Utils.findRequiredViewAsType(source, R.id.hoster_icon, "field 'mHosterIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomUserListAdapter.AudioRoomUserViewHolder target = this.holder;
    // A second unbind throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so this binding no longer reaches the holder after unbind.
    this.holder = null;

    // Nulls the same fields the constructor set, in the same order; a field added to the
    // constructor needs a matching line here.
    target.mUserPicSpeaking = null;
    target.mUserPic = null;
    target.mNoSeat = null;
    target.mMicIcon = null;
    target.mMute = null;
    target.mLockSeat = null;
    target.mUserNickName = null;
    target.mIdVc = null;
    target.mAudioChatStateLayout = null;
    target.mMaskImage = null;
    target.maskImageLayout = null;
    target.mUserInfoLayout = null;
    target.mFaceMsgGifImage = null;
    target.mSVGAPlayView = null;
    target.mHosterIcon = null;
  }
}
