// Stand-in for RongCloud IM's RLog (io.rong.common): hands log lines on to android.util.Log.
package io.rong.common;

public class RLog extends io.rong.common.rlog.RLog {
}
