/*
 * Lets the user change their own nickname and sends the change as a command. show() opens only
 * once live star info has loaded. It labels the shared nickname layout with the modify-nickname
 * title and the cached current nickname, and prefills the input with the room's formatted nick.
 * Confirm strips spaces and tabs and validates the result. Only on success does it send the
 * command and close, and every dismissal hides the keyboard.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ModifyNickNameDialog extends StandardDialog {
    private static final String TAG = "ModifyNickNameDialog";

    public ModifyNickNameDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        final Context mContext = getContext();
        RoomStarResult result = LiveCommonData.getStarInfoResult();
        if (result == null) {
            PromptUtils.showToast(mContext.getString(R.string.requesting_star_info));
            return;
        }
        setPositiveButtonText(R.string.setting_nickname_confirm);
        setDismissOnClick(false);
        final View contentView = View.inflate(mContext, R.layout.layout_setting_nickname, null);
        // The original name comes from the cached user info, while the prefill below comes from
        // the star info, so the two can differ.
        String originText = mContext.getString(R.string.origin_nickname,
                UserCache.INSTANCE.getUserInfo().getNickName());
        String currentName = result.getData().getRoom().getNickFormat();
        TextView modifyNickname = (TextView) contentView.findViewById(R.id.id_nickname_title);
        modifyNickname.setText(mContext.getString(R.string.modify_nickname));
        TextView nicknameTextView = (TextView) contentView.findViewById(R.id.id_origin_nickname);
        nicknameTextView.setText(originText);
        final EditText inputBox = (EditText) contentView
                .findViewById(R.id.id_new_nickname_edittext);
        inputBox.setHint(originText);
        inputBox.setText(currentName);
        setCustomContent(contentView);
        setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                InputMethodUtils.hideSoftInput(inputBox);
                // Every space and tab is removed before validation, so a name of only spaces
                // becomes empty before checkNickNameValid judges it. For example, "a b" is checked
                // as "ab".
                String newNickName = inputBox.getText().toString().replaceAll("[ \\t]+", "");
                inputBox.setText(newNickName); // 把过滤了空格后的值显示到EditText上。
                if (LoginUtils.checkNickNameValid(newNickName, mContext, true)) {
                    // Unlike the mount dialog, this command carries a true flag and the context
                    // rather than an id. It runs only after validation passes, and dismiss()
                    // follows it, so a failed check leaves the dialog open.
                    CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_NICKNAME,
                            newNickName, true , mContext));

                    ModifyNickNameDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Hides the keyboard however the dialog closes, not only through the confirm path.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodUtils.hideSoftInput(inputBox);
            }
        });

        super.show();
    }
}
