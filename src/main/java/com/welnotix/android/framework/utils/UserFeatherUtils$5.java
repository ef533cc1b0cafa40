/*
 * Receives the result of a request whose outcome is reported under the SEND_FEATHER keys. Success
 * queues a REQUEST_USER_INFO command, posts SEND_FEATHER_SUCCESS and restarts the timed feather
 * request; failure posts SEND_FEATHER_FAILURE and shows an error toast.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.framework.R;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

final class UserFeatherUtils$5 implements RequestCallback<BaseResult>
{
    @Override
    public void onRequestSuccess(BaseResult baseResult)
    {
        CommandCenter.instance().execute(new Command(CommandID.REQUEST_USER_INFO));
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_FEATHER_SUCCESS);
        // Restarts the periodic request, which may have stopped once the count reached 10; it adds
        // no second timer if one is already pending.
        UserFeatherUtils.scheduleFeatherRefresh();
    }

    @Override
    public void onRequestFailure(BaseResult baseResult)
    {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SEND_FEATHER_FAILURE);
        PromptUtils.showToast(R.string.send_feather_error);
    }
}
