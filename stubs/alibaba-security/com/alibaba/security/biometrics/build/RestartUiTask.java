// Stand-in for Alibaba biometrics SDK's RestartUiTask: a detection screen update. No detection UI exists
// here, so it changes nothing.
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;

public class RestartUiTask implements Runnable {
    private final BroadcastReceiver receiver;
    private final int status;

    public RestartUiTask(BroadcastReceiver receiver, int status) {
        this.receiver = receiver;
        this.status = status;
    }

    @Override
    public void run() {
    }
}
