/*
 * Fills the dialog's annotated view fields from its window and forwards close-icon clicks to the
 * dialog's onClick through a debouncing listener. unbind clears the fields and the listener and
 * can succeed only once.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class AudioRoomNoticeDlg_ViewBinding implements Unbinder {
  private AudioRoomNoticeDlg target;

  private View mCloseView;

  public AudioRoomNoticeDlg_ViewBinding(AudioRoomNoticeDlg target) {
    // With no source view given, the views are looked up in the dialog window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public AudioRoomNoticeDlg_ViewBinding(final AudioRoomNoticeDlg target, View source) {
    this.target = target;

    View view;
    target.mNotice = Utils.findRequiredViewAsType(source, R.id.notice_info, "field 'mNotice'", TextView.class);
    // The close view is kept so unbind can remove its click listener later.
    view = Utils.findRequiredView(source, R.id.close, "field 'mClose' and method 'onClick'");
    target.mClose = Utils.castView(view, R.id.close, "field 'mClose'", ImageView.class);
    mCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        NBSActionInstrumentation.onClickEventEnter(clickedView);
        target.onClick(clickedView);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    AudioRoomNoticeDlg target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotice = null;
    target.mClose = null;

    mCloseView.setOnClickListener(null);
    mCloseView = null;
  }
}
