/*
 * Binds the message text and the RoundTextView follow button of a
 * RoomMessageListAdapter.FollowStarViewHolder. The constructor finds both views in source by id,
 * failing at once if one is missing or has another type. unbind nulls both fields and releases the
 * holder.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

import com.welnotix.android.widget.MessageTextView;

public class RoomMessageListAdapter$FollowStarViewHolder_ViewBinding implements Unbinder {
  private RoomMessageListAdapter.FollowStarViewHolder target;

  @UiThread
  public RoomMessageListAdapter$FollowStarViewHolder_ViewBinding(RoomMessageListAdapter.FollowStarViewHolder target,
      View source) {
    this.target = target;

    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", MessageTextView.class);
    target.mFollowView = Utils.findRequiredViewAsType(source, R.id.follow_star, "field 'mFollowView'", RoundTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMessageListAdapter.FollowStarViewHolder target = this.target;
    // Once cleared, target stays null, so any later unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageText = null;
    target.mFollowView = null;
  }
}
