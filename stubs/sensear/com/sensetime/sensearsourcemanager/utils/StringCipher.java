// Stand-in for the SenseAR material SDK's StringCipher, which seals the stored licence address with
// the SDK's key: the key and cipher are not here, so it always refuses, and no licence is ever read
// or stored (the licence check fails).
package com.sensetime.sensearsourcemanager.utils;

import java.security.GeneralSecurityException;

public final class StringCipher {
    private StringCipher() {
    }

    public static String encrypt(String text, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("the SenseAR licence cipher is not available");
    }

    public static String decrypt(String text, String key) throws GeneralSecurityException {
        throw new GeneralSecurityException("the SenseAR licence cipher is not available");
    }
}
