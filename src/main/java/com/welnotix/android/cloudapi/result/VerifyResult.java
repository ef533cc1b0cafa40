/*
 * Result carrying a single check outcome as a boxed Boolean.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class VerifyResult extends BaseResult{

    private static final long serialVersionUID = -1L;

	/**
	 * Boxed, so it can be null when no outcome was set; callers must check before unboxing.
	 */
	private Boolean checkResult;

	
	
	public VerifyResult() {
		super();
	}

	public Boolean getCheckResult() {
		return checkResult;
	}

	public void setCheckResult(final Boolean checkResult) {
		this.checkResult = checkResult;
	}


}
