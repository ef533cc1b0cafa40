/*
 * Binds one private conversation's messages into a RecyclerView, showing each LocalMessageResult
 * as a full row. The host activity supplies the message list and a resend callback. It then calls
 * setUserInfo for the other party's id, name and avatar, and setPlayingMessage for the voice clip
 * to animate; both values are read on the next bind. Each bind runs resetViews and then
 * bindMessage, which picks a layout from the message's tag, otherTag, sendStatus and file
 * extension: cover cards for tags 2, 8 and 9, system lines, received or sent text, rich media, and
 * voice clips. Click handlers set during binding open rooms, links, user zones or an option
 * dialog, and some of them send tracking events.
 */
package com.welnotix.android.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.EntryLoginActivity;
import com.welnotix.android.activity.UserZoneActivity;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.LocalMessageResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.file.FileUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.HtmlTextUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListDialog;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 私信中的对话列表
 */
@Instrumented
public class ConversationListAdapter extends BaseRecyclerViewAdapter {

    /**
     * The constructor keeps the caller's list reference, so rows follow whatever the caller puts
     * in that list. bindMessage also reads the previous entry to decide whether to show a time
     * tag.
     */
    private List<LocalMessageResult> messages;
    /**
     * Held as an Activity rather than a plain Context because the click handlers start activities,
     * read the clipboard service and, for some links, finish the current screen.
     */
    private Activity context;

    /**
     * Together with the two fields below, filled by setUserInfo. These values feed the other
     * party's avatar in every received row and the extras sent to UserZoneActivity; they are not
     * taken from each message.
     */
    private long fromUserId;//明星的Uid
    private String fromUserName;//明星的的名称
    private String fromUserPicUrl;//明星的头像

    /**
     * Stays null until setUserInfo finds a logged-in user; the image loader then falls back to
     * default_user_bg.
     */
    private String myPicUrl;//我的头像

    /**
     * May be null; the fail-icon click and the option dialog both check it before calling sendMsg.
     */
    private ResendMsgListener resendListener;

    /**
     * Compared with each voice message's getMessage() string; only the row whose string matches
     * exactly gets the running animation.
     */
    private String playingMessage;//正在播放的消息地址

    public ConversationListAdapter(Activity context, List<LocalMessageResult> messages, ResendMsgListener resendListener) {
        this.context = context;
        this.messages = messages;
        this.resendListener = resendListener;
    }

    /**
     * Call this before the rows are bound, because each bind reads these fields. If UserUtils has
     * no user info, myPicUrl keeps its earlier value.
     */
    public void setUserInfo(long fromUserId, String fromUserName, String fromUserPicUrl) {
        this.fromUserId = fromUserId;
        this.fromUserName = fromUserName;
        this.fromUserPicUrl = fromUserPicUrl;
        if (UserUtils.getUserInfo() != null) {
            this.myPicUrl = UserUtils.getUserInfo().getData().getPicUrl();
        }
    }

    /**
     * Takes effect only when rows are bound again. A null value matches no message, so every voice
     * row shows the static icon.
     */
    public void setPlayingMessage(String playingMessage) {
        this.playingMessage = playingMessage;
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data arrives.
        return messages == null ? 0 : messages.size();
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }


    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // Maps the adapter position to an index in messages through the base class. That index is
        // also what bindMessage uses to look up the previous message.
        position = getDataPosition(position);
        final LocalMessageResult message = messages.get(position);

        final ViewHolder viewHolder = (ViewHolder) holder;

