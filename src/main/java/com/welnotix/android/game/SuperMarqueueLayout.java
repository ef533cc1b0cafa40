/*
 * A horizontal marquee strip that wraps a LargeMarqueeLayout, supplying each row view for its
 * queue and hiding itself once a scroll run completes. Queued items that are MessageTemplate
 * objects become rows showing formatted template text, and tapping a row either opens an in-app
 * web page or offers a dialog to enter a live room, depending on the template's href. Setup in
 * initLarge also writes colors into static MarqueeString fields, so these are shared process-wide.
 * While attached to a window the view is registered with DataChangeNotification for
 * MESSAGE_TEMPLATE and unregistered on detach.
 */
package com.welnotix.android.game;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.dialog.GoToLiveDialog;
import com.welnotix.android.widget.live.marquee.LargeMarqueeLayout;
import com.welnotix.android.widget.live.marquee.spannable_string.MarqueeString;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Deprecated
@Instrumented
public class SuperMarqueueLayout extends LinearLayout implements OnDataChangeObserver, LargeMarqueeLayout.OnChildViewBuildListener {
    /**
     * Holds the queue and does the scrolling; this class only configures it and builds its row
     * views.
     */
    private LargeMarqueeLayout marqueeLayout;

    public SuperMarqueueLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        MarqueueStatus status = MarqueueStatus.NormalMarqueue;
        // Inflating with this as the parent attaches the layout's children, so the findViewById
        // below can find the marquee; initLarge must run after that lookup because it dereferences
        // marqueeLayout.
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.super_marqueue, this);
        marqueeLayout = (LargeMarqueeLayout) findViewById(R.id.marquee);
        initLarge();
    }

    public enum MarqueueStatus {
        GameMarqueeu,
        NormalMarqueue
    }

    public void setMarqueueStatus(final MarqueueStatus status) {

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }


    /**
     * init is called before the listeners are set. The scroll-completed callback hides this whole
     * view with GONE whatever Boolean it receives, so something must make it visible again before
     * the next run shows.
     */
    private void initLarge() {
        marqueeLayout.init();
        marqueeLayout.setBuildChildViewListener(this);
        marqueeLayout.setOnScrollCompletedListener(new LargeMarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted(Boolean aBoolean) {
                setVisibility(GONE);
            }
        });
        marqueeLayout.setQueueMaxLength(99);
        // These MarqueeString fields are static, so the colors apply to every MarqueeString in the
        // process, and the last view to run initLarge sets them.
        MarqueeString.nameColor = getResources().getColor(R.color.marquee_yellow);
        MarqueeString.textColor = getResources().getColor(R.color.white);
        MarqueeString.keywordColor = getResources().getColor(R.color.white);
        MarqueeString.altKeywordColor = getResources().getColor(R.color.white);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs with the removeObserver in onDetachedFromWindow, so the notification center stops
        // calling this view once it leaves the window.
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {

    }

    @Override
    public View onChildViewBuild(Object item, View child) {
        return buildChildView(item, child);
    }

    private View buildChildView(final Object obj, View child) {
        if (child == null) {
            // A new row is inflated without a parent and gets its holder once; a reused row keeps
            // its holder in the tag, which the cast below relies on.
            child = XMLParseInstrumentation.inflate(getContext(), R.layout.super_marquee_item, null);
            child.setTag(new GiftTextEffectViewHolder(child));
        }
        GiftTextEffectViewHolder holder = (GiftTextEffectViewHolder) child.getTag();
        // Rows are reused, so the sub-message and gift icon are cleared before filling; only a
        // MessageTemplate item sets text and a click handler.
        holder.subMessageText.setText("");
        holder.giftIcon.setVisibility(View.GONE);
        if (obj instanceof MessageTemplate) {
            final MessageTemplate template = (MessageTemplate) obj;
            // The resulting text is also handed to GoToLiveDialog below, so the dialog shows the
            // same formatted message as the row.
            final SpannableStringBuilder text = MessageUtils.setMessageTemplate(getContext(), holder.messageText, template, DisplayUtils.dp2px(20), getResources().getColor(R.color.colorWhite));
            holder.messageText.setText(text);
            child.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, SuperMarqueueLayout.class);
                    String href = template.getHref();
                    // The click acts only when the user is not live, not in lianmai state, and the
                    // href is non-empty; in every other case it goes straight to the closing
                    // analytics calls.
                    if (!LiveCommonData.getLiveState() && !LiveCommonData.isLianmaiState() && !StringUtils.isEmpty(href)) {
                        // MessageUtils splits href into a tag and content: an empty tag opens the
                        // content as a URL in BannerActivity with an empty title, the tag "room"
                        // treats the content as a room id, and any other tag does nothing.
                        String url = MessageUtils.getTag(href);
                        String param = MessageUtils.getContent(href);
                        if (StringUtils.isEmpty(url)) {
                            //跳转到应用内WebView页面
                            openBannerActivity("", param);
                        } else if (StringUtils.equal(url, "room")) {
                            // Long.parseLong throws for non-numeric content; the catch logs it, so
                            // the click neither crashes nor shows the dialog.
                            try {
                                final long roomId = Long.parseLong(param);
                                GoToLiveDialog dialog = new GoToLiveDialog(getContext(), text, roomId, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                                dialog.setClickListener(new OnClickListener() {
                                    @Override
                                    @SensorsDataInstrumented
                                    public void onClick(View v) {
                                        MethodInfo.onClickEventEnter(v, SuperMarqueueLayout.class);
                                        // Tracks the dialog click with the room id parsed above.
                                        SensorsAutoTrackUtils.getInstance().clickTrack(v, "A087b028", roomId);
                                        MethodInfo.onClickEventEnd();
                                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                                    }
                                });
                                dialog.show();
                            } catch (Exception e) {
                                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
                            }
                        }
                    }
                    // Runs on every click path, including ignored ones, closing the
                    // onClickEventEnter call made at the start of onClick.
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        return child;
    }

    /**
     * Starts BannerActivity from this view's context with the title, the URL under "click_url",
     * and hide_share set to true.
     */
    private void openBannerActivity(String title, String url) {
        final Intent intent = new Intent(getContext(), BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", url);
        intent.putExtra("hide_share", true);
        getContext().startActivity(intent);
    }


    /**
     * Caches the three row views looked up once when a row is inflated, so reused rows skip
     * findViewById.
     */
    private class GiftTextEffectViewHolder {


        private TextView messageText;

        private ImageView giftIcon;

        private TextView subMessageText;

        public GiftTextEffectViewHolder(View itemView) {

            messageText = (TextView) itemView.findViewById(R.id.txt_marquee_msg);

            giftIcon = (ImageView) itemView.findViewById(R.id.id_gift_icon);
            subMessageText = (TextView) itemView.findViewById(R.id.txt_sub_msg);
        }

    }
}
