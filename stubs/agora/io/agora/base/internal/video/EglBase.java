// Stand-in for the Agora base library's EglBase: only the shared-context type the app passes on.
package io.agora.base.internal.video;

public interface EglBase {
    interface Context {
        long getNativeEglContext();
    }
}
