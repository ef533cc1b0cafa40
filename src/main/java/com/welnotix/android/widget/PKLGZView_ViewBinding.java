/*
 * Binds PKLGZView's seven child views by id. The constructor looks up each id under source and
 * casts it to the field's type, and unbind clears the fields again. Each lookup is required, so a
 * layout missing an id or holding a view of the wrong type throws at construction with a message
 * naming the field.
 */
package com.welnotix.android.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.opensource.svgaplayer.SVGAImageView;

public class PKLGZView_ViewBinding implements Unbinder {
  private PKLGZView target;

  @UiThread
  public PKLGZView_ViewBinding(PKLGZView target, View source) {
    this.target = target;

    // The quoted field description is used only in that error message.
    target.rivHead = Utils.findRequiredViewAsType(source, R.id.rivHead, "field 'rivHead'", RoundImageView.class);
    target.ivSvga = Utils.findRequiredViewAsType(source, R.id.ivSvga, "field 'ivSvga'", SVGAImageView.class);
    target.ivFightX = Utils.findRequiredViewAsType(source, R.id.ivFightX, "field 'ivFightX'", ImageView.class);
    target.tvbloodProgress = Utils.findRequiredViewAsType(source, R.id.tvbloodProgress, "field 'tvbloodProgress'", BloodProgressTextView.class);
    target.ivPKKillAll = Utils.findRequiredViewAsType(source, R.id.ivPKKillAll, "field 'ivPKKillAll'", ImageView.class);
    target.bloodAnimationView = Utils.findRequiredViewAsType(source, R.id.BloodAnimationView, "field 'bloodAnimationView'", BloodAnimationView.class);
    target.mAnimationHead = Utils.findRequiredViewAsType(source, R.id.AnimationHead, "field 'mAnimationHead'", RoundImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PKLGZView target = this.target;
    // unbind may run only once. Because target is nulled before the fields are cleared, a second
    // call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rivHead = null;
    target.ivSvga = null;
    target.ivFightX = null;
    target.tvbloodProgress = null;
    target.ivPKKillAll = null;
    target.bloodAnimationView = null;
    target.mAnimationHead = null;
  }
}
