/*
 * Integer result codes: zero means success, and 1 to 3 name distinct error kinds.
 */
package com.welnotix.android.hybrid.data;

public interface CallCode {
    int SUCCESS = 0;
    int ERROR_UNPROCESSED = 1;
    int ERROR_NOTSUPPORT = 2;
    int ERROR_PARAM = 3;

}
