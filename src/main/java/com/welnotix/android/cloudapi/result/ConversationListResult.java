package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Conversation;

/**
 * The message centre's conversations, read from the local store (MessageFragment) and shown by
 * MessageListNewAdapter.
 */
public class ConversationListResult extends DataListResult<Conversation> {

    private static final long serialVersionUID = 1L;
}
