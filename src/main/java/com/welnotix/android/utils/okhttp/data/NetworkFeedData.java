/*
 * Holds one call's record as plain fields with getters and setters and no logic. The inspector
 * fills the fields piecemeal, so any of them may still hold its default (null or 0) while the call
 * runs. NetworkDataHandler sets url and method from the request, status from the response, and
 * contentType, size, costTime and responseBody once the body has been read. RequestBodyHelper sets
 * requestBody.
 */
package com.welnotix.android.utils.okhttp.data;

/**
 * One recorded HTTP call of the debug network inspector (a row of its request list), filled in by
 * NetworkDataHandler as the call goes out and its response comes back.
 */
public class NetworkFeedData {
    /** The request's URL as NetworkInterceptor first saw it. */
    public String CURL;
    /**
     * The detail screen shows this as the record's id.
     */
    private String requestId;
    /**
     * Wall-clock milliseconds when the record was made; costTime is measured from this value.
     */
    private long createTime;
    private String url;
    private String method;
    /**
     * The HTTP status code of the response; it stays 0 until saveInspectorResponse runs.
     */
    private int status;
    private String contentType;
    /**
     * The byte length of the body as read, before any gunzip: a 300-byte gzipped body that unzips
     * to 1200 bytes records 300.
     */
    private long size;
    /**
     * Milliseconds from createTime until the response body had been read in full.
     */
    private long costTime;
    private String requestBody;
    /**
     * The body as UTF-8 text, unzipped first when gzipped, or the exception's text when unzipping
     * failed.
     */
    private String responseBody;
    /**
     * Timeouts in milliseconds; the detail screen shows the three together.
     */
    private int connectTimeoutMillis;
    private int readTimeoutMillis;
    private int writeTimeoutMillis;

    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getMethod() { return method; }
    public void setMethod(String method) { this.method = method; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }
    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }
    public long getCostTime() { return costTime; }
    public void setCostTime(long costTime) { this.costTime = costTime; }
    public String getRequestBody() { return requestBody; }
    public void setRequestBody(String requestBody) { this.requestBody = requestBody; }
    public String getResponseBody() { return responseBody; }
    public void setResponseBody(String responseBody) { this.responseBody = responseBody; }
    public int getConnectTimeoutMillis() { return connectTimeoutMillis; }
    public void setConnectTimeoutMillis(int connectTimeoutMillis) { this.connectTimeoutMillis = connectTimeoutMillis; }
    public int getReadTimeoutMillis() { return readTimeoutMillis; }
    public void setReadTimeoutMillis(int readTimeoutMillis) { this.readTimeoutMillis = readTimeoutMillis; }
    public int getWriteTimeoutMillis() { return writeTimeoutMillis; }
    public void setWriteTimeoutMillis(int writeTimeoutMillis) { this.writeTimeoutMillis = writeTimeoutMillis; }
}
