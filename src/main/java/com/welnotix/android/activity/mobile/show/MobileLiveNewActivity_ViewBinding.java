/*
 * Binds seven view fields of a MobileLiveNewActivity to views found by resource id under a source
 * view, and nulls them on unbind so the activity holds no view references afterward. Construction
 * sets target; unbind reads it, clears it first, then clears the fields, so a repeated unbind
 * throws instead of running twice.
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
import com.welnotix.android.widget.live.CommandBoxView;
import com.welnotix.android.widget.live.bottom.OperControlBottomVew;
import com.welnotix.android.widget.live.title.LiveTitleView;

public class MobileLiveNewActivity_ViewBinding implements Unbinder {
  private MobileLiveNewActivity target;

  @UiThread
  public MobileLiveNewActivity_ViewBinding(MobileLiveNewActivity target, View source) {
    this.target = target;

    // Lookups run in this order, and the first missing or wrongly typed view throws, leaving
    // earlier fields already assigned and later ones still unset.
    target.mGamePlayLayout = Utils.findRequiredViewAsType(source, R.id.id_game_play_fragment, "field 'mGamePlayLayout'", FrameLayout.class);
    target.mMessageControlLayout = Utils.findRequiredViewAsType(source, R.id.id_message_control_fragment, "field 'mMessageControlLayout'", FrameLayout.class);
    target.mOperControlBottomVew = Utils.findRequiredViewAsType(source, R.id.id_oper_bottom_view, "field 'mOperControlBottomVew'", OperControlBottomVew.class);
    target.mGiftFragment = Utils.findRequiredViewAsType(source, R.id.id_gift_eff_fragment, "field 'mGiftFragment'", FrameLayout.class);
    target.mLiveTitleView = Utils.findRequiredViewAsType(source, R.id.id_title_view, "field 'mLiveTitleView'", LiveTitleView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mRootView'", RelativeLayout.class);
    target.mCommandBoxView = Utils.findRequiredViewAsType(source, R.id.r_lucybox, "field 'mCommandBoxView'", CommandBoxView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MobileLiveNewActivity target = this.target;
    // Null here means unbind already ran, since only the line below ever clears target after the
    // constructor sets it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGamePlayLayout = null;
    target.mMessageControlLayout = null;
    target.mOperControlBottomVew = null;
    target.mGiftFragment = null;
    target.mLiveTitleView = null;
    target.mRootView = null;
    target.mCommandBoxView = null;
  }
}
