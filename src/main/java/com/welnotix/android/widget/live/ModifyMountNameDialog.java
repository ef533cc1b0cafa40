/*
 * Lets the user rename a mount and sends the new name as a command together with the mount id.
 * show(originMountNickName, mountId) opens only once live star info has loaded. It fills the
 * shared nickname layout with the mount title and the original name, and prefills the input with
 * the room's formatted nick from that star info. On confirm, the text loses its spaces and tabs
 * and is validated. Only valid text is submitted, after which the dialog closes; otherwise it
 * stays open for correction.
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
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ModifyMountNameDialog extends StandardDialog {
    private static final String TAG = "ModifyMountNameDialog";

    public ModifyMountNameDialog(Context context) {
        super(context);
    }

    /**
     * The content is built only by this overload, so callers must use it rather than the inherited
     * no-argument show(). The name is shown to the user, and the id is sent with the command.
     */
    public void show(final String originMountNickName, final long mountId) {

        final Context mContext = getContext();

        RoomStarResult result = LiveCommonData.getStarInfoResult();
        if (result == null) {
            PromptUtils.showToast(mContext.getString(R.string.requesting_star_info));
            return;
        }

        setPositiveButtonText(R.string.setting_nickname_confirm);
        setDismissOnClick(false);
        final View contentView = View.inflate(mContext,
                R.layout.layout_setting_nickname, null);

        String originText = mContext.getString(R.string.origin_nickname, originMountNickName);
        // Assumes the loaded star info carries data and room objects, since both are dereferenced
        // directly.
        String currentMountNickName = result.getData().getRoom().getNickFormat();
        TextView modifyMountNameTitle = (TextView) contentView.findViewById(R.id.id_nickname_title);
        modifyMountNameTitle.setText(mContext.getString(R.string.modify_mountname));
        TextView nicknameTextView = (TextView) contentView.findViewById(R.id.id_origin_nickname);
        nicknameTextView.setText(originText);
        // Made visible here, while the other two dialogs in this package leave it untouched.
        View hintView = contentView.findViewById(R.id.id_hint_view);
        hintView.setVisibility(View.VISIBLE);
        final EditText inputBox = (EditText) contentView.findViewById(R.id.id_new_nickname_edittext);
        inputBox.setHint(originText);
        inputBox.setText(currentMountNickName);
        setCustomContent(contentView);
        setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                InputMethodUtils.hideSoftInput(inputBox);

                // Spaces and tabs anywhere in the name are removed, not just at the ends. For
                // example, "a b\tc" becomes "abc".
                String newNickName = inputBox.getText().toString().replaceAll("[ \\t]+", "");
                inputBox.setText(newNickName); // 把过滤了空格后的值显示到EditText上。

                // submit only when the name passes validation
                if(LoginUtils.checkNickNameValid(newNickName, mContext, true)){
                    // The command carries the cleaned name and the mount id captured by show(). On
                    // invalid input nothing is sent, and the dialog stays open because automatic
                    // dismissal is off.
                    CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_MOUNT_NAME, newNickName, mountId));
                    ModifyMountNameDialog.this.dismiss();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodUtils.hideSoftInput(inputBox);
            }
        });

        super.show();
    }
}
