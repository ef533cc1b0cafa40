/*
 * Binds chat messages in the mobile live room to list rows, one message per row. getView reads the
 * item at a position and builds its text spans the first time, keeping them in the item. It then
 * picks a frame number for the message type, and ViewHolder.setSpans shows either a framed or a
 * plain text view with those spans. The frame number selects the background drawable, the right
 * padding and an optional icon. The room style colors are held in adapter fields that setSpans
 * reads at every bind.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.adapter.SimpleBaseAdapter;
import com.welnotix.android.widget.live.chat.callback.ChatViewCallListener;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.UserMessageString;

import java.util.List;

/**
 * 手机移动直播间聊天室消息
 */

public class MobileChatAdapter extends SimpleBaseAdapter {
    public static final int MAX_MESSAGE_COUNT = 50;
    /**
     * Size of each holder's view array; it has to stay above the largest of the three index
     * constants below, which are slots in that array and not list positions.
     */
    public static final int VIEW_SIZE = 3;
    /**
     * Slot 0 holds the framed text view, slot 1 the plain text view and slot 2 the icon inside the
     * frame; getView fills the slots and setSpans reads them by these indices.
     */
    public static final int MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX = 0;
    public static final int MESSAGE_MESSAGE_PRE_INDEX = 1;
    public static final int MESSAGE_BACKGROUND_MESSAGE_POST_INDEX = 2;

    /**
     * Pixel sizes computed once when the class loads; setSpans uses them for the frame's right
     * padding and the icon's margins.
     */
    private static final int dp3 = DisplayUtils.dp2px(3);
    private static final int dp6 = DisplayUtils.dp2px(6);
    private static final int dp8 = DisplayUtils.dp2px(8);
    private static final int dp12 = DisplayUtils.dp2px(12);
    private static final int dp24 = DisplayUtils.dp2px(24);

    /**
     * Held by reference rather than copied; getView writes built spans back into its items, so
     * later changes to the list show at the next bind.
     */
    private List<ChatItemModel> mMessageList; // 消息列表
    private Context mContext;

    /**
     * Read by the holder at each bind, so after updateRoomStyleModel only rows bound again pick up
     * the new colors.
     */
    private int mTextColor;
    private int mBgColor;

    public MobileChatAdapter(Context context) {
        mTextColor = -1;
        mContext = context;
        // Has to run after mContext is set, because it reads color resources through it.
        updateRoomStyleModel();
    }

    /**
     * WHITE style gives a resource text color on an opaque white frame fill; any other style gives
     * white text (-1 is 0xFFFFFFFF as an ARGB int) on a fill from resources.
     */
    public void updateRoomStyleModel(){
        if(LiveCommonData.getRoomStyleModel() == RoomStyleType.WHITE){
            mTextColor = mContext.getResources().getColor(R.color.color_mobile_text);
            mBgColor = 0xFFFFFFFF;
        }else{
            mTextColor = -1;
            mBgColor = mContext.getResources().getColor(R.color.color_mobile_button_bg);
        }
    }

    public void setMessageList(List<ChatItemModel> msgList) {
        mMessageList = msgList;
    }


    private ChatViewCallListener mChatListener;

    public void setChatListener(ChatViewCallListener chatListener) {
        this.mChatListener = chatListener;
    }

