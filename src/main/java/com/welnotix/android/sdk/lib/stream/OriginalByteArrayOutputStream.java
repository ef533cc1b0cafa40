/*
 * Exposes the stream's internal buffer directly, avoiding the array copy that toByteArray makes.
 */
package com.welnotix.android.sdk.lib.stream;

import java.io.ByteArrayOutputStream;

/**
 * ByteArrayOutputStream的子类<br/>
 * 用以获取其内部的原始byte[]数组，而不需要
 * 调用ByteArrayOutputStream.toByteArray()方法
 * （该方法复制了一份新数组）
 */
public class OriginalByteArrayOutputStream extends ByteArrayOutputStream {
    public OriginalByteArrayOutputStream() {
        super();
    }

    public OriginalByteArrayOutputStream(int size) {
        super(size);
    }

    /**
     * The array is usually longer than size(), so only the first size() bytes are data; a later
     * write that grows the stream replaces buf.
     */
    public byte[] byteArray() {
        return buf;
    }
}
