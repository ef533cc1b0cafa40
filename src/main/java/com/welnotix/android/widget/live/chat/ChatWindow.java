/*
 * A list view that shows chat messages through ChatWindowAdapter with a flat, divider-lined look
 * and jumps to the last row on request. It listens on the shared DataChangeNotification, where
 * INPUT_METHOD_CLOSED and CHAT_PAGE_CHANGE both select the last adapter row. setIsPrivate stores
 * the flag and passes it on to the adapter. Observers are added both in the constructor and on
 * attach, and a single removeObserver(this) call drops them on detach.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;

import java.util.ArrayList;
import java.util.List;

public class ChatWindow extends ListView implements OnDataChangeObserver {
    /**
     * The ChatWindow Adapter
     */
    private ChatWindowAdapter adapter;
    /**
     * adapter Message collections
     */
    private List<ChatItemModel> messages = new ArrayList<>(50);

    private boolean isPrivate = false;

    public ChatWindow(Context context) {
        this(context, null);
    }

    public ChatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Transparent cache color hint
        setCacheColorHint(0);
        // Transparent selector
        setSelector(R.drawable.transparent);
        // Set the separator
        setDivider(getResources().getDrawable(R.drawable.divider_color));
        // The int cast truncates any fraction of the converted 0.5 dp value.
        setDividerHeight((int) DisplayUtils.dp2px(0.5f));
        // Remove the fading edge
        setFadingEdgeLength(0);
        // Hide the vertical scroll bar
        setVerticalScrollBarEnabled(false);
        // No header or footer dividers
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        // Horizontal padding
        int padding = DisplayUtils.dp2px(4);
        setPadding(padding, 0, padding, 0);
        // Follow new messages when already scrolled to the bottom
        setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);

        // Opaque near-white background, given as ARGB.
        setBackgroundColor(0xfffbfbfb);

        // Set the Adapter
        adapter = new ChatWindowAdapter(context, true);
        adapter.a(messages);
        setAdapter(adapter);

        // Registered here as well as in onAttachedToWindow. onDetachedFromWindow drops them with
        // one removeObserver(this) call.
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_PRIVATE_MESSAGE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);

    }

    public void setIsPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
        adapter.a(isPrivate);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            // getCount() - 1 is the last row, so the list jumps to the newest message when the
            // keyboard closes.
            setSelection(adapter.getCount() - 1);
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {

        } else if (IssueKey.CHAT_PAGE_CHANGE.equals(key)) {
            // Makes the same jump to the newest row when the chat page changes.
            setSelection(adapter.getCount() - 1);
        }
    }

}
