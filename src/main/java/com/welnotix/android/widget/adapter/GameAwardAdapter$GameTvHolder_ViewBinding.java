/*
 * Binds a GameTvHolder to its two TextViews: the constructor finds each required view in the
 * source view and stores it in the holder, and unbind clears both fields, throwing
 * IllegalStateException if called a second time.
 */
package com.welnotix.android.widget.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;

public class GameAwardAdapter$GameTvHolder_ViewBinding implements Unbinder {
  private GameAwardAdapter.GameTvHolder target;

  public GameAwardAdapter$GameTvHolder_ViewBinding(GameAwardAdapter.GameTvHolder target, View source) {
    this.target = target;

    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  public void unbind() {
    GameAwardAdapter.GameTvHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLevel = null;
    target.tvName = null;
  }
}
