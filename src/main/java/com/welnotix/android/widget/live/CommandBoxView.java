/*
 * Shows a floating command box in a live room and lets the user claim the first item that has not
 * been claimed yet. setData takes the item list, picks the first item whose getGot() is false, and
 * shows a badge with the count of unclaimed items. If that item has a cooldown, the countdown
 * handler ticks once per second and then swaps to a looping SVGA animation; otherwise the
 * animation starts at once. A click on an item opens a chat dialog the first time; after the user
 * sends, the claim request runs and the item id is stored in takenItems. Later clicks claim
 * directly once the countdown is over. Showing and hiding go through VisibleViewQueue under key
 * 102, and CommandBoxListCallback feeds list responses into setData.
 */
package com.welnotix.android.widget.live;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.CommandBoxListResult;
import com.welnotix.android.cloudapi.result.TakeCommandResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.VisibleViewQueue;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.widget.dialog.SendChatForRDialog;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Instrumented
public class CommandBoxView extends RelativeLayout implements View.OnClickListener {

    // VisibleViewQueue 中命令宝箱的标识
    private static final int CMD_BOX_NOTIFY = 102;

    private ImageView bgView;
    private TextView numView;
    private TextView countdownView;
    private SVGAImageView gifView;
    /**
     * Starts true and only stopCountdown sets it to false. onClick reads it, so an item that
     * already got its phrase answers with a wait toast until the countdown has ended.
     */
    private boolean counting = true;
    private Handler countdownHandler;
    /**
     * The first unclaimed item from the latest non-empty setData call, or null when every item was
     * claimed. onClick and takeCommand both read its id.
     */
    private CommandBoxListResult.Items currentItem;
    /**
     * Seconds left for currentItem, copied from getCd(). The handler shows this value and then
     * counts it down by one.
     */
    private int countdownSeconds;

    private SendChatForRDialog chatDialog;//补充发言dialog
    private HashMap<String, Boolean> takenItems;//已发过口令的宝箱id

