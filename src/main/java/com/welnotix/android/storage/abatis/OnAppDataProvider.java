/*
 * Callback contract for reporting loaded messages and conversations, or their failure, and the
 * completion of clearing stranger conversations.
 */
package com.welnotix.android.storage.abatis;

import com.welnotix.android.cloudapi.data.Conversation;

import java.util.List;

public interface OnAppDataProvider {
	/**
	 * The list's element type is unspecified, so implementers must cast each item.
	 */
	public void onGetMessageDataSuc(List<?> messageList);
	public void onGetMessageDataFailed();
	public void onGetConversationListSuccess(List<Conversation> conversaList);
	public void onGetConversationListFailed();
	/**
	 * Unlike the two loads, clearing declares no failure callback.
	 */
	public void onClearStrangersConversationSuccess();
}
