/*
 * Contract for objects that can report their own memory size as an int.
 */
package com.welnotix.android.sdk.core.cache;

public interface ISizeOfObject {
    /**
     * 返回缓存对象的内存大小
     */
    public int getSize();
}
