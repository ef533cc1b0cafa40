/*
 * Immutable result carrier: an int code is mapped once to a ResultCode through ResultCode.get. It
 * can optionally hold a payload and a type value, both fixed at construction since there are no
 * setters. Getters for fields a constructor did not set return null, so callers must check them
 * before use.
 */
package com.welnotix.android.control.command;

import com.welnotix.android.cloudapi.ResultCode;

public class CommonResult<ResultObj, ResultType> {
    private ResultObj mResultObj;
    private ResultType mResultType;
    private ResultCode mResultCode;

    public CommonResult(int resCode) {
        mResultCode = ResultCode.get(resCode);
    }

    public CommonResult(int resCode, ResultObj resultObj) {
        mResultCode = ResultCode.get(resCode);
        mResultObj = resultObj;
    }

    public CommonResult(int resCode, ResultObj resultObj, ResultType resultType) {
        mResultCode = ResultCode.get(resCode);
        mResultType = resultType;
        mResultObj = resultObj;
    }

    public ResultCode getResultCode() {
        return mResultCode;
    }

    public ResultType getResultType() {
        return mResultType == null ? null : mResultType;
    }

    public ResultObj getResultObj() {
        return mResultObj == null ? null : mResultObj;
    }
}
