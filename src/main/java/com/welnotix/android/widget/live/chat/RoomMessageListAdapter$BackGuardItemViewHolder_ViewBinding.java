/*
 * Binds the two views of a RoomMessageListAdapter.BackGuardItemViewHolder. The constructor looks
 * each view up in source by id and stores it in the holder's fields, failing at once if a view is
 * missing or has another type. unbind nulls those fields and drops the holder.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

import com.welnotix.android.widget.MessageTextView;

public class RoomMessageListAdapter$BackGuardItemViewHolder_ViewBinding implements Unbinder {
  private RoomMessageListAdapter.BackGuardItemViewHolder target;

  @UiThread
  public RoomMessageListAdapter$BackGuardItemViewHolder_ViewBinding(RoomMessageListAdapter.BackGuardItemViewHolder target,
      View source) {
    this.target = target;

    target.mMessageBgText = Utils.findRequiredViewAsType(source, 2131297753, "field 'mMessageBgText'", MessageTextView.class);
    target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.message_icon, "field 'mMessageIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMessageListAdapter.BackGuardItemViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageBgText = null;
    target.mMessageIcon = null;
  }
}
