// Stand-in for ZEGO's ZegoVideoFilter: base of an external video filter. With no engine, nothing
// calls allocateAndStart, so a filter never receives frames.
package com.zego.zegoavkit2.videofilter;

import android.graphics.SurfaceTexture;

import java.nio.ByteBuffer;

public abstract class ZegoVideoFilter {
    /** What the engine hands a filter so it can pass frames back. */
    public interface Client {
        void destroy();

        int dequeueInputBuffer(int width, int height, int stride);

        ByteBuffer getInputBuffer(int index);

        void queueInputBuffer(int index, int width, int height, int stride, long timestampNs);

        SurfaceTexture getSurfaceTexture();

        void onProcessCallback(int textureId, int width, int height, long timestampNs);
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int supportBufferType();

    protected abstract int dequeueInputBuffer(int width, int height, int stride);

    protected abstract ByteBuffer getInputBuffer(int index);

    protected abstract void queueInputBuffer(int index, int width, int height, int stride, long timestampNs);

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void onProcessCallback(int textureId, int width, int height, long timestampNs);
}
