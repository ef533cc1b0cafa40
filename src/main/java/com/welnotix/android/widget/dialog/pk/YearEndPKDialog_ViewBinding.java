/*
 * Binds the year-end PK dialog's layout views to the dialog's fields and routes clicks on eight
 * buttons and labels to the dialog's single onClick handler. The constructor looks up each view by
 * resource ID in a source view, casts it to the field's type and stores it on the target. For each
 * clickable view it also keeps its own reference, so that unbind can detach the listeners later.
 * unbind must run once, after binding: it clears the target's fields, removes every listener it
 * installed, and throws if it is called a second time.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;

/**
 * Implements ButterKnife's Unbinder, so the owning dialog can hold this object and call unbind
 * when its views are no longer needed.
 */
public class YearEndPKDialog_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses a null value here to detect a second
   * call.
   */
  private YearEndPKDialog target;

  /**
   * The eight fields below keep the exact view instances that got click listeners, so unbind can
   * clear those listeners without looking the views up again.
   */
  private View readyMatchBtnView;

  private View activityInformationView;

  private View cancelMatchBtnView;

  private View backBtnView;

  private View closeBtnView;

  private View closeBtnTipsView;

  private View pkResultCloseBtnView;

  private View continueMatchBtnView;

  /**
   * Uses the dialog window's decor view as the lookup root, so it assumes the dialog's content
   * view is already set when this runs.
   */
  @UiThread
  public YearEndPKDialog_ViewBinding(YearEndPKDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source parameter lets callers bind against any root view that contains every required ID;
   * a missing ID or a view of the wrong class makes ButterKnife's Utils throw during construction.
   */
  @UiThread
  public YearEndPKDialog_ViewBinding(final YearEndPKDialog target, View source) {
    this.target = target;

    // The quoted description is used only in the exception message when the lookup or the cast
    // fails.
    target.mMatchLayout = Utils.findRequiredViewAsType(source, R.id.id_match_layout, "field 'mMatchLayout'", RelativeLayout.class);
    target.tvTile = Utils.findRequiredViewAsType(source, R.id.tvTile, "field 'tvTile'", TextView.class);
    target.tvSub = Utils.findRequiredViewAsType(source, R.id.tvSub, "field 'tvSub'", TextView.class);
    // Clickable views are found as plain Views first, so the same instance can be cast into the
    // field and also kept for listener cleanup.
    View view = Utils.findRequiredView(source, R.id.ready_match_btn, "field 'mReadyMatchBtn' and method 'onClick'");
    target.mReadyMatchBtn = Utils.castView(view, R.id.ready_match_btn, "field 'mReadyMatchBtn'", Button.class);
    readyMatchBtnView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
    // click is still pending, so fast double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All eight listeners call the same target.onClick, so the dialog has to tell them apart
        // by the clicked view, for example by its ID.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_information, "field 'mActivityInfomation' and method 'onClick'");
    target.mActivityInfomation = Utils.castView(view, R.id.activity_information, "field 'mActivityInfomation'", TextView.class);
    activityInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mReadyMatchLayout = Utils.findRequiredViewAsType(source, R.id.id_ready_match, "field 'mReadyMatchLayout'", RelativeLayout.class);
    target.mMatchingLayout = Utils.findRequiredViewAsType(source, R.id.id_matching_layout, "field 'mMatchingLayout'", RelativeLayout.class);
    target.mMatchingStateLayout = Utils.findRequiredViewAsType(source, R.id.matching_state_layout, "field 'mMatchingStateLayout'", RelativeLayout.class);
    target.mCountDownTime = Utils.findRequiredViewAsType(source, R.id.count_down_time, "field 'mCountDownTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_match_btn, "field 'mCancelMatchBtn' and method 'onClick'");
    target.mCancelMatchBtn = Utils.castView(view, R.id.cancel_match_btn, "field 'mCancelMatchBtn'", Button.class);
    cancelMatchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMatchSuccessMatchLayout = Utils.findRequiredViewAsType(source, R.id.match_success_layout, "field 'mMatchSuccessMatchLayout'", RelativeLayout.class);
    target.mFirstStarNick = Utils.findRequiredViewAsType(source, R.id.pk_first_star_nick, "field 'mFirstStarNick'", TextView.class);
    target.mSecondStarNick = Utils.findRequiredViewAsType(source, R.id.pk_second_star_nick, "field 'mSecondStarNick'", TextView.class);
    target.mFirstRoomPic = Utils.findRequiredViewAsType(source, R.id.id_first_room_pic, "field 'mFirstRoomPic'", RoundImageView.class);
    target.mSecondRoomPic = Utils.findRequiredViewAsType(source, R.id.id_second_room_pic, "field 'mSecondRoomPic'", RoundImageView.class);
    target.mMatchInfomationLayout = Utils.findRequiredViewAsType(source, R.id.id_match_infomation, "field 'mMatchInfomationLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back_btn, "field 'mBackBtn' and method 'onClick'");
    target.mBackBtn = Utils.castView(view, R.id.back_btn, "field 'mBackBtn'", Button.class);
    backBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn, "field 'mCloseBtn' and method 'onClick'");
    target.mCloseBtn = Utils.castView(view, R.id.close_btn, "field 'mCloseBtn'", Button.class);
    closeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close_btn_tips, "field 'mCloseBtnTips' and method 'onClick'");
    target.mCloseBtnTips = Utils.castView(view, R.id.close_btn_tips, "field 'mCloseBtnTips'", Button.class);
    closeBtnTipsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.matchResultPkLayout = Utils.findRequiredViewAsType(source, R.id.id_match_pk_result_layout, "field 'matchResultPkLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.pk_result_close_btn, "field 'pkResultCloseBtn' and method 'onClick'");
    target.pkResultCloseBtn = Utils.castView(view, R.id.pk_result_close_btn, "field 'pkResultCloseBtn'", Button.class);
    pkResultCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mResultPkTitle = Utils.findRequiredViewAsType(source, R.id.result_pk_title, "field 'mResultPkTitle'", ImageView.class);
    target.mResultTips = Utils.findRequiredViewAsType(source, R.id.result_tips, "field 'mResultTips'", TextView.class);
    // The continue button follows the same pattern as the other clickable views: the field is cast
    // to Button, and the raw view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.id_continue_match_btn, "field 'mContinueMatchBtn' and method 'onClick'");
    target.mContinueMatchBtn = Utils.castView(view, R.id.id_continue_match_btn, "field 'mContinueMatchBtn'", Button.class);
    continueMatchBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mImgPkIcon = Utils.findRequiredViewAsType(source, R.id.img_pk_icon, "field 'mImgPkIcon'", ImageView.class);
    target.mStarStarImg = Utils.findRequiredViewAsType(source, R.id.id_star_star, "field 'mStarStarImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy is read before the field is cleared, so the nulling below can still reach the
    // dialog.
    YearEndPKDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The field is cleared before any other work, so a later second call hits the exception above
    // even if this one fails partway through.
    this.target = null;

    // Nulling the target's fields drops its references to the view hierarchy; any dialog code that
    // runs after unbind will see null views.
    target.mMatchLayout = null;
    target.tvTile = null;
    target.tvSub = null;
    target.mReadyMatchBtn = null;
    target.mActivityInfomation = null;
    target.mReadyMatchLayout = null;
    target.mMatchingLayout = null;
    target.mMatchingStateLayout = null;
    target.mCountDownTime = null;
    target.mCancelMatchBtn = null;
    target.mMatchSuccessMatchLayout = null;
    target.mFirstStarNick = null;
    target.mSecondStarNick = null;
    target.mFirstRoomPic = null;
    target.mSecondRoomPic = null;
    target.mMatchInfomationLayout = null;
    target.mBackBtn = null;
    target.mCloseBtn = null;
    target.mCloseBtnTips = null;
    target.matchResultPkLayout = null;
    target.pkResultCloseBtn = null;
    target.mResultPkTitle = null;
    target.mResultTips = null;
    target.mContinueMatchBtn = null;
    target.mImgPkIcon = null;
    target.mStarStarImg = null;

    // Each anonymous listener captures the target, so removing it from the view breaks the link
    // from the views back to the dialog.
    readyMatchBtnView.setOnClickListener(null);
    readyMatchBtnView = null;
    activityInformationView.setOnClickListener(null);
    activityInformationView = null;
    cancelMatchBtnView.setOnClickListener(null);
    cancelMatchBtnView = null;
    backBtnView.setOnClickListener(null);
    backBtnView = null;
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    closeBtnTipsView.setOnClickListener(null);
    closeBtnTipsView = null;
    pkResultCloseBtnView.setOnClickListener(null);
    pkResultCloseBtnView = null;
    continueMatchBtnView.setOnClickListener(null);
    continueMatchBtnView = null;
  }
}
