/*
 * Fills the dialog's annotated view fields by looking each id up in a view tree, and clears them
 * all on unbind. The one-argument constructor searches the dialog window's decor view, and unbind
 * may run only once per binding.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class LuckyBoxDialog_ViewBinding implements Unbinder {
  private LuckyBoxDialog target;

  /**
   * Searches under the window's decor view, so the dialog's content must already be set when this
   * runs.
   */
  public LuckyBoxDialog_ViewBinding(LuckyBoxDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing or the view has the wrong type; the quoted field name
   * goes into that error message.
   */
  public LuckyBoxDialog_ViewBinding(LuckyBoxDialog target, View source) {
    this.target = target;

    target.mCloseBtn = Utils.findRequiredViewAsType(source, R.id.luck_box_close_btn, "field 'mCloseBtn'", ImageView.class);
    target.mLuckBoxTopImg = Utils.findRequiredViewAsType(source, R.id.luck_box_top, "field 'mLuckBoxTopImg'", ImageView.class);
    target.mLuckBoxImg = Utils.findRequiredViewAsType(source, R.id.luck_box_big_box, "field 'mLuckBoxImg'", ImageView.class);
    target.mCountDown = Utils.findRequiredViewAsType(source, R.id.luck_box_time_counter_down, "field 'mCountDown'", TextView.class);
    target.mBoxRemainTv = Utils.findRequiredViewAsType(source, R.id.luck_box_remain_tv, "field 'mBoxRemainTv'", TextView.class);
    target.mLuckBoxBottomImg = Utils.findRequiredViewAsType(source, R.id.luck_box_bottom, "field 'mLuckBoxBottomImg'", ImageView.class);
    target.mLuckBoxBottomBtn = Utils.findRequiredViewAsType(source, R.id.luck_box_bottom_btn, "field 'mLuckBoxBottomBtn'", Button.class);
    target.mLuckBoxBottomTip = Utils.findRequiredViewAsType(source, R.id.luck_box_bottom_tip, "field 'mLuckBoxBottomTip'", RelativeLayout.class);
    target.mLuckBoxRetLayout = Utils.findRequiredViewAsType(source, R.id.luck_box_ret_layout, "field 'mLuckBoxRetLayout'", RelativeLayout.class);
    target.mLuckBoxTopRetTv = Utils.findRequiredViewAsType(source, R.id.luck_box_ret_tv, "field 'mLuckBoxTopRetTv'", TextView.class);
  }

  @Override
  public void unbind() {
    LuckyBoxDialog target = this.target;
    // A second unbind fails at once instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this binding no longer holds the dialog.
    this.target = null;

    // After this, using any of these fields before a new bind throws a NullPointerException.
    target.mCloseBtn = null;
    target.mLuckBoxTopImg = null;
    target.mLuckBoxImg = null;
    target.mCountDown = null;
    target.mBoxRemainTv = null;
    target.mLuckBoxBottomImg = null;
    target.mLuckBoxBottomBtn = null;
    target.mLuckBoxBottomTip = null;
    target.mLuckBoxRetLayout = null;
    target.mLuckBoxTopRetTv = null;
  }
}
