package com.welnotix.android.sdk.lib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Digests and the symmetric cipher the app keeps its saved secrets (passwords, tokens) in.
 */
public final class SecurityUtils {

    private SecurityUtils() {
    }

    public static final class MD5 {

        private MD5() {
        }

        /** The 32 hex digits of the MD5 of the text's UTF-8 bytes ("" for null). */
        public static String get32MD5String(String text) {
            if (text == null) {
                return "";
            }
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
                return toHex(digest);
            } catch (Exception e) {
                return "";
            }
        }

        /** The middle 16 hex digits (8 to 24) of the 32-digit MD5, as used for cache file names. */
        public static String get16MD5String(String text) {
            String md5 = get32MD5String(text);
            return md5.length() == 32 ? md5.substring(8, 24) : md5;
        }
    }

    /**
     * RC4 under this build's own key; encrypt gives lower-case hex, decrypt takes it back. Text
     * that is not such hex decrypts to "".
     */
    public static final class RC4 {

        private static final byte[] KEY = "welnotix.local.store".getBytes(StandardCharsets.UTF_8);

        private RC4() {
        }

        public static String encrypt(String plain) {
            if (plain == null) {
                return "";
            }
            return toHex(crypt(plain.getBytes(StandardCharsets.UTF_8)));
        }

        public static String decrypt(String hex) {
            if (hex == null || hex.length() % 2 != 0) {
                return "";
            }
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                int hi = Character.digit(hex.charAt(2 * i), 16);
                int lo = Character.digit(hex.charAt(2 * i + 1), 16);
                if (hi < 0 || lo < 0) {
                    return "";
                }
                data[i] = (byte) ((hi << 4) | lo);
            }
            return new String(crypt(data), StandardCharsets.UTF_8);
        }

        private static byte[] crypt(byte[] input) {
            int[] s = new int[256];
            for (int i = 0; i < 256; i++) {
                s[i] = i;
            }
            for (int i = 0, j = 0; i < 256; i++) {
                j = (j + s[i] + (KEY[i % KEY.length] & 0xff)) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
            }
            byte[] out = new byte[input.length];
            for (int k = 0, i = 0, j = 0; k < input.length; k++) {
                i = (i + 1) & 0xff;
                j = (j + s[i]) & 0xff;
                int t = s[i];
                s[i] = s[j];
                s[j] = t;
                out[k] = (byte) (input[k] ^ s[(s[i] + s[j]) & 0xff]);
            }
            return out;
        }
    }

    /**
     * TEA (32 rounds) under this build's own 128-bit key, for identifiers the request parameters
     * carry in cipher text; encrypt gives lower-case hex of the text's UTF-8 bytes, zero-padded to
     * whole 8-byte blocks.
     */
    public static final class TEA {

        private static final int[] KEY = {0x776c6e78, 0x2e746561, 0x2e706172, 0x616d7321};
        private static final int DELTA = 0x9e3779b9;

        private TEA() {
        }

        public static String encrypt(String plain) {
            if (plain == null || plain.isEmpty()) {
                return "";
            }
            byte[] in = plain.getBytes(StandardCharsets.UTF_8);
            byte[] data = new byte[(in.length + 7) / 8 * 8];
            System.arraycopy(in, 0, data, 0, in.length);
            for (int off = 0; off < data.length; off += 8) {
                int v0 = readInt(data, off);
                int v1 = readInt(data, off + 4);
                int sum = 0;
                for (int i = 0; i < 32; i++) {
                    sum += DELTA;
                    v0 += ((v1 << 4) + KEY[0]) ^ (v1 + sum) ^ ((v1 >>> 5) + KEY[1]);
                    v1 += ((v0 << 4) + KEY[2]) ^ (v0 + sum) ^ ((v0 >>> 5) + KEY[3]);
                }
                writeInt(data, off, v0);
                writeInt(data, off + 4, v1);
            }
            return toHex(data);
        }

        private static int readInt(byte[] b, int off) {
            return ((b[off] & 0xff) << 24) | ((b[off + 1] & 0xff) << 16) | ((b[off + 2] & 0xff) << 8) | (b[off + 3] & 0xff);
        }

        private static void writeInt(byte[] b, int off, int v) {
            b[off] = (byte) (v >>> 24);
            b[off + 1] = (byte) (v >>> 16);
            b[off + 2] = (byte) (v >>> 8);
            b[off + 3] = (byte) v;
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
