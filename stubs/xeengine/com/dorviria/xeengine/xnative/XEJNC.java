// Stand-in for the XEngine SDK's XEJNC: base of the engine's native-backed parts. Holds the
// director and native pointer; queued work goes to the director's event queue.
package com.dorviria.xeengine.xnative;

public abstract class XEJNC {
    private final XEDirector director;
    private long pointer;

    protected XEJNC(XEDirector director, long pointer) {
        this.director = director;
        this.pointer = pointer;
    }

    public long getPointer() {
        return pointer;
    }

    public XEDirector getDirector() {
        return director;
    }

    protected boolean nativePointerIsNull() {
        return pointer == 0 || director == null || director.getPointer() == 0;
    }

    protected void queue(Runnable runnable) {
        if (director != null) {
            director.queueEvent(runnable);
        }
    }

    public void release() {
        pointer = 0;
    }
}
