package com.welnotix.android.sdk.lib.request;

/**
 * The answer to PublicAPI.requestIsMaster; no caller reads more than its code.
 */
public class IsMasterResult extends BaseResult {
}
