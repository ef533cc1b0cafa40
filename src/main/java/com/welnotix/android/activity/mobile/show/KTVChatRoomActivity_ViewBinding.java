/*
 * Fills five view fields of a KTVChatRoomActivity from a source view hierarchy, looking each up by
 * resource id, and clears them again on unbind. The constructor is the only place target is set,
 * so unbind must follow construction and may run once; a second call finds target null and throws.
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
import com.welnotix.android.widget.live.bottom.AudioRoomOperControlBottomVew;
import com.welnotix.android.widget.live.title.AudioRoomTitleView;

public class KTVChatRoomActivity_ViewBinding implements Unbinder {
  private KTVChatRoomActivity target;

  @UiThread
  public KTVChatRoomActivity_ViewBinding(KTVChatRoomActivity target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is absent from source or its
    // view is not the requested type, so the layout must contain all five ids.
    target.mMessageControlLayout = Utils.findRequiredViewAsType(source, R.id.id_message_control_fragment, "field 'mMessageControlLayout'", FrameLayout.class);
    target.mOperControlBottomVew = Utils.findRequiredViewAsType(source, R.id.id_oper_bottom_view, "field 'mOperControlBottomVew'", AudioRoomOperControlBottomVew.class);
    target.mGiftFragment = Utils.findRequiredViewAsType(source, R.id.id_gift_eff_fragment, "field 'mGiftFragment'", FrameLayout.class);
    target.mLiveTitleView = Utils.findRequiredViewAsType(source, R.id.id_title_view, "field 'mLiveTitleView'", AudioRoomTitleView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'mRootView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KTVChatRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessageControlLayout = null;
    target.mOperControlBottomVew = null;
    target.mGiftFragment = null;
    target.mLiveTitleView = null;
    target.mRootView = null;
  }
}
