// Stand-in for the XEngine SDK's ILightningRender: an off-screen engine renderer.
package com.dorviria.xeengine.lightningrender;

public interface ILightningRender {
}
