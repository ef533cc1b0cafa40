/*
 * Maps MAIN and SUB to the device codes 0 and 1, read through getDevice.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 麦设备
 */
public enum MicDevice {
	MAIN(0), SUB(1);

	private int mDevice;

	private MicDevice(int device) {
		this.mDevice = device;
	}

	public int getDevice() {
		return mDevice;
	}
}
