/*
 * Binds the dialog's fields to views found in a source view, by default the window's decor view,
 * and checks that every id exists with the expected type. Clicks on the match button are routed to
 * the dialog's onClick through a debouncing listener. unbind() nulls the fields and detaches that
 * listener, and it may run only once.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;

public class LianMaiRandomMatchDialog_ViewBinding implements Unbinder {
  private LianMaiRandomMatchDialog target;

  /**
   * Keeps the match button so that unbind can remove its click listener.
   */
  private View view7f0a0230;

  public LianMaiRandomMatchDialog_ViewBinding(LianMaiRandomMatchDialog target) {
    // The dialog's window must already exist, because its decor view is the search root.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiRandomMatchDialog_ViewBinding(final LianMaiRandomMatchDialog target, View source) {
    this.target = target;

    // Throws if the id is absent from the layout or the view has a different type.
    target.mMatchingStatelayout = Utils.findRequiredViewAsType(source, R.id.matching_state_layout, "field 'mMatchingStatelayout'", LinearLayout.class);
    target.mMyHeadPic = Utils.findRequiredViewAsType(source, R.id.my_head_pic, "field 'mMyHeadPic'", RoundImageView.class);
    target.myNickName = Utils.findRequiredViewAsType(source, R.id.my_nick_name, "field 'myNickName'", TextView.class);
    target.mRemoteHeadPic = Utils.findRequiredViewAsType(source, R.id.remote_head_pic, "field 'mRemoteHeadPic'", RoundImageView.class);
    target.remoteNickName = Utils.findRequiredViewAsType(source, R.id.nick_name_remote, "field 'remoteNickName'", TextView.class);
    View view;
    // The button is fetched as a plain View first so that the same reference serves as both the
    // field and the click target.
    view = Utils.findRequiredView(source, R.id.but_match, "field 'mButMatch' and method 'onClick'");
    target.mButMatch = Utils.castView(view, R.id.but_match, "field 'mButMatch'", TextView.class);
    view7f0a0230 = view;
    // Collapses rapid repeated clicks into one call, which then passes through the analytics enter
    // and exit hooks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          NBSActionInstrumentation.onClickEventEnter(p0);
          target.onClick(p0);
          NBSActionInstrumentation.onClickEventExit();
        }
    });
    target.matchingState = Utils.findRequiredViewAsType(source, R.id.matchingState, "field 'matchingState'", TextView.class);
    target.sivMatching = Utils.findRequiredViewAsType(source, R.id.sivMatching, "field 'sivMatching'", SVGAImageView.class);
  }

  @Override
  public void unbind() {
    LianMaiRandomMatchDialog target = this.target;
    // A second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchingStatelayout = null;
    target.mMyHeadPic = null;
    target.myNickName = null;
    target.mRemoteHeadPic = null;
    target.remoteNickName = null;
    target.mButMatch = null;
    target.matchingState = null;
    target.sivMatching = null;

    // Detaching the listener drops its reference to the dialog held by the button.
    view7f0a0230.setOnClickListener(null);
    view7f0a0230 = null;
  }
}
