/*
 * Declares an empty class with no fields, methods, or state.
 */
package com.welnotix.android.framework.support.umeng;

public class UmengEventLogUtils {
}
