// Stand-in for the XEngine SDK's LazyFilter: a texture drawing pass; draws nothing.
package com.dorviria.gl.filter;

public class LazyFilter {
    public void init() {
    }

    public void drawFrame(int textureId) {
    }

    public void destroy() {
    }
}
