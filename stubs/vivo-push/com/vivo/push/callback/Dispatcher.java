// Stand-in for vivo push's result dispatch: holds the context and listener and runs each result task on the main thread.
package com.vivo.push.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

abstract class Dispatcher {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    final Context context;
    final PushMessageListener listener;

    Dispatcher(Context context, PushMessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    final void post(Runnable task) {
        MAIN.post(task);
    }
}
