/*
 * Binds a PkRankViewHolder's six view fields to views found by id in the row view, and unbind
 * clears them again. The constructor assigns every field at once, and each findRequiredViewAsType
 * lookup throws an exception if the id is missing or the view has a different type.
 */
package com.welnotix.android.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;

public class PkRankAdapter$PkRankViewHolder_ViewBinding implements Unbinder {
  private PkRankAdapter.PkRankViewHolder target;

  public PkRankAdapter$PkRankViewHolder_ViewBinding(PkRankAdapter.PkRankViewHolder target,
      View source) {
    this.target = target;

    target.ivTopNum = Utils.findRequiredViewAsType(source, R.id.ivTopNum, "field 'ivTopNum'", ImageView.class);
    target.tvTopNum = Utils.findRequiredViewAsType(source, R.id.tvTopNum, "field 'tvTopNum'", TextView.class);
    target.tvScore = Utils.findRequiredViewAsType(source, R.id.tvScore, "field 'tvScore'", TextView.class);
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.rivHead, "field 'rivHead'", RoundImageView.class);
    target.ivMvp = Utils.findRequiredViewAsType(source, R.id.ivMvp, "field 'ivMvp'", ImageView.class);
    target.tvNickname = Utils.findRequiredViewAsType(source, R.id.tvNickname, "field 'tvNickname'", TextView.class);
  }

  @Override
  public void unbind() {
    PkRankAdapter.PkRankViewHolder target = this.target;
    // unbind works only once: it drops the target reference first, so a second call throws
    // IllegalStateException.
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
