/*
 * Connects the fragment's two annotated fields to views found by id in source, and each lookup is
 * required and typed. Unbind sets both fields to null and drops the target, so a second unbind
 * throws IllegalStateException.
 */
package com.welnotix.android.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;

public class StarDynamicFragment_ViewBinding implements Unbinder {
  private StarDynamicFragment target;

  public StarDynamicFragment_ViewBinding(StarDynamicFragment target, View source) {
    this.target = target;

    target.mUltimateRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mUltimateRecyclerView'", UltimateRecyclerView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.valmenix.rtc.R.id.tvTitle, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    StarDynamicFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUltimateRecyclerView = null;
    target.tvTitle = null;
  }
}
