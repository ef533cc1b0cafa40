// Stand-in for Alibaba biometrics SDK's FinishDelayedTask: a detection screen update. No detection UI exists
// here, so it changes nothing.
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;

public class FinishDelayedTask implements Runnable {
    private final BroadcastReceiver receiver;
    private final boolean success;

    public FinishDelayedTask(BroadcastReceiver receiver, boolean success) {
        this.receiver = receiver;
        this.success = success;
    }

    @Override
    public void run() {
    }
}
