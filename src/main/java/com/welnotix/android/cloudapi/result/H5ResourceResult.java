package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * The web pages' static files to prefetch: the CDN address and each file's path under it.
 */
public class H5ResourceResult extends BaseResult {

    private String cdnUrl;
    private List<String> files;

    public String getCdnUrl() {
        return cdnUrl;
    }

    public List<String> getFiles() {
        return files;
    }
}
