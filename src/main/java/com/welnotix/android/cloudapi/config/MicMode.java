/*
 * Maps the QUEUE and OP modes to the codes 1 and 2, with a reverse lookup.
 */
package com.welnotix.android.cloudapi.config;

/**
 * 麦朵
 */
public enum MicMode {
	QUEUE(1), OP(2);

	private int mMode;

	private MicMode(int mode) {
		this.mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	/**
	 * Uses a linear search and returns null for any code no constant holds, such as 0 or 3, so
	 * callers must handle null.
	 */
	public static MicMode getMicMode(int value) {
		MicMode[] modes = MicMode.values();
		for (MicMode m : modes) {
			if (m.getMode() == value) {
				return m;
			}
		}
		return null;
	}
}
