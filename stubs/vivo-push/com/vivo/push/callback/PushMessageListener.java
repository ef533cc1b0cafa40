// Stand-in for vivo push's client callback: the app side that bind, tag, alias, log and pass-through results are handed to.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/**
 * The interface declares callbacks only. Alias and tag results each carry a result code, the
 * success and failure lists, and a request id.
 */
public interface PushMessageListener {
    void onReceiveRegId(Context context, String regId);

    void onBind(Context context, int resultCode, String requestId);

    void onUnBind(Context context, int resultCode, String requestId);

    void onSetAlias(Context context, int resultCode, List<String> successAliases, List<String> failAliases, String requestId);

    void onDelAlias(Context context, int resultCode, List<String> successAliases, List<String> failAliases, String requestId);

    void onSetTags(Context context, int resultCode, List<String> successTags, List<String> failTags, String requestId);

    void onDelTags(Context context, int resultCode, List<String> successTags, List<String> failTags, String requestId);

    void onListTags(Context context, int resultCode, List<String> tags, String requestId);

    void onLog(Context context, String content, int level, boolean flag);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);
}
