/*
 * Feeds a live-room chat list in which each ChatItemModel's message object decides one of four row
 * layouts. Row text comes from span arrays that UpdateCallback builds, cached on each item under
 * renderVersion. onExtendCreateView and onExtendBindView both rely on the type numbers 6, 7 and 8
 * from getItemViewType, and each bind casts the holder to match. Holders join the span array into
 * one text, hand GIF and URL image spans their view, and apply the themeColor and fullScreen
 * background read by updateTheme. Template rows with an href open a web page or a room-switch
 * dialog when tapped.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.adapter.BaseRecyclerViewAdapter;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.FollowStarMessage;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.span.UrlImageSpan;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.ChatItemModel;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.List;

import com.welnotix.android.widget.common.span.GifSpan;
import com.welnotix.android.widget.MessageTextView;

/**
 * Every row kind shares the themeColor, fullScreen and padding fields below and reads them at bind
 * time, so a theme change shows on a row only when it is bound again.
 */
@Deprecated
@Instrumented
public class RoomMessageListAdapter extends BaseRecyclerViewAdapter {

    /**
     * Used for colors, the web page activity and the room dialog; row layouts are inflated from
     * the parent's context instead.
     */
    private Context context;
    /**
     * Held by reference and never copied here; null reads as an empty list.
     */
    private List<ChatItemModel> chatItems;
    /**
     * White until the constructor's updateTheme call replaces it with the theme's system color.
     */
    private int themeColor = Color.WHITE;
    private long lastUpdateTime;
    /**
     * Must be set before the first bind of any item whose stored version differs from
     * renderVersion, because onExtendBindView calls it directly.
     */
    private UpdateCallback updateCallback;
    /**
     * Pixel padding applied on every background-row bind: 4 dp on the sides, 3 dp top and bottom.
     */
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Cache key for each item's span array; an item whose stored version differs is rebuilt on its
     * next bind.
     */
    private int renderVersion = 0;
    /**
     * True when the current theme is FullScreen; rows then get the rounded black background
     * instead of the transparent one, except backType 10.
     */
    private boolean fullScreen = false;
    /**
     * Per-adapter switch; nothing in this class sets it back to true.
     */
    private boolean drawCleanupEnabled = true;

    public RoomMessageListAdapter(Context context) {
        this.context = context;
        // dp values are converted to pixels once here rather than on every bind.
        horizontalPadding = DisplayUtils.dp2px(4);
        verticalPadding = DisplayUtils.dp2px(3);
        // Starts at version 0 and reads the current theme color and full-screen state.
        updateTheme(0);
    }


