/*
 * Binds a PkTop3ViewHolder's avatar, MVP badge and rank badge fields to views found by id,
 * throwing if a required view is missing; unbind sets them back to null.
 */
package com.welnotix.android.widget.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;
import com.welnotix.android.widget.common.RoundImageView;

public class PkTop3Adapter$PkTop3ViewHolder_ViewBinding implements Unbinder {
  private PkTop3Adapter.PkTop3ViewHolder target;

  public PkTop3Adapter$PkTop3ViewHolder_ViewBinding(PkTop3Adapter.PkTop3ViewHolder target,
      View source) {
    this.target = target;

    target.rivHead = Utils.findRequiredViewAsType(source, R.id.rivHead, "field 'rivHead'", RoundImageView.class);
    target.ivMvp = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivMvp, "field 'ivMvp'", ImageView.class);
    target.ivTopNum = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.ivTopNum, "field 'ivTopNum'", ImageView.class);
  }

  @Override
  public void unbind() {
    PkTop3Adapter.PkTop3ViewHolder target = this.target;
    // A second unbind call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivHead = null;
    target.ivMvp = null;
    target.ivTopNum = null;
  }
}
