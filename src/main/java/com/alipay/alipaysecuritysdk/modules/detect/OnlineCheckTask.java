/*
 * A Runnable that waits 20 s in 50 ms steps (400 sleeps) and then runs DynamicDetector.checkLocal
 * with command "2". Any exception, including an interrupt during the wait, is logged and ends the
 * task.
 */
package com.alipay.alipaysecuritysdk.modules.detect;

import com.alipay.alipaysecuritysdk.common.model.DynamicModel;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
final class OnlineCheckTask implements Runnable{
    final int delayMs;
    final DynamicDetector outer;

    OnlineCheckTask(final DynamicDetector outer) {
        this.outer = outer;
        this.delayMs = 20000;
    }

    @Override
    public void run() {
        try {
            int sleepMs = this.delayMs;
            while (sleepMs > 0) {
                Thread.sleep(50);
                sleepMs -= 50;
            }
            DynamicModel dynamicMode = new DynamicModel();
            dynamicMode.dynamicCmd = "2";
            // The returned map is discarded. Results leave this task only through the report that
            // checkLocal makes itself.
            DynamicDetector.checkLocal(dynamicMode);
        } catch (Exception e) {
            SecLog.error("SEC_SDK-" + "dynamic", e);
        }
    }
}
