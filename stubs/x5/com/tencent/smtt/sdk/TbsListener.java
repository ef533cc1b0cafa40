// Stand-in for Tencent X5's TbsListener: told about core downloads, which never happen here (the system web view is used).
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int status);

    void onInstallFinish(int status);

    void onDownloadProgress(int progress);
}
