/*
 * Connects an AudioRoomTitleView to the views of its title bar. Text and layout fields are looked
 * up by id, and six of the views also get click listeners that all call onBtnClic with the clicked
 * view. The binding keeps its own references to those six views so that unbind can detach the
 * listeners after nulling the target's fields. unbind works only once; a second call throws
 * because target is already cleared.
 */
package com.welnotix.android.widget.live.title;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

public class AudioRoomTitleView_ViewBinding implements Unbinder {
  private AudioRoomTitleView target;

  /**
   * Held only so that unbind can remove the listener set in the constructor, since the target's
   * own field for the same view is nulled first.
   */
  private View followStarView;

  private View closeView;

  private View starHeadPicView;

  private View starNickNameLayoutView;

  private View publicTipsLayoutView;

  private View audienceListBtnView;

  @UiThread
  public AudioRoomTitleView_ViewBinding(final AudioRoomTitleView target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found once as a plain View, cast into the target
    // field, stored in the matching binding field, and then given a listener.
    View view;
    target.mRoomName = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'mRoomName'", TextView.class);
    // The description names both the field and the method, so a missing id reports both in the
    // exception message.
    view = Utils.findRequiredView(source, R.id.A087b003, "field 'mFollowStar' and method 'onBtnClic'");
    // castView throws IllegalStateException if the found view is not a RoundTextView, and the
    // listener below is then never attached.
    target.mFollowStar = Utils.castView(view, R.id.A087b003, "field 'mFollowStar'", RoundTextView.class);
    followStarView = view;
    // The debouncing listener drops clicks that arrive after an earlier debounced click but before
    // the main thread re-enables clicks. Its enabled flag is shared by every such listener, so a
    // fast double tap calls onBtnClic once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All six listeners call the same onBtnClic with the clicked view, whose id identifies
        // which control fired.
        target.onBtnClic(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.A087b005, "field 'mClose' and method 'onBtnClic'");
    target.mClose = Utils.castView(view, R.id.A087b005, "field 'mClose'", TextView.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClic(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.A087b001, "field 'mStarHeadPic' and method 'onBtnClic'");
    target.mStarHeadPic = Utils.castView(view, R.id.A087b001, "field 'mStarHeadPic'", RoundImageView.class);
    starHeadPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClic(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.A087b002, "field 'mStarNickNameLayout' and method 'onBtnClic'");
    target.mStarNickNameLayout = Utils.castView(view, R.id.A087b002, "field 'mStarNickNameLayout'", RelativeLayout.class);
    starNickNameLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClic(v);
      }
    });
    // Bound without a listener, so this view gets no binding field and needs no cleanup beyond
    // nulling.
    target.mLiveStarName = Utils.findRequiredViewAsType(source, R.id.id_live_star_name, "field 'mLiveStarName'", TextView.class);
    target.mPublicTips = Utils.findRequiredViewAsType(source, R.id.public_tips, "field 'mPublicTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.public_tips_layout, "field 'mPublicTipsLayout' and method 'onBtnClic'");
    target.mPublicTipsLayout = Utils.castView(view, R.id.public_tips_layout, "field 'mPublicTipsLayout'", LinearLayout.class);
    publicTipsLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClic(v);
      }
    });
    target.mTipsArrowRight = Utils.findRequiredViewAsType(source, R.id.tips_arrow_right, "field 'mTipsArrowRight'", IFontTextView.class);
    view = Utils.findRequiredView(source, R.id.A087b004, "field 'mAudienceListBtn' and method 'onBtnClic'");
    target.mAudienceListBtn = Utils.castView(view, R.id.A087b004, "field 'mAudienceListBtn'", RelativeLayout.class);
    audienceListBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBtnClic(v);
      }
    });
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.id_mobile_title_name_layout, "field 'mNameLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioRoomTitleView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoomName = null;
    target.mFollowStar = null;
    target.mClose = null;
    target.mStarHeadPic = null;
    target.mStarNickNameLayout = null;
    target.mLiveStarName = null;
    target.mPublicTips = null;
    target.mPublicTipsLayout = null;
    target.mTipsArrowRight = null;
    target.mAudienceListBtn = null;
    target.mNameLayout = null;

    // Listeners are removed through the binding's own references because the target fields were
    // just nulled. Clearing them releases the anonymous listeners, each of which holds the target.
    followStarView.setOnClickListener(null);
    followStarView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    starHeadPicView.setOnClickListener(null);
    starHeadPicView = null;
    starNickNameLayoutView.setOnClickListener(null);
    starNickNameLayoutView = null;
    publicTipsLayoutView.setOnClickListener(null);
    publicTipsLayoutView = null;
    audienceListBtnView.setOnClickListener(null);
    audienceListBtnView = null;
  }
}
