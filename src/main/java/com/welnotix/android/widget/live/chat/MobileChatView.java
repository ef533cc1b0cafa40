/*
 * A ListView that shows a rolling chat transcript of at most 50 rows, pinned to the bottom so the
 * newest row stays in view. Callers push any message object into receivedMessage, which wraps it
 * in a ChatItemModel and stores the styled text that getBuilders picks by the object's runtime
 * type. The list is handed to the adapter once in the constructor, and each change to it is
 * followed by notifyDataSetChanged. While attached, the view listens to the shared
 * DataChangeNotification for input-method, text-size and style events; a style change rebuilds
 * every stored row's text. A tap with little finger movement is reported to the listener as
 * sendHeart.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.EntryRoomString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.GuardBuyString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.SendGiftString;
import com.welnotix.android.widget.live.chat.spannable_string.BaseChatString;

import java.util.ArrayList;
import java.util.List;

public class MobileChatView extends ListView implements OnDataChangeObserver {
    private Context mContext;
    /**
     * Initial capacity matches the 50-row cap enforced in receivedMessage.
     */
    private List<ChatItemModel> mMessageList = new ArrayList<ChatItemModel>(50);
    private MobileChatAdapter mAdapter;
    private ChatViewCallListener mChatViewCallListener;
    /**
     * Reset on each ACTION_DOWN and recomputed on ACTION_UP from the finger's travel.
     */
    private boolean isScroll;
    private float mLastTouchX;
    private float mLastTouchY;
    /**
     * Platform touch slop in pixels; travel shorter than this between down and up counts as a tap.
     */
    private final float mTouchSlop;

    public MobileChatView(Context context) {
        this(context, null);
    }

    public MobileChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();

        // Zero cache hint, transparent selector and divider, and no fading edge or scrollbar keep
        // the list from painting anything behind its rows.
        setCacheColorHint(0);
        setSelector(R.drawable.transparent);
        setDivider(getResources().getDrawable(R.drawable.transparent));
        setFadingEdgeLength(0);
        setVerticalScrollBarEnabled(false);
        setHeaderDividersEnabled(false);
        setFooterDividersEnabled(false);
        int padding = DisplayUtils.dp2px(4);
        setPadding(padding, 0, padding, 0);
        setOverScrollMode(OVER_SCROLL_NEVER);

        setBackgroundColor(getResources().getColor(R.color.transparent));
        // Together with stack-from-bottom, newly appended rows scroll into view and a short list
        // sits against the bottom edge.
        setTranscriptMode(TRANSCRIPT_MODE_ALWAYS_SCROLL);
        setStackFromBottom(true);

        mAdapter = new MobileChatAdapter(mContext);
        mAdapter.setMessageList(mMessageList);
        setAdapter(mAdapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for four keys; onDataChanged must handle each of them.
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the registrations from onAttachedToWindow, and a later re-attach registers again.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void receivedMessage(Object object) {
        // Drops the oldest row before appending once 50 are stored, so the 51st arrival removes
        // index 0 and the size stays at 50.
        if (mMessageList.size() >= 50) {
            mMessageList.remove(0);
        }

        ChatItemModel chatItemModel = new ChatItemModel();
        chatItemModel.setMessageObject(object);
        // Text is built once on arrival and is rebuilt only by UPDATE_STYLE; it is null when the
        // object matches no branch in getBuilders.
        chatItemModel.setBuilders(getBuilders(object));


        mMessageList.add(chatItemModel);
        // The adapter is notified after the list has changed, so it never sees a stale count.
        mAdapter.notifyDataSetChanged();


        // The listener is optional; with none set, messages are still shown.
        if (mChatViewCallListener != null) {
            mChatViewCallListener.messageArrived();
        }
    }

    /**
     * Dispatches on the runtime type through an instanceof chain and returns the spans of the
     * matching formatter, or null for a null or unrecognised object.
     */
    private SpannableStringBuilder[] getBuilders(Object object) {
        SpannableStringBuilder[] stringBuilders = null;

        if (object instanceof Message.EnterRoomModel) {//进入房间
            Message.EnterRoomModel message = (Message.EnterRoomModel) object;
            EntryRoomString entryRoomString = new EntryRoomString(message);
            stringBuilders = entryRoomString.getSpans();
        } else if (object instanceof Message.GiftTipString) {//系统提示
            Message.GiftTipString giftTipString = (Message.GiftTipString) object;
            InfoString infoString;
            // A tip with a sender is formatted from the whole model; without one, only its tip
            // text is shown.
            if (giftTipString.getFrom() != null)
                infoString = new InfoString(giftTipString);
            else
                infoString = new InfoString(giftTipString.getGiftTipString());
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.GameTipString) {
            Message.GameTipString gameTipString = (Message.GameTipString) object;
            InfoString infoString = new InfoString(gameTipString);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.SendGiftModel) {//送礼消息
            Message.SendGiftModel message = (Message.SendGiftModel) object;
            // The room_recommend.notify action is always drawn as a gift line; otherwise a
            // positive gift id means a gift line, and an id of zero or below falls back to a plain
            // info line.
            if (message.getAction().equals("room_recommend.notify")) {
                SendGiftString sendGiftString = new SendGiftString(message);
                stringBuilders = sendGiftString.getSpans();
            } else if (message.getData().getGift().getId() > 0) {
                SendGiftString sendGiftString = new SendGiftString(message);
                stringBuilders = sendGiftString.getSpans();
            } else {
                InfoString infoString = new InfoString(message);
                stringBuilders = infoString.getSpans();
            }
        } else if (object instanceof Message.FollowMessageModel) {//关注
            Message.FollowMessageModel message = (Message.FollowMessageModel) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.ShutUpModel) {//禁言
            Message.ShutUpModel message = (Message.ShutUpModel) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.KickModel) {//踢出房间
            Message.KickModel message = (Message.KickModel) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.DrawRedPacketSuccessMessage) {
            InfoString infoString = new InfoString((Message.DrawRedPacketSuccessMessage) object);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.SendRedPacketFromSomeoneMessage) {
            InfoString infoString = new InfoString((Message.SendRedPacketFromSomeoneMessage) object);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.ManagerAddModel) {//设置管理员
            Message.ManagerAddModel message = (Message.ManagerAddModel) object;
            message.getData();
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.ManagerDelModel) {//删除管理员
            Message.ManagerDelModel message = (Message.ManagerDelModel) object;
            // The row text is the nickname, two spaces, then the localised verb.
            String str = message.getData().getNickName() + "  " + mContext.getString(R.string.del_box_admin_verb);
            InfoString infoString = new InfoString(str);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.ShutupRoom) {//房间内禁言
            InfoString infoString = new InfoString(object);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof String) {//普通消息
            String message = (String) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.SystemMessageModel) {//系统消息
            String info;
            // The localised system prefix and the message body are joined with two spaces and
            // drawn in the mobile system green colour.
            info = mContext.getString(R.string.sys_message) + "  " + ((Message.SystemMessageModel) (object)).getData().getMessage();
            int color = mContext.getResources().getColor(R.color.color_mobile_system_green);
            InfoString infoString = new InfoString(info, color);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.GuardBuyModel) {
            Message.GuardBuyModel guardBuyModel = (Message.GuardBuyModel) object;
            GuardBuyString guardBuyString = new GuardBuyString(guardBuyModel);
            stringBuilders = guardBuyString.getSpans();
        } else if (object instanceof Message.SendGiftForPKMessage) {//PK立场消息
            Message.SendGiftForPKMessage message = (Message.SendGiftForPKMessage) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof PublicInformResult.Data) {//房间小通知(公屏
            PublicInformResult.Data message = (PublicInformResult.Data) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.LoveGroupTaskMessage) {//应援团新增任务
            Message.LoveGroupTaskMessage message = (Message.LoveGroupTaskMessage) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        } else if (object instanceof Message.JoinGroupTipString) {//应援团新增成员
            Message.JoinGroupTipString message = (Message.JoinGroupTipString) object;
            InfoString infoString = new InfoString(message);
            stringBuilders = infoString.getSpans();
        }
        return stringBuilders;
    }

    /**
     * Empties the transcript; the next receivedMessage starts again from an empty list.
     */
    public void clearAllMessage() {
        if (mMessageList != null) {
            mMessageList.clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.INPUT_METHOD_CLOSED.equals(key)) {
            // Jumps to the last row once the keyboard closes.
            setSelection(mAdapter.getCount() - 1);
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {

        } else if (IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE.equals(key)) {
            // Only re-binds the rows; the stored spans are kept.
            mAdapter.notifyDataSetChanged();
        } else if (IssueKey.UPDATE_STYLE.equals(key)) {
            // Runs before the loop so every span rebuilt from the stored message object is created
            // under the new theme.
            BaseChatString.updateTheme();
            mAdapter.updateRoomStyleModel();
            // Each row keeps its original message object, which is what allows its text to be
            // rebuilt here.
            for (int i = 0; i < mMessageList.size(); i++) {
                ChatItemModel chatItemModel = mMessageList.get(i);
                chatItemModel.setBuilders(getBuilders(chatItemModel.getMessageObject()));
            }
            mAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Passes through unchanged; tap detection happens in onTouchEvent.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records where the finger went down so the up event can measure straight-line travel.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isScroll = false;
            mLastTouchX = event.getX();
            mLastTouchY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float currentX = event.getX();
            float currentY = event.getY();

            float differentX = currentX - mLastTouchX;
            float differentY = currentY - mLastTouchY;
            // Euclidean distance: with a 16 px slop, a move of (6, 8) gives 10 and counts as a
            // tap, while (12, 16) gives 20 and counts as a scroll.
            double distantce = Math.sqrt(differentX * differentX + differentY * differentY);
            // Travel exactly equal to the slop counts as a scroll.
            isScroll = distantce < mTouchSlop ? false : true;

            if (mChatViewCallListener != null && !isScroll) {
                mChatViewCallListener.sendHeart();
            }
        }
        // Every event still reaches ListView, so scrolling and row clicks work alongside the heart
        // tap.
        return super.onTouchEvent(event);
    }

    /**
     * The same listener also goes to the adapter, so row-level callbacks reach the same host as
     * the list-level ones.
     */
    public void setChatViewCallListener(ChatViewCallListener listener) {
        this.mChatViewCallListener = listener;
        mAdapter.setChatListener(listener);
    }
}
