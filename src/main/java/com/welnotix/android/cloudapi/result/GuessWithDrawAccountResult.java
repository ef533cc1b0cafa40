/*
 * Withdrawal account state: a balance, a minimum withdrawal amount and two flags, each with a
 * getter and setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.math.BigDecimal;

public class GuessWithDrawAccountResult extends BaseResult {
	private static final long serialVersionUID = -4342358970362507279L;

	/**
	 * BigDecimal keeps each amount exactly as sent, so 0.1 stays 0.1 rather than a binary double
	 * approximation; both amounts read back null when their keys are absent.
	 */
	@SerializedName("balance")
	private BigDecimal balance;
	@SerializedName("applyCashMin")
	private BigDecimal applyCashMin;
	@SerializedName("canApply")
	private boolean canApply;
	@SerializedName("isBind")
	private boolean isBind;

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setApplyCashMin(BigDecimal applyCashMin) {
		this.applyCashMin = applyCashMin;
	}

	public BigDecimal getApplyCashMin() {
		return applyCashMin;
	}

	public void setCanApply(boolean canApply) {
		this.canApply = canApply;
	}

	public boolean getCanApply() {
		return canApply;
	}

	public void setIsBind(boolean isBind) {
		this.isBind = isBind;
	}

	public boolean getIsBind() {
		return isBind;
	}

}
