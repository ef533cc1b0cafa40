/*
 * Holds one chat message's text and its kind, INPUT_TALK (0, the default) or QUICK_TALK (1);
 * setTalkType accepts any int.
 */
package com.welnotix.android.sdk.lib.request;

public class TalkBuilder {
	private int talkType = INPUT_TALK;
	private String talkMessage;

	public int getTalkType() {
		return talkType;
	}

	public void setTalkType(int talkType) {
		this.talkType = talkType;
	}

	public String getTalkMessage() {
		return talkMessage;
	}

	public void setTalkMessage(String talkMessage) {
		this.talkMessage = talkMessage;
	}

	public final static int INPUT_TALK = 0;

	public final static int QUICK_TALK = 1;

}
