/*
 * Connects a KtvVideoView to the views inside its inflated layout. The constructor looks up 22
 * required ids in source, casts each view to its field's type and stores it on the target, and
 * unbind nulls those same fields. No listeners are attached here, so the target reference is the
 * only state this binding keeps.
 */
package com.welnotix.android.widget.live;

import android.view.TextureView;
import android.view.View;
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

public class KtvVideoView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value is how unbind detects that it was
   * already called.
   */
  private KtvVideoView target;

  /**
   * Must run on the main thread, and source must hold every id below with a matching view type.
   * Each lookup throws IllegalStateException naming the field otherwise, so a layout missing one
   * of these views fails when the binding is created.
   */
  @UiThread
  public KtvVideoView_ViewBinding(KtvVideoView target, View source) {
    this.target = target;

    // Both video surfaces are typed as TextureView, so the layout must declare a TextureView or a
    // subclass under these ids.
    target.mPlayerVideoView = Utils.findRequiredViewAsType(source, R.id.player_video, "field 'mPlayerVideoView'", TextureView.class);
    target.mRemoteVideoView = Utils.findRequiredViewAsType(source, R.id.remote_video, "field 'mRemoteVideoView'", TextureView.class);
    target.mOrderSongBtn = Utils.findRequiredViewAsType(source, R.id.order_song_btn, "field 'mOrderSongBtn'", TextView.class);
    target.mSongTypeInfo = Utils.findRequiredViewAsType(source, R.id.song_type_info, "field 'mSongTypeInfo'", TextView.class);
    target.mNoUserOrderState = Utils.findRequiredViewAsType(source, R.id.no_user_order_state, "field 'mNoUserOrderState'", RelativeLayout.class);
    target.mNeedOrderSong = Utils.findRequiredViewAsType(source, R.id.need_order_song, "field 'mNeedOrderSong'", RoundTextView.class);
    target.mCountDownTimerLayout = Utils.findRequiredViewAsType(source, R.id.count_down_timer, "field 'mCountDownTimerLayout'", RelativeLayout.class);
    target.mSongName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'mSongName'", TextView.class);
    target.timer = Utils.findRequiredViewAsType(source, R.id.timer, "field 'timer'", TextView.class);
    // The avatar fields are checked against RoundImageView, so swapping the layout element for a
    // plain ImageView would make this cast throw.
    target.mSingerHeadPic = Utils.findRequiredViewAsType(source, R.id.singer_head_pic, "field 'mSingerHeadPic'", RoundImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mKtvingOperPanel = Utils.findRequiredViewAsType(source, R.id.ktving_oper_panel, "field 'mKtvingOperPanel'", RelativeLayout.class);
    target.mAudioStreamChangeBtn = Utils.findRequiredViewAsType(source, R.id.audio_stream_change_btn, "field 'mAudioStreamChangeBtn'", LinearLayout.class);
    target.mAudioStreamChange = Utils.findRequiredViewAsType(source, R.id.audio_stream_change, "field 'mAudioStreamChange'", RoundImageView.class);
    target.audioStreamChangeOperInfo = Utils.findRequiredViewAsType(source, R.id.audio_stream_change_oper_info, "field 'audioStreamChangeOperInfo'", TextView.class);
    target.mNextSongBtn = Utils.findRequiredViewAsType(source, R.id.id_next_song_btn, "field 'mNextSongBtn'", LinearLayout.class);
    target.mSndGiftPanel = Utils.findRequiredViewAsType(source, R.id.snd_gift_panel, "field 'mSndGiftPanel'", RelativeLayout.class);
    target.mSingingHeadPic = Utils.findRequiredViewAsType(source, R.id.singing_head_pic, "field 'mSingingHeadPic'", RoundImageView.class);
    target.mSingingSongName = Utils.findRequiredViewAsType(source, R.id.singing_song_name, "field 'mSingingSongName'", TextView.class);
    target.mSndShoesGiftBtn = Utils.findRequiredViewAsType(source, R.id.snd_shoes_gift_btn, "field 'mSndShoesGiftBtn'", LinearLayout.class);
    target.mSndFlowerBtn = Utils.findRequiredViewAsType(source, R.id.snd_flower_btn, "field 'mSndFlowerBtn'", LinearLayout.class);
    target.mSndGiftBtn = Utils.findRequiredViewAsType(source, R.id.snd_gift_btn, "field 'mSndGiftBtn'", LinearLayout.class);
  }

  /**
   * Any subclass overriding unbind must call this implementation, which holds the second-call
   * check.
   */
  @Override
  @CallSuper
  public void unbind() {
    KtvVideoView target = this.target;
    // Calling unbind twice throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the KtvVideoView no longer references its child views through these
    // fields, so they must not be read until a new binding is created.
    target.mPlayerVideoView = null;
    target.mRemoteVideoView = null;
    target.mOrderSongBtn = null;
    target.mSongTypeInfo = null;
    target.mNoUserOrderState = null;
    target.mNeedOrderSong = null;
    target.mCountDownTimerLayout = null;
    target.mSongName = null;
    target.timer = null;
    target.mSingerHeadPic = null;
    target.mNickName = null;
    target.mKtvingOperPanel = null;
    target.mAudioStreamChangeBtn = null;
    target.mAudioStreamChange = null;
    target.audioStreamChangeOperInfo = null;
    target.mNextSongBtn = null;
    target.mSndGiftPanel = null;
    target.mSingingHeadPic = null;
    target.mSingingSongName = null;
    target.mSndShoesGiftBtn = null;
    target.mSndFlowerBtn = null;
    target.mSndGiftBtn = null;
  }
}
