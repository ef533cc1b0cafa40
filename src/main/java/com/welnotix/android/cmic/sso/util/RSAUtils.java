/*
 * Empty class with no fields or methods.
 */
package com.welnotix.android.cmic.sso.util;

public class RSAUtils {
}
