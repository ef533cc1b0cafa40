/*
 * Shows a full-width dialog anchored at the bottom of the screen that invites a logged-in user to
 * join a group, using settings loaded from the public config cache under "new_user_qq_group". The
 * constructor binds the views through ButterKnife, sizes the window and loads the config. show()
 * then decides whether the dialog really appears, and if it does, it stores a preference so that
 * canMemeGroupDialogShow() returns false afterwards. The join button copies the group number to
 * the clipboard. dismiss() releases the ButterKnife binding, and show() binds again, so views and
 * click handlers are attached once more after a dismiss.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.valmenix.rtc.R;
import com.welnotix.android.cloudapi.data.NewUserGroup;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.storage.environment.SharedPreferenceKey;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.framework.utils.ConfigUtil;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * @Description  展示新用户群引导
 */

@NBSInstrumented
public class MemeGroupDialog extends BaseDialog {
    @BindView(com.welnotix.android.R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(com.welnotix.android.R.id.tvJoinGroup)
    RoundTextView tvJoinGroup;
    /**
     * Handle returned by ButterKnife.bind. dismiss() unbinds it and sets it to null because
     * unbinding the same binding twice throws IllegalStateException.
     */
    private Unbinder unbinder;
    private Context mContext;
    /**
     * show() treats null here, or a config whose isOpen() is false, as a reason not to appear.
     */
    private NewUserGroup newUserGroupResult;
    /**
     * Assigned only when the dialog actually appears. While it is null, a join tap copies an empty
     * string.
     */
    private NewUserGroup.QQGroup qqGroupBean;

    public MemeGroupDialog(Context context) {
        // Requests full width, content-wrapping height and bottom gravity from the base dialog.
        super(context, com.welnotix.android.R.layout.meme_group_dialog, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        unbinder = ButterKnife.bind(this);
        mContext = context;
        setCanceledOnTouchOutside(true);
        setDialogAttributes(context);
        newUserGroupResult = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC, "new_user_qq_group", NewUserGroup.class);
    }

    /**
     * Returns true while the key has never been written. show() writes false as soon as the dialog
     * has appeared, so this returns false from then on.
     */
    public static boolean canMemeGroupDialogShow() {
        return Preferences.getBoolean(SharedPreferenceKey.SHOW_MEME_NEWUSER_GROUP_DIALOG, true);
    }

    private void setDialogAttributes(Context context) {
        // The context must be an Activity, because this cast throws ClassCastException for any
        // other context.
        WindowManager windowManager = ((Activity) context).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes(); // 获取对话框当前的参数值
        // Uses the display's pixel width so the dialog spans the screen whatever width the layout
        // asks for.
        params.width = windowManager.getDefaultDisplay().getWidth(); // 宽度为全屏
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        window.setAttributes(params); // 设置生效
        window.setWindowAnimations(com.welnotix.android.R.style.AnimationDialog);
    }

    @Override
    public void show() {
        // Binds again because dismiss() unbinds and clears the handle. Without this, a reshown
        // dialog would have null view fields and dead buttons.
        unbinder = ButterKnife.bind(this);
        // For a guest, a missing config or a switched-off config, nothing is shown and the
        // preference stays untouched, so a later show() can still succeed.
        if (UserUtils.isAlreadyLogin()) {
            if (newUserGroupResult == null || !newUserGroupResult.isOpen()) {
                return;
            }
            // Example: user level 3 with show_level 5 shows the dialog, and level 5 also shows it.
            // Level 6 returns silently.
            if (UserUtils.getUserLevel() <= newUserGroupResult.getShow_level()) {
                super.show();
                qqGroupBean = newUserGroupResult.getQqGroup();
                // commit() writes synchronously, so the flag is already stored when show()
                // returns.
                Preferences.edit().putBoolean(SharedPreferenceKey.SHOW_MEME_NEWUSER_GROUP_DIALOG, false).commit();
            }
        }
    }

    @OnClick({R.id.ivClose, com.welnotix.android.R.id.tvJoinGroup})
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        switch (view.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case com.welnotix.android.R.id.tvJoinGroup:
                // Records the join tap with a fixed event id and label before the group number is
                // copied.
                SensorsAutoTrackUtils.getInstance().clickTrack2("Atc066b001",
                        "button:\u65b0\u624b\u7fa4\u5f15\u5bfc\u5f39\u7a97_\u7acb\u5373\u52a0\u7fa4");
                // Falls back to an empty string when there is no group or its number is empty. The
                // clipboard is still overwritten and the toast still appears.
                String result = "";
                if (qqGroupBean != null) {
                    if(!TextUtils.isEmpty(qqGroupBean.getGroup_number())){
                        result = qqGroupBean.getGroup_number();
                    }
                }
                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(result);
                PromptUtils.showLongToast(com.welnotix.android.R.string.group_dialog_tost);
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
