// Stand-in for vivo push's TagAliasDelDispatcher: hands delete-alias and delete-tags results to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import java.util.List;

public final class TagAliasDelDispatcher extends Dispatcher {
    public TagAliasDelDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatchDelAlias(int code, List<String> success, List<String> fail, String requestId) {
        post(new DelAliasTask(this, code, success, fail, requestId));
    }

    public void dispatchDelTags(int code, List<String> success, List<String> fail, String requestId) {
        post(new DelTagsTask(this, code, success, fail, requestId));
    }
}
