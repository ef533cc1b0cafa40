/*
 * Binds a RoomMessageListAdapter.TemplateItemViewHolder. The constructor looks up the message text
 * and the icon in source by id and stores them in the holder, failing at once if either is missing
 * or has another type. The icon is taken as a TextView to match that holder's field, and unbind
 * nulls both fields.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

import com.welnotix.android.widget.MessageTextView;

public class RoomMessageListAdapter$TemplateItemViewHolder_ViewBinding implements Unbinder {
  private RoomMessageListAdapter.TemplateItemViewHolder target;

  @UiThread
  public RoomMessageListAdapter$TemplateItemViewHolder_ViewBinding(RoomMessageListAdapter.TemplateItemViewHolder target,
      View source) {
    this.target = target;

    target.mMessageBgText = Utils.findRequiredViewAsType(source, 2131297753, "field 'mMessageBgText'", MessageTextView.class);
    target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.message_icon, "field 'mMessageIcon'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMessageListAdapter.TemplateItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageBgText = null;
    target.mMessageIcon = null;
  }
}
