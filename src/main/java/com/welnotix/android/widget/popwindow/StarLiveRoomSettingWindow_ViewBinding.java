/*
 * Binding for StarLiveRoomSettingWindow that looks up its five views by id in the inflated layout,
 * checking the type of the three ImageViews, and fails if any view is missing.
 */
package com.welnotix.android.widget.popwindow;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class StarLiveRoomSettingWindow_ViewBinding implements Unbinder {
  private StarLiveRoomSettingWindow target;

  public StarLiveRoomSettingWindow_ViewBinding(StarLiveRoomSettingWindow target, View source) {
    this.target = target;

    target.mSwitchMicBtn = Utils.findRequiredViewAsType(source, R.id.star_switch_mic, "field 'mSwitchMicBtn'", ImageView.class);
    target.mStarSwitchCamera = Utils.findRequiredViewAsType(source, R.id.star_switch_camera, "field 'mStarSwitchCamera'", ImageView.class);
    target.mSwitchAudioBtn = Utils.findRequiredView(source, R.id.star_audio_btn, "field 'mSwitchAudioBtn'");
    target.mSwitchBeautyBtn = Utils.findRequiredView(source, R.id.star_beauty_btn, "field 'mSwitchBeautyBtn'");
    target.mSwitchBeautyIcon = Utils.findRequiredViewAsType(source, R.id.beauty_icon, "field 'mSwitchBeautyIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    StarLiveRoomSettingWindow target = this.target;
    // Only the first call clears the fields and drops the target; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchMicBtn = null;
    target.mStarSwitchCamera = null;
    target.mSwitchAudioBtn = null;
    target.mSwitchBeautyBtn = null;
    target.mSwitchBeautyIcon = null;
  }
}
