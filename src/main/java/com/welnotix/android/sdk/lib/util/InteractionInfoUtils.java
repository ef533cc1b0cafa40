/*
 * Tags that mark whether a logged request came from the SDK itself or from business code.
 */
package com.welnotix.android.sdk.lib.util;

public class InteractionInfoUtils {

    /**
     * SDK调用打印tag
     */
    public static final String ORIGIN_SDK = "[url:sdk]";

    /**
     * 业务调用SDK打印tag
     */
    public static final String ORIGIN_CONTENT = "[url:sdk_content]";

    public static void print(String origin, String msg) {
    }
}
