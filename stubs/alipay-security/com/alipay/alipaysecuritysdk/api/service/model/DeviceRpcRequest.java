// Stand-in for the Alipay security SDK's DeviceRpcRequest: the fields of a request to its device
// server (a plain bean; the server cannot be had).
package com.alipay.alipaysecuritysdk.api.service.model;

import java.util.Map;

public class DeviceRpcRequest {
    private String os;
    private String token;
    private Map<String, String> bizMap;
    private Map<String, String> dataMap;

    public void setOs(String os) {
        this.os = os;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setBizMap(Map<String, String> bizMap) {
        this.bizMap = bizMap;
    }

    public void setDataMap(Map<String, String> dataMap) {
        this.dataMap = dataMap;
    }
}
