// Stand-in for Tencent X5's SslError: a certificate problem met while loading a page.
package com.tencent.smtt.export.external.interfaces;

import android.net.http.SslCertificate;

public interface SslError {
    SslCertificate getCertificate();

    String getUrl();

    int getPrimaryError();

    boolean hasError(int error);
}
