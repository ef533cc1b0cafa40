/*
 * Assigns the five view fields of AudioRoomAllMicGiftView by looking up their ids under a root
 * view with Utils.findRequiredViewAsType, which fails when an id is absent or has another type.
 * unbind sets those fields back to null; the one-argument constructor uses the target itself as
 * the root.
 */
package com.welnotix.android.widget.live.gift;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.GiftComRelativeLayout;

public class AudioRoomAllMicGiftView_ViewBinding implements Unbinder {
  private AudioRoomAllMicGiftView target;

  public AudioRoomAllMicGiftView_ViewBinding(AudioRoomAllMicGiftView target) {
    this(target, target);
  }

  public AudioRoomAllMicGiftView_ViewBinding(AudioRoomAllMicGiftView target, View source) {
    this.target = target;

    target.mGiftLight = Utils.findRequiredViewAsType(source, R.id.mGiftLight, "field 'mGiftLight'", ImageView.class);
    target.mGiftImg = Utils.findRequiredViewAsType(source, R.id.mGiftImg, "field 'mGiftImg'", ImageView.class);
    target.mUserImg = Utils.findRequiredViewAsType(source, R.id.mUserImg, "field 'mUserImg'", ImageView.class);
    target.mUserName = Utils.findRequiredViewAsType(source, R.id.mUserName, "field 'mUserName'", TextView.class);
    target.mDigitView = Utils.findRequiredViewAsType(source, R.id.mDigitLayout, "field 'mDigitView'", GiftComRelativeLayout.class);
  }

  @Override
  public void unbind() {
    AudioRoomAllMicGiftView target = this.target;
    // A second unbind on the same binding throws, so the view drops its unbinder reference after
    // calling it once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftLight = null;
    target.mGiftImg = null;
    target.mUserImg = null;
    target.mUserName = null;
    target.mDigitView = null;
  }
}