    public int getCount() {
        // A null list counts as empty, so the list has no rows until setMessageList is called.
        return mMessageList != null ? mMessageList.size() : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first bind of a row inflates the layout and stores its three views in a holder set
        // as the tag; recycled rows reuse that holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.layout_message_item, null);
            holder = new ViewHolder();
            View[] views = holder.getViews();
            views[MESSAGE_MESSAGE_PRE_INDEX] = convertView.findViewById(R.id.id_live_message_text);
            views[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX] = convertView.findViewById(R.id.id_live_message_text_bg);
            views[MESSAGE_BACKGROUND_MESSAGE_POST_INDEX] = convertView.findViewById(R.id.id_live_message_bg_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TextView textView = (TextView) holder.getViews()[MESSAGE_MESSAGE_PRE_INDEX];
        // Drops any listener the recycled view kept from its earlier bind.
        textView.setOnClickListener(null);
        SpannableStringBuilder[] builders = null;
        Object object = null;
        ChatItemModel chatItemModel = null;
        // An out-of-range position or a null item leaves builders null, so setSpans returns at
        // once and the row keeps its previous content.
        if (mMessageList != null && position >= 0 && position < mMessageList.size()) {
            chatItemModel = mMessageList.get(position);
            if (chatItemModel != null) {
                object = chatItemModel.getMessageObject();
                builders = chatItemModel.getBuilders();
            }
        }

        // Spans are built once per item and stored in the model, so scrolling back reuses them. A
        // user message is laid out against the framed view and a template against the plain one;
        // any other object, such as a join tip, gets no spans here.
        if (builders == null) {
            if (object instanceof Message.ReceiveModel) {// 用户消息
                TextView textView1 = (TextView) holder.getViews()[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX];
                UserMessageString userMessageString = new UserMessageString((Message.ReceiveModel) object, textView1, mChatListener);
                builders = userMessageString.getSpans();
            } else if (object instanceof MessageTemplate) {
                MessageTemplate messageTemplate = (MessageTemplate) object;
                SpannableStringBuilder builder = MessageUtils.setMessageTemplate(mContext, textView, messageTemplate);
                builders = MessageUtils.getSpans(builder);
            }
            if (chatItemModel != null) {
                chatItemModel.setBuilders(builders);
            }
        }
        // A user message is always framed, using its own frame number. A template is framed only
        // when its source is 11, as frame 5, and a join tip is framed as frame 6. For example, a
        // template from source 12 stays plain with frame 0.
        boolean mObjectIsMessageModel = object instanceof Message.ReceiveModel;
        boolean mObjectIsMessageTemplateModel = object instanceof MessageTemplate;
        boolean mObjectIsJoinMessageModel = object instanceof Message.JoinGroupTipString;
        boolean hasBgMessage = mObjectIsMessageModel;
        int chatFrame = 0;
        if (mObjectIsMessageModel) {
            chatFrame = ((Message.ReceiveModel) object).getChatFrame();
        } else if (mObjectIsMessageTemplateModel) {
            MessageTemplate template = (MessageTemplate) object;
            if (template.getSource() == 11) {
                hasBgMessage = true;
                chatFrame = 5;
            }
        } else if (mObjectIsJoinMessageModel) {
            hasBgMessage = true;
            chatFrame = 6;
        }
        holder.setSpans(builders, hasBgMessage, chatFrame);
        return convertView;
    }

    /**
     * An inner, non-static class, so setSpans can read the adapter's context and its current
     * colors.
     */
    class ViewHolder {
        public void initViews() {
        }

        public View[] mViews;

        public ViewHolder() {
            mViews = new View[VIEW_SIZE];
        }

        public View[] getViews() {
            return mViews;
        }

        /**
         * With null builders the row is left as it was. Otherwise one text view is shown and the
         * other hidden, and the shown view gets its size, color and joined text.
         */
        public void setSpans(SpannableStringBuilder[] builders, boolean bgMessage, int chatFrame) {
            if (builders == null) {
                return;
            }
            try {
                int mesTextIndex = MESSAGE_MESSAGE_PRE_INDEX;
                if (bgMessage) {
                    mesTextIndex = MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX;
                    mViews[MESSAGE_MESSAGE_PRE_INDEX].setVisibility(View.GONE);
                    mViews[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX].setVisibility(View.VISIBLE);
                    // Cleared first so that on a recycled row only frame 6 ends up with a click
                    // listener.
                    mViews[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX].setOnClickListener(null);
                    final View messageBackground = mViews[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX];
                    ImageView messageBgIcon = (ImageView) mViews[MESSAGE_BACKGROUND_MESSAGE_POST_INDEX];

                    // The icon is placed through RelativeLayout rules, so the layout must keep it
                    // inside a RelativeLayout.
                    final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageBgIcon.getLayoutParams();

                    // Frames 1 to 4 differ only in drawable: each sets the right padding to 12dp,
                    // keeps the other three sides and hides the icon.
                    if (chatFrame == 1) {
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_silver_border);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp12, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    } else if (chatFrame == 2) {
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_golden_border);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp12, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    } else if (chatFrame == 3) {
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_platinum_border);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp12, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    } else if (chatFrame == 4) {
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_king_border);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp12, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    } else if (chatFrame == 5) {
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_pink_bg);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp8, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    } else if (chatFrame == 6) {
                        // Frame 6 puts the icon at the top right. addRule with 0 drops a bottom
                        // alignment that frame 10 may have left on a recycled row, the 6dp margins
                        // inset the icon, and the 24dp right padding keeps the text clear of it.
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_purple_bg);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp24, messageBackground.getPaddingBottom());
                        messageBgIcon.setImageResource(R.drawable.love_group_chat_tip);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                        layoutParams.setMargins(0, dp6, dp6, 0);
                        messageBgIcon.setLayoutParams(layoutParams);
                        messageBgIcon.setVisibility(View.VISIBLE);
                        messageBackground.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A tap posts the show-love-group notice only when all three
                                // checks are false; otherwise it does nothing.
                                if (LiveCommonData.getLiveState() || LiveCommonData.isOnLiveSelf() || LiveCommonData.isMemberOfCurStarGroup()) {
                                } else {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_LOVE_GROUP);
                                }
                            }
                        });
                    } else if (chatFrame == 10) {
                        // Frame 10 pins the icon to the bottom with zero margins, the reverse of
                        // frame 6's placement.
                        messageBackground.setBackgroundResource(R.drawable.worldcup_chat_bg);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp12, messageBackground.getPaddingBottom());
                        messageBgIcon.setImageResource(R.drawable.football);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        layoutParams.setMargins(0, 0, 0, 0);
                        messageBgIcon.setLayoutParams(layoutParams);
                        messageBgIcon.setVisibility(View.VISIBLE);
                    } else {
                        // Any other number, including 0 for a user message without a frame, gets
                        // the black drawable with 8dp right padding.
                        messageBackground.setBackgroundResource(R.drawable.mobile_shape_round_black_bg);
                        messageBackground.setPadding(messageBackground.getPaddingLeft(), messageBackground.getPaddingTop(), dp8, messageBackground.getPaddingBottom());
                        messageBgIcon.setVisibility(View.GONE);
                    }
                    // Only these drawables take the room style fill; frames 5, 6 and 10 keep the
                    // colors of their own drawables.
                    if (chatFrame != 5 && chatFrame != 6 && chatFrame != 10) {
                        ((GradientDrawable) messageBackground.getBackground()).setColor(mBgColor);
                    }
                } else {
                    // Plain rows also hide the icon, which a recycled framed row may have left
                    // visible.
                    mViews[MESSAGE_BACKGROUND_MESSAGE_PRE_INDEX].setVisibility(View.GONE);
                    mViews[MESSAGE_MESSAGE_PRE_INDEX].setVisibility(View.VISIBLE);
                    mViews[MESSAGE_BACKGROUND_MESSAGE_POST_INDEX].setVisibility(View.GONE);
                }

                // getDimension returns pixels, which is why the unit is px; the larger size is
                // used when isLargenText is true.
                if (LiveCommonData.isLargenText()) {
                    ((TextView) mViews[mesTextIndex]).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.normal_text_size));
                } else {
                    ((TextView) mViews[mesTextIndex]).setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.small_text_size));
                }
                ((TextView) mViews[mesTextIndex]).setTextColor(mTextColor);
                // Null entries are skipped, so a missing part does not keep the rest of the
                // message from showing.
                SpannableStringBuilder text = new SpannableStringBuilder();
                for (SpannableStringBuilder builder : builders) {
                    if (builder != null) {
                        text.append(builder);
                    }
                }
                ((TextView) mViews[mesTextIndex]).setText(text);
                // The names and links in the text are spans that answer taps, as in MobilePrivateChatAdapter.
                ((TextView) mViews[mesTextIndex]).setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
                ((TextView) mViews[mesTextIndex]).setMovementMethod(LinkMovementClickMethod.getInstance());

            } catch (Exception e) {
                // Any failure is logged under the tag "error" and ends the bind, which can leave
                // the row partly updated.
                LogUtils.i("error", e.getMessage());
            }
        }
    }
}
