// Stand-in for the XEngine SDK's LightningRenderImpl: an off-screen renderer that renders nothing.
package com.dorviria.xeengine.lightningrender;

public class LightningRenderImpl implements ILightningRender {
    public LightningRenderImpl(String tag, boolean delay) {
    }
}
