// Stand-in for vivo push's TagListDispatcher: hands a list-tags result to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.command.ListTagsCommand;

public final class TagListDispatcher extends Dispatcher {
    public TagListDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatch(ListTagsCommand result) {
        post(new ListTagsTask(this, result));
    }
}
