// Stand-in for vivo push's MessageDispatcher: hands a pass-through message to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;

public final class MessageDispatcher extends Dispatcher {
    public MessageDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatch(UnvarnishedMessage message) {
        post(new TransmissionMessageTask(this, message));
    }
}
