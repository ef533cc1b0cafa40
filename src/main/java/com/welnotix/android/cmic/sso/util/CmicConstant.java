/*
 * Public static, non-final strings for a version and the token validation endpoint, so any code
 * may reassign them.
 */
package com.welnotix.android.cmic.sso.util;

public class CmicConstant {

    public static String version = "1.0";

    public static String tokenValidateUrl = "http://203.0.113.1:30030/UmcOpenPlatform/tokenValidate";


}
