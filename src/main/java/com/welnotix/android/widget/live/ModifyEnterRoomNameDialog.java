/*
 * Shows an editor for the text displayed when the user enters a room, and sends the edited text as
 * a command. show() refuses to open, with a toast, until live star info has loaded. It then fills
 * a shared nickname layout with the enter-room title, prefills the box from the cached user info,
 * and installs listeners. The confirm listener submits the text with the cached enter-room name
 * style and closes the dialog, and any dismissal hides the soft keyboard.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class ModifyEnterRoomNameDialog extends StandardDialog {
    private static final String TAG = "ModifyNickNameDialog";
    /**
     * Set from getContext() at the start of show() and used there for strings and inflation.
     */
    private Context mContext;

    public ModifyEnterRoomNameDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        mContext = getContext();

        // Star info is only tested for null here, not read further. A null result means the dialog
        // is not shown at all.
        RoomStarResult result = LiveCommonData.getStarInfoResult();
        if (result == null) {
            PromptUtils.showToast(mContext.getString(R.string.requesting_star_info));
            return;
        }

        setPositiveButtonText(R.string.setting_nickname_confirm);
        // Button clicks do not close the dialog on their own, so the confirm listener calls
        // dismiss() itself.
        setDismissOnClick(false);
        final View contentView = View.inflate(mContext,
                R.layout.layout_setting_nickname, null);

        // The same string fills both the title and the origin line, so the shared nickname layout
        // reads as the enter-room editor.
        String originText = mContext.getString(R.string.enter_room_name);
        TextView nicknameTextView = (TextView) contentView.findViewById(R.id.id_origin_nickname);
        nicknameTextView.setText(originText);

        TextView nicknameTitileTextView = (TextView) contentView.findViewById(R.id.id_nickname_title);
        nicknameTitileTextView.setText(originText);

        String enterRoomName = UserCache.INSTANCE.getUserInfo().getEnterRoomName();
        final EditText inputBox = (EditText) contentView.findViewById(R.id.id_new_nickname_edittext);
        // An empty cached name leaves the box empty so its hint shows instead.
        if(enterRoomName.length()>=1){
            inputBox.setText(enterRoomName);
        }

        // A logged-in user whose level, derived by LevelUtils from total coins spent, is 16 or
        // higher gets an alternative fixed hint. When finance data is missing, the level is
        // derived from a spend of 0.
        if(UserUtils.isAlreadyLogin() && UserCache.INSTANCE.getUserInfo()!=null && LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance() != null ? UserCache.INSTANCE.getUserInfo().getFinance().getCoinSpendTotal() : 0).getLevel()>=16){
            inputBox.setHint("你可以设置5个字");
        }
        setCustomContent(contentView);
        setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View showText) {
                NBSActionInstrumentation.onClickEventEnter(showText);
                SensorsAutoTrackUtils.getInstance().clickTrack(showText, "A043b002");
                InputMethodUtils.hideSoftInput(inputBox);
                String newEnterName = inputBox.getText().toString();
                // The style id comes from the cached background setting, but an empty name is sent
                // with style 0, so clearing the name also clears its style. For example, empty
                // text with cached style 3 sends ("", 0, 1).
                int styleID =UserCache.INSTANCE.getUserInfo().getEnterRoomNameBg();
                if(TextUtils.isEmpty(newEnterName)) {
                    styleID = 0;
                }
                CommandCenter.instance().exeCommand(new Command(CommandID.MODIFY_ENTER_ROOM_NICKNAME, newEnterName, styleID, 1));
                ModifyEnterRoomNameDialog.this.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(showText);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The cancel listener only records the click for analytics and calls no dismiss().
        setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                SensorsAutoTrackUtils.getInstance().clickTrack(view, "A043b001");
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
