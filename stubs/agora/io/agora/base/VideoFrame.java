// Stand-in for the Agora base library's VideoFrame: a frame and its buffer.
package io.agora.base;

import android.graphics.Matrix;

import io.agora.base.internal.video.EglBase;

public class VideoFrame {
    public interface Buffer {
        int getWidth();

        int getHeight();

        void release();
    }

    public interface TextureBuffer extends Buffer {
        enum Type {
            OES, RGB
        }

        Type getType();

        int getTextureId();

        Matrix getTransformMatrix();

        EglBase.Context getEglBaseContext();
    }

    private Buffer buffer;
    private int rotation;
    private long timestampNs;

    /**
     * Unlike the Agora base library's VideoFrame, which throws on a null buffer or a rotation that
     * is not a multiple of 90, this stub accepts any values.
     */
    public VideoFrame(Buffer buffer, int rotation, long timestampNs) {
        this.buffer = buffer;
        this.rotation = rotation;
        this.timestampNs = timestampNs;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public int getRotation() {
        return rotation;
    }

    public long getTimestampNs() {
        return timestampNs;
    }

    public int getRotatedWidth() {
        return rotation % 180 == 0 ? buffer.getWidth() : buffer.getHeight();
    }

    public int getRotatedHeight() {
        return rotation % 180 == 0 ? buffer.getHeight() : buffer.getWidth();
    }

    public void replaceBuffer(Buffer newBuffer, int newRotation, long newTimestampNs) {
        buffer = newBuffer;
        rotation = newRotation;
        timestampNs = newTimestampNs;
    }
}
