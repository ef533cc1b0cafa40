/*
 * Runs a native check of the APK's signature for repackaging on a background executor, once per
 * process, and reports the decoded result. startRepackCheck reads the global "repack_switch"
 * config first: "0" reports -10001 and stops. Otherwise the verified and verifying flags, both
 * read and written under the class lock, allow at most one queued run and none after a success.
 * The worker splits the 64-bit native result into error codes and line numbers and reports them.
 * If the native call throws, it reports -10002 and leaves verified false, so a later call runs the
 * check again.
 */
package com.alipay.alipaysecuritysdk.modules.detect;

import com.alipay.alipaysecuritysdk.common.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.scan.bridge.ScanJNIBridge;

/**
 * APK签名校验类
 */
public final class ApkRepackChecker {
    /**
     * Becomes true only after the native verification returns without throwing. From then on,
     * startRepackCheck returns at once for the rest of the process.
     */
    private static boolean verified = false;

    /**
     * True while a background verification is queued or running.
     */
    private static boolean verifying = false;

    /**
     * 开始校验
     */
    public static synchronized void startRepackCheck() {
        String repackSwi = GlobalConfig.getGlobalSwitch("repack_switch");
        if ("0".equals(repackSwi)) {
            // 10001一类错误（-10001）：关掉
            SecReporter.reportEvent(ReportEventType.UC_RDS_APK_VERIFY, "-10001", "1", "1-1");
            return;
        }
        if (verified || verifying) {
            return;
        }
        // Set under the class lock before the task is queued, so a second caller cannot queue a
        // duplicate run before the worker starts.
        verifying = true;
        doRepackCheck();
    }

    /**
     * 签名校验
     */
    private static void doRepackCheck() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    long errorCode = ScanJNIBridge.doApkVerifyWork(SdkContext.getInstance().context);
                    /**
                     * 高32位为major，低32位为minor
                     * 每部分 0~20 错误码, 21~30 行号
                     */
                    int majorPart = (int) (errorCode >> 32);
                    int majorErrCode = majorPart & 0x1fffff;
                    int minorPart = (int) errorCode;
                    int minorErrCode = minorPart & 0x1fffff;
                    int minorLineNum = minorPart >> 21 & 0x3ff;

                    new StringBuilder("repack result majorErrCode:").append(majorErrCode).append(" minorErrCode:")
                            .append(minorErrCode).append(" minorLineNum:").append(minorLineNum);

                    // The last field joins the major and minor line numbers as "major-minor".
                    SecReporter.reportEvent(ReportEventType.UC_RDS_APK_VERIFY, String.valueOf(majorErrCode), String.valueOf(minorErrCode), (majorPart >> 21 & 0x3ff) + "-" + minorLineNum);

                    synchronized (ApkRepackChecker.class) {
                        verified = true;
                    }
                } catch (Throwable t) {
                    SecLog.error("SEC_SDK-" + "repack", t);
                    int errorCode = -10002;
                    // verified stays false on this path, so the check can be started again.
                    SecReporter.reportEvent(ReportEventType.UC_RDS_APK_VERIFY, String.valueOf(errorCode), "0", "0-0");
                } finally {
                    // Runs on both the success and failure paths, so a failed run does not block
                    // later calls forever.
                    synchronized (ApkRepackChecker.class) {
                        verifying = false;
                    }
                }
            }
        });
    }
}
