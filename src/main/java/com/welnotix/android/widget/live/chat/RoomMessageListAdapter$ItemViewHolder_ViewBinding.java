/*
 * Binds the single message text view of a RoomMessageListAdapter.ItemViewHolder. The constructor
 * finds it in source by id, failing at once if it is missing or is not a MessageTextView, and
 * unbind nulls that field.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

import com.welnotix.android.widget.MessageTextView;

public class RoomMessageListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
  private RoomMessageListAdapter.ItemViewHolder target;

  @UiThread
  public RoomMessageListAdapter$ItemViewHolder_ViewBinding(RoomMessageListAdapter.ItemViewHolder target, View source) {
    this.target = target;

    target.mMessageText = Utils.findRequiredViewAsType(source, R.id.message_text, "field 'mMessageText'", MessageTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMessageListAdapter.ItemViewHolder target = this.target;
    // Calling unbind twice throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageText = null;
  }
}
