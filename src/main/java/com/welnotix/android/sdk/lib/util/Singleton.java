package com.welnotix.android.sdk.lib.util;

/**
 * A lazily made single instance: {@link #create()} runs on the first {@link #get()}, and again
 * after {@link #release()}.
 */
public abstract class Singleton<T> {

    private T mInstance;

    protected abstract T create();

    public final synchronized T get() {
        if (mInstance == null) {
            mInstance = create();
        }
        return mInstance;
    }

    public final synchronized void release() {
        mInstance = null;
    }
}
