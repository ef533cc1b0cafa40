// Stand-in for the Alipay security SDK's ReportEventType: the names of the events SecReporter logs.
package com.alipay.alipaysecuritysdk.modules.detect;

public final class ReportEventType {
    public static final String UC_RDS_APK_VERIFY = "UC_RDS_APK_VERIFY";
    public static final String UC_DYNAMIC_ERROR = "UC_DYNAMIC_ERROR";

    private ReportEventType() {
    }
}
