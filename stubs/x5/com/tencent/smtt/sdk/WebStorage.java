// Stand-in for Tencent X5's WebStorage: only the quota updater a chrome client is handed.
package com.tencent.smtt.sdk;

public class WebStorage {
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}
