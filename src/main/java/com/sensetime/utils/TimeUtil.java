/*
 * Creates two SimpleDateFormat patterns when the class loads, storing neither.
 */
package com.sensetime.utils;

import java.text.SimpleDateFormat;

public class TimeUtil {
    static {
        new SimpleDateFormat("yyMMddHHmmssSSS");
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
    }
}
