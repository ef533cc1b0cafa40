/*
 * Connects a MyRoomSettingActivity to the views of its inflated layout. The constructor looks up
 * each view by id, casts it to the type of the matching activity field and stores it there. Taps
 * on six CheckedTextView switches are forwarded to onCheckClick, and taps on the back layout to
 * onBack. Each clickable view is also kept in a private field here, so unbind can detach its
 * listener after clearing the activity's fields. Call the constructor once, then unbind at most
 * once; a second unbind throws.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnotix.android.R;
import com.welnotix.android.widget.live.CustomScrollView;

public class MyRoomSettingActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and unbind treats null here as the sign that bindings
   * were already cleared.
   */
  private MyRoomSettingActivity target;

  /**
   * These seven view fields exist only so unbind can remove the listeners set below, since the
   * activity fields pointing at the same views are nulled first.
   */
  private View checkLightView;

  private View checkMarqueeDispView;

  private View checkEnterRoomMsgView;

  private View checkGiftAnimView;

  private View checkEnterRoomAnimView;

  private View checkHiddenModeView;

  private View backView;

  /**
   * Must run on the main thread, and source must contain every id used below. Each lookup throws
   * IllegalStateException naming the field if its id is missing or the view has another type, so a
   * broken layout fails here at bind time.
   */
  @UiThread
  public MyRoomSettingActivity_ViewBinding(MyRoomSettingActivity target, View source) {
    this.target = target;

    target.mCustomScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_setting_list, "field 'mCustomScrollView'", CustomScrollView.class);
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'mTitleLayout'", RelativeLayout.class);
    // This id is taken from com.lihang.R rather than the app's own R class, so the layout must use
    // that id for the title view.
    target.title = Utils.findRequiredViewAsType(source, com.lihang.R.id.title, "field 'title'", TextView.class);
    // Reused for each clickable view: one lookup result is cast into the activity field, saved for
    // unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.check_light_btn, "field 'mCheckLightTextView' and method 'onCheckClick'");
    target.mCheckLightTextView = Utils.castView(view, R.id.check_light_btn, "field 'mCheckLightTextView'", CheckedTextView.class);
    checkLightView = view;
    // The debouncing listener ignores a click that arrives while an earlier debounced click is
    // still being handled, before the main thread runs its re-enable step, so rapid repeated taps
    // reach onCheckClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // castParam casts the clicked View to a CheckedTextView for onCheckClick; the names and
        // indices only build its error message if the cast fails.
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    // All six switches share onCheckClick, which receives the clicked CheckedTextView as its only
    // argument.
    view = Utils.findRequiredView(source, R.id.check_marquee_disp_switch, "field 'mCheckMarqueeDispView' and method 'onCheckClick'");
    target.mCheckMarqueeDispView = Utils.castView(view, R.id.check_marquee_disp_switch, "field 'mCheckMarqueeDispView'", CheckedTextView.class);
    checkMarqueeDispView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_room_message_switch, "field 'mCheckEnterRoomMsgView' and method 'onCheckClick'");
    target.mCheckEnterRoomMsgView = Utils.castView(view, R.id.enter_room_message_switch, "field 'mCheckEnterRoomMsgView'", CheckedTextView.class);
    checkEnterRoomMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.gift_anim_switch, "field 'mCheckGiftAnimView' and method 'onCheckClick'");
    target.mCheckGiftAnimView = Utils.castView(view, R.id.gift_anim_switch, "field 'mCheckGiftAnimView'", CheckedTextView.class);
    checkGiftAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.enter_room_anim_switch, "field 'mCheckEnterRoomAnimView' and method 'onCheckClick'");
    target.mCheckEnterRoomAnimView = Utils.castView(view, R.id.enter_room_anim_switch, "field 'mCheckEnterRoomAnimView'", CheckedTextView.class);
    checkEnterRoomAnimView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.hidden_mode_switch, "field 'mCheckHiddenModeView' and method 'onCheckClick'");
    target.mCheckHiddenModeView = Utils.castView(view, R.id.hidden_mode_switch, "field 'mCheckHiddenModeView'", CheckedTextView.class);
    checkHiddenModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick(Utils.castParam(v, "doClick", 0, "onCheckClick", 0, CheckedTextView.class));
      }
    });
    // The back view is stored as a RelativeLayout, but onBack takes a plain View, so no castParam
    // step is needed.
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onBack'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", RelativeLayout.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack(v);
      }
    });
    // These six images get no listener, so unlike the switches they need no private field for
    // unbind.
    target.mThemeToggleImg = Utils.findRequiredViewAsType(source, R.id.theme_toggle_img, "field 'mThemeToggleImg'", ImageView.class);
    target.mGiftMarqueeImg = Utils.findRequiredViewAsType(source, R.id.gift_marquee_img, "field 'mGiftMarqueeImg'", ImageView.class);
    target.mEnterRoomMessageImg = Utils.findRequiredViewAsType(source, R.id.enter_room_message_img, "field 'mEnterRoomMessageImg'", ImageView.class);
    target.mEnterRoomAnimImg = Utils.findRequiredViewAsType(source, R.id.enter_room_anim_img, "field 'mEnterRoomAnimImg'", ImageView.class);
    target.mGiftAnimImg = Utils.findRequiredViewAsType(source, R.id.gift_anim_img, "field 'mGiftAnimImg'", ImageView.class);
    target.mHiddenModeImg = Utils.findRequiredViewAsType(source, R.id.hidden_mode_img, "field 'mHiddenModeImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyRoomSettingActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCustomScrollView = null;
    target.mTitleLayout = null;
    target.title = null;
    target.mCheckLightTextView = null;
    target.mCheckMarqueeDispView = null;
    target.mCheckEnterRoomMsgView = null;
    target.mCheckGiftAnimView = null;
    target.mCheckEnterRoomAnimView = null;
    target.mCheckHiddenModeView = null;
    target.mBack = null;
    target.mThemeToggleImg = null;
    target.mGiftMarqueeImg = null;
    target.mEnterRoomMessageImg = null;
    target.mEnterRoomAnimImg = null;
    target.mGiftAnimImg = null;
    target.mHiddenModeImg = null;

    // The saved view fields are used here because the activity fields were nulled above. Removing
    // the listeners drops the anonymous classes' hold on the activity they captured.
    checkLightView.setOnClickListener(null);
    checkLightView = null;
    checkMarqueeDispView.setOnClickListener(null);
    checkMarqueeDispView = null;
    checkEnterRoomMsgView.setOnClickListener(null);
    checkEnterRoomMsgView = null;
    checkGiftAnimView.setOnClickListener(null);
    checkGiftAnimView = null;
    checkEnterRoomAnimView.setOnClickListener(null);
    checkEnterRoomAnimView = null;
    checkHiddenModeView.setOnClickListener(null);
    checkHiddenModeView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
