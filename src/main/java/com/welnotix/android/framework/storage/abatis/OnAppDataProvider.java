/*
 * Callback contract for handing loaded local message lists and conversation lists, or a failed
 * conversation load, back to callers.
 */
package com.welnotix.android.framework.storage.abatis;

import com.welnotix.android.cloudapi.data.Conversation;

import java.util.List;

public interface OnAppDataProvider {

	public void onGetMessageDataSuc(List<?> localMessageList);

	public void onGetConversationListSuccess(List<Conversation> conversationList);

	public void onGetConversationListFailed();

}
