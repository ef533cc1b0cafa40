/*
 * Serializable holder for a date string and a log string, both readable only through getters.
 */
package com.welnotix.android.framework.support.im;

import java.io.Serializable;

public class CmdMsgData implements Serializable {
	private static final long serialVersionUID = -5087217895981335547L;
	private String date;
	private String log;

	public String getDate() {
		return date;
	}

	public String getLog() {
		return log;
	}

}
