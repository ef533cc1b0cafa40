/*
 * Wires the views of an AudioRoomGiftListDialog from a layout root into its fields, and clears
 * them again on unbind. The constructor looks up each view by id in source and assigns it to the
 * dialog. unbind then nulls the same fields and drops the dialog reference, so it can run only
 * once per binding.
 */
package com.welnotix.android.widget.live.gift;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.GiftExpProgressBar;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.bottom.AudioRoomSelectTargetUserView;

public class AudioRoomGiftListDialog_ViewBinding implements Unbinder {
  private AudioRoomGiftListDialog target;

  @UiThread
  public AudioRoomGiftListDialog_ViewBinding(AudioRoomGiftListDialog target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException, naming the field in its message, when the
    // id is absent from source. The AsType variant also throws when the found view is not of the
    // given class.
    target.mCloseView = Utils.findRequiredView(source, R.id.id_gift_close_view, "field 'mCloseView'");
    target.mSelectUserView = Utils.findRequiredViewAsType(source, R.id.select_target_user_view, "field 'mSelectUserView'", AudioRoomSelectTargetUserView.class);
    target.mCloseBt = Utils.findRequiredView(source, R.id.Atc022b003, "field 'mCloseBt'");
    target.mLine1 = Utils.findRequiredView(source, R.id.gift_line_1, "field 'mLine1'");
    target.mLine2 = Utils.findRequiredView(source, R.id.gift_line_2, "field 'mLine2'");
    target.mLine3 = Utils.findRequiredView(source, R.id.gift_line_3, "field 'mLine3'");
    target.mBagLine = Utils.findRequiredView(source, R.id.view_divid, "field 'mBagLine'");
    target.mDrawRewardBtn = Utils.findRequiredViewAsType(source, R.id.draw_reward_btn, "field 'mDrawRewardBtn'", RoundTextView.class);
    target.mGiftExpProgressBar = Utils.findRequiredViewAsType(source, R.id.GiftExpProgressBar, "field 'mGiftExpProgressBar'", GiftExpProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomGiftListDialog target = this.target;
    // A second unbind call ends here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseView = null;
    target.mSelectUserView = null;
    target.mCloseBt = null;
    target.mLine1 = null;
    target.mLine2 = null;
    target.mLine3 = null;
    target.mBagLine = null;
    target.mDrawRewardBtn = null;
    target.mGiftExpProgressBar = null;
  }
}
