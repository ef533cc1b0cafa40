/*
 * Shows broadcast messages in a MarqueeLayout for as long as the view is attached to a window.
 * onDataChanged hands each broadcast to the marquee and shows the view; the marquee's
 * scroll-completed callback hides it again. Clean-screen events turn the view off and on through
 * the enabled flag. The marquee calls onChildViewBuild to turn each message into a row. Each row's
 * click opens GoToLiveDialog for the message's room, with a two-second guard against repeated
 * clicks.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.marquee.spannable_string.BroadCastString;

public class BroadcastMarqueeView extends LinearLayout implements OnDataChangeObserver,
        MarqueeLayout.OnChildViewBuildListener {

    private MarqueeLayout marquee;
    private SpannableStringBuilder messageText;

    private long lastClickTime;
    private long roomId;
    private RoomType roomType;
    /**
     * While false, incoming broadcasts are dropped rather than queued.
     */
    private boolean enabled = true;

    public BroadcastMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child with id broadcast must be a MarqueeLayout, or the cast throws. It is reset
        // before the listeners are attached.
        marquee = (MarqueeLayout) findViewById(R.id.broadcast);
        marquee.reset();
        marquee.setBuildChildViewListener(this);
        marquee.setOnScrollCompletedListener(new MarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted() {
                // Hides the whole view once the marquee has finished scrolling its content.
                setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered on attach and removed on detach, so a view that has left the
        // window stops getting notifications.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_RESUME, this);
        // Clean-screen keys are observed only when LiveCommonData.isMobileRoom() holds. Otherwise enabled
        // stays true.
        if (LiveCommonData.isMobileRoom()) {
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // The first two branches also require isShowBroadcastMarquee. When it is false, those keys
        // match none of the later checks, so nothing happens.
        if (IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY.equals(key) && LiveCommonData.isShowBroadcastMarquee()) {
            if (enabled) {
                marquee.requestAddContent(value);
                setVisibility(View.VISIBLE);
            }
        } else if (IssueKey.LIVE_ACTIVITY_RESUME.equals(key) && LiveCommonData.isShowBroadcastMarquee()) {
            // On resume, a visible marquee is hidden. The content is not reset.
            if (getVisibility() == VISIBLE) {
                setVisibility(View.GONE);
            }
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            setVisibility(View.GONE);
            // Hides the view, and the enabled flag drops any broadcast that arrives while
            // clean-screen mode is on.
            enabled = false;
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            // Reappears only if the marquee is still scrolling a message. Otherwise the view stays
            // hidden until the next broadcast.
            if (marquee.isScrolling) {
                setVisibility(View.VISIBLE);
            }
            enabled = true;
        }
    }

    @Override
    public View onChildViewBuild(Object o, View convertView) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.layout_broadcast_item, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Cleared on every build, so a message of another type does not inherit the previous room.
        // A roomId of 0 also makes the row ignore clicks.
        roomId = 0;
        roomType = null;
        if (o instanceof Message.WeekStarMarquee) {
            roomId = ((Message.WeekStarMarquee) o).getData().getStar().getRoomId();
        } else if (o instanceof Message.BroadCastModel) {
            Message.BroadCastModel.Data data = ((Message.BroadCastModel) o).getData();
            roomId = data.getRoomId();
            roomType = data.getRoomType();
        }

        messageText = new BroadCastString(getContext(), o);
        EmoticonUtils.loadEmoticon(getContext(), holder.textView, messageText, 0, messageText.length(),
                getResources().getColor(R.color.black_color_80p), R.array.all_expression, false);

        // The fields are overwritten by the next build, so the click listener captures this
        // message's values in finals.
        final long roomIdCopy = roomId;
        final RoomType roomTypeCopy = roomType;
        holder.textView.setText(messageText);
        final SpannableStringBuilder messageCopy = messageText;
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only rows that carry a room open the dialog, and not while the user is
                // broadcasting their own room live.
                if (roomIdCopy > 0 && !LiveCommonData.isSelfRoomLive()) {
                    // lastClickTime is shared by every row, so any click within 2000 ms of the
                    // last accepted one is ignored.
                    if (System.currentTimeMillis() - lastClickTime > 2000) {
                        lastClickTime = System.currentTimeMillis();
                        new GoToLiveDialog(getContext(), messageCopy, roomIdCopy, roomTypeCopy, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK).show();
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Stored as the row's tag so a reused convertView skips the findViewById lookup.
     */
    private class ViewHolder {
        private TextView textView;

        public ViewHolder(View view) {
            textView = (TextView) view.findViewById(R.id.broadcast);
        }
    }
}
