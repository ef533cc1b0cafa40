package com.welnotix.android.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.viewpager.VerticalViewPager;

/**
 * Binds StarDynamicActivity's vertical pager by id, failing at bind time if the view is missing or
 * of another type, and clears the field on unbind; a second unbind throws.
 */
public class StarDynamicActivity_ViewBinding implements Unbinder {
  private StarDynamicActivity target;

  public StarDynamicActivity_ViewBinding(StarDynamicActivity target) {
    // With no source given, the pager is looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public StarDynamicActivity_ViewBinding(StarDynamicActivity target, View source) {
    this.target = target;

    target.verticalViewPager = Utils.findRequiredViewAsType(source, R.id.verticalViewPager, "field 'verticalViewPager'", VerticalViewPager.class);
  }

  @Override
  public void unbind() {
    StarDynamicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.verticalViewPager = null;
  }
}
