/*
 * Binds the views of a LianMaiFriendDialog to its fields and routes clicks on four of them to the
 * dialog's onClick. The constructor looks up each view by id under a root view, casts it to the
 * field's type and stores it in the target. It keeps the clickable views in its own fields so that
 * unbind can detach their listeners later. The binding stays live until unbind clears the target's
 * fields and these references, after which a second unbind throws.
 */
package com.welnotix.android.widget.dialog.lianmai;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class LianMaiFriendDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog. It is nulled by unbind, and unbind uses that null to detect a repeated call.
   */
  private LianMaiFriendDialog target;

  /**
   * The button view is kept apart from the target's field so unbind can remove its click listener
   * even after the field is cleared.
   */
  private View lianmaiBtnView;

  private View talkHelperCheckView;

  private View punishHelperCheckView;

  private View freeTalkHelperCheckView;

  public LianMaiFriendDialog_ViewBinding(LianMaiFriendDialog target) {
    // Uses the dialog window's decor view as the lookup root, so the content view must already be
    // set or the required-view lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public LianMaiFriendDialog_ViewBinding(final LianMaiFriendDialog target, View source) {
    this.target = target;

    View view;
    // The description string only appears in the exception that ButterKnife throws when the id is
    // not found under source.
    view = Utils.findRequiredView(source, R.id.lianmai_btn, "field 'mLianmaiBtn' and method 'onClick'");
    target.mLianmaiBtn = Utils.castView(view, R.id.lianmai_btn, "field 'mLianmaiBtn'", TextView.class);
    lianmaiBtnView = view;
    // DebouncingOnClickListener drops clicks that follow too closely, and the doClick call into
    // target.onClick is wrapped in the instrumentation enter/exit calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    // The views from here on are bound without click handling, and a missing id or wrong view type
    // throws.
    target.mRemoteStarID = Utils.findRequiredViewAsType(source, R.id.remote_star_id, "field 'mRemoteStarID'", EditText.class);
    target.mLianmaiModeTypeGroup = Utils.findRequiredViewAsType(source, R.id.lianmai_mode_type_group, "field 'mLianmaiModeTypeGroup'", RadioGroup.class);
    target.mPkModeRadioBtn = Utils.findRequiredViewAsType(source, R.id.pk_mode_radio_btn, "field 'mPkModeRadioBtn'", RadioButton.class);
    // Each check view is bound and stored in the same way as the button, and all of them share the
    // single target.onClick handler.
    view = Utils.findRequiredView(source, R.id.talk_helper_check, "field 'mTalkHelperCheck' and method 'onClick'");
    target.mTalkHelperCheck = Utils.castView(view, R.id.talk_helper_check, "field 'mTalkHelperCheck'", CheckedTextView.class);
    talkHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, R.id.punish_helper_check, "field 'mPunishHelperCheck' and method 'onClick'");
    target.mPunishHelperCheck = Utils.castView(view, R.id.punish_helper_check, "field 'mPunishHelperCheck'", CheckedTextView.class);
    punishHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.id_pk_huati = Utils.findRequiredViewAsType(source, R.id.id_pk_huati, "field 'id_pk_huati'", TextView.class);
    target.id_pk_chenfa = Utils.findRequiredViewAsType(source, R.id.id_pk_chenfa, "field 'id_pk_chenfa'", TextView.class);
    target.mFreedomModeRadioBtn = Utils.findRequiredViewAsType(source, R.id.freedom_mode_radio_btn, "field 'mFreedomModeRadioBtn'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.free_talk_helper_check, "field 'mFreeTalkHelperCheck' and method 'onClick'");
    target.mFreeTalkHelperCheck = Utils.castView(view, R.id.free_talk_helper_check, "field 'mFreeTalkHelperCheck'", CheckedTextView.class);
    freeTalkHelperCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0);
        target.onClick(p0);
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.id_freedom_huati = Utils.findRequiredViewAsType(source, R.id.id_freedom_huati, "field 'id_freedom_huati'", TextView.class);
  }

  @Override
  public void unbind() {
    LianMaiFriendDialog target = this.target;
    // Prevents a second unbind, because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields first means later access in the dialog sees null instead of
    // views from a discarded layout.
    target.mLianmaiBtn = null;
    target.mRemoteStarID = null;
    target.mLianmaiModeTypeGroup = null;
    target.mPkModeRadioBtn = null;
    target.mTalkHelperCheck = null;
    target.mPunishHelperCheck = null;
    target.id_pk_huati = null;
    target.id_pk_chenfa = null;
    target.mFreedomModeRadioBtn = null;
    target.mFreeTalkHelperCheck = null;
    target.id_freedom_huati = null;

    // Removing each listener breaks the listener's hold on target, and each of these four views
    // was given a listener in the constructor.
    lianmaiBtnView.setOnClickListener(null);
    lianmaiBtnView = null;
    talkHelperCheckView.setOnClickListener(null);
    talkHelperCheckView = null;
    punishHelperCheckView.setOnClickListener(null);
    punishHelperCheckView = null;
    freeTalkHelperCheckView.setOnClickListener(null);
    freeTalkHelperCheckView = null;
  }
}
