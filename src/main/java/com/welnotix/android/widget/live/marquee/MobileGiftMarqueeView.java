/*
 * Runs a horizontal marquee strip for a live room that shows gift and broadcast messages.
 * DataChangeNotification delivers events to onDataChanged, which filters them by room type,
 * display flags and the clean-screen switch. Accepted items are passed to
 * MarqueeLayout.requestAddContent. MarqueeLayout later calls back onChildViewBuild for each queued
 * item, which fills in a reused or new row with text, icon and click handling. onFinishInflate
 * must run first so mLayout exists before any event arrives; the strip hides itself once the
 * layout reports that scrolling has finished.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmoticonUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.utils.ThemeEnum;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.chat.spannable_string.BroadCastString;
import com.welnotix.android.widget.live.chat.spannable_string.MarqueeString;

public class MobileGiftMarqueeView extends LinearLayout implements OnDataChangeObserver, MarqueeLayout.OnChildViewBuildListener {

    /**
     * Drawable resource used as the row icon for gift items and as the holder's initial icon.
     */
    private int mGiftIconID;
    /**
     * Drawable resource used as the row icon for broadcast items.
     */
    private int mBroadIconID;
    private MarqueeLayout mLayout;
    private View mMarqueeGradient;

    public MobileGiftMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated layout must contain a MarqueeLayout with id marquee, or this cast fails.
        mLayout = (MarqueeLayout) findViewById(R.id.marquee);
        mLayout.setHorizontal();
        mLayout.setBuildChildViewListener(this);
        // Hides the whole strip once the queue has scrolled out; the next accepted item in
        // onDataChanged makes it visible again.
        mLayout.setOnScrollCompletedListener(new MarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted() {
                setVisibility(View.GONE);
            }

        });

        // Passes 99 to MarqueeLayout as the pending-queue limit.
        mLayout.setQueueMaxLength(99);
        mGiftIconID = R.drawable.icon_gift_marquee_mobile;
        mBroadIconID = R.drawable.icon_broadcast_mobile;

        // These are static fields on MarqueeString, so setting them here changes the colours for
        // every MarqueeString, not just this view's.
        MarqueeString.mNameColor = getResources().getColor(R.color.marquee_yellow);
        MarqueeString.mMessageColor = getResources().getColor(R.color.white);
        MarqueeString.mRegardlessColor = getResources().getColor(R.color.white);
        MarqueeString.mDialogRegardlessColor = getResources().getColor(R.color.white);

        //跑道的渐变背景
        mMarqueeGradient = findViewById(R.id.marquee_gradient);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Observers are registered on attach, and onDetachedFromWindow removes them all in one
        // call, so events only reach a view that is in a window.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_RESUME, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    public void onThemeChange(ThemeEnum currentTheme) {
        if (currentTheme.equals(ThemeEnum.Black) || currentTheme.equals(ThemeEnum.LightWhite)) {
        } else if (currentTheme.equals(ThemeEnum.FullScreen)) {
        }
    }

    /**
     * Stays false while clean-screen mode is on; items that arrive then are dropped rather than
     * queued for later.
     */
    private boolean showSwitch = true;

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // Runs for every key before any filtering, so an UPDATE_STYLE event, which has no branch
        // below, still refreshes the background.
        updateMarqueeBg();
        // Audio and KTV rooms return here for every key, so clean-screen events never toggle
        // showSwitch in those rooms.
        if(LiveCommonData.isInAudioRoom() || LiveCommonData.isKtvRoom()) {
            return ;
        }
        if (IssueKey.MESSAGE_TEMPLATE.equals(key)) {
            if (!LiveCommonData.isShowGiftMarquee()) {
                return;
            }
            final MessageTemplate template = (MessageTemplate) value;
            if (showSwitch) {
                // Only type 1 templates with style 0 and model 0 are queued; for example, type 1
                // with style 2 is ignored.
                if (template.getType() == 1 && (template.getStyle() == 0 && template.getModel() == 0)) {
                    mLayout.requestAddContent(value);
                    setVisibility(View.VISIBLE);
                }
            }

        } else if (IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY.equals(key)) {
            if (!LiveCommonData.isShowBroadcastMarquee()) {
                return;
            }
            if (showSwitch) {
                mLayout.requestAddContent(value);
                setVisibility(View.VISIBLE);
            }

        } else if (IssueKey.LIVE_ACTIVITY_RESUME.equals(key)) {
            // On resume the visible strip is hidden, but any items already queued stay in mLayout.
            if (LiveCommonData.isShowGiftMarquee() && (getVisibility()==View.VISIBLE)) {
                setVisibility(View.GONE);
            }
        }else if(IssueKey.ISSUE_CLEAN_SCREEN_MODE==key){
            // Hides the strip now and blocks new content until clean-screen mode is closed.
            setVisibility(View.GONE);
            showSwitch=false;
        }else if(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE==key){
            //正在滚动时重新显示，未滚动时不做处理
            if(mLayout.isScrolling){
                setVisibility(View.VISIBLE);
            }
            showSwitch=true;
        }
    }

    private void updateMarqueeBg() {
        // View.setBackground was added in API 16, so on older devices the background is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= 16) {
            if (LiveCommonData.getRoomStyleModel() == RoomStyleType.WHITE) {
                setBackground(getResources().getDrawable(R.drawable.marqueue_bg_white));
            } else {
                setBackground(getResources().getDrawable(R.drawable.marquee_bg_shape));
            }
        }
    }

    @Override
    public View onChildViewBuild(Object data, View convertView) {
        return buildMarqueeView(data, convertView);
    }

    private View buildMarqueeView(final Object body, View view) {
        // The holder is stored in the tag so recycled rows skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(getContext(), R.layout.layout_mobile_marquee_item, null);
            view.setTag(new GiftTextEffectViewHolder(view));
        }
        GiftTextEffectViewHolder holder = (GiftTextEffectViewHolder) view.getTag();

        // Recycled rows may carry earlier content; none of the branches below set these two views,
        // so they stay cleared and hidden.
        holder.mSubMsgTextView.setText("");
        holder.mGiftIcon.setVisibility(View.GONE);

        // The icon defaults to gift; templates from source 6 and every BroadCastModel switch to
        // the broadcast icon, while WeekStarMarquee keeps the gift icon.
        int iconResId = mGiftIconID;
        final SpannableStringBuilder builder;
        if (body instanceof MessageTemplate) {
            final MessageTemplate messageTemplate = (MessageTemplate) body;
            builder = MessageUtils.setMessageTemplate(getContext(), holder.mMsgTextView, messageTemplate, DisplayUtils.dp2px(20));
            holder.mMsgTextView.setText(builder);

            iconResId = messageTemplate.getSource() == 6 ? mBroadIconID : mGiftIconID;
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = messageTemplate.getHref();
                    // A click does nothing while getLiveState is true, while the user is on their
                    // own live, or when the template has no href.
                    if(LiveCommonData.getLiveState()||LiveCommonData.isOnLiveSelf()||StringUtils.isEmpty(url)){
                        return ;
                    }else {
                        //无标签时打开网页，标签为room时跳转房间
                        String tag = MessageUtils.getTag(url);
                        String content = MessageUtils.getContent(url);

                        if (StringUtils.isEmpty(tag)) {
                            onClickToBinner("", content);
                        } else if (StringUtils.equal(tag, "room")) {
                            try {
                                // Content such as "12345" opens a dialog for mobile room 12345;
                                // non-numeric content throws, and the exception is caught and
                                // printed.
                                long roomId = Long.parseLong(content);
                                GoToLiveDialog goToLiveDialog = new GoToLiveDialog(getContext(), builder, roomId, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                                goToLiveDialog.show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        } else if (body instanceof Message.WeekStarMarquee) {
            final Message.WeekStarMarquee weekStarMarquee = (Message.WeekStarMarquee) body;
            // The room id is read once when the row is built, and the click listener uses that
            // captured value.
            final long roomId = (weekStarMarquee.getData()).getStar().getRoomId();

            builder = new BroadCastString(getContext(), body);
            // Emoticon processing covers the whole builder, from 0 to its length.
            EmoticonUtils.loadEmoticon(getContext(), holder.mMsgTextView, builder, 0, builder.length(), getResources().getColor(R.color.white_color_80p), R.array.all_expression, false);
            holder.mMsgTextView.setText(builder);

            EmoticonUtils.loadEmoticon(getContext(), holder.mMsgTextView, builder, 0, builder.length(), getResources().getColor(R.color.black_color_80p), R.array.all_expression, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same live-state guard as the template branch; the target room always uses
                    // RoomType.STAR.
                    if (!LiveCommonData.getLiveState() && !LiveCommonData.isOnLiveSelf()) {
                        GoToLiveDialog goToLiveDialog = new GoToLiveDialog(getContext(), builder, roomId, RoomType.STAR, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                        goToLiveDialog.show();
                    }
                }
            });
        } else if (body instanceof Message.BroadCastModel) {
            iconResId = mBroadIconID;

            final Message.BroadCastModel broadCastModel = (Message.BroadCastModel) body;
            final Message.BroadCastModel.Data data = broadCastModel.getData();

            builder = new BroadCastString(getContext(), body);
            EmoticonUtils.loadEmoticon(getContext(), holder.mMsgTextView, builder, 0, builder.length(), getResources().getColor(R.color.white_color_80p), R.array.all_expression, false);
            holder.mMsgTextView.setText(builder);

            EmoticonUtils.loadEmoticon(getContext(), holder.mMsgTextView, builder, 0, builder.length(), getResources().getColor(R.color.black_color_80p), R.array.all_expression, false);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!LiveCommonData.getLiveState() && !LiveCommonData.isOnLiveSelf()) {
                        // Room id and room type both come from the broadcast data, unlike the
                        // other branches, which fix the room type.
                        GoToLiveDialog goToLiveDialog = new GoToLiveDialog(getContext(), builder, data.getRoomId(), data.getRoomType(), SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                        goToLiveDialog.show();
                    }
                }
            });
        }
        // The icon is applied after the branches so each branch's choice takes effect; rows are
        // built with the gift icon in the holder constructor.
        holder.mGiftItemIcon.setImageResource(iconResId);
        return view;
    }

    /**
     * Opens the URL in BannerActivity with sharing hidden; the only call in this class passes an
     * empty title.
     */
    private void onClickToBinner(String title, String click_url) {
        Intent intent = new Intent(getContext(), BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", click_url);
        intent.putExtra("hide_share", true);
        getContext().startActivity(intent);
    }

    /**
     * Caches the row's child views so a recycled row's tag gives direct access; the constructor
     * sets the default gift icon once when the row is created.
     */
    private class GiftTextEffectViewHolder {
        private TextView mMsgTextView;
        private TextView mSubMsgTextView;
        private ImageView mGiftItemIcon;
        private ImageView mGiftIcon;

        public GiftTextEffectViewHolder(View v) {
            mGiftItemIcon = (ImageView) v.findViewById(R.id.id_gift_item_icon);
            mMsgTextView = (TextView) v.findViewById(R.id.txt_marquee_msg);
            mGiftIcon = (ImageView) v.findViewById(R.id.id_gift_icon);
            mSubMsgTextView = (TextView) v.findViewById(R.id.txt_sub_msg);

            mGiftItemIcon.setImageResource(mGiftIconID);
        }
    }

}
