/*
 * Wraps a named command and its typed payload, serialized under the keys action and data.
 * getAction passes the name through ReflectUtils.notNullInstance instead of returning the field
 * directly, and toString renders the whole message, payload included, as JSON through JSONUtils.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class BaseMessage<T> implements Serializable {

    /**
     * 命令名称
     */
    @SerializedName("action") protected String mAction;

    /**
     * 命令参数
     */
    @SerializedName("data") protected T mData;

    /**
     * @param data 命令参数对象
     */
    public void setData(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }

    /**
     * @return 命令的名称
     */
    public String getAction() {
        return ReflectUtils.notNullInstance(mAction, String.class);
    }

    /**
     * @param action 命令名称
     */
    public void setAction(String action) {
        this.mAction = action;
    }

    @Override
    public String toString() {
        return JSONUtils.toJsonString(this);
    }
}
