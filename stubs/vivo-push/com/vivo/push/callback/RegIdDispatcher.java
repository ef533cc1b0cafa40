// Stand-in for vivo push's RegIdDispatcher: hands a bind result (with the registration id when there is one) to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.command.BindResultCommand;

public final class RegIdDispatcher extends Dispatcher {
    public RegIdDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatch(String regId, BindResultCommand result) {
        post(new BindTask(this, regId, result));
    }
}
