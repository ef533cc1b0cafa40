// Stand-in for vivo push's TagAliasDispatcher: hands set-alias and set-tags results to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import java.util.List;

public final class TagAliasDispatcher extends Dispatcher {
    public TagAliasDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatchSetAlias(int code, List<String> success, List<String> fail, String requestId) {
        post(new SetAliasTask(this, code, success, fail, requestId));
    }

    public void dispatchSetTags(int code, List<String> success, List<String> fail, String requestId) {
        post(new SetTagsTask(this, code, success, fail, requestId));
    }
}
