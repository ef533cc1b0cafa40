package com.welnotix.android.fragment.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.live.video.LianmaiVideoView;

/**
 * Binds view references of a MobileLiveStarFragment from its root view and later releases them.
 * The constructor looks up each id in source and stores the view in the matching fragment field.
 * Views bound with findRequiredViewAsType are cast to the field's class, while the others stay
 * plain View. unbind sets to null every field the constructor filled and drops the target, so each
 * binding can be unbound only once.
 */
public class MobileLiveStarFragment_ViewBinding implements Unbinder {
  private MobileLiveStarFragment target;

  /**
   * Must run on the UI thread after the layout holding all these ids is inflated. A missing id
   * makes findRequiredView throw, and the quoted field description is what that error names.
   */
  @UiThread
  public MobileLiveStarFragment_ViewBinding(MobileLiveStarFragment target, View source) {
    this.target = target;

    // A view found under this id but of another class fails the cast here rather than later when
    // the fragment uses the field.
    target.mLianmaiVideo = Utils.findRequiredViewAsType(source, R.id.lianmai_video, "field 'mLianmaiVideo'", LianmaiVideoView.class);
    target.mCoverImageView = Utils.findRequiredViewAsType(source, R.id.cover_image_view, "field 'mCoverImageView'", ImageView.class);
    target.mStartShowBtn = Utils.findRequiredViewAsType(source, R.id.start_show_btn, "field 'mStartShowBtn'", TextView.class);
    target.mBeautyIconSetting = Utils.findRequiredViewAsType(source, R.id.beauty_icon_setting, "field 'mBeautyIconSetting'", ImageView.class);
    // Fields bound without a type are used only through View, so no cast is checked for them.
    target.mLocationBt = Utils.findRequiredView(source, R.id.location_layout, "field 'mLocationBt'");
    target.mLocationAddress = Utils.findRequiredViewAsType(source, R.id.location_address, "field 'mLocationAddress'", TextView.class);
    target.mSwitchAudioBtn = Utils.findRequiredView(source, R.id.star_audio_btn, "field 'mSwitchAudioBtn'");
    target.mSwitchEffectBtn = Utils.findRequiredView(source, R.id.star_effect_btn, "field 'mSwitchEffectBtn'");
    target.mSwitchBeautyBtn = Utils.findRequiredView(source, R.id.star_beauty_btn, "field 'mSwitchBeautyBtn'");
    target.mSwitchBeautyIcon = Utils.findRequiredViewAsType(source, R.id.beauty_icon, "field 'mSwitchBeautyIcon'", ImageView.class);
    target.mSwitchCameraBtn = Utils.findRequiredView(source, R.id.star_switch_camera, "field 'mSwitchCameraBtn'");
    target.mSwitchMicBtn = Utils.findRequiredViewAsType(source, R.id.star_switch_mic, "field 'mSwitchMicBtn'", ImageView.class);
    target.mSettingBtn = Utils.findRequiredView(source, R.id.star_setting_bt, "field 'mSettingBtn'");
    target.mMenuLayout = Utils.findRequiredView(source, R.id.star_menu_layout, "field 'mMenuLayout'");
    target.mLiveBackBtn = Utils.findRequiredView(source, R.id.id_live_back, "field 'mLiveBackBtn'");
    target.mLiveCloseBtn = Utils.findRequiredView(source, R.id.star_close_layout, "field 'mLiveCloseBtn'");
    target.mSwitchLayout = Utils.findRequiredViewAsType(source, R.id.star_switch_layout, "field 'mSwitchLayout'", RoundRelativeLayout.class);
    target.mReplaceCoverBtn = Utils.findRequiredView(source, R.id.id_replace_cover_bt, "field 'mReplaceCoverBtn'");
    target.mStarInfoLayout = Utils.findRequiredView(source, R.id.star_edit_info_layout, "field 'mStarInfoLayout'");
    target.mLight = Utils.findRequiredView(source, R.id.photograph_light_layout, "field 'mLight'");
    target.mAnchor = Utils.findRequiredView(source, R.id.anchor, "field 'mAnchor'");
    target.mCloseLive = Utils.findRequiredView(source, R.id.close_live, "field 'mCloseLive'");
  }

  /**
   * Subclasses that override unbind must call this version so these fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // target is copied into a local first so the fields can still be cleared after this.target is
    // nulled. A second unbind finds null and throws.
    MobileLiveStarFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the fragment's references to these views once its view
    // hierarchy goes away.
    target.mLianmaiVideo = null;
    target.mCoverImageView = null;
    target.mStartShowBtn = null;
    target.mBeautyIconSetting = null;
    target.mLocationBt = null;
    target.mLocationAddress = null;
    target.mSwitchAudioBtn = null;
    target.mSwitchEffectBtn = null;
    target.mSwitchBeautyBtn = null;
    target.mSwitchBeautyIcon = null;
    target.mSwitchCameraBtn = null;
    target.mSwitchMicBtn = null;
    target.mSettingBtn = null;
    target.mMenuLayout = null;
    target.mLiveBackBtn = null;
    target.mLiveCloseBtn = null;
    target.mSwitchLayout = null;
    target.mReplaceCoverBtn = null;
    target.mStarInfoLayout = null;
    target.mLight = null;
    target.mAnchor = null;
    target.mCloseLive = null;
  }
}
