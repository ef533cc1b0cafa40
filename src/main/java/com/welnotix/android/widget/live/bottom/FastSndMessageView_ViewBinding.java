/*
 * ButterKnife binder that sets FastSndMessageView's flow layout field from the view with
 * id_fast_msg, and clears the field again on unbind.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.FlowLayout;

public class FastSndMessageView_ViewBinding implements Unbinder {
  private FastSndMessageView target;

  public FastSndMessageView_ViewBinding(FastSndMessageView target) {
    // Uses the target itself as the root whose view tree is searched.
    this(target, target);
  }

  public FastSndMessageView_ViewBinding(FastSndMessageView target, View source) {
    this.target = target;

    target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_fast_msg, "field 'mFlowLayout'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    FastSndMessageView target = this.target;
    // Unbinding works only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFlowLayout = null;
  }
}
