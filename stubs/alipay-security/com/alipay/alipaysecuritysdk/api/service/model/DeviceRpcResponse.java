// Stand-in for the Alipay security SDK's DeviceRpcResponse: a device server's answer and its result
// data (a plain bean; the stand-in RpcHelper never receives one).
package com.alipay.alipaysecuritysdk.api.service.model;

import com.alibaba.fastjson.JSON;

public class DeviceRpcResponse {
    private Object resultData;

    public Object getResultData() {
        return resultData;
    }

    public String getResultDataToJson() {
        return resultData == null ? null : JSON.toJSONString(resultData);
    }
}
