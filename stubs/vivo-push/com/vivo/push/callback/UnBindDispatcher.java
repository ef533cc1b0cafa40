// Stand-in for vivo push's UnBindDispatcher: hands an unbind result to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.command.BindResultCommand;

public final class UnBindDispatcher extends Dispatcher {
    public UnBindDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatch(BindResultCommand result) {
        post(new UnBindTask(this, result));
    }
}
