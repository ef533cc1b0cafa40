/*
 * Binds the four annotated views of a NewUserBoxPopWindow from a source view and sets them back to
 * null on unbind. Each lookup is required, so a missing id or a wrong view type throws during
 * construction instead of leaving a null field.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

public class NewUserBoxPopWindow_ViewBinding implements Unbinder {
  private NewUserBoxPopWindow target;

  public NewUserBoxPopWindow_ViewBinding(NewUserBoxPopWindow target, View source) {
    this.target = target;

    target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tvText1, "field 'tvText1'", TextView.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tvText2, "field 'tvText2'", TextView.class);
    target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", SharpRelativeLayout.class);
  }

  @Override
  public void unbind() {
    NewUserBoxPopWindow target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.svgaImageView = null;
    target.tvText1 = null;
    target.tvText2 = null;
    target.rootLayout = null;
  }
}
