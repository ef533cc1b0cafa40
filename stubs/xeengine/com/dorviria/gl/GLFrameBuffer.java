// Stand-in for the XEngine SDK's GLFrameBuffer: an off-screen target; holds ids 0 (none).
package com.dorviria.gl;

public class GLFrameBuffer {
    private final int[] frameBuffers = new int[1];
    private final int[] textures = new int[1];
    private int width;
    private int height;

    public GLFrameBuffer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void init(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int[] getFrameBuffers() {
        return frameBuffers;
    }

    public int[] getTextures() {
        return textures;
    }
}
