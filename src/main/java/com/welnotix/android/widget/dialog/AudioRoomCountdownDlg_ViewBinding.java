/*
 * Binds the countdown dialog's single number view from its layout, failing at construction if that
 * view is missing or is not a RoundTextView. unbind clears the field again.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomCountdownDlg_ViewBinding implements Unbinder {
  private AudioRoomCountdownDlg target;

  @UiThread
  public AudioRoomCountdownDlg_ViewBinding(AudioRoomCountdownDlg target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioRoomCountdownDlg_ViewBinding(AudioRoomCountdownDlg target, View source) {
    this.target = target;

    target.mCountDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'mCountDownTime'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomCountdownDlg target = this.target;
    // Calling unbind twice throws rather than clearing again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mCountDownTime = null;
  }
}