    public CommandBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        XMLParseInstrumentation.inflate(context, R.layout.r_luckybox_view, this);
        bgView = (ImageView) findViewById(R.id.r_lucybox_bg);
        numView = (TextView) findViewById(R.id.r_lucybox_num);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
        gifView = findViewById(R.id.svga_view);
        findViewById(R.id.r_lucybox_bg).setOnClickListener(this);
        findViewById(R.id.svga_view).setOnClickListener(this);

    }

    /**
     * Creates the handler once, bound to the looper of the calling thread. Message 1 is the tick.
     * With countdownSeconds = 3, ticks at 0 s, 1 s and 2 s show 3, 2 and 1. The tick at 3 s finds
     * 0, stops the countdown and starts the animation.
     */
    private void ensureHandler() {
        if (countdownHandler == null) {
            countdownHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 1) {
                        if (countdownSeconds <= 0) {
                            stopCountdown();
                            showGif();
                        } else {
                            String countdown = DateUtils.formatSeconds(countdownSeconds);
                            countdownView.setText(countdown);
                            countdownSeconds--;
                            sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                }
            };
        }
    }


    /**
     * Sends the "pop_icon_broadcastroom" analytics event with the element id and name. The user id
     * is added only when it is above 0. Any exception is caught and printed, so tracking never
     * breaks the click or response code that calls it.
     */
    final void trackClick(String elementId, String elementName) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("client_type", "Android");
            if (UserUtils.getUserId() > 0) {
                properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            properties.put("element_id", elementId);
            properties.put("element_name", elementName);
            SensorsUtils.getInstance();
            SensorsUtils.track("pop_icon_broadcastroom", properties);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the static image and decodes the bundled SVGA asset asynchronously. The animation view
     * is shown only in onComplete. If decoding fails, nothing else changes and the static image
     * stays hidden.
     */
    private void showGif() {
        bgView.setVisibility(View.GONE);
        SVGAParser parser = SVGAParser.shareParser();
        parser.decodeFromAssets("svga/commandBoxGif.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(@NotNull final SVGAVideoEntity item) {
                gifView.setVisibility(VISIBLE);
                SVGADrawable drawable = new SVGADrawable(item);
                gifView.setImageDrawable(drawable);
                gifView.setLoops(0);
                gifView.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * Hides the countdown text and the static image, marks counting as over and drops every
     * pending tick. setData calls it before each new item, so an earlier countdown cannot keep
     * writing into the label.
     */
    private void stopCountdown() {
        countdownView.setVisibility(View.GONE);
        counting = false;
        bgView.setVisibility(View.GONE);
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Claims currentItem. showPrompt is true right after the chat dialog's send and false on later
     * direct clicks. The item id is read when the request is built.
     */
    private void takeCommand(boolean showPrompt) {
        LiveAPI.takeCommandBox(UserUtils.getAccessToken(), LiveCommonData.getRoomId(), currentItem.getId(), showPrompt)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<TakeCommandResult>() {
                    @Override
                    public void onRequestFailure(TakeCommandResult e) {
                        // The server message is shown as a toast unless AppUtils.checkErrorCode
                        // accepts the code, the message is empty, or the code is 3402.
                        if (!AppUtils.checkErrorCode(e.getCode()) && !TextUtils.isEmpty(e.getServerMsg()) && e.getCode() != 3402) {
                            PromptUtils.showToast(e.getServerMsg());
                        }
                        // Codes 3400 and 3401 also publish ISSUE_UPDATE_COMMAND_BOX so the box
                        // data can be reloaded.
                        if (e.getCode() == 3400 || e.getCode() == 3401) {
                            // 刷新命令宝箱
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_COMMAND_BOX);
                        }
                    }

                    @Override
                    public void onRequestSuccess(TakeCommandResult result) {
                        if (result != null) {
                            String type = result.getType();
                            // A GIFT result gets a toast only when the gift id is known to
                            // GiftUtils. An EXP result always gets one, and any other type gets
                            // none.
                            if ("GIFT".equals(type)) {
                                GiftUtils.GiftBaseInfo giftBaseInfo = GiftUtils.getGiftInfo(result.getGift_id());
                                if (giftBaseInfo != null) {
                                    PromptUtils.showToast(String.format(getContext().getString(R.string.take_commandbox_ret_gift), giftBaseInfo.getName(), result.getQty()));
                                }
                            } else if ("EXP".equals(type)) {
                                PromptUtils.showToast(String.format(getContext().getString(R.string.take_commandbox_ret_exp), result.getExp()));
                            }
                            // Published after every successful claim, whatever the type, and
                            // followed by the claim click event.
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_COMMAND_BOX);
                            trackClick("Atc057b001", "button:拆刷大礼口令宝箱");
                        }
                    }
                });
    }


    /**
     * Does nothing when countdownSeconds <= 0. It writes the first label at once and sends an
     * immediate tick, which writes the same value again before counting down.
     */
    public void startCountdown() {
        if (countdownSeconds > 0) {
            counting = true;
            ensureHandler();
            countdownView.setVisibility(VISIBLE);
            String countdown = DateUtils.formatSeconds(countdownSeconds);
            countdownView.setText(countdown);
            countdownHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, CommandBoxView.class);
        // Both the static image and the animation are clickable, so a click works before and after
        // the countdown ends.
        if (v.getId() == R.id.r_lucybox_bg ||
                v.getId() == R.id.svga_view) {

            if (takenItems == null) {
                takenItems = new HashMap<>();
            }

            // The null check comes before the Boolean is unboxed. Taken ids only ever map to true.
            if (takenItems.get(currentItem.getId()) != null && takenItems.get(currentItem.getId())) {
                if (counting) {
                    PromptUtils.showToast(R.string.take_commandbox_wait);
                } else {
                    takeCommand(false);
                }
            } else {
                // The dialog is built once and reused. Its listener reads currentItem at send
                // time, so it claims the item that is current then, not the one current when the
                // dialog opened.
                if (chatDialog == null) {
                    chatDialog = new SendChatForRDialog(getContext(), new SendChatForRDialog.SendChatListener() {
                        @Override
                        public void onSendChat() {
                            takeCommand(true);
                            // The id is recorded as soon as the request is sent, whatever the
                            // server replies.
                            takenItems.put(currentItem.getId(), true);
                        }
                    });
                }
                if (!chatDialog.isShowing()) {
                    chatDialog.show();
                }
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Stops pending ticks, forgets which ids got a phrase and leaves the visibility queue. A view
     * that is attached again will ask for the phrase again. counting keeps its last value.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        if (takenItems != null) {
            takenItems.clear();
        }
        VisibleViewQueue.getInstance().removeQueue(CMD_BOX_NOTIFY, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * A null or empty list only hides the box and leaves currentItem and the countdown as they
     * were. For [got, not got, not got] the second item becomes current and count is 2. The badge
     * shows only when count > 1, and above 99 it reads "99+".
     */
    public void setData(List<CommandBoxListResult.Items> items) {

        if (items == null || items.isEmpty()) {
            setViewVisibility(GONE);
            return;
        }

        currentItem = null;
        int count = 0;
        for (CommandBoxListResult.Items item1 :
                items) {
            if (!item1.getGot()) {
                if (currentItem == null) {
                    currentItem = item1;
                }
                count++;
            }
        }

        // No unclaimed item: stop any countdown and hide.
        if (currentItem == null) {
            stopCountdown();
            setViewVisibility(GONE);
            return;
        } else {
            if (takenItems == null) {
                takenItems = new HashMap<>();
            }
        }

        // Clears any earlier countdown before the new item is set up.
        stopCountdown();
        // 显示数量
        numView.setVisibility(count > 1 ? VISIBLE : GONE);
        numView.setText(count > 99 ? "99+" : "" + count);

        // A positive cooldown shows the countdown image and hides the animation. With zero or
        // less, stopCountdown has already hidden the image, and only the animation is started.
        if (currentItem.getCd() > 0) {
            bgView.setImageResource(R.drawable.r_counter_down);
            bgView.setVisibility(VISIBLE);
            gifView.setVisibility(GONE);

            countdownSeconds = currentItem.getCd();
            startCountdown();
        } else {
            showGif();
        }
    }

    /**
     * Does not call setVisibility. VISIBLE adds this view to the queue under CMD_BOX_NOTIFY, and
     * any other value, INVISIBLE included, removes it.
     */
    public void setViewVisibility(int visibility) {
        if (visibility == VISIBLE) {
            VisibleViewQueue.getInstance().addQueue(CMD_BOX_NOTIFY, this);
        } else {
            VisibleViewQueue.getInstance().removeQueue(CMD_BOX_NOTIFY, this);
        }
    }


    /**
     * Turns a command box list response into showing or hiding commandBox, which must be set
     * before a response arrives. activity may be null, and then the finishing check is skipped.
     */
    static class CommandBoxListCallback implements RequestCallback<CommandBoxListResult> {
        Activity activity;
        int bottomMargin;
        CommandBoxView commandBox;

        @Override
        public void onRequestFailure(CommandBoxListResult exception) {
            commandBox.setViewVisibility(View.GONE);
        }

        @Override
        public void onRequestSuccess(CommandBoxListResult result) {
            // A finishing activity ignores the response and leaves the box as it was.
            if (activity != null && activity.isFinishing()) {
                return;
            }
            // result.getItems() must not be null here. An empty list hides the box.
            if (result == null || result.getItems().isEmpty()) {
                commandBox.setViewVisibility(View.GONE);
            } else {
                // The box is shown only if at least one item is still unclaimed.
                boolean hasNoGot = false;
                for (CommandBoxListResult.Items item :
                        result.getItems()) {
                    if (!item.getGot()) {
                        //未领取才有显示的意义
                        hasNoGot = true;
                        break;
                    }
                }
                if (hasNoGot) {
                    commandBox.setData(result.getItems());
                    commandBox.setViewVisibility(View.VISIBLE);
                    // The cast needs a RelativeLayout parent. Right margin is 12dp. Bottom margin
                    // is 264dp plus bottomMargin in a MOBILE room and 101dp plus bottomMargin
                    // otherwise, so bottomMargin 20 in a MOBILE room gives dp2px(264) + 20.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commandBox.getLayoutParams();
                    if (LiveCommonData.getRoomType() == RoomType.MOBILE) {
                        params.setMargins(0, 0, DisplayUtils.dp2px(12), DisplayUtils.dp2px(264) + bottomMargin);
                    } else {
                        params.setMargins(0, 0, DisplayUtils.dp2px(12), DisplayUtils.dp2px(101) + bottomMargin);
                    }
                    commandBox.setLayoutParams(params);
                    // An exposure event is sent each time a response leads to the box being shown.
                    commandBox.trackClick("Atc057", "刷大礼口令宝箱显示");
                } else {
                    commandBox.setViewVisibility(View.GONE);
                }

            }
        }

    }
}
