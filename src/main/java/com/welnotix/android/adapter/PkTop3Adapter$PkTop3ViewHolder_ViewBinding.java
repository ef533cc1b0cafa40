/*
 * Fills the avatar, MVP badge and medal image fields of a PkTop3Adapter.PkTop3ViewHolder from an
 * inflated card. unbind clears them again. A missing or wrongly typed view makes the lookup fail,
 * and a second unbind throws.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.widget.common.RoundImageView;

public class PkTop3Adapter$PkTop3ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. It is set to null on unbind so that a repeat call is detected.
   */
  private PkTop3Adapter.PkTop3ViewHolder target;

  @UiThread
  public PkTop3Adapter$PkTop3ViewHolder_ViewBinding(PkTop3Adapter.PkTop3ViewHolder target,
      View source) {
    this.target = target;

    target.rivHead = Utils.findRequiredViewAsType(source, 2131299999, "field 'rivHead'", RoundImageView.class);
    target.ivMvp = Utils.findRequiredViewAsType(source, 2131298391, "field 'ivMvp'", ImageView.class);
    target.ivTopNum = Utils.findRequiredViewAsType(source, 2131298467, "field 'ivTopNum'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkTop3Adapter.PkTop3ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivHead = null;
    target.ivMvp = null;
    target.ivTopNum = null;
  }
}
