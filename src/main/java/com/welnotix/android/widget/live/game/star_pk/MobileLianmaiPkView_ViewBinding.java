/*
 * Binds the child views of a MobileLianmaiPkView's layout into that view's fields, and clears them
 * again. The constructor looks up each view by resource id under a source view and stores it on
 * the target. unbind nulls every field the constructor set and drops this object's own reference
 * to the target. Binding must come before unbind, and unbind may succeed only once.
 */
package com.welnotix.android.widget.live.game.star_pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnotix.android.R;

public class MobileLianmaiPkView_ViewBinding implements Unbinder {
  /**
   * Held until unbind and set to null there, which is how a second unbind call is detected.
   */
  private MobileLianmaiPkView target;

  public MobileLianmaiPkView_ViewBinding(MobileLianmaiPkView target) {
    // Searches the target's own view tree, for the case where the target is itself the root of the
    // bound layout.
    this(target, target);
  }

  /**
   * Every lookup is required: if an id is absent from source, or the view found is not of the
   * requested class, Utils throws. Binding then stops part way, with the earlier fields already
   * set. Each quoted string names the field in that error.
   */
  public MobileLianmaiPkView_ViewBinding(MobileLianmaiPkView target, View source) {
    this.target = target;

    target.left_result = Utils.findRequiredViewAsType(source, R.id.left_result, "field 'left_result'", ImageView.class);
    target.dogfall_result = Utils.findRequiredViewAsType(source, R.id.dogfall_result, "field 'dogfall_result'", ImageView.class);
    target.right_result = Utils.findRequiredViewAsType(source, R.id.right_result, "field 'right_result'", ImageView.class);
    target.mPkResultLayout = Utils.findRequiredViewAsType(source, R.id.pk_result_layout, "field 'mPkResultLayout'", RelativeLayout.class);
    target.leftPkList = Utils.findRequiredViewAsType(source, R.id.leftPkList, "field 'leftPkList'", RecyclerView.class);
    target.rightPkList = Utils.findRequiredViewAsType(source, R.id.rightPkList, "field 'rightPkList'", RecyclerView.class);
    target.mPkMvpLayout = Utils.findRequiredViewAsType(source, R.id.pk_mvp_layout, "field 'mPkMvpLayout'", RelativeLayout.class);
    // These two are typed as plain View, so no class check is made on them.
    target.mLeftStarLayout = Utils.findRequiredView(source, R.id.left_star, "field 'mLeftStarLayout'");
    target.mRightStarLayout = Utils.findRequiredView(source, R.id.right_star, "field 'mRightStarLayout'");
    target.mMyJuiceNum = Utils.findRequiredViewAsType(source, R.id.my_juice_num, "field 'mMyJuiceNum'", TextView.class);
    target.mVsJuiceNum = Utils.findRequiredViewAsType(source, R.id.vs_juice_num, "field 'mVsJuiceNum'", TextView.class);
    target.mPkDetailBarLayout = Utils.findRequiredViewAsType(source, R.id.pk_detail_bar_layout, "field 'mPkDetailBarLayout'", RelativeLayout.class);
    target.mPunishContent = Utils.findRequiredViewAsType(source, R.id.punish_content, "field 'mPunishContent'", TextView.class);
    target.mCounterDownTxt = Utils.findRequiredViewAsType(source, R.id.counter_down_txt, "field 'mCounterDownTxt'", TextView.class);
    target.mCounterDownLayout = Utils.findRequiredViewAsType(source, R.id.counter_down_layout, "field 'mCounterDownLayout'", LinearLayout.class);
    target.mLianMaiPkLayout = Utils.findRequiredViewAsType(source, R.id.lianmai_pk_layout, "field 'mLianMaiPkLayout'", RelativeLayout.class);
    target.ivFirstDouble = Utils.findRequiredViewAsType(source, R.id.ivFirstDouble, "field 'ivFirstDouble'", ImageView.class);
    target.ivMask = Utils.findRequiredViewAsType(source, R.id.ivMask, "field 'ivMask'", ImageView.class);
    target.mPkJuiceNumLayout = Utils.findRequiredViewAsType(source, R.id.pk_juice_num_layout, "field 'mPkJuiceNumLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MobileLianmaiPkView target = this.target;
    // A repeat call fails here because target is nulled on the first call, before the fields are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releasing each reference lets the views be collected even while the target object lives on.
    // This list matches the constructor's assignments field for field.
    target.left_result = null;
    target.dogfall_result = null;
    target.right_result = null;
    target.mPkResultLayout = null;
    target.leftPkList = null;
    target.rightPkList = null;
    target.mPkMvpLayout = null;
    target.mLeftStarLayout = null;
    target.mRightStarLayout = null;
    target.mMyJuiceNum = null;
    target.mVsJuiceNum = null;
    target.mPkDetailBarLayout = null;
    target.mPunishContent = null;
    target.mCounterDownTxt = null;
    target.mCounterDownLayout = null;
    target.mLianMaiPkLayout = null;
    target.ivFirstDouble = null;
    target.ivMask = null;
    target.mPkJuiceNumLayout = null;
  }
}
