/*
 * Butter Knife binding for GameTvHolder. The constructor finds tvLevel and tvName in the item view
 * and assigns them to the holder; findRequiredViewAsType fails if either view is missing or has
 * the wrong type. unbind clears both fields and the target, so a second unbind throws
 * IllegalStateException.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xiaoneng.xnchatui.R;

public class GameAwardAdapter$GameTvHolder_ViewBinding implements Unbinder {
  private GameAwardAdapter.GameTvHolder target;

  @UiThread
  public GameAwardAdapter$GameTvHolder_ViewBinding(GameAwardAdapter.GameTvHolder target,
      View source) {
    this.target = target;

    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.welnotix.android.R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GameAwardAdapter.GameTvHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLevel = null;
    target.tvName = null;
  }
}
