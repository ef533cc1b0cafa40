/*
 * Shows at most 50 chat messages in a transparent ListView, with a tips TextView as its only
 * header and rows built by MobilePrivateChatAdapter. addMessage and clearMessages change the
 * message list and then tell the adapter to rebind. While the view is attached, it listens on
 * DataChangeNotification for five keys, which make it jump to the newest row or rebind. A touch
 * first closes a showing soft keyboard, and a press lifted without moving past the touch slop is
 * reported to the listener as sendHeart.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.spannable_string.CommonData;

import java.util.ArrayList;
import java.util.List;

public class MobilePrivateChatView extends ListView implements OnDataChangeObserver {

    /**
     * Backing list for the adapter. addMessage caps it at 50 entries, which is also its initial
     * capacity.
     */
    private List<Object> messages = new ArrayList<Object>(50);

    private MobilePrivateChatAdapter adapter;

    /**
     * Pixels a finger may travel between ACTION_DOWN and ACTION_UP and still count as a tap. The
     * value comes from ViewConfiguration, so it scales with screen density.
     */
    private final float touchSlop;
    private float downX, downY;
    private ChatViewCallListener chatViewCallListener;

    public MobilePrivateChatView(Context context) {
        this(context, null);
    }

    public MobilePrivateChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 去掉滑动画黑色区域
        this.setCacheColorHint(0);
        this.setSelector(R.drawable.transparent);
        this.setDivider(getResources().getDrawable(R.drawable.transparent));
        // Transparent dividers 5.5dp high act only as spacing between rows.
        this.setDividerHeight((int) DisplayUtils.dp2px(5.5f));
        this.setFadingEdgeLength(0);
        this.setVerticalScrollBarEnabled(false);
        this.setHeaderDividersEnabled(false);
        this.setFooterDividersEnabled(false);
        int pl = DisplayUtils.dp2px(2),pr = DisplayUtils.dp2px(8);
        this.setPadding(pl, 0, pr, 0);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setBackgroundColor(getResources().getColor(R.color.transparent));
        // In this mode the list scrolls to its last row whenever the adapter reports a data
        // change, so each addMessage brings the newest message into view.
        this.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        // 添加fixedview
      TextView tips = new TextView(context);
		tips.setText("当前面板为@模式，@你的信息都在这里，点击对方昵称即可与其说话");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
				.getDimension(R.dimen.small_text_size));// 小字体
		tips.setTextColor(getResources().getColor(
				R.color.color_mobile_chat_view_tips));
		this.setPadding(pl, 0, pr, 0);// 左右边距分别为2、8DP
		tips.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));

		// The header takes position 0, so getCount() is the number of messages plus one.
		this.addHeaderView(tips);

        adapter = new MobilePrivateChatAdapter(context);
        // The adapter receives this same field, which addMessage and clearMessages later change in
        // place before notifying it.
        adapter.setMessages(messages);
        this.setAdapter(adapter);
    }

    /**
     * Registers for five keys each time the view is attached; onDataChanged decides what each key
     * does.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, MobilePrivateChatView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, MobilePrivateChatView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, MobilePrivateChatView.this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, MobilePrivateChatView.this);
    }

    /**
     * Unregisters with one removeObserver call that passes only this view, matching the
     * registrations made on attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(MobilePrivateChatView.this);
    }

    public void addMessage(Object msg) {
        this.messages.add(msg);
        // Keeps at most 50 entries: adding a 51st removes index 0 from the list and the matching
        // view from the adapter, which leaves 50.
        if (messages.size() > 50) {
            messages.remove(0);
            adapter.removeViewAt(0);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Empties the list and the adapter's views together before rebinding, so the header is the
     * only row left.
     */
    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            adapter.clearViews();
            adapter.notifyDataSetChanged();
        }
    }
    /**
     * The keyboard-closed key and the page-change key both select the last position. With 3
     * messages, getCount() is 4 and index 3 is the newest message; with no messages it is 1, so
     * the header at 0 is selected.
     */
    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            setSelection(getCount() - 1);
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {

        } else if (IssueKey.CHAT_PAGE_CHANGE.equals(key)) {
            setSelection(getCount() - 1);
        } else if (IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE.equals(key)) {
            adapter.notifyDataSetChanged();
        } else if (IssueKey.UPDATE_STYLE.equals(key)) {
            // Calls CommonData.updateColors() before notifyDataSetChanged so that rows rebound
            // afterwards see whatever it updated.
            CommonData.updateColors();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs for every touch event on its way down the list, before children see it. A showing soft
     * keyboard is hidden and CUSTOM_INPUT_METHOD_CLOSED is broadcast, while the return value stays
     * ListView's, so scrolling and row clicks are unaffected.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(InputMethodUtils.isInputMethodShowing()) {
            InputMethodUtils.hideSoftInput(MobilePrivateChatView.this);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_CLOSED);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Records the press point on ACTION_DOWN, and on ACTION_UP measures the straight-line distance
     * back to it. ListView still handles every event, because super is always called.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            downX = ev.getX();
            downY = ev.getY();
        }else if(ev.getAction() == MotionEvent.ACTION_UP){
            float moveX = ev.getX();
            float moveY = ev.getY();
            float distance = (float)Math.sqrt((moveX - downX)*(moveX - downX) + (moveY - downY)*(moveY - downY));
            // Example: a press at (10, 10) lifted at (13, 14) travels 5 px, so with a slop of 8 it
            // is a tap and sendHeart is called. A distance equal to the slop or larger counts as a
            // move.
            boolean isMove = distance >= touchSlop;
            if(chatViewCallListener != null && !isMove)
                chatViewCallListener.sendHeart();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The same listener is passed to the adapter as well. The view itself checks it for null
     * before each use.
     */
    public void setChatViewCallListener(ChatViewCallListener chatViewCallListener) {
        this.chatViewCallListener = chatViewCallListener;
        adapter.setCallListener(chatViewCallListener);
    }
}
