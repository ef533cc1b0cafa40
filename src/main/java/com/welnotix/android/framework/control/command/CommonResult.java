/*
 * Pairs a ResultCode, looked up from a numeric code, with an optional payload and an optional
 * extra descriptor, all set only through the constructors. The one-argument form leaves both
 * payload and descriptor null, and the two-argument form leaves only the descriptor null.
 */
package com.welnotix.android.framework.control.command;

import com.welnotix.android.cloudapi.ResultCode;

/**
 * 原始的结果对象<br>
 * 主要携带信息
 * <li>结果码</li>
 * <li>原始结果的数据对象</li>
 * 
 * @param <ResultObj>
 *            原始返回对象
 * @param <ResultType>
 *            额外的返回信息
 */
public class CommonResult<ResultObj, ResultType> {

    /**
     * Built from the numeric code via ResultCode.get in every constructor.
     */
    private ResultCode resultCode;
    /** 结果数据对象 */
    private ResultObj resultObj;

    private ResultType resultType;

    /**
     * ResultCode.get converts the number once here, so getResultCode returns the stored result of
     * that lookup each time.
     */
    public CommonResult(int resultCodeId) {
        this.resultCode = ResultCode.get(resultCodeId);
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public ResultObj getResultObj() {
        if (this.resultObj == null) {
            return null;
        } else {
            return this.resultObj;
        }
    }

    public ResultType getResultType() {
        if (this.resultType == null) {
            return null;
        } else {
            return this.resultType;
        }
    }

    public CommonResult(int resultCodeId, ResultObj resultObj) {
        this.resultCode = ResultCode.get(resultCodeId);
        this.resultObj = resultObj;
    }

    /**
     * 可以指定返回的类型. 记录额外信息.
     */
    public CommonResult(int resultCodeId, ResultObj resultObj, ResultType resultType) {
        this.resultCode = ResultCode.get(resultCodeId);
        this.resultType = resultType;
        this.resultObj = resultObj;
    }
}
