/*
 * A LinearLayout that receives message templates as a data-change observer, queues them, and plays
 * them one at a time. Playback has three steps: the view slides in from the right, hands the
 * template to the inner SuperMarqueeLayout, and slides out to the left once that layout reports
 * its scroll completed. The next item is then pulled. Visibility serves as the busy flag, because
 * showNextMessage starts an item only when the view is not VISIBLE. Clean-screen mode hides the
 * view and stops new templates from being queued, and `shown` lets an item that is in progress
 * reappear when the mode ends.
 */
package com.welnotix.android.widget.live.marquee;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.widget.dialog.GoToLiveDialog;

import java.util.LinkedList;
import java.util.List;

public class SuperMobileGiftMarqueeView extends LinearLayout implements OnDataChangeObserver,
        SuperMarqueeLayout.OnChildViewBuildListener {

    /**
     * Looked up by id in onFinishInflate, so it is null until inflation has finished.
     */
    private SuperMarqueeLayout marqueeLayout;
    /**
     * FIFO of wrapped payloads: enqueue appends at the tail and getWaitObject removes from the
     * head.
     */
    private List<WaitObject> waitQueue;
    private Context context;
    private int screenWidth;
    private int maxQueueSize;
    /**
     * True from the start of a slide-in until the slide-out ends or a resume reset; it is
     * unchanged by clean-screen mode.
     */
    private boolean shown;

    /**
     * False while clean-screen mode is on; templates that arrive then are dropped, not queued.
     */
    private boolean displayEnabled = true;

    //状态队列
    private final class WaitObject {
        /**
         * Stores the payload as given, including null, which getWaitObject later returns just like
         * an empty queue.
         */
        private WaitObject(Object objWait) {
            payload = objWait;
        }

        private Object payload;
    }

    public SuperMobileGiftMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Read once here; it is the distance for both the slide-in and the slide-out.
        this.screenWidth = DisplayUtils.widthPixels;
        waitQueue = new LinkedList<>();

        // Since the size can never exceed Integer.MAX_VALUE, the trimming branch in enqueue never
        // runs.
        this.maxQueueSize = Integer.MAX_VALUE;
        this.shown = false;
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The inflated content must contain a SuperMarqueeLayout with id marquee, or this cast
        // fails.
        marqueeLayout = (SuperMarqueeLayout) findViewById(R.id.marquee);
        marqueeLayout.setBuildChildViewListener(this);
        marqueeLayout.setOnScrollCompletedListener(new SuperMarqueeLayout.OnScrollCompletedListener() {
            @Override
            public void onScrollCompleted() {
                // Moves the whole view from its place to one screen width to the left.
                TranslateAnimation translate = AnimationUtils.buildTranslateAnimation(0, -screenWidth, 0, 0, 500);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Order matters: the view must be GONE before showNextMessage, which
                        // starts an item only when the view is not VISIBLE; otherwise the queue
                        // would stall.
                        marqueeLayout.reset();
                        shown = false;
                        setVisibility(GONE);
                        showNextMessage();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(translate);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attachment starts with an empty queue.
        clearQueue();
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_ACTIVITY_RESUME, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        DataChangeNotification.getInstance().removeObserver(this);
        clearQueue();
    }

    @Override
    public void onDataChanged(IssueKey key, Object data) {
        // Templates are queued only in a mobile room while display is enabled; showNextMessage
        // then starts playback if idle, or the item waits for the current slide-out.
        if (IssueKey.MESSAGE_TEMPLATE.equals(key)) {
            if (LiveCommonData.isMobileRoom()) {
                if (displayEnabled) {
                    enqueue(data);
                    showNextMessage();
                }
            }
        } else if (IssueKey.LIVE_ACTIVITY_RESUME.equals(key) && LiveCommonData.isMobileRoom()) {
            // An item in flight is hidden and the marquee reset; the queue is left as it is.
            if (getVisibility() == VISIBLE) {
                // No showNextMessage call here, so queued items wait until the next template
                // arrives.
                marqueeLayout.reset();
                shown = false;
                this.setVisibility(GONE);
            }
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            // `shown` is left as it is, so leaving the mode can bring back an item that is still
            // in progress.
            setVisibility(GONE);
            displayEnabled = false;
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            // The view is re-shown only if an item was in progress when the mode started.
            if (shown) {
                setVisibility(VISIBLE);
            }
            displayEnabled = true;
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Only pending items are dropped; an item already playing finishes.
            clearQueue();
        }
    }


    /**
     * Acts only while the view is not VISIBLE. It takes the head of the queue and returns if the
     * queue is empty or the payload is null. Every queued payload must be a MessageTemplate, since
     * it is cast here. Templates that are skipped are discarded through recursion, one stack frame
     * per consecutive skipped item.
     */
    private void showNextMessage() {
        if (getVisibility() != VISIBLE) {
            MessageTemplate template = (MessageTemplate) getWaitObject();
            if (template == null) {
                return;
            }
            // Only type 1 with style 1 is displayed. Any other template has already been removed
            // from the queue, and the next item is pulled instead.
            if (template.getType() == 1 &&
                    template.getStyle() == 1) {
                // Slides in from one screen width to the right back to the view's own place.
                TranslateAnimation translate = AnimationUtils.buildTranslateAnimation(screenWidth, 0, 0, 0, 500);
                translate.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Becoming VISIBLE here marks the view busy, so later templates only
                        // queue.
                        shown = true;
                        setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Content is set after the slide-in ends; when the marquee later reports
                        // scroll completion, the slide-out in onFinishInflate runs.
                        marqueeLayout.setContent(template);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                startAnimation(translate);
            } else {
                showNextMessage();
            }
        }
    }

    /**
     * Appends at the tail and, past maxQueueSize, drops the oldest entry; it is synchronized
     * together with getWaitObject.
     */
    private synchronized void enqueue(Object objWait) {
        this.waitQueue.add(new WaitObject(objWait));

        if (waitQueue.size() > maxQueueSize) {
            waitQueue.remove(0);
        }
    }

    /**
     * Returns null for an empty queue; otherwise it removes and unwraps the head.
     */
    private synchronized Object getWaitObject() {
        return waitQueue.isEmpty() ? null : waitQueue.remove(0).payload;
    }

    private void clearQueue() {
        if (waitQueue != null) {
            waitQueue.clear();
        }
    }

    @Override
    public View buildChildView(Object tag, View convertView) {
        return buildItemView(tag, convertView);
    }


    /**
     * Recycles views: a view is inflated only when none is passed in, and its holder is kept in
     * the tag. Sub text and gift icon are cleared on every call, but for a tag that is not a
     * template, the message text, item icon and click listener from the previous use remain.
     */
    private View buildItemView(Object tag, View nodeView) {

        GiftTextEffectViewHolder viewHolder = null;

        if (nodeView == null) {
            nodeView = View.inflate(getContext(), R.layout.layout_super_mobile_marquee_item, null);
            viewHolder = new GiftTextEffectViewHolder(nodeView);
            nodeView.setTag(viewHolder);
        }

        viewHolder = (GiftTextEffectViewHolder) nodeView.getTag();

        viewHolder.subMsgView.setText("");

        viewHolder.giftIcon.setVisibility(View.GONE);

        if (tag instanceof MessageTemplate) {
            final MessageTemplate template = (MessageTemplate) tag;
            // parseTemplate fills shared state in the MessageUtils singleton, which
            // getSpannableText and getImageUrls read right after; they must follow this call.
            MessageUtils.getInstance().parseTemplate(context, viewHolder.msgView, template, DisplayUtils.dp2px(30));

            final SpannableStringBuilder text = MessageUtils.getInstance().getSpannableText();

            viewHolder.msgView.setText(text);

            List<String> icons = MessageUtils.getInstance().getImageUrls();

            // Only the first URL is loaded, at 22dp square with icon_gift as placeholder; with no
            // URLs the icon keeps what a recycled view last showed.
            if (icons.size() > 0) {
                ImageUtils.loadImage(viewHolder.itemIcon, icons.get(0), DisplayUtils.dp2px(22), DisplayUtils.dp2px(22), R.drawable.icon_gift);
            }

            nodeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String href = template.getHref();

                    // Clicks do nothing when getLiveState() is true or the template has no href.
                    if (LiveCommonData.getLiveState() || StringUtils.isEmpty(href)) {
                        return;
                    }
                    String linkType = MessageUtils.getInstance().getLinkType(href);
                    String linkArguments = MessageUtils.getInstance().getLinkArguments(href);

                    // An empty link type opens the arguments in BannerActivity. For "room" the
                    // arguments are parsed as a star id for GoToLiveDialog, with parse errors
                    // caught and printed. Other types are ignored.
                    if (StringUtils.isEmpty(linkType)) {
                        openBanner("", linkArguments);
                    } else if (StringUtils.equal(linkType, "room")) {
                        try {
                            long starId = Long.parseLong(linkArguments);
                            GoToLiveDialog goToLiveDialog = new GoToLiveDialog(getContext(), text, starId, RoomType.MOBILE, SensorsConfig.VideoChannelType.MARQUEE_ONCLICK);
                            goToLiveDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }

        return nodeView;
    }

    /**
     * Opens BannerActivity with an empty or given title, the URL under click_url, and sharing
     * hidden.
     */
    private void openBanner(String title, String url) {
        Intent intent = new Intent(getContext(), BannerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("click_url", url);
        intent.putExtra("hide_share", true);
        getContext().startActivity(intent);
    }

    /**
     * Caches the four child views of one inflated item so that recycling skips findViewById.
     */
    private class GiftTextEffectViewHolder {
        private ImageView itemIcon;
        private TextView msgView;
        private ImageView giftIcon;
        private TextView subMsgView;

        public GiftTextEffectViewHolder(View rootView) {
            itemIcon = (ImageView) rootView.findViewById(R.id.id_gift_item_icon);
            msgView = (TextView) rootView.findViewById(R.id.txt_marquee_msg);
            giftIcon = (ImageView) rootView.findViewById(R.id.id_gift_icon);
            subMsgView = (TextView) rootView.findViewById(R.id.txt_sub_msg);
        }
    }
}
