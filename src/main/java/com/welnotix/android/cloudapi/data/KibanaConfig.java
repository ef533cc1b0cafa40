/*
 * Holds log-reporting settings: an on/off switch, a cached-entry threshold, a report interval and
 * the upload URL. getAndroidUrl resolves the URL lazily and stores the result, and toString
 * serializes the whole object through JSONUtils.toJsonString.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.utils.constant.ShowConfig;

import java.io.Serializable;

/**
 * MA日志上报相关配置
 */

public class KibanaConfig implements Serializable {

    //是否开启日志统计上报
    private boolean open             = true;
    //本地保存日志条数达到多少值上报给服务器
    private int cacheMaxLength       = 10;
    //定时器上报时间间隔
    private long  reportInterval     = 100000L;
    //上报地址
    private String androidUrl        = "";
    //生产地址
    private String formalUrl         = "https://log.example";
    //测试地址
    private String testUrl          = "https://test-log.example";

    public String getAndroidUrl() {

        // TextUtils.isEmpty treats null and "" alike, so either one triggers the fallback. The
        // chosen URL is written back into androidUrl, so later calls keep it even if the server
        // type changes, until setAndroidUrl stores another value; storing "" re-enables the
        // fallback.
        if (TextUtils.isEmpty(this.androidUrl)){
            // 3 为正式服务器
            if (ShowConfig.getConnectToServerType() == 3){
                this.androidUrl = formalUrl;
            }else{
                this.androidUrl = testUrl;
            }
        }

        return androidUrl;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public int getCacheMaxLength() {
        return cacheMaxLength;
    }

    public void setCacheMaxLength(int cacheMaxLength) {
        this.cacheMaxLength = cacheMaxLength;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }
}
