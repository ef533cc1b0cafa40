// Stand-in for the XEngine SDK's XELogger: the engine's log; with no engine nothing is printed.
package com.dorviria.xeengine;

public class XELogger {
    /** Receives the engine's error lines. */
    public interface ErrorPrinter {
        void print(String msg);
    }

    private ErrorPrinter errorPrinter;

    public XELogger(long pointer) {
    }

    public void setErrorPrinter(ErrorPrinter printer) {
        errorPrinter = printer;
    }

    public void release() {
        errorPrinter = null;
    }
}
