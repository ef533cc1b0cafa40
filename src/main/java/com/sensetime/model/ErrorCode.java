/*
 * Holds the result codes for playing a sticker. Both are negative, and each enum value keeps its
 * number in a private field.
 */
package com.sensetime.model;

public class ErrorCode {

    public enum PlayStickerCode {
        DATA_ERROR(-1),
        DOWNLOAD_FAIL(-2);

        private final int resultCode;

        private PlayStickerCode(int resultCode) {
            this.resultCode = resultCode;
        }
    }

}
