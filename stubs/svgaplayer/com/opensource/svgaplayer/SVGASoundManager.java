// Stand-in for SVGAPlayer's SVGASoundManager: no audio is played; it only remembers whether it
// was set up.
package com.opensource.svgaplayer;

public class SVGASoundManager {

    private static final SVGASoundManager INSTANCE = new SVGASoundManager();

    private boolean initialized;

    public static SVGASoundManager get() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }

    public void release() {
        initialized = false;
    }

    public boolean isInit() {
        return initialized;
    }
}