        // Holders are recycled, so visibility left over from an earlier row is cleared before this
        // message's branch sets its own views.
        resetViews(viewHolder);
        bindMessage(viewHolder, message, position);

    }


    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false; RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_conversation_list_item_view, parent, false));
    }

    /**
     * Branch order matters. Tags 9, 8 and 2 take the cover-card path. Otherwise, unless otherTag
     * is 258, sendStatus 100 takes the system line, 0 takes the received path, and any other
     * status takes the sent path. A 258 row skips all content binding and only gets the enter-room
     * prompt below.
     */
    private void bindMessage(final ViewHolder holder, final LocalMessageResult message, int position) {
        if (message == null) {
            return;
        }

        // The message is stored as the view's tag and read back on click, so the resend callback
        // gets the message currently bound to this recycled view.
        holder.sendFailIcon.setTag(message);
        holder.sendFailIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConversationListAdapter.this.resendListener != null) {
                    ConversationListAdapter.this.resendListener.sendMsg((LocalMessageResult) v.getTag());
                }
            }
        });


        // Passing 0 as the previous time makes the gap equal the whole timestamp, which is far
        // above 20 minutes. So the first row and every system row show their time tag.
        if (position == 0 || message.getSendStatus() == 100) {
            showTimeTag(message.getTimeStamp(), 0, holder.messageTimeTag);
        } else {
            // The gap is measured against the message just above. For example, 10:00 followed by
            // 10:15 hides the tag, while 10:00 followed by 10:25 shows it.
            final LocalMessageResult lastMessage = messages.get(position - 1);
            showTimeTag(message.getTimeStamp(), lastMessage.getTimeStamp(), holder.messageTimeTag);
        }


        ImageUtils.requestImage(holder.myHeadImg, myPicUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        ImageUtils.requestImage(holder.othersHeadImg, fromUserPicUrl, DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_user_bg);
        // This sets the text before showTimeTag's visibility decision takes effect on screen; a
        // 258 row later replaces the text with the live prompt.
        holder.messageTimeTag.setText(TimeUtils.parseMessageTime(message.getTimeStamp()));

        // Cover-card path. Only tag 2 shows the other party's avatar beside the card, and the
        // plain received title and message texts are hidden in favour of abstractLayout.
        if (message.getTag() == 9 || message.getTag() == 8 || message.getTag() == 2) {

            if (message.getTag() == 2) {
                holder.othersHeadImg.setVisibility(View.VISIBLE);
            } else {
                holder.othersHeadImg.setVisibility(View.GONE);
            }
            holder.textReceivedLayout.setVisibility(View.VISIBLE);
            holder.abstractLayout.setVisibility(View.VISIBLE);
            holder.receivedTitleText.setVisibility(View.GONE);
            holder.receivedMessageText.setVisibility(View.GONE);
            holder.coverImage.setVisibility(View.VISIBLE);
            if (message.getTag() == 8 || message.getTag() == 9) {
                // With a cover, the card background is transparent so the image forms the card.
                // Without one, the layout gets the text background, full width and 12dp/16dp
                // padding.
                if (!TextUtils.isEmpty(message.getCover())) {
                    holder.textReceivedLayout.setBackgroundResource(R.color.transparent);
                } else {
                    holder.textReceivedLayout.setBackgroundResource(R.drawable.msg_text_bg);
                    // FrameLayout parameters are used here, matching the type of the card's parent
                    // container.
                    holder.textReceivedLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    holder.textReceivedLayout.setPadding(DisplayUtils.dp2px(12), DisplayUtils.dp2px(16), DisplayUtils.dp2px(12), DisplayUtils.dp2px(16));
                }
            } else {
                holder.textReceivedLayout.setBackgroundResource(R.drawable.img_popmenu_dialog_bg);
            }

            if (message.getTag() == 8) {
                // The cover keeps a 4:3 shape across the available width. For example, a 1080px
                // screen at density 3 gives (1080 - 96) * 3 / 4 = 738px high.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayUtils.widthPixels - DisplayUtils.dp2px(32)) * 3 / 4);
                // The cover value "local" means a bundled placeholder drawable is used instead of
                // a download; the request at the end of this branch skips "local" for the same
                // reason.
                if (TextUtils.equals(message.getCover(), "local")) {
                    holder.coverImage.setImageResource(R.drawable.bg_sys_msg_defult);
                }
                // An empty cover hides the image, but the title is still placed below it with the
                // same negative margin.
                if (TextUtils.isEmpty(message.getCover())) {
                    holder.coverImage.setVisibility(View.GONE);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.id_cover_iv);
                // The negative top margin of 30dp pulls the title up so it overlaps the bottom
                // edge of the cover image.
                lp.setMargins(DisplayUtils.dp2px(12), -DisplayUtils.dp2px(30), 0, 0);
                holder.msgText.setVisibility(View.GONE);
                holder.titleText.setLayoutParams(lp);
                holder.coverImage.setLayoutParams(layoutParams);

            } else if (message.getTag() == 9) {
                // Same 4:3 sizing as tag 8, but tag 9 without a cover switches to a bold dark
                // title with the message body shown below.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayUtils.widthPixels - DisplayUtils.dp2px(32)) * 3 / 4);
                if (TextUtils.equals(message.getCover(), "local")) {
                    holder.coverImage.setImageResource(R.drawable.bg_sys_operation_defult);
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // With no cover, lp carries no BELOW rule or margin, so the title sits at the top
                // of the card instead of overlapping an image.
                if (TextUtils.isEmpty(message.getCover())) {
                    holder.coverImage.setVisibility(View.GONE);
                    holder.titleText.setTextColor(Color.parseColor("#2b2b2b"));
                    holder.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    if (!TextUtils.isEmpty(message.getMessage())) {
                        holder.msgText.setText(message.getMessage());
                        holder.msgText.setVisibility(View.VISIBLE);
                    } else {
                        holder.msgText.setVisibility(View.GONE);
                    }
                } else {
                    lp.addRule(RelativeLayout.BELOW, R.id.id_cover_iv);
                    lp.setMargins(DisplayUtils.dp2px(12), -DisplayUtils.dp2px(30), 0, 0);
                    holder.msgText.setVisibility(View.GONE);
                }
                holder.titleText.setLayoutParams(lp);
                holder.coverImage.setLayoutParams(layoutParams);
            } else {
                // Tag 2 subtracts 80dp instead of 32dp, leaving room for the avatar. With
                // dp2px(80) = 240px on a 1080px screen, the cover is (1080 - 240) * 3 / 4 = 630px
                // high.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (DisplayUtils.widthPixels - DisplayUtils.dp2px(80)) * 3 / 4);
                holder.coverImage.setLayoutParams(layoutParams);
            }
            holder.titleText.setText(message.getTitle());
            // Only real cover addresses are downloaded, at 160x120dp; an empty cover or "local"
            // keeps whatever the branch above set.
            if (!TextUtils.isEmpty(message.getCover()) && !TextUtils.equals(message.getCover(), "local")) {
                ImageUtils.requestImage(holder.coverImage, message.getCover(), DisplayUtils.dp2px(160), DisplayUtils.dp2px(120), R.drawable.img_room_def);
            }
        } else if (message.getOtherTag() != 258) {

            // Non-card rows hide the card area and restore the speech-bubble background, which a
            // recycled card row may have replaced.
            holder.abstractLayout.setVisibility(View.GONE);

            holder.textReceivedLayout.setBackgroundResource(R.drawable.selector_bg_received_message);

            // 系统消息
            if (message.getSendStatus() == 100) {
                // A system row shows only the centred text; the avatars, bubbles and fail icon are
                // made invisible so nothing from a recycled row remains.
                holder.sysMessageText.setVisibility(View.VISIBLE);
                holder.othersHeadImg.setVisibility(View.INVISIBLE);
                holder.textReceivedLayout.setVisibility(View.GONE);
                holder.receivedTitleText.setVisibility(View.INVISIBLE);
                holder.receivedMessageText.setVisibility(View.INVISIBLE);
                holder.myHeadImg.setVisibility(View.INVISIBLE);
                holder.sendMessageLayout.setVisibility(View.INVISIBLE);
                holder.sendFailIcon.setVisibility(View.INVISIBLE);
                holder.sysMessageText.setText(message.getMessage());
            } else {

                // 收到的消息
                if (message.getSendStatus() == 0) {
                    // A received row hides the sent-side voice layout, because a recycled holder
                    // may have shown it.
                    holder.sendVoiceLayout.setVisibility(View.GONE);

                    holder.othersHeadImg.setVisibility(View.VISIBLE);
                    holder.sysMessageText.setVisibility(View.INVISIBLE);

                    // A message counts as a voice clip when the extension of its message string
                    // contains "aac"; otherwise it is treated as text.
                    final String extension = FileUtils.INSTANCE.getFileExtension(message.getMessage());
                    if (!StringUtils.isEmpty(extension) && extension.contains("aac")) {
                        holder.groupVoiceLayout.setVisibility(View.VISIBLE);
                        holder.textReceivedLayout.setVisibility(View.GONE);
                        // The unread marker is never shown in this adapter; it is always set
                        // invisible on received clips and gone on sent ones.
                        holder.groupVoiceUnreadIcon.setVisibility(View.INVISIBLE);
                        // Only the row matching playingMessage animates. The animation drawable is
                        // set first and then cast back, and a drawable that is not an
                        // AnimationDrawable is only logged.
                        if (message.getMessage() != null && message.getMessage().equals(this.playingMessage)) {
                            holder.groupVoicePlayingIcon.setImageResource(R.drawable.anim_audio_playing);
                            try {
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.groupVoicePlayingIcon.getDrawable();
                                animationDrawable.start();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // Any animation a recycled holder left running is stopped before
                                // the static icon replaces the drawable. After the replacement,
                                // the old drawable can no longer be reached to stop it.
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.groupVoicePlayingIcon.getDrawable();
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                }

                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                            holder.groupVoicePlayingIcon.setImageResource(R.drawable.ic_audio_playing_2);
                        }
                        holder.groupVoicePlayingIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the icon starts a download into the recorder cache
                                // folder, using the name uid_fid_file. For example, uid 5, fid 7
                                // and a.aac give cache/5_7_a.aac. Nothing is downloaded if no file
                                // name can be taken from the address.
                                String fileName = UrlUtils.getFileName(message.getMessage());
                                if (!StringUtils.isEmpty(fileName)) {
                                    DownloadManager.getInstance().download(message.getMessage(), ShowConfig.getRecorderCacheFolderPath() + File.separator +
                                            message.getUid() + "_" + message.getFid() + "_" + fileName, null);
                                }
                            }
                        });
                        holder.groupVoiceSecondsText.setText(TimeUtils.formatSecond(message.getSeconds()));
                    } else {
                        holder.groupVoiceLayout.setVisibility(View.GONE);
                        holder.textReceivedLayout.setVisibility(View.VISIBLE);
                        // Non-negative types show plain or rich content. Negative types get a
                        // message-only bubble with a long-press menu and an avatar that opens the
                        // user zone.
                        if (message.getType() >= 0) {

                            // The rich layout is used only when both a cover and a URL are
                            // present; if either is missing, the sender name and message are shown
                            // as HTML text.
                            if (StringUtils.isEmpty(message.getCover()) || StringUtils.isEmpty(message.getUrl())) {
                                holder.receivedTitleText.setVisibility(View.VISIBLE);
                                holder.receivedMessageText.setVisibility(View.VISIBLE);

                                HtmlTextUtils.setHtmlText(holder.receivedTitleText, message.getFromName());
                                HtmlTextUtils.setHtmlText(holder.receivedMessageText, message.getMessage());
                            } else {

                                // 富媒体消息
                                holder.receivedTitleText.setVisibility(View.GONE);
                                // richReceivedLayout is reset to GONE in resetViews, so it appears
                                // only on rows that reach this line.
                                holder.richReceivedLayout.setVisibility(View.VISIBLE);
                                HtmlTextUtils.setHtmlText(holder.richTitleText, message.getTitle());
                                HtmlTextUtils.setHtmlText(holder.richHintText, message.getMessage());
                                // Rich cards show the full date and minute of the message, unlike
                                // the relative time tag above the row.
                                holder.richDatetimeText.setText(TimeUtils.millisToTime(message.getTimeStamp(), TimeUtils.DateFormat.YYYYMMDDHHMM));
                                final int DP = DisplayUtils.dp2px(120);
                                ImageUtils.requestImage(holder.richImage, message.getCover(), DP, DP, R.drawable.img_default_chat_bg);

                                // "Read more" opens the message URL in BannerActivity with the
                                // message title.
                                holder.richReadMoreLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, BannerActivity.class);
                                        intent.putExtra("title", message.getTitle());
                                        intent.putExtra("click_url", message.getUrl());
                                        context.startActivity(intent);
                                    }
                                });
                            }
                        } else {
                            holder.receivedTitleText.setVisibility(View.GONE);
                            holder.receivedMessageText.setVisibility(View.VISIBLE);
                            HtmlTextUtils.setHtmlText(holder.receivedMessageText, message.getMessage());
                            holder.receivedMessageText.setTag(message);
                            holder.receivedMessageText.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    // The long-pressed message is read from the view's tag, set
                                    // just above. Returning false leaves the long click
                                    // unconsumed.
                                    showMessageOptions((LocalMessageResult) v.getTag());
                                    return false;
                                }
                            });

                            holder.othersHeadImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //去用户空间前先finish 所有的UserZoneActivity
                                    for (Activity activity : ActivityManager.getInstance().getActivities()) {
                                        if (activity instanceof UserZoneActivity && !activity.isFinishing()){
                                            activity.finish();
                                        }
                                    }
                                    Intent intent = new Intent(context, UserZoneActivity.class);
                                    intent.putExtra("from_user_name", fromUserName);
                                    intent.putExtra("from_user_id", fromUserId);
                                    intent.putExtra("from_user_pic_url", fromUserPicUrl);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                } else {
                    // 可能发送成功，可能发送中，可能发送失败的消息
                    holder.groupVoiceLayout.setVisibility(View.GONE);
                    // Sent-path rows, covering every sendStatus other than 0 and 100, hide the
                    // received voice layout and show the local user's avatar and the sent bubble.
                    holder.sendMessageLayout.setVisibility(View.VISIBLE);
                    holder.myHeadImg.setVisibility(View.VISIBLE);
                    holder.sysMessageText.setVisibility(View.INVISIBLE);

                    // Uses the same "aac" test as received rows, but applied to the sent-side
                    // voice views found inside sendMessageLayout.
                    final String extension = FileUtils.INSTANCE.getFileExtension(message.getMessage());
                    if (!StringUtils.isEmpty(extension) && extension.contains("aac")) {
                        holder.sendVoiceLayout.setVisibility(View.VISIBLE);
                        holder.sendMsgText.setVisibility(View.GONE);
                        holder.sendVoiceUnreadIcon.setVisibility(View.GONE);
                        if (message.getMessage() != null && message.getMessage().equals(this.playingMessage)) {
                            holder.sendVoicePlayingIcon.setImageResource(R.drawable.anim_audio_playing);
                            try {
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.sendVoicePlayingIcon.getDrawable();
                                animationDrawable.start();
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                // The stop-before-replace order here is the same as for received
                                // clips, and serves the same purpose on the sent side.
                                AnimationDrawable animationDrawable = (AnimationDrawable) holder.sendVoicePlayingIcon.getDrawable();
                                if (animationDrawable != null) {
                                    animationDrawable.stop();
                                }
                            } catch (ClassCastException e) {
                                e.printStackTrace();
                            }

                            holder.sendVoicePlayingIcon.setImageResource(R.drawable.ic_audio_playing_2);
                        }
                        holder.sendVoicePlayingIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String fileName = UrlUtils.getFileName(message.getMessage());
                                if (!StringUtils.isEmpty(fileName)) {
                                    DownloadManager.getInstance().download(message.getMessage(), ShowConfig.getRecorderCacheFolderPath() + File.separator +
                                            message.getUid() + "_" + message.getFid() + "_" + fileName, null);
                                }
                            }
                        });
                        holder.sendVoiceSecondsText.setText(TimeUtils.formatSecond(message.getSeconds()));
                    } else {
                        holder.sendVoiceLayout.setVisibility(View.GONE);
                        holder.sendMsgText.setVisibility(View.VISIBLE);
                        holder.sendMsgText.setTag(message);
                        holder.sendMsgText.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                showMessageOptions((LocalMessageResult) v.getTag());
                                return false;
                            }
                        });
                        // Long-pressing a sent text opens the same option dialog as received text;
                        // for a failed message it offers a different option list.
                        HtmlTextUtils.setHtmlText(holder.sendMsgText, message.getMessage());
                    }

                    // Only -1 shows the fail icon; 1 and 2 hide it. Any other status leaves the
                    // icon as the recycled holder had it.
                    switch (message.getSendStatus()) {
                        case -1:
                            holder.sendFailIcon.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            holder.sendFailIcon.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            holder.sendFailIcon.setVisibility(View.INVISIBLE);
                            break;
                    }
                }

            }
        }

        // Runs after the content branches, so for 258 rows it overrides the time-tag text and
        // visibility set earlier.
        if (message.getOtherTag() == 258) {
            holder.messageTimeTag.setText("主播当前也在直播哦,快去直播间瞧瞧~");
            holder.messageTimeTag.setVisibility(View.VISIBLE);
            holder.enterRoomBtn.setVisibility(View.VISIBLE);
            holder.enterRoomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a minimal room description from the message: fid fills both id slots,
                    // plus avatar, cover and sender name; the remaining arguments are fixed
                    // values.
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, message.getFid(), message.getFid(), message.getAvatar(), message.getCover(), message.getFromName(), 0, 0, "", 0, 1, 0L, 0, 1, new Finance());
                    // The page id is set before entering the room so the room screen can read it.
                    SensorsConfig.pageId = SensorsConfig.StarLiveOpenType.LIVE_OPEN_NOTICE.getValue();
                    ShowUtils.enterRoom(context, starRoomInfo);
                    // Reports the entry to the server for the current user and this star,
                    // alongside the tracking event below.
                    sendStarRequest(UserUtils.getUserId(), message.getFid());
                    try {
                        JSONObject jo = new JSONObject();
                        //用户id
                        if(UserUtils.getUserId() > 0L) {
                            jo.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                        }
                        jo.put("type", SensorsConfig.StarLiveOpenType.ENTRY_ROOM.getValue());
                        SensorsUtils.track("star_live_open",jo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } else {
            holder.enterRoomBtn.setVisibility(View.GONE);
        }

        // The whole bubble is clickable on every row. The listener acts only for tags 2, 8 and 9,
        // so taps on other rows do nothing.
        holder.textReceivedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tag 2 opens the star's room only when the app reports neither a live state nor a
                // lianmai state; otherwise the tap is ignored.
                if (message.getTag() == 2 && !LiveCommonData.getLiveState() && !LiveCommonData.isLianmaiState()) {
                    StarRoomInfo starRoomInfo = new StarRoomInfo(true, message.getFid(), message.getFid(), message.getAvatar(), message.getCover(), message.getFromName(), 0, 0, "", 0, 1, 0L, 0, 1, new Finance());
                    SensorsConfig.pageId = SensorsConfig.StarLiveOpenType.LIVE_OPEN_NOTICE.getValue();
                    ShowUtils.enterRoom(context, starRoomInfo);
                    try {
                        JSONObject jo = new JSONObject();
                        //用户id
                        if(UserUtils.getUserId() > 0L) {
                            jo.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                        }
                        jo.put("type", SensorsConfig.StarLiveOpenType.ENTRY_ROOM.getValue());
                        SensorsUtils.track("star_live_open",jo);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else if (message.getTag() == 9 || message.getTag() == 8) {
                    String linkUrl = message.getLinkUrl();
                    if (!TextUtils.isEmpty(linkUrl)) {
                        // Any link starting with "mmshow" takes this branch. Logged-out users are
                        // sent to the login screen instead of the link, and either way the current
                        // activity is finished.
                        if (linkUrl.startsWith("mmshow-pay") || linkUrl.startsWith("mmshow") || linkUrl.startsWith("mmshow-mobile") ||
                                linkUrl.startsWith("mmshow-userzone")) {
                            Intent _intent;
                            if (!UserUtils.isAlreadyLogin()) {
                                _intent = new Intent(context, EntryLoginActivity.class);
                            } else {
                                // A logged-in user opens the link as an ACTION_VIEW intent, so
                                // another handler in the app resolves the scheme.
                                _intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                            }
                            context.startActivity(_intent);
                            context.finish();
                        } else {
                            // Links without the "mmshow" prefix open in BannerActivity, and the
                            // conversation screen stays open.
                            Intent intent = new Intent(context, BannerActivity.class);
                            intent.putExtra("click_url", linkUrl);
                            intent.putExtra("title", message.getTitle());
                            context.startActivity(intent);
                        }
                    }
                    // Tag 9 sends a tracking event with the message title on every tap, even when
                    // the link is empty.
                    if (message.getTag() == 9) {
                        try {
                            JSONObject jo = new JSONObject();
                            //用户id
                            if (UserUtils.getUserId() > 0L) {
                                jo.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                            }
                            jo.put("title", message.getTitle());
                            jo.put("type", SensorsConfig.OperationMessageType.MESSAGE_DETAIL.getValue());
                            SensorsUtils.track("operation_message", jo);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Covers only the core avatar, bubble and text views. Views not listed here keep the state
     * bindMessage last gave them unless the branch now taken sets them again.
     */
    private void resetViews(ViewHolder holder) {
        // The time tag starts visible; showTimeTag, or the 258 prompt, then decides its final
        // state.
        holder.messageTimeTag.setVisibility(View.VISIBLE);
        holder.myHeadImg.setVisibility(View.INVISIBLE);
        holder.othersHeadImg.setVisibility(View.INVISIBLE);
        holder.sendMessageLayout.setVisibility(View.INVISIBLE);
        holder.richReceivedLayout.setVisibility(View.GONE);
        holder.textReceivedLayout.setVisibility(View.GONE);
        holder.receivedTitleText.setVisibility(View.INVISIBLE);
        holder.receivedMessageText.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds every view a row may need. Each bind shows a subset and hides or ignores the rest.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View abstractLayout;
        private TextView titleText;
        private TextView msgText;
        private ImageView coverImage;

        private TextView messageTimeTag;
        private TextView sysMessageText;

        private ImageView myHeadImg;
        private ImageView othersHeadImg;

        //我的消息
        private View sendMessageLayout;
        private TextView sendMsgText;
        private ImageView sendFailIcon;

        private LinearLayout textReceivedLayout;
        private LinearLayout richReceivedLayout;

        private TextView receivedTitleText;
        private TextView receivedMessageText;

        //富媒体消息
        private TextView richTitleText;
        private TextView richDatetimeText;
        private TextView richHintText;

        private ImageView richImage;

        private RelativeLayout richReadMoreLayout;

        //对方的语音信息
        private RelativeLayout groupVoiceLayout;
        private ImageView groupVoicePlayingIcon;
        private ImageView groupVoiceUnreadIcon;
        private TextView groupVoiceSecondsText;

        //我方的语音信息
        private RelativeLayout sendVoiceLayout;
        private ImageView sendVoicePlayingIcon;
        private ImageView sendVoiceUnreadIcon;
        private TextView sendVoiceSecondsText;

        //进直播间入口
        private TextView enterRoomBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            abstractLayout = itemView.findViewById(R.id.id_abstract_layout);
            titleText = (TextView) itemView.findViewById(R.id.id_title_tv);
            msgText = (TextView) itemView.findViewById(R.id.id_msg_tv);
            coverImage = (ImageView) itemView.findViewById(R.id.id_cover_iv);
            messageTimeTag = (TextView) itemView.findViewById(R.id.id_message_time_tag);
            sysMessageText = (TextView) itemView.findViewById(R.id.txt_conversation_sys_message);
            myHeadImg = (ImageView) itemView.findViewById(R.id.id_my_head_img);
            othersHeadImg = (ImageView) itemView.findViewById(R.id.id_others_head_img);
            sendMessageLayout = itemView.findViewById(R.id.layout_send_message);
            sendMsgText = (TextView) itemView.findViewById(R.id.txt_send_msg);
            sendFailIcon = (ImageView) itemView.findViewById(R.id.img_send_msg_fail);
            textReceivedLayout = (LinearLayout) itemView.findViewById(R.id.txt_received_layout);
            richReceivedLayout = (LinearLayout) itemView.findViewById(R.id.rich_received_layout);
            receivedTitleText = (TextView) itemView.findViewById(R.id.txt_chat_received_title);
            receivedMessageText = (TextView) itemView.findViewById(R.id.txt_chat_received_message);
            richTitleText = (TextView) itemView.findViewById(R.id.rich_title);
            richDatetimeText = (TextView) itemView.findViewById(R.id.rich_datetime);
            richHintText = (TextView) itemView.findViewById(R.id.rich_hint_msg);
            richImage = (ImageView) itemView.findViewById(R.id.rich_image);
            richReadMoreLayout = (RelativeLayout) itemView.findViewById(R.id.rich_read_more);
            groupVoiceLayout = (RelativeLayout) itemView.findViewById(R.id.layout_group_voice_item);
            groupVoicePlayingIcon = (ImageView) itemView.findViewById(R.id.img_playing_voice);
            groupVoiceUnreadIcon = (ImageView) itemView.findViewById(R.id.img_unread_group_voice);
            groupVoiceSecondsText = (TextView) itemView.findViewById(R.id.txt_group_voice_seconds);

            // These lookups search only inside sendMessageLayout, so the same ids used for the
            // received voice views resolve here to the sent-side copies.
            sendVoiceLayout = (RelativeLayout) sendMessageLayout.findViewById(R.id.layout_group_voice_item);
            sendVoicePlayingIcon = (ImageView) sendMessageLayout.findViewById(R.id.img_playing_voice);
            sendVoiceUnreadIcon = (ImageView) sendMessageLayout.findViewById(R.id.img_unread_group_voice);
            sendVoiceSecondsText = (TextView) sendMessageLayout.findViewById(R.id.txt_group_voice_seconds);

            enterRoomBtn = (TextView) itemView.findViewById(R.id.enter_room_btn);

        }
    }

    /**
     * The threshold is 1000 * 60 * 20 = 1,200,000 ms. A gap below it hides the tag, and a gap of
     * 20 minutes or more shows the formatted time. A negative gap, where the previous message is
     * newer, also hides it.
     */
    private void showTimeTag(long currentMessageTimestamp, long lastMessageTimestamp, TextView textView) {
        final long MIN_MESSAGE_INTERVAL = 1000 * 60 * 20;
        if (currentMessageTimestamp - lastMessageTimestamp < MIN_MESSAGE_INTERVAL) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(TimeUtils.parseMessageTime(currentMessageTimestamp));
        }

    }

    /**
     * The dialog is built for a single message. Index 0 always copies the message text; index 1
     * resends, but only when a listener exists.
     */
    private void showMessageOptions(final LocalMessageResult message) {
        TextListDialog listDialog = new TextListDialog(this.context, new OnValueSelectListener<Object>() {
            @Override
            public void onValueSelected(Dialog dialog, PopupWindow popupWindow, int index, String option, String value, long id, Object extra) {
                if (index == 0) {
                    // Uses the text-only clipboard service, which copies the raw message string
                    // rather than the HTML-rendered text shown in the bubble.
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                    clipboard.setText(message.getMessage());
                } else if (index == 1 && resendListener != null) {
                    resendListener.sendMsg(message);
                }

            }
        });
        listDialog.setMaxVisibleItems(8);
        listDialog.getListControler().setTextColor(this.context.getResources().getColor(R.color.standard_txt_dark_gray));
        // A failed message (sendStatus -1) gets the message_option_2 list; every other status gets
        // message_option_1.
        listDialog.getListControler().setItems(this.context.getResources().getStringArray(message.getSendStatus() == -1 ? R.array.message_option_2 : R.array.message_option_1));


        listDialog.show();
    }

    /**
     * Called with the message to send again, either from the fail icon or from option index 1 in
     * the long-press dialog.
     */
    public interface ResendMsgListener {
        void sendMsg(final LocalMessageResult message);
    }

    /**
     * Called only from the enter-room button on 258 rows; the request's result is not read in this
     * class.
     */
    private void sendStarRequest(long userId, long starId) {
        PublicAPI.requestUserEnterRoomForForChat(userId, starId).execute(null);
    }
}
