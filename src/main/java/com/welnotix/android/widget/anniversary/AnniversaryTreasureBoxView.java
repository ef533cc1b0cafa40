/*
 * Shows a treasure box icon whose image follows the box state (locked, opened, or hidden
 * otherwise) and opens a web game window when tapped. On inflation it reads a holiday-activity
 * config for the click URL and requests the current box state from the server. Later state changes
 * arrive as EventBus messages. Keyboard and chat-page events hide the box or show it again, but
 * re-showing only happens after a successful state request. Bus registration follows window attach
 * and detach.
 */
package com.welnotix.android.widget.anniversary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.api.CloudApi;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.result.TreasureBoxInfoResult;
import com.welnotix.android.framework.cache.data.CacheTimeUtils;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.live.LiveRoomState;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.format.StringUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestBuilder;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.GameConfig;

import java.lang.reflect.Type;
import java.util.Map;

public class AnniversaryTreasureBoxView extends RelativeLayout implements View.OnClickListener, DataChangeListener {

    /**
     * Compared with the activityID in the config; only a match enables the click URL.
     */
    private final String activityId = "20170620";
    private ImageView boxView;
    private boolean isReady = false;
    /**
     * Format pattern for the box page; stays empty unless the config is open and the activity
     * matches, which leaves clicks with no effect.
     */
    private String boxH5Url = "";
    /**
     * 1 means the regular chat page, where the box may show; 0 hides it.
     */
    private int chatPageType = 1;
    /**
     * Set after any successful state request, and required before a keyboard close or chat page
     * change can make the box visible again.
     */
    private boolean boxShown = false;


    public AnniversaryTreasureBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        boxView = new ImageView(context);
        // Fixed 53x55dp box centered in the container, hidden until a state response or event
        // arrives.
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(DisplayUtils.dp2px(53), DisplayUtils.dp2px(55));
        lps.addRule(RelativeLayout.CENTER_IN_PARENT);
        boxView.setLayoutParams(lps);
        boxView.setOnClickListener(this);
        boxView.setVisibility(GONE);
        this.addView(boxView);
    }

    @Override
    protected void onAttachedToWindow() {
        EventBus.getInstance().register(EventType.INPUT_METHOD_OPENED, this);
        EventBus.getInstance().register(EventType.INPUT_METHOD_CLOSED, this);
        EventBus.getInstance().register(EventType.CHAT_PAGE_CHANGE, this);
        EventBus.getInstance().register(EventType.ISSUE_3ANN_TREASURE_BOX_INFO, this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The config value is parsed as a JSON object of string pairs; parse errors are swallowed,
        // so a bad config just leaves the URL empty.
        String str = (String) CacheTimeUtils.getConfigMap().get("room_holiday_activity");
        if (str != null) {
            try {
                Type type = new TypeToken<Map<String, String>>() {
                }.getType();
                Gson gson = new Gson();
                Map<String, String> jsonObject = gson.fromJson(str, type);
                if (jsonObject != null) {
                    String open = jsonObject.get("open");
                    String activityID = jsonObject.get("activityID");
                    // The open flag must equal "1" and activityID must match the constant before
                    // the URL is taken.
                    if (StringUtils.isEqual("1", open)) {
                        if (activityId.equals(activityID)) {
                            boxH5Url = jsonObject.get("baoxiangH5");
                            loadBoxInfo();
                        }
                    }
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        // The state is requested even when the config is missing or disabled, so the box image can
        // show without a click URL.
        loadBoxInfo();
        chatPageType = 1;
    }

    private void loadBoxInfo() {
        long roomId = LiveRoomState.getRoomId();
        new RequestBuilder<>(TreasureBoxInfoResult.class, CloudApi.getBaseUrl(),
                "ann3treasure/info")
                .addParam("room_id", roomId).execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult mBaseResult) {
                // A failed request hides this whole container, not just the box image.
                setVisibility(GONE);
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                TreasureBoxInfoResult treasureBoxInfoResult = (TreasureBoxInfoResult) baseResult;
                // Null data or any state other than locked or opened hides the box; opened shows
                // the empty box here, with no open animation.
                if (treasureBoxInfoResult.getData() != null && "locked".equals(treasureBoxInfoResult.getData().getmState())) {
                    boxView.setVisibility(VISIBLE);
                    boxView.setBackgroundResource(R.drawable.img_treasure_box_locked);
                } else if (treasureBoxInfoResult.getData() != null && "opened".equals(treasureBoxInfoResult.getData().getmState())) {
                    boxView.setVisibility(VISIBLE);
                    boxView.setBackgroundResource(R.drawable.img_treasure_box_empty);
                } else {
                    boxView.setVisibility(GONE);
                }
                boxShown = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == boxView) {
            if (boxH5Url.length() > 10) {
                // The stored URL is a format pattern filled with the room id; URLs of 10
                // characters or fewer, including the empty default, are ignored.
                String fullUrl = String.format(boxH5Url, LiveRoomState.getRoomId());
                GameConfig.GameWindowInfo gameWindowInfo = new GameConfig.GameWindowInfo(-1, "3周年庆", fullUrl, fullUrl, "0");
                EventBus.getInstance().post(EventType.ISSUE_OPEN_GAME_WINDOW, gameWindowInfo);
            }
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object eventData) {
        if (eventType.equals(EventType.ISSUE_3ANN_TREASURE_BOX_INFO)) {
            Message.Ann3TreasureBoxInfoMessageModel treasureBoxInfoMessageModel = (Message.Ann3TreasureBoxInfoMessageModel) eventData;
            if (treasureBoxInfoMessageModel != null) {
                if ("locked".equals(treasureBoxInfoMessageModel.getmData().getmState())) {
                    boxView.setVisibility(VISIBLE);
                    boxView.setBackgroundResource(R.drawable.img_treasure_box_locked);
                } else if ("opened".equals(treasureBoxInfoMessageModel.getmData().getmState())) {
                    boxView.setVisibility(VISIBLE);
                    boxView.setBackgroundResource(R.drawable.img_tresure_box_opened);
                    // Opened pushes show the open image for 2000 ms, then switch to the empty
                    // image also used for boxes already opened.
                    boxView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            boxView.setBackgroundResource(R.drawable.img_treasure_box_empty);
                        }
                    }, 2000);
                }
            }
        } else if (EventType.INPUT_METHOD_OPENED.equals(eventType)) {
            //键盘弹起
            hideBox();
        } else if (EventType.INPUT_METHOD_CLOSED.equals(eventType) || EventType.CHAT_PAGE_CHANGE.equals(eventType)) {
            if (EventType.CHAT_PAGE_CHANGE.equals(eventType)) {
                // Non-integer page data ends handling here, so the visibility check below is
                // skipped too.
                if (!(eventData instanceof Integer)) {
                    return;
                }
                this.chatPageType = (int) eventData;
                //聊天框切换时隐藏宝箱
                if (this.chatPageType == 0) {
                    hideBox();
                }
            }
            //聊天框关闭时，即为正常的聊天页面时，显示宝箱
            if (chatPageType == 1 && boxShown) {
                // Keyboard close and page change share this check: the box returns only on page 1
                // and after boxShown was set, and any other page value leaves visibility
                // unchanged.
                boxView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 隐藏宝箱
     */
    private void hideBox() {
        if (boxView.getVisibility() == View.VISIBLE) {
            boxView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters every event subscribed in onAttachedToWindow, so a reattached view
        // subscribes again.
        EventBus.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }
}
