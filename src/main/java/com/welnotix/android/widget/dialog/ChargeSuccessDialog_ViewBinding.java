/*
 * Connects ChargeSuccessDialog's annotated view fields to the views in its window and clears them
 * again. ButterKnife.bind(this) in the dialog uses this class to look up each id and assign it to
 * the matching field. unbind nulls every field and can only be used once per binding.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class ChargeSuccessDialog_ViewBinding implements Unbinder {
  /**
   * Uses the dialog window's decor view as the search root, so the dialog's layout must already be
   * set, which the BaseDialog super constructor does before bind is called.
   */
  public ChargeSuccessDialog_ViewBinding(ChargeSuccessDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Remembers the target so unbind can reach the same fields later.
   */
  public ChargeSuccessDialog_ViewBinding(ChargeSuccessDialog target, View source) {
    this.target = target;

    // The two buttons are stored as plain Views, because the dialog only compares identity and
    // sets listeners on them.
    target.i_know = Utils.findRequiredView(source, R.id.i_know, "field 'i_know'");
    target.close_btn = Utils.findRequiredView(source, R.id.close_btn, "field 'close_btn'");
    // The tile containers are cast to RelativeLayout; a view with that id but of another type
    // fails here, when the dialog binds.
    target.gift_detail1_1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_1, "field 'gift_detail1_1'", RelativeLayout.class);
    target.gift_detail1_2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_2, "field 'gift_detail1_2'", RelativeLayout.class);
    target.gift_detail1_3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_3, "field 'gift_detail1_3'", RelativeLayout.class);
    target.gift_detail1_4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_4, "field 'gift_detail1_4'", RelativeLayout.class);
    target.gift_detail2_1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_1, "field 'gift_detail2_1'", RelativeLayout.class);
    target.gift_detail2_2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_2, "field 'gift_detail2_2'", RelativeLayout.class);
    target.gift_detail2_3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_3, "field 'gift_detail2_3'", RelativeLayout.class);
    target.gift_detail2_4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_4, "field 'gift_detail2_4'", RelativeLayout.class);
    // A missing id makes each required lookup throw with the quoted field name, so a layout that
    // lacks any of these views fails when the dialog binds.
    target.gift_detail1_img1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img1, "field 'gift_detail1_img1'", ImageView.class);
    target.gift_detail1_img2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img2, "field 'gift_detail1_img2'", ImageView.class);
    target.gift_detail1_img3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img3, "field 'gift_detail1_img3'", ImageView.class);
    target.gift_detail1_img4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_img4, "field 'gift_detail1_img4'", ImageView.class);
    target.gift_detail2_img1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img1, "field 'gift_detail2_img1'", ImageView.class);
    target.gift_detail2_img2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img2, "field 'gift_detail2_img2'", ImageView.class);
    target.gift_detail2_img3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img3, "field 'gift_detail2_img3'", ImageView.class);
    target.gift_detail2_img4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_img4, "field 'gift_detail2_img4'", ImageView.class);
    // The description TextViews are the targets of the colored text built in showDetail.
    target.gift_detail1_desc1 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc1, "field 'gift_detail1_desc1'", TextView.class);
    target.gift_detail1_desc2 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc2, "field 'gift_detail1_desc2'", TextView.class);
    target.gift_detail1_desc3 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc3, "field 'gift_detail1_desc3'", TextView.class);
    target.gift_detail1_desc4 = Utils.findRequiredViewAsType(source, R.id.gift_detail1_desc4, "field 'gift_detail1_desc4'", TextView.class);
    target.gift_detail2_desc1 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc1, "field 'gift_detail2_desc1'", TextView.class);
    target.gift_detail2_desc2 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc2, "field 'gift_detail2_desc2'", TextView.class);
    target.gift_detail2_desc3 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc3, "field 'gift_detail2_desc3'", TextView.class);
    target.gift_detail2_desc4 = Utils.findRequiredViewAsType(source, R.id.gift_detail2_desc4, "field 'gift_detail2_desc4'", TextView.class);
  }

  /**
   * Releases the references to the views, so the binding no longer keeps the dialog's views
   * reachable through its target.
   */
  @Override
  public void unbind() {
    ChargeSuccessDialog target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields are nulled, so a repeated call hits the
    // check above.
    this.target = null;

    target.i_know = null;
    target.close_btn = null;
    target.gift_detail1_1 = null;
    target.gift_detail1_2 = null;
    target.gift_detail1_3 = null;
    target.gift_detail1_4 = null;
    target.gift_detail2_1 = null;
    target.gift_detail2_2 = null;
    target.gift_detail2_3 = null;
    target.gift_detail2_4 = null;
    target.gift_detail1_img1 = null;
    target.gift_detail1_img2 = null;
    target.gift_detail1_img3 = null;
    target.gift_detail1_img4 = null;
    target.gift_detail2_img1 = null;
    target.gift_detail2_img2 = null;
    target.gift_detail2_img3 = null;
    target.gift_detail2_img4 = null;
    target.gift_detail1_desc1 = null;
    target.gift_detail1_desc2 = null;
    target.gift_detail1_desc3 = null;
    target.gift_detail1_desc4 = null;
    target.gift_detail2_desc1 = null;
    target.gift_detail2_desc2 = null;
    target.gift_detail2_desc3 = null;
    target.gift_detail2_desc4 = null;
  }

  /**
   * Holds the bound dialog until unbind; null afterwards marks the binding as cleared.
   */
  private ChargeSuccessDialog target;
}
