/*
 * Links FlashBagView's tvCountDown field to its child view on bind and clears it on unbind.
 */
package com.welnotix.android.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.room.R;

public class FlashBagView_ViewBinding implements Unbinder {
  private FlashBagView target;

  public FlashBagView_ViewBinding(FlashBagView target) {
    this(target, target);
  }

  public FlashBagView_ViewBinding(FlashBagView target, View source) {
    this.target = target;

    // Throws if the inflated layout has no view with this id or if that view is not a TextView.
    target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tvCountDown, "field 'tvCountDown'", TextView.class);
  }

  @Override
  public void unbind() {
    FlashBagView target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCountDown = null;
  }
}
