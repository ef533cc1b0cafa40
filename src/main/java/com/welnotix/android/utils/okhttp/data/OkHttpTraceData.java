package com.welnotix.android.utils.okhttp.data;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One traced HTTP call of the debug network inspector: its URL, when it started, and the time of
 * each of its events (DNS, connect, request, response ...) in the order they came.
 */
public class OkHttpTraceData {
    private String id;
    private long time;
    private String url;
    private Map<String, Long> networkEventsMap = new LinkedHashMap<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Map<String, Long> getNetworkEventsMap() { return networkEventsMap; }
    public void setNetworkEventsMap(Map<String, Long> networkEventsMap) { this.networkEventsMap = networkEventsMap; }
}
