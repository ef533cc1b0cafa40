/*
 * Click span that shows a no-network toast when the network is down, or a reconnecting toast
 * otherwise, and in both cases asks CommandCenter to run SWITCH_SOCKET_HOST_RECOMMNET.
 */
package com.welnotix.android.widget.live.chat.spannable_event;

import android.text.style.ClickableSpan;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;

/**
 * 点击切换Socket链接
 */
public class SocketSwitchClickSpan extends ClickableSpan {

    /**
     * Host passed to the command when the span is clicked; only the constructor sets it.
     */
    private String host;

    public SocketSwitchClickSpan(String host) {
        this.host = host;
    }

    @Override
    public void onClick(View widget) {
        if (!EnvironmentUtils.Network.isNetWorkAvailable())
            PromptUtils.showToast(R.string.default_wifi_off_hint);
        else
            PromptUtils.showToast("正在重新连接Socket中...");
        // Runs whether or not the network is available. The command carries the host, the current
        // room id from LiveCommonData, and true.
        CommandCenter.instance().exeCommand(new Command(CommandID.SWITCH_SOCKET_HOST_RECOMMNET, host,
                LiveCommonData.getRoomId(), true));
    }

}
