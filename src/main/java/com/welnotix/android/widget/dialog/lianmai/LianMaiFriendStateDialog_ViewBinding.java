/*
 * Fills each view field of the dialog from the view tree and routes action_btn's clicks to its
 * onClick. unbind later nulls those fields and removes that listener, so the binding must not be
 * used after unbind.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

/**
 * Binds LianMaiFriendStateDialog's views (its @BindView fields) and its action button's click
 * (@OnClick onClick), as ButterKnife.bind(this) in its constructor expects; unbind clears them.
 */
public class LianMaiFriendStateDialog_ViewBinding implements Unbinder {
  private LianMaiFriendStateDialog target;

  private View actionBtnView;

  public LianMaiFriendStateDialog_ViewBinding(LianMaiFriendStateDialog target) {
    // The decor view is the whole dialog window, so every bound id is searched for in the inflated
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiFriendStateDialog_ViewBinding(final LianMaiFriendStateDialog target, View source) {
    this.target = target;

    // The required lookups throw an IllegalStateException naming the field when the id is missing.
    // The typed ones also throw when the view has another class.
    target.mNickName = Utils.findRequiredViewAsType(source, R.id.nick_name, "field 'mNickName'", TextView.class);
    target.mUserID = Utils.findRequiredViewAsType(source, R.id.userid, "field 'mUserID'", TextView.class);
    target.mLianmaiState = Utils.findRequiredViewAsType(source, R.id.lianmai_state, "field 'mLianmaiState'", TextView.class);
    target.mRemoteHeadPic = Utils.findRequiredViewAsType(source, R.id.remote_head_pic, "field 'mRemoteHeadPic'", RoundImageView.class);
    target.mStateTips = Utils.findRequiredViewAsType(source, R.id.state_tips, "field 'mStateTips'", TextView.class);
    target.mLianmaiMode = Utils.findRequiredViewAsType(source, R.id.lianmai_mode, "field 'mLianmaiMode'", RoundTextView.class);
    target.mTalkHelperTxt = Utils.findRequiredViewAsType(source, R.id.talk_helper_txt, "field 'mTalkHelperTxt'", RoundTextView.class);
    target.mPunishHelperTxt = Utils.findRequiredViewAsType(source, R.id.punish_helper_txt, "field 'mPunishHelperTxt'", RoundTextView.class);
    View view = Utils.findRequiredView(source, R.id.action_btn, "field 'mActionBtn' and method 'onClick'");
    target.mActionBtn = Utils.castView(view, R.id.action_btn, "field 'mActionBtn'", TextView.class);
    // Kept so that unbind can remove the listener from the same view.
    actionBtnView = view;
    // ButterKnife's debouncing listener drops a repeated click that comes in before the first one
    // has been handled, so a double tap runs onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LianMaiFriendStateDialog target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNickName = null;
    target.mUserID = null;
    target.mLianmaiState = null;
    target.mRemoteHeadPic = null;
    target.mStateTips = null;
    target.mLianmaiMode = null;
    target.mTalkHelperTxt = null;
    target.mPunishHelperTxt = null;
    target.mActionBtn = null;

    // Without this the button would keep the listener and, through it, the dialog.
    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
  }
}