    /**
     * Before a row's text is replaced, calls View's non-public cleanupDraw on that view by
     * reflection. This runs only below Android P and only while drawCleanupEnabled is true; a null
     * view is ignored.
     */
    private void cleanViewDraw(View view) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P && drawCleanupEnabled) {
            if (view == null) {
                return;
            }
            Method cleanupDraw;
            try {
                // The method is looked up again on every call; only a failure stops later lookups.
                cleanupDraw = View.class.getDeclaredMethod("cleanupDraw");

                cleanupDraw.setAccessible(true);
                cleanupDraw.invoke(view);
            } catch (Exception e) {
                LogUtils.e("GifSpan", " clearPostDelayMessage error");
                e.printStackTrace();
                drawCleanupEnabled = false; //反射失败后不再尝试反射，避免每次都浪费一次资源
            }
        }
    }

    /**
     * Starts BannerActivity with the given title and URL and with sharing hidden; the extra keys
     * must match what that activity reads.
     */
    private void openBanner(String title, String url) {
        Intent intent = new Intent(context, BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", url);
        intent.putExtra("hide_share", true);
        context.startActivity(intent);
    }

    /**
     * Installs a new click listener on target, replacing any earlier one. On a tap, href is split
     * by MessageUtils into a tag and content. An empty tag opens the content as a web page with an
     * empty title. Tag room parses the content as a star id and shows GoToLiveDialog. Any other
     * tag does nothing.
     */
    private void setHrefClickListener(View target, final String href) {
        target.setOnClickListener(new View.OnClickListener() {

            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Every return path below repeats the end and tracking calls, so each enter call
                // is paired with exactly one end.
                MethodInfo.onClickEventEnter(v, RoomMessageListAdapter.class);
                // Live state or an empty href makes the tap a no-op apart from tracking.
                if (LiveCommonData.getLiveState() || StringUtils.isEmpty(href)) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Shows a toast and stops while isLianmaiState reports true.
                if (LiveCommonData.isLianmaiState()) {
                    PromptUtils.showToast("当前正在连麦，不能进行此操作");
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String type = MessageUtils.getTag(href);
                String link = MessageUtils.getContent(href);
                if (StringUtils.isEmpty(type)) {
                    openBanner("", link);
                } else if (StringUtils.equal(type, "room")) {
                    // A non-numeric room id throws from parseLong and is caught and printed; the
                    // tap then only reaches the tracking calls.
                    try {
                        long starId = Long.parseLong(link);
                        String tip = "即将离开直播间";
                        SpannableStringBuilder spannableString = new SpannableStringBuilder(tip);
                        GoToLiveDialog dialog = new GoToLiveDialog(context, spannableString, starId, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as zero rows.
        return chatItems != null ? chatItems.size() : 0;
    }

    /**
     * Overrides only when the base type is 0 and position is in range. A MessageTemplate with
     * getModel() > 0 gives 8; otherwise getSource() == 11 gives 6, and any other template stays 0.
     * ReceiveModel and JoinGroupTipString give 6, FollowStarMessage gives 7, and anything else
     * stays 0. For example, a template with model 0 and source 11 becomes 6. These numbers must
     * stay in step with onExtendCreateView and the casts in onExtendBindView.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        if (chatItems != null && (position >= 0 && position < chatItems.size()) && viewType == 0) {
            int adapter_position = getDataPosition(position);
            Object item = chatItems.get(adapter_position).getMessageObject();
            if (item instanceof Message.ReceiveModel || item instanceof MessageTemplate || item instanceof Message.JoinGroupTipString) {
                if (item instanceof MessageTemplate) { // 显示背景
                    MessageTemplate messageTemplate = (MessageTemplate) item;
                    if (messageTemplate.getModel() > 0) {
                        viewType = 8;
                    } else if (messageTemplate.getSource() == 11) {
                        viewType = 6;
                    }
                } else {
                    viewType = 6;
                }
            } else if (item instanceof FollowStarMessage) {
                viewType = 7;
            }
        }
        return viewType;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Stores the list without copying and without notifying the RecyclerView; the caller triggers
     * the refresh after changing it.
     */
    public void setChatItems(List<ChatItemModel> chatItems) {
        this.chatItems = chatItems;
    }

    /**
     * The callback turns a message object into the span array a row shows; it is only called on a
     * cache miss in onExtendBindView.
     */
    public void setUpdateCallback(UpdateCallback callback) {
        this.updateCallback = callback;
    }

    /**
     * Rereads theme color and full-screen state from ThemeColor and sets the cache version. With
     * items cached at version 0, updateTheme(1) makes each row call toSpannableBuilders again on
     * its next bind and stamp version 1. updateTheme(0) keeps the cached spans, but color and
     * background still change on the next bind because holders read them then.
     */
    public void updateTheme(int renderVersion) {
        this.renderVersion = renderVersion;
        themeColor = ThemeColor.getInstance().systemColor;
        fullScreen = ThemeColor.getInstance().getCurrentTheme() == ThemeEnum.FullScreen;
    }

    /**
     * Resolves the item at pos, takes its span array from the cache or the callback, then picks
     * the holder method by view type. An out-of-range pos or a null model leaves the array null,
     * and every bind method then returns without touching the row.
     */
    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int pos) {
        Object item = null;
        SpannableStringBuilder[] spannableBuilders = null;
        if (chatItems != null && (pos >= 0 && pos < chatItems.size())) {
            ChatItemModel itemModel = chatItems.get(pos);
            if (itemModel != null) {
                item = itemModel.getMessageObject();
                // Cache hit: these spans were built under the current renderVersion.
                if (itemModel.getVersion() == renderVersion) {
                    spannableBuilders = itemModel.getBuilders();
                } else {
                    // Cache miss: rebuild through the callback and stamp the item so later binds
                    // at this version reuse the result.
                    spannableBuilders = updateCallback.toSpannableBuilders(item);
                    itemModel.setVersion(renderVersion);
                    itemModel.setBuilders(spannableBuilders);
                }
            }
        }
        // The type is recomputed here so the cast below matches the holder that onExtendCreateView
        // built for this position.
        int viewType = getItemViewType(pos);
        if (viewType == 6) {
            // backType selects the background and icon in bindBackground. A ReceiveModel uses its
            // chat frame value, a source 11 template gives 5 and a JoinGroupTipString gives 6.
            // Anything else gives 0, which falls to the default transparent or full-screen
            // background.
            int backType = 0;
            if (item instanceof Message.ReceiveModel) {
                backType = ((Message.ReceiveModel) item).getChatFrame();
            } else if (item instanceof MessageTemplate) {
                MessageTemplate messageTemplate = (MessageTemplate) item;
                if (messageTemplate.getSource() == 11) {
                    backType = 5;
                }
            } else if (item instanceof Message.JoinGroupTipString) {
                backType = 6;
            }
            ((BackGuardItemViewHolder) holder).bindBackground(spannableBuilders, backType);
        } else if (viewType == 7) {
            ((FollowStarViewHolder) holder).bindFollowStar(spannableBuilders);
        } else if (viewType == 8) {
            ((TemplateItemViewHolder) holder).bindTemplate(spannableBuilders, (MessageTemplate) item);
        } else {
            (((ItemViewHolder) holder)).bindItem(spannableBuilders);
        }
    }

    /**
     * Inflates the layout for type 6, 7 or 8; type 0 and any other value get the plain message
     * row.
     */
    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        if (viewType == 6) {
            return new BackGuardItemViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_message_bg_item, parent, false));
        } else if (viewType == 7) {
            return new FollowStarViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_message_followstar_item, parent, false));
        } else if (viewType == 8) {
            return new TemplateItemViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_message_template_bg_item, parent, false));
        }
        return new ItemViewHolder(XMLParseInstrumentation.inflate(LayoutInflater.from(parent.getContext()), R.layout.layout_message_item, parent, false));
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Row with a framed message text and a side icon; the icon is shown, hidden or swapped per
     * backType.
     */
    class BackGuardItemViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(2131297753)
        MessageTextView mMessageBgText;

        @BindView(R.id.message_icon)
        ImageView mMessageIcon;

        public BackGuardItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // A transparent highlight keeps tapped link spans from flashing a selection color, and
            // the movement method lets spans in the text receive taps.
            mMessageBgText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageBgText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        /**
         * The viewType parameter carries the backType from onExtendBindView, not a RecyclerView
         * type. Values 1 to 5 and unknown values hide the icon and use the transparent background,
         * or the rounded black one in full screen. 6 keeps that background and shows the
         * love_group_chat_tip icon. 10 uses worldcup_chat_bg with the football icon whatever
         * fullScreen says.
         */
        public void bindBackground(SpannableStringBuilder[] spannableBuilders, int viewType) {
            if (spannableBuilders == null) {
                return;
            }
            try {
                // Holders are recycled, so a click listener left by an earlier bind is removed
                // first.
                mMessageBgText.setOnClickListener(null);
                cleanViewDraw(mMessageBgText);
                // The icon is made visible before the branches because a recycled holder may still
                // have it hidden.
                mMessageIcon.setVisibility(View.VISIBLE);
                if (viewType == 1) {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                } else if (viewType == 2) {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                } else if (viewType == 3) {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                } else if (viewType == 4) {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                } else if (viewType == 5) {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                } else if (viewType == 6) {
                    // 亲密团
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setImageResource(R.drawable.love_group_chat_tip);
                } else if (viewType == 10) {
                    mMessageBgText.setBackgroundResource(R.drawable.worldcup_chat_bg);
                    mMessageIcon.setImageResource(R.drawable.football);
                } else {
                    mMessageBgText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                    mMessageIcon.setVisibility(View.GONE);
                }
                // Padding is set after setBackgroundResource, which can replace it with the
                // drawable's own padding.
                mMessageBgText.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                // index counts GIF spans across all builders, so builders with 2 and 1 GIF spans
                // give indices 0, 1 and 2.
                int index = 0;
                for (int i = 0; i < spannableBuilders.length; i++) {
                    // Null entries in the array are skipped.
                    if (spannableBuilders[i] != null) {
                        GifSpan[] spans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan span : spans) {
                                span.updateView(mMessageBgText, index);
                                index++;
                            }
                        }
                        UrlImageSpan[] urlImageSpans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), UrlImageSpan.class);
                        if (urlImageSpans != null && urlImageSpans.length > 0) {
                            for (UrlImageSpan span : urlImageSpans) {
                                span.updateView(mMessageBgText);
                            }
                        }
                        spannableStringBuilder.append(spannableBuilders[i]);
                    }
                }
                mMessageBgText.setText(spannableStringBuilder);
                mMessageBgText.setTextColor(themeColor);
                spannableStringBuilder.clearSpans();
                spannableStringBuilder.clear();
            } catch (Exception e) {
                LogUtils.e("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Row with message text and a follow button whose state is read from LiveCommonData on each
     * bind.
     */
    class FollowStarViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.message_text)
        MessageTextView mMessageText;

        @BindView(R.id.follow_star)
        RoundTextView mFollowView;

        public FollowStarViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageText.setMovementMethod(LinkMovementClickMethod.getInstance());
            // Star details are read from LiveCommonData at tap time, so the command uses the
            // room's current values even if the row was bound earlier.
            mFollowView.setOnClickListener(new View.OnClickListener() {

                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RoomMessageListAdapter.class);
                    CommandCenter.instance()
                            .exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(), LiveCommonData.getStarId(), LiveCommonData.getStarName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(),
                                    LiveCommonData.getStarLevel(), LiveCommonData.getFollowers(),
                                    LiveCommonData.getIsLive(), new Finance()));
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });
        }

        /**
         * Joins the spans the same way as bindBackground but sets them with the SPANNABLE buffer
         * type; it changes no background or click listener on the text.
         */
        public void bindFollowStar(SpannableStringBuilder[] spannableBuilders) {
            if (spannableBuilders == null) {
                return;
            }
            try {
                cleanViewDraw(mMessageText);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                int index = 0;
                for (int i = 0; i < spannableBuilders.length; i++) {
                    if (spannableBuilders[i] != null) {
                        GifSpan[] spans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan span : spans) {
                                span.updateView(mMessageText, index);
                                index++;
                            }
                        }
                        UrlImageSpan[] urlImageSpans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), UrlImageSpan.class);
                        if (urlImageSpans != null && urlImageSpans.length > 0) {
                            for (UrlImageSpan span : urlImageSpans) {
                                span.updateView(mMessageText);
                            }
                        }
                        spannableStringBuilder.append(spannableBuilders[i]);
                    }
                }
                mMessageText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                mMessageText.setTextColor(themeColor);
                // A followed star disables the button and shows the followed label and color;
                // otherwise the button is enabled with the follow label, so recycled rows never
                // keep stale state.
                if (LiveCommonData.isFollowed()) {
                    mFollowView.setEnabled(false);
                    mFollowView.setText("已关注");
                    mFollowView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_4E4A5F));
                } else {
                    mFollowView.setEnabled(true);
                    mFollowView.setText("+ 关注");
                    mFollowView.getDelegate().setBackgroundColor(context.getResources().getColor(R.color.color_7C55F9));
                }
                spannableStringBuilder.clearSpans();
                spannableStringBuilder.clear();
            } catch (Exception e) {
                // Failures here are logged at info level, unlike the background and template rows.
                LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Template row whose icon is a TextView tinted with the theme color and shown only when the
     * template has an href.
     */
    class TemplateItemViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(2131297753)
        MessageTextView mMessageBgText;

        @BindView(R.id.message_icon)
        TextView mMessageIcon;

        public TemplateItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageBgText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageBgText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        /**
         * mt must be non-null whenever spannableBuilders is, because its href is read right after
         * the null check.
         */
        public void bindTemplate(SpannableStringBuilder[] spannableBuilders, MessageTemplate mt) {
            if (spannableBuilders == null) {
                return;
            }
            try {
                cleanViewDraw(mMessageBgText);
                // An empty href makes the icon INVISIBLE, so it keeps its space, and removes both
                // listeners. Otherwise, text and icon get new listeners for the same href on every
                // bind.
                if (StringUtils.isEmpty(mt.getHref())) {
                    mMessageIcon.setVisibility(View.INVISIBLE);
                    mMessageBgText.setOnClickListener(null);
                    mMessageIcon.setOnClickListener(null);
                } else {
                    mMessageIcon.setVisibility(View.VISIBLE);
                    setHrefClickListener(mMessageBgText, mt.getHref());
                    setHrefClickListener(mMessageIcon, mt.getHref());
                }

                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                int index = 0;
                for (int i = 0; i < spannableBuilders.length; i++) {
                    if (spannableBuilders[i] != null) {
                        GifSpan[] spans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), GifSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (GifSpan span : spans) {
                                span.updateView(mMessageBgText, index);
                                index++;
                            }
                        }
                        UrlImageSpan[] urlImageSpans = spannableBuilders[i].getSpans(0, spannableBuilders[i].length(), UrlImageSpan.class);
                        if (urlImageSpans != null && urlImageSpans.length > 0) {
                            for (UrlImageSpan span : urlImageSpans) {
                                span.updateView(mMessageBgText);
                            }
                        }
                        spannableStringBuilder.append(spannableBuilders[i]);
                    }
                }
                mMessageBgText.setText(spannableStringBuilder);
                mMessageBgText.setTextColor(themeColor);
                mMessageIcon.setTextColor(themeColor);
                spannableStringBuilder.clearSpans();
                spannableStringBuilder.clear();
            } catch (Exception e) {
                LogUtils.e("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Plain row: one text view whose background follows fullScreen on each bind.
     */
    class ItemViewHolder extends UltimateRecyclerviewViewHolder {
        @BindView(R.id.message_text)
        MessageTextView mMessageText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            mMessageText.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            mMessageText.setMovementMethod(LinkMovementClickMethod.getInstance());
        }

        /**
         * Unlike the other rows, this appends every array entry in order and does not hand GifSpan
         * or UrlImageSpan the target view.
         */
        public void bindItem(SpannableStringBuilder[] spannableBuilders) {
            if (spannableBuilders == null) {
                return;
            }
            try {
                cleanViewDraw(mMessageText);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                for (int i = 0; i < spannableBuilders.length; i++) {
                    spannableStringBuilder.append(spannableBuilders[i]);
                }
                mMessageText.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                mMessageText.setTextColor(themeColor);
                mMessageText.setBackgroundResource(!fullScreen ? R.drawable.transparent : R.drawable.mobile_shape_round_black_bg);
                spannableStringBuilder.clearSpans();
                spannableStringBuilder.clear();
            } catch (Exception e) {
                LogUtils.i("RoomMessageListAdapter", Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Supplies the span array for a message object. A null return leaves the row unbound, and null
     * entries are skipped by the background, follow and template rows.
     */
    public interface UpdateCallback {
        SpannableStringBuilder[] toSpannableBuilders(Object messageModel);
    }
}
