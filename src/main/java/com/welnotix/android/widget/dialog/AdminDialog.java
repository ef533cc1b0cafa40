/*
 * Shows a confirmation dialog that grants or revokes a user's admin role in the current live room.
 * The constructor picks the message from the add/remove flag and wires the positive button to send
 * the matching request with the current access token and room id. The dialog then closes at once,
 * without waiting for the reply. On success the callback shows a toast, asks the command center to
 * reload the room's admin list and broadcasts an admin-change notification. On failure it passes
 * the error code to the shared error check.
 */
package com.welnotix.android.widget.dialog;

import android.content.Context;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.welnotix.android.framework.widget.dialog.StandardDialog;

/**
 * 设置管理员对话框
 */
public class AdminDialog {
    StandardDialog dialog;
    /**
     * The user whose role changes; it is read only when the button is clicked.
     */
    private long mUserId;
    /**
     * Set once in the constructor; it decides both which request is sent and which toast the
     * callback shows.
     */
    private boolean mIsAddAdmin;

    public AdminDialog(Context context, long userId, boolean isAddAdmin) {
        mUserId = userId;
        mIsAddAdmin = isAddAdmin;
        dialog = new StandardDialog(context);
        if (isAddAdmin) {
            dialog.setContentText(R.string.add_admin_txt);
            // Only the add case shows a second hint line.
            dialog.setViceContentText(context.getString(R.string.add_admin_hints_txt));
        } else {
            dialog.setContentText(R.string.delete_admin_txt);
        }
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                String token = UserUtils.getAccessToken();
                // The room id is read at click time, so it is whichever room is current then, not
                // when the dialog was built.
                long startId = LiveCommonData.getRoomId();
                if (mIsAddAdmin) {
                    PublicAPI.requestAddAdmin(token, startId, mUserId).executeWithToken(UserUtils.getAccessToken(), new setAdminCallback());
                } else {
                    PublicAPI.requestDeleteAdmin(token, startId, mUserId).executeWithToken(UserUtils.getAccessToken(), new setAdminCallback());
                }
                // Because the dialog closes right after sending, the outcome is reported only
                // through the callback's toast.
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    private class setAdminCallback implements RequestCallback<BaseResult> {

        @Override
        public void onRequestSuccess(BaseResult result) {
            if (mIsAddAdmin) {
                PromptUtils.showToast("成功设置管理员");
            } else {
                PromptUtils.showToast("管理员已解除");
            }
            // The room id is read again when the reply arrives, and the admin list is reloaded for
            // that room.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ADMIN_LIST, LiveCommonData.getRoomId()));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN);
        }

        @Override
        public void onRequestFailure(BaseResult result) {
            AppUtils.checkErrorCode(result.getCode());
        }
    }
}
