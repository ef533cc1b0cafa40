/*
 * Fills LianMaiTipsDialog.imClose from the dialog's decor view, using ids from com.valmenix.rtc.R.
 * unbind clears the field and throws IllegalStateException when called a second time.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.rtc.R;

public class LianMaiTipsDialog_ViewBinding implements Unbinder {
  private LianMaiTipsDialog target;

  public LianMaiTipsDialog_ViewBinding(LianMaiTipsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiTipsDialog_ViewBinding(LianMaiTipsDialog target, View source) {
    this.target = target;

    // Throws when imClose is absent from the layout or is not an ImageView.
    target.imClose = Utils.findRequiredViewAsType(source, R.id.imClose, "field 'imClose'", ImageView.class);
  }

  @Override
  public void unbind() {
    LianMaiTipsDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.imClose = null;
  }
}
