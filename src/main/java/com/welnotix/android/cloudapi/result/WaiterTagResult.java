package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

/**
 * The skill labels a party room waiter can carry; WaiterListResult lists each waiter's labels as
 * WaiterTag entries.
 */
public class WaiterTagResult extends BaseResult {

    /** One skill label of a waiter. */
    public static class WaiterTag implements Serializable {
    }
}
