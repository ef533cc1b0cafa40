/*
 * Result wrapper for a single entity read from the "data" key. Subclasses fix the type D, and
 * getData returns null until data is parsed or set.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * 单条数据实体对象请求实体类
 */

public class DataResult<D> extends BaseResult {
    private static final long serialVersionUID = -2302942031651967454L;
    @SerializedName("data")
    protected D mData; // 对应的数据实体对象

    public DataResult() {
        super();
    }

    public void setData(D data) {
        this.mData = data;
    }

    public D getData() {
        return mData;
    }
}
