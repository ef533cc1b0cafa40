/*
 * Exposes strings supplied by the native library through public static getters, and each getter
 * just returns the result of its matching private native method.
 */
package com.geetest.encryption;

public class Encryption {

    static {
        // Runs once, when the class is first initialized, so the library is bound before any
        // native method below can be called; if the library cannot be loaded, class initialization
        // fails and none of the getters can be used.
        System.loadLibrary("geetest-lib");
    }

    public static String getClientType() {
        return clientType();
    }

    public static String getFormat() {
        return format();
    }

    public static String getVersion() {
        return version();
    }

    public static String getHex() {
        return hex();
    }

    public static String getKey() {
        return key();
    }

    public static String getCuKey() {
        return cuKey();
    }

    public static String getOnepassKey() {
        return onepassKey();
    }

    public static String getOnepassEncryptionKey() {
        return onepassEncryptionKey();
    }

    private static native String clientType();

    private static native String format();

    private static native String key();

    private static native String version();

    private static native String cuKey();

    private static native String onepassKey();

    private static native String onepassEncryptionKey();

    private static native String hex();
}
