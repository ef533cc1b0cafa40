/*
 * Binds and clears the two view fields of LiveRankActivity. The constructor looks up each required
 * view by id in the source view and casts it to the field's type. unbind drops both references and
 * the target.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.CompatibleViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;

public class LiveRankActivity_ViewBinding implements Unbinder {
  private LiveRankActivity target;

  @UiThread
  public LiveRankActivity_ViewBinding(LiveRankActivity target, View source) {
    this.target = target;

    target.mFavNavigation = Utils.findRequiredViewAsType(source, R.id.action_bar_fav_navigation, "field 'mFavNavigation'", ScrollableTabGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'mViewPager'", CompatibleViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LiveRankActivity target = this.target;
    // The target is cleared on the first unbind, so calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavNavigation = null;
    target.mViewPager = null;
  }
}
