/*
 * Fills the six view fields of a PkRankAdapter.PkRankViewHolder from an inflated row, and clears
 * them again. The constructor looks up each field by id in the source view. A view that is missing
 * or of the wrong type makes the lookup fail. unbind nulls the same fields and can run only once
 * for each binding object.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;

public class PkRankAdapter$PkRankViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled. unbind sets this to null so that a second unbind can be detected.
   */
  private PkRankAdapter.PkRankViewHolder target;

  @UiThread
  public PkRankAdapter$PkRankViewHolder_ViewBinding(PkRankAdapter.PkRankViewHolder target,
      View source) {
    this.target = target;

    // Each id matches the @BindView value on the holder field. The quoted field name is used to
    // report which field failed.
    target.ivTopNum = Utils.findRequiredViewAsType(source, 2131298467, "field 'ivTopNum'", ImageView.class);
    target.tvTopNum = Utils.findRequiredViewAsType(source, 2131301298, "field 'tvTopNum'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.rivHead = Utils.findRequiredViewAsType(source, 2131299999, "field 'rivHead'", RoundImageView.class);
    target.ivMvp = Utils.findRequiredViewAsType(source, 2131298391, "field 'ivMvp'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, 2131301075, "field 'tvNickname'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PkRankAdapter.PkRankViewHolder target = this.target;
    // A second call finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivTopNum = null;
    target.tvTopNum = null;
    target.tvScore = null;
    target.rivHead = null;
    target.ivMvp = null;
    target.tvNickname = null;
  }
}
