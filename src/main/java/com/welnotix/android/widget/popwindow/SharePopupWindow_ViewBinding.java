/*
 * Binding for SharePopupWindow's @BindView fields: the constructor looks up each view by id in the
 * inflated layout and assigns it, failing if a view is missing or of another type, and unbind sets
 * them back to null.
 */
package com.welnotix.android.widget.popwindow;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class SharePopupWindow_ViewBinding implements Unbinder {
  private SharePopupWindow target;

  public SharePopupWindow_ViewBinding(SharePopupWindow target, View source) {
    this.target = target;

    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    target.llShare = Utils.findRequiredViewAsType(source, R.id.llShare, "field 'llShare'", LinearLayout.class);
    target.llSave = Utils.findRequiredViewAsType(source, R.id.llSave, "field 'llSave'", LinearLayout.class);
    target.imgClose = Utils.findRequiredViewAsType(source, com.valmenix.rtc.R.id.imgClose, "field 'imgClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    SharePopupWindow target = this.target;
    // A second unbind throws, so the owner must call it only once; SharePopupWindow does so in
    // onDismiss.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llTitle = null;
    target.llShare = null;
    target.llSave = null;
    target.imgClose = null;
  }
}
