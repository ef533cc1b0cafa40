/*
 * Builds the chat notice for a socket route switch, all of it in slot 8. With a comma-separated
 * route list, it lists labels 线路1, 线路2 and so on, each label clickable through a
 * SocketSwitchClickSpan that carries its own route string. With no route list, it shows a fixed
 * connection-failure text instead.
 */
package com.welnotix.android.widget.live.chat.spannable_string;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.live.chat.spannable_event.SocketSwitchClickSpan;

public class SocketRouteSwitchString extends CommonData {
    public SocketRouteSwitchString(Message.SocketRouteSwitch message) {
        spans = buildSocketRouteSwitchSpans(message);
    }

    private SpannableStringBuilder[] buildSocketRouteSwitchSpans(Message.SocketRouteSwitch message) {
        spans = new SpannableStringBuilder[10];
        spans[8] = new SpannableStringBuilder("");
        if (message != null && !StringUtils.isEmpty(message.getSocketRoute())) {
            String[] splits = message.getSocketRoute().split(",");
            SpannableStringBuilder content = new SpannableStringBuilder("请检查您的Wifi网络或尝试切换到其他线路：");
            // start points just past the prompt, at the first route label.
            int start = content.length();
            for (int i = 0; i < splits.length; ++i) {
                if (i == splits.length - 1) {
                    content.append("线路" + (i + 1));
                    // The last label has no separator after it, so its span runs to the end of the
                    // text.
                    content.setSpan(new SocketSwitchClickSpan(splits[i]), start, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    content.append("线路" + (i + 1) + "、");
                    // the clickable span covers the route label, not the separator
                    content.setSpan(new SocketSwitchClickSpan(splits[i]), start, start + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Each label except the last takes three characters plus one separator. For
                    // routes "a,b", the first span covers 线路1, start moves on by 4, and the last
                    // span covers 线路2.
                    start += 4;
                }
            }
            spans[8].append(content);
        } else {
            spans[8].append("Socket连接失败，请检查您的Wifi网络！");
        }

        return spans;
    }
}
