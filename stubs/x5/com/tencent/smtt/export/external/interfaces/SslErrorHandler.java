// Stand-in for Tencent X5's SslErrorHandler: goes on with, or cancels, a load that met a certificate problem.
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
