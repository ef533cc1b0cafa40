/*
 * Binds the five row views of a LianMaiLogsDialog.LogsViewHolder with ButterKnife. The constructor
 * finds each view by id in the inflated row, checks its type and stores it in the holder's
 * package-private field. unbind() clears those fields and the back-reference, and works only once
 * per binding.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.GradientTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class LianMaiLogsDialog$LogsViewHolder_ViewBinding implements Unbinder {
  private LianMaiLogsDialog.LogsViewHolder target;

  public LianMaiLogsDialog$LogsViewHolder_ViewBinding(LianMaiLogsDialog.LogsViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row layout or the view has another type,
    // and the quoted text names the field in that error.
    target.mHeadPic = Utils.findRequiredViewAsType(source, R.id.head_pic, "field 'mHeadPic'", RoundImageView.class);
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.id_nick_name, "field 'mNickName'", TextView.class);
    target.mLianmaiType = Utils.findRequiredViewAsType(source, R.id.id_lianmai_type, "field 'mLianmaiType'", RoundTextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.id_time, "field 'time'", TextView.class);
    target.pkResult = Utils.findRequiredViewAsType(source, R.id.id_lianmai_result, "field 'pkResult'", GradientTextView.class);
  }

  @Override
  public void unbind() {
    LianMaiLogsDialog.LogsViewHolder target = this.target;
    // The target is cleared before the fields are nulled, so a second unbind fails at once rather
    // than touching a released holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHeadPic = null;
    target.mNickName = null;
    target.mLianmaiType = null;
    target.time = null;
    target.pkResult = null;
  }
}
