/*
 * Shows a dialog for changing the user's nickname. Each call to show rebuilds the content from the
 * cached user info and prefills the input with the current nickname. On confirm it sends a
 * MODIFY_NICKNAME command with the typed text and then closes. The soft keyboard is hidden both on
 * confirm and on any dismissal.
 */
package com.welnotix.android.widget.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ModifyNickNameDialog extends StandardDialog {

    public ModifyNickNameDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        final Context context = getContext();
        setPositiveButtonText(R.string.setting_nickname_confirm);
        // With dismiss-on-click turned off, closing is left to the positive listener, which
        // dismisses only after the command has been issued.
        setDismissOnClick(false);
        View content = View.inflate(context, R.layout.layout_setting_nickname, null);
        String originNickname = context.getString(R.string.origin_nickname, UserCache.INSTANCE.getUserInfo().getNickName());
        ((TextView) content.findViewById(R.id.id_origin_nickname)).setText(originNickname);
        ((TextView) content.findViewById(R.id.id_nickname_title)).setText(context.getString(R.string.modify_nickname));
        String nickname = UserCache.INSTANCE.getUserInfo().getNickName();
        final EditText inputBox = (EditText) content.findViewById(R.id.id_new_nickname_edittext);
        // The formatted original-nickname label also serves as the hint, which shows only if the
        // user clears the prefilled text.
        inputBox.setHint(originNickname);
        inputBox.setText(nickname);
        setCustomContent(content);
        setPositiveButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                InputMethodUtils.hideSoftInput(inputBox);
                String nickname = inputBox.getText().toString();
                // The text is sent as typed, with no trimming or empty check here.
                CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_NICKNAME, nickname, Boolean.valueOf(true), context));
                ModifyNickNameDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Dismissal can happen by routes other than the confirm button, so the keyboard is hidden
        // here as well as in the confirm handler.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodUtils.hideSoftInput(inputBox);
            }
        });
        // Called last so the custom content and listeners are in place before the dialog appears.
        super.show();
    }

}
