// Stand-in for RongCloud IM's DeviceUtils: a short MD5 tag of some strings.
package io.rong.imlib.common;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtils {
    /** Hex MD5 of the joined strings, cut to the first {@code bytes} * 4 characters. */
    public static String ShortMD5(int bytes, String... args) {
        StringBuilder joined = new StringBuilder();
        for (String arg : args) joined.append(arg);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            int len = Math.max(1, Math.min(hex.length(), bytes * 4));
            return hex.substring(0, len);
        } catch (NoSuchAlgorithmException e) {
            return Integer.toHexString(joined.toString().hashCode());
        }
    }
}
