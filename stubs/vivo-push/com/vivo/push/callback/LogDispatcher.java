// Stand-in for vivo push's LogDispatcher: hands a log entry to the listener on the main thread.
package com.vivo.push.callback;

import android.content.Context;

import com.vivo.push.command.LogCommand;

public final class LogDispatcher extends Dispatcher {
    public LogDispatcher(Context context, PushMessageListener listener) {
        super(context, listener);
    }

    public void dispatch(LogCommand entry) {
        post(new LogTask(this, entry));
    }
}
