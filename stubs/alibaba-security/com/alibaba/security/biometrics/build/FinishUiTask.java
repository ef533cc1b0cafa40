// Stand-in for Alibaba biometrics SDK's FinishUiTask: a detection screen update. No detection UI exists
// here, so it changes nothing.
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;

public class FinishUiTask implements Runnable {
    private final BroadcastReceiver receiver;
    private final boolean success;

    public FinishUiTask(BroadcastReceiver receiver, boolean success) {
        this.receiver = receiver;
        this.success = success;
    }

    @Override
    public void run() {
    }
}
