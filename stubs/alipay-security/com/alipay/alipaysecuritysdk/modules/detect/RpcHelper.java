// Stand-in for the Alipay security SDK's RpcHelper: its device server cannot be had, so sending
// fails with an IOException.
package com.alipay.alipaysecuritysdk.modules.detect;

import android.content.Context;

import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcRequest;
import com.alipay.alipaysecuritysdk.api.service.model.DeviceRpcResponse;

import java.io.IOException;

public final class RpcHelper {
    private RpcHelper() {
    }

    /** Nothing to add: no device id or signature is available here. */
    public static void fillRequest(DeviceRpcRequest request) {
    }

    public static DeviceRpcResponse send(Context context, DeviceRpcRequest request) throws IOException {
        throw new IOException("the security SDK's device server is not available");
    }
}
