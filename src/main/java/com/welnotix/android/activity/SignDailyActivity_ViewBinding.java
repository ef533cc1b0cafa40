package com.welnotix.android.activity;

import android.view.View;
import android.widget.GridLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.sign.SignLayout;

/**
 * Binds the three SignDailyActivity view fields by id and clears them again on unbind; a missing
 * view or a wrong type fails at bind time, with the quoted field name in the message.
 */
public class SignDailyActivity_ViewBinding implements Unbinder {
  private SignDailyActivity target;

  public SignDailyActivity_ViewBinding(SignDailyActivity target) {
    // With no explicit source, the views are searched from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public SignDailyActivity_ViewBinding(SignDailyActivity target, View source) {
    this.target = target;

    target.mSignLayout = Utils.findRequiredViewAsType(source, R.id.sign_layout, "field 'mSignLayout'", SignLayout.class);
    target.mGridLayout1 = Utils.findRequiredViewAsType(source, R.id.sign_gridlayout_gift_1, "field 'mGridLayout1'", GridLayout.class);
    target.mGridLayout2 = Utils.findRequiredViewAsType(source, R.id.sign_gridlayout_gift_2, "field 'mGridLayout2'", GridLayout.class);
  }

  @Override
  public void unbind() {
    SignDailyActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSignLayout = null;
    target.mGridLayout1 = null;
    target.mGridLayout2 = null;
  }
}
