// Stand-in for the Alipay security SDK's StringUtil: blank test, int parse with a fallback, null to
// empty.
package com.alipay.alipaysecuritysdk.modules.detect;

public final class StringUtil {
    private StringUtil() {
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static int parseInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }
}
