/*
 * ButterKnife binding for StarDynamicViewHolder. The constructor looks up nine views by id in the
 * given source view and assigns them to the holder's fields through required, typed lookups.
 * unbind nulls those same fields and drops the holder reference, so a binding can be cleared once
 * only.
 */
package com.welnotix.android.widget.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.PreViewVideoPlayer;
import com.welnotix.android.widget.common.DinNumTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.aspectratio.FixedAspectRatioRelativeLayout;

public class StarDynamicViewHolder_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a second unbind is detected.
   */
  private StarDynamicViewHolder target;

  public StarDynamicViewHolder_ViewBinding(StarDynamicViewHolder target, View source) {
    this.target = target;

    // Each lookup names its field, so a missing or mistyped view is reported against that field.
    target.imgContent = Utils.findRequiredViewAsType(source, R.id.imgContent, "field 'imgContent'", ImageView.class);
    target.llLiveStatus = Utils.findRequiredViewAsType(source, R.id.llLiveStatus, "field 'llLiveStatus'", LinearLayout.class);
    target.tvPraiseCount = Utils.findRequiredViewAsType(source, R.id.tvPraiseCount, "field 'tvPraiseCount'", DinNumTextView.class);
    target.llPraise = Utils.findRequiredViewAsType(source, R.id.llPraise, "field 'llPraise'", LinearLayout.class);
    target.player = Utils.findRequiredViewAsType(source, R.id.player, "field 'player'", PreViewVideoPlayer.class);
    target.imgHeader = Utils.findRequiredViewAsType(source, R.id.imgHeader, "field 'imgHeader'", RoundImageView.class);
    target.tvStarName = Utils.findRequiredViewAsType(source, R.id.tvStarName, "field 'tvStarName'", TextView.class);
    target.tvUnit = Utils.findRequiredViewAsType(source, R.id.tvUnit, "field 'tvUnit'", TextView.class);
    target.fixedLayout = Utils.findRequiredViewAsType(source, R.id.fixedLayout, "field 'fixedLayout'", FixedAspectRatioRelativeLayout.class);
  }

  @Override
  public void unbind() {
    StarDynamicViewHolder target = this.target;
    // A second unbind throws rather than silently nulling fields of a holder that may have been
    // bound again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so the binding stops pointing at the
    // holder even though it keeps working through the local copy.
    this.target = null;

    target.imgContent = null;
    target.llLiveStatus = null;
    target.tvPraiseCount = null;
    target.llPraise = null;
    target.player = null;
    target.imgHeader = null;
    target.tvStarName = null;
    target.tvUnit = null;
    target.fixedLayout = null;
  }
}
