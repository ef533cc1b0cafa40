/*
 * Runs the bottom control strip of a mobile live room: the chat input row with its emoticon panel,
 * barrage and private-chat toggles, chat-target picker, shortcut buttons, PK widgets and unread
 * badges. onFinishInflate wires the child views, and while attached the view observes
 * DataChangeNotification keys and two CommandCenter commands. onDataChanged turns keyboard open
 * and close events into togglePanel calls, which use updateBottomLayout to swap between the button
 * row and the input row. Static flags for the emoticon panel, the target selector and clean-screen
 * mode are shared by every instance, while LiveCommonData holds the chat target and private flag
 * that setChatTarget writes. A Handler runs delayed guides, PK refreshes and the per-second
 * mute-countdown hints that a Timer thread posts to it.
 */
package com.welnotix.android.widget.live.bottom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.activity.mobile.show.RedPacketStarActivity;
import com.welnotix.android.activity.user.account.TelephonePrefixCodeActivity;
import com.welnotix.android.cloudapi.GameAPI;
import com.welnotix.android.cloudapi.PayAPI;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.FirstRechargeData;
import com.welnotix.android.cloudapi.data.ShareAwardsData;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.FirstRecharge;
import com.welnotix.android.cloudapi.result.RedPacketUserInfoResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.framework.utils.ConfigUtil;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.GifImageUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.UserGuideHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.ShowUiUtils;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.common.KeyboardVisibilityEvent;
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout;
import com.welnotix.android.widget.common.RoundView.RoundViewDelegate;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.welnotix.android.widget.dialog.MessageDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.expression.ExpressionPanel;
import com.welnotix.android.widget.live.TargetSelectorPopWindow;
import com.welnotix.android.widget.live.game.star_pk.MobileStarPKView;
import com.welnotix.android.widget.live.game.star_pk.MobileStarTimePKView;
import com.welnotix.android.widget.popwindow.BarrageMenu;
import com.welnotix.android.wxapi.dialog.ShareSelectDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * One instance acts as the gesture, click, touch, data-change and target-selector listener for
 * most of its own children, so a single object receives every callback the strip needs.
 */
public class MobileLiveBottomArea extends RelativeLayout implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, OnDataChangeObserver, TargetSelectorPopWindow.OnTargetSelectListener, TargetSelectorPopWindow.OnWindowDismissListener {
    /**
     * Static, so shared across instances; set true when the target selector pops up and cleared
     * again by togglePanel(false), updateBottomLayout, onTargetSelected and onWindowDismiss(true).
     */
    private static boolean                 targetSelectorShowing = false;
    private        TargetSelectorPopWindow targetSelectorWindow  = null;
    /**
     * Time in milliseconds of the last login prompt raised by touching the input box; a guest's
     * touches within 300 ms of it pass through without opening another dialog.
     */
    private        long                    lastLoginPromptTime;
    private        CheckedTextView         privateChatCheck;
    /**
     * Whether messages go privately to the current target; setChatTarget and the private check's
     * click handler keep it equal to LiveCommonData.isPrivate and to the check box state.
     */
    private        boolean                 privateTarget;
    private        View                    privateChatArea;
    /**
     * True while the private chat list is shown in place of the public chat view; only
     * switchChatMode assigns it, and showNewPrivateMessagePrompt shows no badge while it is true.
     */
    private        boolean                 privateChatMode;
    private        int                     panelHeight           = 400;
    private        int                     panelOffset           = 0;
    /**
     * 表情按钮上次点击时间
     */
    private long lastExpressionClickTime;

    /**
     * Starts at 250 dp and is replaced by each newly measured open-keyboard height; the expression
     * panel height is this stored value minus the stored closed height, so the panel takes the
     * keyboard's place.
     */
    private static int keyboardShowHeight = DisplayUtils.dp2px(250);
    /**
     * Static flag meaning the emoticon panel is meant to be up; togglePanel(false) reads it to
     * decide whether a closing keyboard should leave the panel in its place.
     */
    private static boolean emotionPanelShown;
    private EditText inputBox;
    private LinearLayout footFuncLayout;
    private RelativeLayout inputBoxLayout;
    private RelativeLayout bindPhoneLayout;
    private LinearLayout.LayoutParams expressionPanelParams;
    private ExpressionPanel expressionPanel;
    private View switchChatView;
    private RoundRelativeLayout redPacketTipBg;
    private TextView redPacketTip;
    private CheckBox barrageCheckBox;
    /**
     * Read only in onLayout: 0 and 180 leave the strip unrotated, 270 rotates it by 90 degrees and
     * 90 by 270 degrees, both with a diagonal translation.
     */
    protected int                           rotationAngle         = 0;
    private BarrageMenu barrageMenu;
    /**
     * Message kind used by sendChatMessage. MESSAGE sends plain chat, or a common barrage when the
     * barrage box is checked; COM_BARRAGE and LOVE_GROUP_BARRAGE come from the barrage menu and
     * are sent as they are. It is reset to MESSAGE when the keyboard opens and when private chat
     * is switched on.
     */
    private BarrageMenu.BarrageType barrageType           = BarrageMenu.BarrageType.MESSAGE;
    private GestureDetector        gestureDetector;
    private View                   chatLayer;
    private MessageDialog          messageDialog;
    /**
     * Cleared for good once the share badge is hidden, after which upShareAwardsState no longer
     * shows that badge on this view.
     */
    private boolean                shareMessageEnabled = true;
    /**
     * 聊天引导
     */
    private boolean      guideChatShown;
    private UserGuideHelper chatGuideHelper;
    private UserGuideHelper giftGuideHelper;
    /**
     * Loaded only when the first-recharge request reports its flag; the A042b015 click opens its
     * page only while it is non-null and open.
     */
    private FirstRechargeData firstRechargeData;
    private boolean liveShowMode;
    private GameListDialog  gameListDialog;
    private static boolean         cleanScreenMode       = false;
    /**
     * Set by handleShutUp when the current user is exempt from a room mute; the countdown task
     * checks it on each tick and ends early with input enabled again.
     */
    private        boolean          roomShutUp;
    private        MobileLiveListener liveListener;
    /**
     * Last alpha that setHideShowView(float) was asked for while the input was open;
     * onConfigurationChanged resets it to 1.
     */
    private static float              hideShowAlpha        = 1;

    /**
     * Dispatches on msg.what. 1 applies a countdown hint and input enablement from the mute timer,
     * 7 refreshes both PK widgets, 4 and 6 show the chat and gift guides and queue their dismissal
     * as 8 and 9 three seconds later. onDetachedFromWindow clears every pending message.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Sent from the mute Timer's background thread; going through this Handler moves the
            // view changes onto its looper's thread. arg1 of 1 marks the end of the countdown, so
            // input and the expression button become usable again.
            if (msg.what == 1) {
                inputBox.setHint((String) msg.obj);

                if (msg.arg1 == 1) {
                    inputBox.setEnabled(true);
                    findViewById(R.id.id_expression).setClickable(true);
                } else {
                    inputBox.setEnabled(false);
                    findViewById(R.id.id_expression).setClickable(false);
                }
            } else if (msg.what == 7) {
                resetStarPkViews();
                resetStarTimePkViews();
            } else if (msg.what == 4) {
                View target = findViewById(R.id.A042b010);
                chatGuideHelper = new UserGuideHelper(getContext());
                chatGuideHelper.showGuide(target, 1);
                // The chat guide dismisses itself after 3000 ms, unless a tap on the chat button
                // has already sent message 8.
                sendEmptyMessageDelayed(8, 3000);
            } else if (msg.what == 6) {
                View target = findViewById(R.id.A042b014);
                giftGuideHelper = new UserGuideHelper(getContext());
                giftGuideHelper.showGuide(target, 2);
                sendEmptyMessageDelayed(9, 3000);
            } else if (msg.what == 8) {
                if (chatGuideHelper != null && chatGuideHelper.isShowing()) {
                    chatGuideHelper.dismiss();
                }
            } else if (msg.what == 9) {
                if (giftGuideHelper != null && giftGuideHelper.isShowing()) {
                    giftGuideHelper.dismiss();
                }
            }
        }
    };
    /**
     * Stamp set by onConfigurationChanged; onDataChanged ignores keyboard-open events that arrive
     * within 450 ms of it.
     */
    private long lastConfigChangeTime;
    /**
     * When true, onMeasure swaps the specs: the incoming height spec is used as the width, and the
     * height is forced to exactly the screen width.
     */
    private boolean fixedHeightMeasure;
    private         View               closeCleanScreenView;
    private         VerifyMobileDialog verifyMobileDialog;
    /**
     * Lets hideNewPrivateMessagePrompt stop the badge animation only after
     * showNewPrivateMessagePrompt has started one.
     */
    private boolean newPrivateMessageShown = false;

    private boolean           shareMessageShown      = false;
    private ShareAwardsData.DataBean shareAwardsData;
    private boolean           newImMessageShown      = false;

    /**
     * Holds GameUtils.isGameEnabled() as read in onFinishInflate; the game-center button is shown,
     * and its click opens the game list, only while this is true.
     */
    private boolean cleanScreenModeUnused = true;

    private RelativeLayout    starPkButtonLayout;
    private MobileStarPKView  starPkView;
    private OnTouchInputListener touchInputListener;
    private RelativeLayout         starTimePkButtonLayout;
    private MobileStarTimePKView   starTimePkView;
    /**
     * Posted 350 ms after attach to run updateLayoutParams, and removed on detach so it cannot run
     * against a detached view.
     */
    private Runnable               layoutRunnable;
    /**
     * Timer behind the mute countdown. Starting a new countdown cancels the old timer, and detach
     * cancels it too, so at most one is ticking.
     */
    private Timer                  shutUpTimer;
    private final int layoutMode = 1;

    public MobileLiveBottomArea(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Swaps the collapsed PK button and the expanded PK view with slide animations, and hides both
     * at once when no PK is running. Expanding slides the button out now and the view in after 300
     * ms, then records show model 1; collapsing does the reverse and records 0. togglePanel and
     * updateBottomLayout read that model to decide which of the two to bring back.
     */
    private MobileStarPKView.OnChangeListener starPkChangeListener = new MobileStarPKView.OnChangeListener() {
        @Override
        public void onVisibilityChanged(boolean visible) {
            if (!starPkView.getPkState()) {
                setPkViewVisibility(GONE);
                return;
            }

            if (visible) {
                animatePkLayout(starPkButtonLayout, false, -1);
                animatePkLayout(starPkView, true, 300);
                starPkView.setShowModel(1);
            } else {
                animatePkLayout(starPkView, false, -1);
                // Made GONE right after the exit animation starts, so it leaves the layout at
                // once; the end listener in animatePkLayout then sees it is not VISIBLE and leaves
                // it alone.
                starPkView.setVisibility(View.GONE);
                animatePkLayout(starPkButtonLayout, true, 300);
                starPkView.setShowModel(0);
            }
        }
    };

    /**
     * Clears the widget's failure count and show model, then asks it to request PK info again;
     * does nothing while the view has not been found yet.
     */
    private void resetStarPkViews() {
        if (starPkView != null) {
            starPkView.resetFailCount();
            starPkView.resetShowModel();
            starPkView.requestPkInfo();
        }
    }

    /**
     * The same button-and-view swap as starPkChangeListener, for the timed PK widget and its own
     * button.
     */
    private MobileStarTimePKView.OnChangeListener starTimePkChangeListener = new MobileStarTimePKView.OnChangeListener() {
        @Override
        public void onPkChanged(boolean visible) {
            if (!starTimePkView.getPkState()) {
                setTimePkViewVisibility(GONE);
                return;
            }

            if (visible) {
                animatePkLayout(starTimePkButtonLayout, false, -1);
                animatePkLayout(starTimePkView, true, 300);
                starTimePkView.setShowModel(1);
            } else {
                animatePkLayout(starTimePkView, false, -1);
                starTimePkView.setVisibility(View.GONE);
                animatePkLayout(starTimePkButtonLayout, true, 300);
                starTimePkView.setShowModel(0);
            }
        }
    };

    /**
     * Resets the timed PK widget's show model and reloads its status; does nothing while the view
     * is null.
     */
    private void resetStarTimePkViews() {
        if (starTimePkView != null) {
            starTimePkView.resetShowModel();
            starTimePkView.loadPkStatus();
        }
    }

    /**
     * Registers for the data keys and the two commands this view reacts to, then schedules the
     * first layout pass and the keyboard height tracking. onDetachedFromWindow undoes the
     * registrations: it removes this observer from every key at once and unregisters the command
     * map.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HIDE_BOTTOM_BUTTON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BOTTOM_BUTTON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PRIVATE_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_RECEIVE_MSG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT, this);
        // Raised right after subscribing to the unread-count key, so the IM badge can be brought
        // up to date when the view attaches instead of waiting for the next message.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_VIDEO_STREAM_PLAY_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GUIDE_CHAT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, this);
        // The handler methods are named by plain strings, so renaming onLoginFinish or
        // onRequestUserInfo would not be caught by the compiler and the commands would stop
        // reaching them.
        CommandMapBuilder.from(this)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onRequestUserInfo")
                .register();
        layoutRunnable = new Runnable() {
            @Override
            public void run() {
                updateLayoutParams();
            }
        };
        // Runs updateLayoutParams once, 350 ms after attach; onConfigurationChanged calls the same
        // method directly on each later configuration change.
        postDelayed(layoutRunnable, 350);

        // getContext() must be an Activity here, or the cast throws. The listener stores the
        // reported height separately for the open and closed keyboard, writing Preferences only
        // when a value has changed, and sizes the expression panel to their difference. For
        // example, an open height of 900 px and a closed height of 120 px give a 780 px panel.
        KeyboardVisibilityEvent.setEventListener((Activity) getContext(), new KeyboardVisibilityEvent.KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen, int height) {
                if (isOpen && Preferences.getInt("keyboard_show_height", keyboardShowHeight) != height) {
                    Preferences.edit().putInt("keyboard_show_height", height).apply();
                    keyboardShowHeight = height;
                } else if (!isOpen && Preferences.getInt("keyboard_hide_height", 0) != height) {
                    Preferences.edit().putInt("keyboard_hide_height", height).apply();
                }
                if (expressionPanel != null && expressionPanelParams != null) {
                    expressionPanelParams.height = Preferences.getInt("keyboard_show_height", keyboardShowHeight) - Preferences.getInt("keyboard_hide_height", 0);
                    expressionPanel.setLayoutParams(expressionPanelParams);
                }
                if (isOpen) {
                    // Opening the keyboard always returns the message kind to plain MESSAGE, so a
                    // barrage pick lasts only until the next time the keyboard opens.
                    barrageType = BarrageMenu.BarrageType.MESSAGE;
                }
            }
        });
    }

    /**
     * Releases everything tied to the window: the game list dialog, command and observer
     * registrations, the pending layout runnable, the mute timer, the listener reference and all
     * queued handler messages.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (gameListDialog != null) {
            if (gameListDialog.isShowing()) {
                gameListDialog.dismiss();
            }
            gameListDialog = null;
        }
        CommandCenter.instance().unRegisterCommandMap(this);
        DataChangeNotification.getInstance().removeObserver(this);
        removeCallbacks(layoutRunnable);
        if (shutUpTimer != null) {
            shutUpTimer.cancel();
            shutUpTimer = null;
        }
        liveListener = null;
        // Drops any pending guide, PK-refresh or countdown messages so none of them touch views
        // after detach; the timer is cancelled just above, so no new ticks arrive.
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Finds and wires every child view, sizes the expression panel from the stored keyboard
     * heights and anchors the foot row to the bottom with the input row above it. It ends by
     * applying the room style and calling onLoginFinish(null), so the first-recharge icon is
     * resolved without waiting for a login command.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        gestureDetector = new GestureDetector(getContext(), this);
        redPacketTipBg = (RoundRelativeLayout) findViewById(R.id.red_packet_tip_bg);
        redPacketTip = (TextView) findViewById(R.id.red_packet_tip);
        inputBox = (EditText) findViewById(R.id.input_box);
        barrageCheckBox = (CheckBox) findViewById(R.id.Atc006b003);
        // Checking moves the box's left drawable to the right slot, turns its text white, sets the
        // barrage hint and, when the barrage menu is enabled, pops the menu. Unchecking moves the
        // right drawable back to the left, greys the text and restores the default hint. The label
        // text is the same in both states.
        barrageCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Drawable[] drawables = barrageCheckBox.getCompoundDrawables();
                    barrageCheckBox.setCompoundDrawables(null, null, drawables[0], null);
                    barrageCheckBox.setText(getResources().getString(R.string.barrage));
                    barrageCheckBox.setTextColor(getResources().getColor(R.color.white));
                    inputBox.setHint(R.string.mobile_barrage_hint_txt);
                    if (LiveCommonData.isBarrageMenuEnabled()) {
                        if (barrageMenu == null) {
                            barrageMenu = new BarrageMenu(buttonView.getContext());
                            barrageMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    // Dismissed without a pick, barrageType is still MESSAGE and
                                    // the box unchecks. A love-group pick keeps it checked and
                                    // switches the hint; a common-barrage pick keeps the barrage
                                    // hint.
                                    if (barrageType.equals(BarrageMenu.BarrageType.MESSAGE)) {
                                        barrageCheckBox.setChecked(false);
                                    } else if (barrageType.equals(BarrageMenu.BarrageType.LOVE_GROUP_BARRAGE)) {
                                        inputBox.setHint(R.string.mobile_love_group_barrage_hint_txt);
                                    }
                                }
                            });
                            barrageMenu.setOnSelectBarrageListener(new BarrageMenu.OnSelectBarrageListener() {
                                @Override
                                public void onBarrageSelected(BarrageMenu.BarrageType barrageType) {
                                    if (barrageType.equals(BarrageMenu.BarrageType.COM_BARRAGE)) {
                                        MobileLiveBottomArea.this.barrageType = barrageType;
                                    } else if (barrageType.equals(BarrageMenu.BarrageType.LOVE_GROUP_BARRAGE)) {
                                        MobileLiveBottomArea.this.barrageType = barrageType;
                                    }
                                    if (barrageMenu.isShowing()) {
                                        barrageMenu.dismiss();
                                    }
                                    // The box is already checked, so setChecked(true) does not
                                    // call the change listener again, and the menu is not
                                    // reopened.
                                    barrageCheckBox.setChecked(true);
                                }
                            });
                        }
                        // Each check starts from MESSAGE; only a pick from the menu raises it to
                        // one of the barrage types.
                        barrageType = BarrageMenu.BarrageType.MESSAGE;
                        barrageMenu.show(buttonView);
                    } else {
                        barrageType = BarrageMenu.BarrageType.MESSAGE;
                    }
                } else {
                    Drawable[] drawables = barrageCheckBox.getCompoundDrawables();
                    barrageCheckBox.setCompoundDrawables(drawables[2], null, null, null);
                    barrageCheckBox.setText(getResources().getString(R.string.barrage));
                    barrageCheckBox.setTextColor(getResources().getColor(R.color.color_txt_light_gray));
                    inputBox.setHint(R.string.mobile_default_hint_txt);
                }
            }
        });
        // If the layout inflated the box checked, this runs the unchecked branch of the listener
        // above; if it is already unchecked, no listener call happens.
        barrageCheckBox.setChecked(false);
        inputBox.setSelected(true);
        switchChatView = findViewById(R.id.A042b011);
        switchChatView.setOnClickListener(this);
        privateChatArea = findViewById(R.id.private_chat_area);
        privateChatArea.setVisibility(GONE);
        privateChatCheck = (CheckedTextView) findViewById(R.id.Atc006b005);
        privateChatCheck.setChecked(privateTarget);
        // Only logged-in users can toggle. Switching on is refused, with the check,
        // LiveCommonData, hint and barrage reset, when there is no target or its id is 0, or
        // outside the user's own live room when AudienceUtils.isRichUser rejects the user.
        // Otherwise private mode clears and disables barrage, public mode re-enables it, and the
        // result goes to privateTarget and LiveCommonData before the hint is rebuilt.
        privateChatCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserUtils.isAlreadyLogin()) {
                    privateChatCheck.toggle();
                    if (LiveCommonData.getCurrentTarget() == null || LiveCommonData.getCurrentTarget().getId() == 0) {
                        if (privateChatCheck.isChecked()) {
                            PromptUtils.showToast(R.string.can_not_talk_to_all_privately);
                            privateChatCheck.setChecked(false);
                            privateTarget = false;
                            LiveCommonData.setIsPrivate(false);
                            resumeEditHintText();
                            barrageCheckBox.setEnabled(false);
                            barrageCheckBox.setChecked(false);
                            barrageType = BarrageMenu.BarrageType.MESSAGE;
                            return;
                        }
                    }
                    if (privateChatCheck.isChecked()) {
                        if (!LiveCommonData.isSelfRoomLive() && !AudienceUtils.isRichUser(true, getContext())) {
                            privateChatCheck.setChecked(false);
                            privateTarget = false;
                            LiveCommonData.setIsPrivate(false);
                            resumeEditHintText();
                            barrageCheckBox.setChecked(false);
                            barrageCheckBox.setEnabled(false);
                            barrageType = BarrageMenu.BarrageType.MESSAGE;
                            return;
                        }
                    }
                    if (privateChatCheck.isChecked()) {
                        barrageCheckBox.setChecked(false);
                        barrageCheckBox.setEnabled(false);
                        barrageType = BarrageMenu.BarrageType.MESSAGE;
                    } else {
                        barrageCheckBox.setEnabled(true);
                    }
                    privateTarget = privateChatCheck.isChecked();
                    LiveCommonData.setIsPrivate(privateTarget);
                    resumeEditHintText();
                }
            }
        });
        expressionPanel = (ExpressionPanel) findViewById(R.id.id_expression_layout);
        expressionPanel.setTextView(inputBox, false);
        expressionPanelParams = (LinearLayout.LayoutParams) expressionPanel.getLayoutParams();

        footFuncLayout = (LinearLayout) findViewById(R.id.ly_foot_func);
        inputBoxLayout = (RelativeLayout) findViewById(R.id.layout_input_box);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.Atc006b001);
        bindPhoneLayout.setOnClickListener(this);
        bindPhoneLayout.setVisibility(View.GONE);
        chatLayer = findViewById(R.id.id_live_chat_layer);

        // Same height rule as the keyboard listener, applied before any keyboard event so the
        // panel already has a size the first time it opens; with nothing stored yet it is 250 dp
        // minus 0.
        expressionPanelParams.height = Preferences.getInt("keyboard_show_height", keyboardShowHeight) - Preferences.getInt("keyboard_hide_height", 0);
        expressionPanel.setLayoutParams(expressionPanelParams);
        RelativeLayout.LayoutParams footLayoutParams = (RelativeLayout.LayoutParams) footFuncLayout.getLayoutParams();
        footLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
        footFuncLayout.setLayoutParams(footLayoutParams);
        RelativeLayout.LayoutParams inputBoxParams = (RelativeLayout.LayoutParams) inputBoxLayout.getLayoutParams();
        inputBoxParams.addRule(ABOVE, R.id.ly_foot_func);
        inputBoxLayout.setLayoutParams(inputBoxParams);
        // Only ACTION_DOWN of ENTER sends, so one key press sends one message; returning true
        // keeps the ENTER key from reaching the EditText.
        inputBox.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (KeyEvent.KEYCODE_ENTER == i && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    sendChatMessage();
                    return true;
                }
                return false;
            }
        });
        // For logged-in users a touch announces the edit, restores text input and returns false,
        // so the EditText still takes focus and opens the keyboard. For guests the input type
        // becomes TYPE_NULL and a login dialog opens, consuming the touch. Repeat guest touches
        // within 300 ms return false with the input type still TYPE_NULL.
        inputBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (UserUtils.isAlreadyLogin()) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MOBILE_INPUT_EDIT_CLICK);
                    inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
                    findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                    findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
                } else {
                    long current = System.currentTimeMillis();
                    if (current - lastLoginPromptTime > 300L) {
                        inputBox.setInputType(InputType.TYPE_NULL);
                        LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
                        lastLoginPromptTime = current;
                        return true;
                    }
                }
                return false;
            }
        });
        inputBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence he, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence he, int start, int before, int count) {
                if (UserUtils.isAlreadyLogin()) {
                    // The limit comes from the user's level info. For example, with a limit of 20,
                    // pasting 25 characters into an empty box gives start 0, before 0 and count
                    // 25, so 5 are dropped and the first 20 stay. The setText call re-enters this
                    // watcher with 20 characters, which no longer exceeds the limit and so is not
                    // trimmed again.
                    int limitCount = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData()).getMaxMessageLength();
                    int exceedNumber = 0;
                    if (he.length() > limitCount) {
                        if (start == 0 && count > before) {
                            exceedNumber += he.length() - limitCount;
                        }
                        // When the change starts inside the text, the excess is the whole text's
                        // length over the limit. For example, with a limit of 20, typing 5
                        // characters at the end of an 18-character text gives 23 - 20 = 3 to drop.
                        // The cut always keeps a prefix, so characters are removed from the end
                        // of the whole text.
                        if (start > 0) {
                            exceedNumber += (he.length() - limitCount);
                        }
                        if (exceedNumber > 0 && he.length() > exceedNumber) {
                            MessageSendUtils.showLengthExceededTip(getContext(), limitCount);
                            start = he.length() - exceedNumber;
                            inputBox.setText(he.subSequence(0, start));
                            inputBox.setSelection(start);
                        }
                    }
                    ((TextView) findViewById(R.id.id_writ_count)).setText(inputBox.getText().length() > 0 ? String.valueOf(limitCount - inputBox.getText().length()) : "");
                    updateInputButtons();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        closeCleanScreenView = findViewById(R.id.close_clean_screen_mode);
        closeCleanScreenView.setOnClickListener(this);
        // The gift hammer's touches go to this view's own onTouch, so they pass through the same
        // gesture detector as touches on the strip.
        findViewById(R.id.gift_hammer).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return MobileLiveBottomArea.this.onTouch(view, event);
            }
        });
        findViewById(R.id.A042b010).setOnClickListener(this);
        findViewById(R.id.id_expression).setOnClickListener(this);
        findViewById(R.id.Atc006b004).setOnClickListener(this);
        findViewById(R.id.Atc006b002).setOnClickListener(this);
        findViewById(R.id.id_icon_arrow).setOnClickListener(this);
        findViewById(R.id.A042b012).setOnClickListener(this);
        findViewById(R.id.A042b013).setOnClickListener(this);
        findViewById(R.id.A042b014).setOnClickListener(this);
        findViewById(R.id.A042b016).setOnClickListener(this);
        setOnTouchListener(this);
        messageDialog = new MessageDialog(getContext());
        // The message dialog is given half the screen height, for example 960 px on a 1920 px tall
        // screen.
        int w = DisplayUtils.heightPixels;
        messageDialog.setHeight(w / 2);
        starPkButtonLayout = (RelativeLayout) findViewById(R.id.id_mobile_star_pk_button);
        starPkView = (MobileStarPKView) findViewById(R.id.id_mobile_star_pk_layout);
        starPkView.setOnChangeListener(starPkChangeListener);
        starPkButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starPkChangeListener != null) {
                    starPkChangeListener.onVisibilityChanged(true);
                }
            }
        });
        starTimePkButtonLayout = (RelativeLayout) findViewById(R.id.id_mobile_star_time_pk_btn);
        starTimePkView = (MobileStarTimePKView) findViewById(R.id.id_mobile_star_time_pk_layout);
        starTimePkView.setOnChangeListener(starTimePkChangeListener);
        starTimePkButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (starTimePkChangeListener != null) {
                    starTimePkChangeListener.onPkChanged(true);
                }
            }
        });
        // Read later by setGameCenterButtonState and the A042b013 click, so the game switch is
        // taken once, at inflation.
        cleanScreenModeUnused = GameUtils.isGameEnabled();
        applyRoomStyle();
        // The argument is not used, so null is enough; this resolves the first-recharge icon for a
        // user who is already logged in when the view inflates.
        onLoginFinish(null);
        findViewById(R.id.A042b013).setVisibility(UserUtils.isGameCenterVisible() ? VISIBLE : GONE);
    }

    /**
     * Runs on LOGIN_FINISHED and once from onFinishInflate. It hides the A042b015 icon first; for
     * a logged-in user, the icon comes back only when the first-recharge reply's flag is set and
     * the cached first_recharge config is open. A .gif URL is shown only after the GIF download
     * finishes, another URL shows at once while the image loads, and an empty URL shows the view
     * with its current drawable. A failed request leaves the icon hidden.
     */
    public void onLoginFinish(CommonResult result) {
        findViewById(R.id.A042b015).setVisibility(GONE);
        if (UserUtils.isAlreadyLogin()) {
            PayAPI.firstRecharge(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<FirstRecharge>() {
                @Override
                public void onRequestFailure(FirstRecharge firstRecharge) {

                }

                @Override
                public void onRequestSuccess(FirstRecharge firstRecharge) {
                    if (firstRecharge.getData().isFlag()) {
                        firstRechargeData = ConfigUtil.loadConfig(ObjectCacheID.PROPERTIES_PUBLIC, "first_recharge", FirstRechargeData.class);
                        if (firstRechargeData != null && firstRechargeData.isOpen()) {
                            findViewById(R.id.A042b015).setOnClickListener(MobileLiveBottomArea.this);
                            GifImageView imageView = (GifImageView) findViewById(R.id.A042b015);
                            final String url = firstRechargeData.getPic_url();
                            if (!(TextUtils.isEmpty(url))) {
                                if (url.endsWith(".gif")) {
                                    GifImageUtils.getInstance().displayGif(imageView, url, R.drawable.gift_first_recharge_icon, 0, new GifImageUtils.OnDownloadFinishedListener() {
                                        @Override
                                        public void onDownloadFinished(String url, String param, Object object) {
                                            findViewById(R.id.A042b015).setVisibility(VISIBLE);
                                        }
                                    });
                                } else {
                                    ImageUtils.requestImage(imageView, url, R.drawable.gift_first_recharge_icon);
                                    findViewById(R.id.A042b015).setVisibility(VISIBLE);
                                }
                            } else {
                                findViewById(R.id.A042b015).setVisibility(VISIBLE);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * The entry shows when red packets are open and either no channel limit applies or this
     * channel is allowed. A successful result with packet_full gets one label and colour; a
     * not-full result or a failed request gets the other; a null success result leaves the tip as
     * it was. Clicks open RedPacketStarActivity and record a tracking event.
     */
    public void initRedPacketIcon() {
        if (PropertiesUtils.isRedPacketOpen() && (!PropertiesUtils.isRedPacketChannelLimited() || (PropertiesUtils.isRedPacketChannelLimited() && PropertiesUtils.isRedPacketChannelAllowed()))) {
            findViewById(R.id.red_packet_enter).setVisibility(VISIBLE);
            GameAPI.getRedPacketUserInfo(UserUtils.getAccessToken()).execute(new RequestCallback() {
                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    RedPacketUserInfoResult result = (RedPacketUserInfoResult) baseResult;
                    RoundViewDelegate delegate = redPacketTipBg.getDelegate();
                    delegate.setCornerRadius(10);
                    delegate.setBackgroundColor(Color.parseColor("#7c55f9"));
                    redPacketTip.setText("生成中");
                }

                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    RedPacketUserInfoResult result = (RedPacketUserInfoResult) baseResult;
                    if (result != null) {
                        if (result.isPacket_full()) {
                            RoundViewDelegate delegate = redPacketTipBg.getDelegate();
                            delegate.setCornerRadius(10);
                            delegate.setBackgroundColor(Color.parseColor("#f6a623"));
                            redPacketTip.setText("待领取");
                        } else {
                            RoundViewDelegate delegate = redPacketTipBg.getDelegate();
                            delegate.setCornerRadius(10);
                            delegate.setBackgroundColor(Color.parseColor("#7c55f9"));
                            redPacketTip.setText("生成中");
                        }
                    }
                }
            });
            findViewById(R.id.red_packet_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), RedPacketStarActivity.class);
                    ((Activity) getContext()).startActivity(intent);
                    SensorsUtils.getInstance().trackRedPacketClick();
                }
            });
        } else {
            findViewById(R.id.red_packet_enter).setVisibility(GONE);
        }
    }

    /**
     * Routes every click on the strip's children by view id; most branches show a login dialog
     * instead of acting when the user is not logged in.
     */
    @Override
    public void onClick(View v) {
        long current;
        int viewId = v.getId();
        if (viewId == R.id.Atc006b004) {
            sendChatMessage();

        }else if (viewId == R.id.id_expression) {
            if (UserUtils.isAlreadyLogin()) {
                current = System.currentTimeMillis();
                // 限制被短时间内高频点击
                if (current - lastExpressionClickTime > 200L) {
                    lastExpressionClickTime = current;
                    // When the keyboard is up, opening the panel only hides the keyboard: the
                    // INPUT_METHOD_CLOSED event then runs togglePanel(false), which finds
                    // emotionPanelShown true and shows the panel. Without the keyboard the panel
                    // slides in directly. In landscape the else branch always runs, switching back
                    // to the keyboard.
                    if (!isEmotionPanelShow() && !isScreenUser()) {
                        emotionPanelShown = true;
                        if (InputMethodUtils.isInputMethodShowing()) {
                            InputMethodUtils.hideSoftInput(inputBox);
                        } else {
                            toggleEmotionPanel(true);
                        }
                    } else {
                        // Reopening the keyboard leads, through INPUT_METHOD_OPENED and
                        // togglePanel(true), to hideEmotionPanel, so the panel closes without an
                        // animation of its own.
                        emotionPanelShown = false;
                        InputMethodUtils.showSoftInput(inputBox);
                    }
                }
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
            }
        } else if (viewId == R.id.A042b010) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.STAR_DISALLOW_FAVGUIDE_SHOW_NOTIFY);
            if (barrageCheckBox != null) {
                barrageCheckBox.setChecked(false);
            }
            if (guideChatShown) {
                uiHandler.sendEmptyMessage(8);
            }
            if (UserUtils.isAlreadyLogin()) {
                inputBox.requestFocus();
                InputMethodUtils.showSoftInput(inputBox);
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
            // Analytics event; a JSON failure is only printed, so the click itself still
            // completes.
            try {
                JSONObject property = new JSONObject();
                property.put("client_type", "Android");
                property.put("type", SensorsConfig.LiveMobileRoomType.SHOW_SPEAK_PANEL.getValue());
                SensorsUtils.track("new_live_mobile_room", property);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.Atc006b002 || viewId == R.id.id_icon_arrow) {
            if (UserUtils.isAlreadyLogin()) {
                ((ImageView)findViewById(R.id.id_icon_arrow)).setImageResource(R.drawable.icon_arrow_down);
                // The selector window is built once and reused until hideSelectPopMenu drops it.
                if (targetSelectorWindow == null) {
                    targetSelectorWindow = new TargetSelectorPopWindow(getContext(), this, this, true, RoomType.STAR);
                }
                targetSelectorWindow.show(findViewById(R.id.id_show_target_line));
                targetSelectorShowing = true;
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
        } else if (viewId == R.id.close_clean_screen_mode) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
        } else if (viewId == R.id.A042b011) {
            // switchChatMode only starts animations and returns, so the button is enabled again
            // right after the call rather than after the slide ends.
            v.setEnabled(false);
            switchChatMode(privateChatMode ? false : true, false);
            v.setEnabled(true);
        } else if (viewId == R.id.A042b012) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.STAR_DISALLOW_FAVGUIDE_SHOW_NOTIFY);
            if (UserUtils.isAlreadyLogin()) {
                messageDialog.show();
                messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.STAR_ALLOW_FAVGUIDE_SHOW_NOTIFY);
                    }
                });
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
            }
        } else if (viewId == R.id.A042b013) {
            if (UserUtils.isAlreadyLogin()) {
                if (cleanScreenModeUnused) {
                    try {
                        JSONObject property = new JSONObject();
                        property.put("client_type", "Android");
                        property.put("type", SensorsConfig.LiveMobileRoomType.MORE_GAME.getValue());
                        SensorsUtils.track("live_mobile_room", property);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Built lazily and kept; onDetachedFromWindow dismisses it and drops the
                    // reference.
                    if (gameListDialog == null) {
                        gameListDialog = new GameListDialog(getContext());
                        int w = DisplayUtils.heightPixels;
                        gameListDialog.setHeight(w / 2);
                    }
                    if (!gameListDialog.isShowing()) {
                        gameListDialog.show();
                    }
                }
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
            }
        } else if (viewId == R.id.A042b014) {
            if (guideChatShown) {
                uiHandler.sendEmptyMessage(9);
            }
            // The keyboard is hidden before the gift panel opens, whether or not the user is
            // logged in.
            if (InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideSoftInput(this);
            }
            if (UserUtils.isAlreadyLogin()) {
                ShowUiUtils.showGiftPanel(getContext(), null);
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
            }
            try {
                JSONObject property = new JSONObject();
                property.put("client_type", "Android");
                property.put("type", SensorsConfig.LiveMobileRoomType.GIFT.getValue());
                SensorsUtils.track("live_mobile_room", property);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (viewId == R.id.A042b016) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_MORE_VIEW);
        } else if (viewId == R.id.Atc006b001) {
            // The bind dialog opens only from the success callback of the READ_PHONE_STATE
            // request.
            PermissionUtils.requestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
                @Override
                public void onSuccess() {
                    showBindPhondDlgIfHadPermission();
                }
            });
        } else if (viewId == R.id.A042b015) {
            if (firstRechargeData != null && firstRechargeData.isOpen()) {
                Intent intent = new Intent(getContext(), BannerActivity.class);
                intent.putExtra("title", firstRechargeData.getTitle());
                intent.putExtra("click_url", firstRechargeData.getH5_url());
                ((Activity) getContext()).startActivity(intent);
            }
        }
    }

    /**
     * Sends only when logged in, when the mobile is bound or binding is not required, and when
     * MessageSendUtils.checkCanSend accepts the text. After a send the box is cleared and the
     * keyboard, the emoticon panel and, in landscape, the input row are closed. When binding is
     * required and missing, the input closes the same way and the bind flow starts 500 ms later.
     */
    private void sendChatMessage() {
        String content = inputBox.getText().toString();
        if (UserUtils.isAlreadyLogin()) {
            if (UserUtils.isBindMobile() || !AppUtils.isMobileBindRequired()) {
                if (MessageSendUtils.checkCanSend(getContext(), content)) {
                    // The message kind follows barrageType: MESSAGE sends a common barrage if the
                    // box is checked and plain chat otherwise, while the two barrage types picked
                    // in the menu are sent as they are.
                    if (barrageType.equals(BarrageMenu.BarrageType.MESSAGE)) {
                        if (barrageCheckBox.isChecked()) {
                            MessageSendUtils.sendMessage(getContext(), content, BarrageMenu.BarrageType.COM_BARRAGE);
                        } else {
                            MessageSendUtils.sendMessage(getContext(), content, BarrageMenu.BarrageType.MESSAGE);
                        }
                    } else if (barrageType.equals(BarrageMenu.BarrageType.COM_BARRAGE) || barrageType.equals(BarrageMenu.BarrageType.LOVE_GROUP_BARRAGE)) {
                        MessageSendUtils.sendMessage(getContext(), content, barrageType);
                    }
                    inputBox.setText("");
                    findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                    findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
                    if (isEmotionPanelShow()) {
                        toggleEmotionPanel(false);
                        emotionPanelShown = false;
                    }
                    InputMethodUtils.hideSoftInput(inputBox);
                    // The keyboard flag is cleared directly here, so updateInputButtons and the
                    // other readers see it closed without waiting for a close event.
                    InputMethodUtils.setIsInputMethodShowing(false);
                    if (isScreenUser()) {
                        togglePanel(false);
                    }
                    // Every successful send stores the live-chat pay channel in SensorsConfig's
                    // static field.
                    SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.MOBILE_LIVE_CHAT.getValue();
                }
            } else {
                findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
                if (isEmotionPanelShow()) {
                    toggleEmotionPanel(false);
                    emotionPanelShown = false;
                }
                InputMethodUtils.hideSoftInput(inputBox);
                InputMethodUtils.setIsInputMethodShowing(false);
                if (isScreenUser()) {
                    togglePanel(false);
                }
                // Runs 500 ms after the input closes and checks binding again, so nothing starts
                // if binding finished in the meantime.
                inputBox.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!UserUtils.isBindMobile()) {
                            if (touchInputListener != null) {
                                touchInputListener.onTouchInput();
                            }
                            PermissionUtils.requestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
                                @Override
                                public void onSuccess() {
                                    showBindPhondDlgIfHadPermission();
                                }
                            });
                        }
                    }
                }, 500);
            }
        } else {
            AppUtils.showLoginAlertDialog(getContext());
        }
    }

    /**
     * Shows the verify dialog first and attaches the prefix-code callbacks after it;
     * setPrefixCodeResultListener does nothing while the dialog is null, so this order is needed.
     * Picking a prefix starts TelephonePrefixCodeActivity with request code 1000, whose result
     * comes back through onActivityResult. Submitting needs the context to be a
     * MobileLiveActivity.
     */
    public void showBindPhondDlgIfHadPermission() {
        showVerifyMobileDialog();
        MobileLiveBottomArea.this.setPrefixCodeResultListener(new VerifyMobileDialog.PrefixCodeResult() {
            @Override
            public void onSelectPrefixCode() {
                ((Activity) getContext()).startActivityForResult(new Intent(MobileLiveBottomArea.this.getContext(), TelephonePrefixCodeActivity.class), 1000);
            }

            @Override
            public void onSubmit() {
                ((MobileLiveActivity) getContext()).verifyAndSubmit();
            }
        });
    }

    /**
     * The dialog is built once and reused. While it is up, the whole bottom strip is GONE; on
     * dismissal the strip becomes visible again and INPUT_METHOD_CLOSED is raised so observers can
     * reset their keyboard layout.
     */
    private void showVerifyMobileDialog() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(getContext());
        }
        verifyMobileDialog.setSourceType(SensorsConfig.VerifyPhonenNumberType.LIVE_ROOM.getValue());
        verifyMobileDialog.show();
        setVisibility(View.GONE);
        verifyMobileDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_CLOSED);
                setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Forwards the parameters to the verify dialog; does nothing before the dialog has been shown
     * once.
     */
    public void resendSmsCode(Map<String, Object> parm) {
        if (verifyMobileDialog != null) {
            verifyMobileDialog.resendSmsCode(parm);
        }
    }

    public void setOnTouchInputListener(OnTouchInputListener listener) {
        this.touchInputListener = listener;
    }

    public boolean isPrivateChat() {
        return privateChatMode;
    }

    /**
     * Returns to public chat with force, so the views switch without animation and no tracking
     * event is sent.
     */
    public void hidePrivateChatView() {
        if (privateChatMode) {
            switchChatMode(false, true);
        }
    }

    /**
     * Any new-private-message badge is cleared first. With force the views switch at once;
     * otherwise slide animations run, and ChatViewAnimationListener shows the entering view at the
     * start and hides the leaving view at the end. Going public always makes the public view
     * visible at once, even while the private view is still sliding out. The mode label reads
     * chat_public in private mode and chat_private in public mode.
     */
    public void switchChatMode(boolean toPrivate, boolean force) {
        final View chatView = findViewById(R.id.id_live_chat_view);
        final View privateChatView = findViewById(R.id.id_live_private_chat_layout);
        IFontTextView tv = (IFontTextView) findViewById(R.id.id_chat_mode_font_text);
        hideNewPrivateMessagePrompt();
        if (toPrivate) {
            if (force) {
                chatView.setVisibility(View.GONE);
                privateChatView.setVisibility(View.VISIBLE);
            } else {
                Animation chatViewExitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.chat_view_exit);
                chatViewExitAnimation.setAnimationListener(new ChatViewAnimationListener(chatView, false));
                chatView.startAnimation(chatViewExitAnimation);

                Animation privateAnimEnter = AnimationUtils.loadAnimation(getContext(), R.anim.private_chat_view_enter);
                privateAnimEnter.setAnimationListener(new ChatViewAnimationListener(privateChatView, true));
                privateChatView.startAnimation(privateAnimEnter);

                try {
                    JSONObject property = new JSONObject();
                    property.put("client_type", "Android");
                    property.put("type", SensorsConfig.LiveMobileRoomType.SHOW_PRIVATE.getValue());
                    SensorsUtils.track("new_live_mobile_room", property);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            tv.setText(getResources().getText(R.string.chat_public));
        } else {
            if (force) {
                privateChatView.setVisibility(View.GONE);
            } else {
                Animation privateAnimExit = AnimationUtils.loadAnimation(getContext(), R.anim.private_chat_view_exit);
                privateAnimExit.setAnimationListener(new ChatViewAnimationListener(privateChatView, false));
                privateChatView.startAnimation(privateAnimExit);
            }
            chatView.setVisibility(View.VISIBLE);
            tv.setText(getResources().getText(R.string.chat_private));
        }
        // Set after the view changes have been started, so isPrivateChat reports the new mode as
        // soon as this method returns.
        this.privateChatMode = toPrivate;
    }

    public static boolean isEmotionPanelShow() {
        return emotionPanelShown;
    }

    /**
     * An entering view becomes visible when its animation starts, so the enter slide is drawn; a
     * leaving view turns GONE only when its animation ends, so the exit slide is still seen.
     */
    private class ChatViewAnimationListener implements Animation.AnimationListener {
        private View    v;
        private boolean entering;

        ChatViewAnimationListener(View v, boolean entering) {
            this.v = v;
            this.entering = entering;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (entering) {
                v.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!entering) {
                v.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * 隐藏表情面板
     */
    private void hideEmotionPanel() {
        // Hides the panel without animation, unlike toggleEmotionPanel; togglePanel(true) uses it
        // when the keyboard opens.
        emotionPanelShown = false;
        expressionPanel.setVisibility(GONE);
    }

    /**
     * 显示或隐藏表情面板
     */
    private void toggleEmotionPanel(final boolean show) {
        // Captured before animating; at the end the panel takes the opposite of this value, GONE
        // becoming VISIBLE and anything else GONE. The show flag only picks the slide direction
        // and the layout passed to updateBottomLayout.
        int visibility = expressionPanel.getVisibility();
        inputBox.requestFocus();
        inputBox.requestFocusFromTouch();
        Animation anim;
        if (show) {
            setHideShowView(1.0F);
            anim = com.welnotix.android.utils.AnimationUtils.buildTranslateAnimation(0, 0, expressionPanel.getHeight(), 0, 200, false);
        } else {
            anim = com.welnotix.android.utils.AnimationUtils.buildTranslateAnimation(0, 0, 0, expressionPanel.getHeight(), 200, false);
        }
        startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished translation is cleared before the panel's visibility and the bottom
                // layout change.
                clearAnimation();
                if (visibility == GONE && InputMethodUtils.isInputMethodShowing()) {
                    findViewById(R.id.id_tips_info_divider).setVisibility(GONE);
                    findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                }
                expressionPanel.setVisibility(visibility == View.GONE ? View.VISIBLE : View.GONE);
                updateBottomLayout(show);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * true, on keyboard open, hides the emoticon panel, restores full alpha, switches to the input
     * row and hides both PK widgets while a PK runs. false, on keyboard close, brings back
     * whichever PK widget its show model names, where a running regular PK takes precedence over a
     * timed one. It then returns to the button row or, if the panel is meant to stay up, shows the
     * panel and keeps the input row with the PK widgets hidden.
     */
    public void togglePanel(boolean show) {
        if (show) {
            hideEmotionPanel();
            setHideShowView(1.0f);
            updateBottomLayout(show);
            if (starPkView.getPkState()) {
                if (starPkButtonLayout.getVisibility() == View.VISIBLE) {
                    starPkButtonLayout.setVisibility(GONE);
                }
                if (starPkView.getVisibility() == View.VISIBLE) {
                    starPkView.setVisibility(GONE);
                }
            }
            if (starTimePkView.getPkState()) {
                if (starTimePkButtonLayout.getVisibility() == View.VISIBLE) {
                    starTimePkButtonLayout.setVisibility(GONE);
                }
                if (starTimePkView.getVisibility() == View.VISIBLE) {
                    starTimePkView.setVisibility(GONE);
                }
            }
        } else {
            if (starPkView.getPkState()) {
                if (starPkView.getPkShowModel() == 1) {
                    starPkView.setVisibility(VISIBLE);
                } else {
                    starPkButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (starTimePkView.getPkState()) {
                if (starTimePkView.getPkShowModel() == 1) {
                    starTimePkView.setVisibility(VISIBLE);
                } else {
                    starTimePkButtonLayout.setVisibility(View.VISIBLE);
                }
            }
            if (!isEmotionPanelShow()) {
                updateBottomLayout(show);
            } else {
                findViewById(R.id.id_tips_info_divider).setVisibility(GONE);
                findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                // The keyboard has just closed, but the emoticon panel takes its place, so the
                // input row stays up with the panel below it.
                expressionPanel.setVisibility(VISIBLE);
                if (starPkView.getPkState()) {
                    if (starPkButtonLayout.getVisibility() == View.VISIBLE) {
                        starPkButtonLayout.setVisibility(GONE);
                    }
                    if (starPkView.getVisibility() == View.VISIBLE) {
                        starPkView.setVisibility(GONE);
                    }
                }
                if (starTimePkView.getPkState()) {
                    if (starTimePkButtonLayout.getVisibility() == View.VISIBLE) {
                        starTimePkButtonLayout.setVisibility(GONE);
                    }
                    if (starTimePkView.getVisibility() == View.VISIBLE) {
                        starTimePkView.setVisibility(GONE);
                    }
                }
                updateBottomLayout(true);
            }
            targetSelectorShowing = false;
        }
    }

    /**
     * Dismisses the menu and drops it; the next barrage check builds a new one with fresh
     * listeners.
     */
    public void hideBarrageMenu() {
        if (barrageMenu != null) {
            barrageMenu.dismiss();
            barrageMenu = null;
        }
    }

    /**
     * Dismisses the selector and drops it; the next target click builds a new window.
     */
    public void hideSelectPopMenu() {
        if (targetSelectorWindow != null) {
            targetSelectorWindow.dismiss();
            targetSelectorWindow = null;
        }
    }


    /**
     * show=true brings up the input row and hides the function buttons, mostly as INVISIBLE so
     * they keep their space, with the game center GONE. In portrait it also shows the target line,
     * the bind prompt for unbound users and the private-chat area. show=false reverses this and
     * restores either the gift buttons or the live-show layout, plus the PK widget state. Both
     * paths end by refreshing the input buttons and resizing the chat list.
     */
    private void updateBottomLayout(boolean show){
        targetSelectorShowing = false;
        if (show) {
            inputBoxLayout.setVisibility(View.VISIBLE);
            switchChatView.setVisibility(GONE);
            findViewById(R.id.A042b014).setVisibility(View.INVISIBLE);
            findViewById(R.id.id_live_right_btm_layer).setVisibility(View.INVISIBLE);
            findViewById(R.id.A042b013).setVisibility(View.GONE);
            findViewById(R.id.A042b010).setVisibility(View.INVISIBLE);
            findViewById(R.id.A042b012).setVisibility(View.INVISIBLE);
            if (!isScreenUser()) {
                setChatTarget(LiveCommonData.getCurrentTarget(), privateTarget);
                if (!UserUtils.isBindMobile()) {
                    bindPhoneLayout.setVisibility(VISIBLE);
                } else {
                    bindPhoneLayout.setVisibility(GONE);
                }
                privateChatArea.setVisibility(View.VISIBLE);
            }
            if (liveShowMode) {
                findViewById(R.id.live_show_layout).setVisibility(View.INVISIBLE);
            }
        } else {
            findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
            findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
            findViewById(R.id.A042b010).setVisibility(View.VISIBLE);
            switchChatView.setVisibility(View.VISIBLE);
            if (liveShowMode) {
                findViewById(R.id.live_show_layout).setVisibility(VISIBLE);
            } else {
                findViewById(R.id.A042b014).setVisibility(VISIBLE);
                findViewById(R.id.id_live_right_btm_layer).setVisibility(VISIBLE);
                setGameCenterButtonState();
            }
            findViewById(R.id.A042b012).setVisibility(View.VISIBLE);
            inputBoxLayout.setVisibility(INVISIBLE);
            privateChatArea.setVisibility(GONE);
            bindPhoneLayout.setVisibility(GONE);
            if (starPkView.getPkState()) {
                if (starPkView.getPkShowModel() == 1) {
                    starPkView.setVisibility(VISIBLE);
                } else {
                    starPkButtonLayout.setVisibility(View.VISIBLE);
                }
            } else if (starTimePkView.getPkState()) {
                if (starTimePkView.getPkShowModel() == 1) {
                    starTimePkView.setVisibility(VISIBLE);
                } else {
                    starTimePkButtonLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        updateInputButtons();
        setChatViewHeight(show);
    }

    /**
     * Skipped in private mode, where the new message is already on screen. The drawable is set
     * again before start(), and the cast requires xml_new_private_message_tip to load as an
     * AnimationDrawable.
     */
    public void showNewPrivateMessagePrompt() {
        if (!privateChatMode) {
            newPrivateMessageShown = true;
            final ImageView message = (ImageView) findViewById(R.id.id_new_private_chat_message);
            message.setVisibility(View.VISIBLE);
            message.setImageResource(R.drawable.xml_new_private_message_tip);
            AnimationDrawable anim = (AnimationDrawable) message.getDrawable();
            anim.start();
        }
    }

    /**
     * Acts only after the show method has set the flag; the animation is stopped and the drawable
     * cleared before the badge is hidden.
     */
    public void hideNewPrivateMessagePrompt() {
        if (newPrivateMessageShown) {
            ImageView message = (ImageView) findViewById(R.id.id_new_private_chat_message);
            Drawable drawable = message.getDrawable();
            if (drawable != null) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
                message.setImageDrawable(null);
            }
            message.setVisibility(View.GONE);
            newPrivateMessageShown = false;
        }
    }

    private void updateInputButtons() {
        // 输入框中是否有文字
        // 存在文字时，允许发送按钮点击
        if (InputMethodUtils.isInputMethodShowing() || isEmotionPanelShow()) {
            final View send = findViewById(R.id.Atc006b004);
            if (inputBox.getText().length() > 0) {
                send.setVisibility(View.VISIBLE);
                send.setBackgroundResource(R.drawable.shape_round_send_usable_bg);
                send.setEnabled(true);
            } else {
                send.setVisibility(View.VISIBLE);
                send.setBackgroundResource(R.drawable.shape_round_send_default_bg);
                send.setEnabled(false);
            }
            // 切换表情键盘按钮图片
            ImageView expressionButton = (ImageView) findViewById(R.id.id_expression);
            if (InputMethodUtils.isInputMethodShowing()) {
                expressionButton.setImageResource(R.drawable.ic_mobile_chatting_expression_g);
            } else if (isEmotionPanelShow()) {
                expressionButton.setImageResource(R.drawable.ic_mobile_chatting_keyboard);
            }
            // Called from the text watcher on every edit as well, so the matching
            // CUSTOM_INPUT_METHOD key is raised again on each keystroke.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_OPENED);
        } else {
            final View send = findViewById(R.id.Atc006b004);
            send.setVisibility(View.GONE);
            ImageView expressionButton = (ImageView) findViewById(R.id.id_expression);
            expressionButton.setImageResource(R.drawable.ic_mobile_chatting_expression_w);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_CLOSED);
        }
    }

    /**
     * Single entry for every subscribed key. The keys are compared in order and only the first
     * matching branch runs.
     */
    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Keyboard-open events are ignored within 450 ms (250 + 200) of a configuration change and
        // whenever the window lacks focus; for example, an event 300 ms after a rotation does
        // nothing.
        if (IssueKey.INPUT_METHOD_OPENED.equals(key) && System.currentTimeMillis() - lastConfigChangeTime > 250 + 200 && hasWindowFocus()) {
            togglePanel(true);
        } else if (IssueKey.INPUT_METHOD_CLOSED.equals(key) && hasWindowFocus()) {
            togglePanel(false);
            // When the emoticon panel is not meant to stay up, the button row is forced back here
            // in addition to what togglePanel did.
            if (!emotionPanelShown) {
                findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
                findViewById(R.id.A042b010).setVisibility(View.VISIBLE);
                switchChatView.setVisibility(View.VISIBLE);
                if (!liveShowMode) {
                    findViewById(R.id.A042b014).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_live_right_btm_layer).setVisibility(View.VISIBLE);
                    setGameCenterButtonState();
                }
                findViewById(R.id.A042b012).setVisibility(View.VISIBLE);
                inputBoxLayout.setVisibility(INVISIBLE);
                privateChatArea.setVisibility(GONE);
                bindPhoneLayout.setVisibility(GONE);
            }
        } else if (IssueKey.ISSUE_HIDE_BOTTOM_BUTTON.equals(key)) {
            findViewById(R.id.A042b010).setVisibility(INVISIBLE);
            switchChatView.setVisibility(INVISIBLE);
            chatLayer.setVisibility(View.INVISIBLE);
            findViewById(R.id.A042b014).setVisibility(INVISIBLE);
            findViewById(R.id.id_live_right_btm_layer).setVisibility(View.INVISIBLE);
            findViewById(R.id.A042b013).setVisibility(GONE);
            findViewById(R.id.A042b012).setVisibility(INVISIBLE);
            if (liveShowMode) {
                findViewById(R.id.live_show_layout).setVisibility(View.INVISIBLE);
            }
            findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
            findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
        } else if (IssueKey.ISSUE_SHOW_BOTTOM_BUTTON.equals(key)) {
            chatLayer.setVisibility(View.VISIBLE);
            findViewById(R.id.A042b010).setVisibility(View.VISIBLE);
            switchChatView.setVisibility(View.VISIBLE);
            if (liveShowMode) {
                findViewById(R.id.live_show_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.A042b014).setVisibility(VISIBLE);
                findViewById(R.id.id_live_right_btm_layer).setVisibility(View.VISIBLE);
                setGameCenterButtonState();
            }
            findViewById(R.id.A042b012).setVisibility(View.VISIBLE);
        } else if (IssueKey.ISSUE_RED_PACKET_NOTIFY.equals(key)) {
            if (InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideSoftInput(inputBox);
            }
        } else if (IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE.equals(key)) {

        } else if (IssueKey.PUBLIC_MESSAGE.equals(key) || IssueKey.PRIVATE_MESSAGE.equals(key)) {
            // PUBLIC_MESSAGE and PRIVATE_MESSAGE carry a ChatUserInfo. The private check follows
            // the key, the sender is added to the chat target list and made the target, and 250 ms
            // later the input takes focus and the keyboard opens.
            ChatUserInfo info = (ChatUserInfo) value;
            boolean privateChat = IssueKey.PRIVATE_MESSAGE.equals(key);
            ((CheckedTextView) findViewById(R.id.Atc006b005)).setChecked(privateChat);
            setChatTarget(AudienceUtils.addChatTarget(info, LiveCommonData.getChatTargetList()), privateChat);
            inputBox.postDelayed(new Runnable() {
                @Override
                public void run() {
                    inputBox.requestFocus();
                    inputBox.requestFocusFromTouch();
                    InputMethodUtils.showSoftInput(inputBox);
                }
            }, 250);
        } else if (IssueKey.SHUTUP_ROOM_MESSAGE.equals(key)) {
            handleShutUp(value);
        } else if (IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT.equals(key)) {
            // The IM badge follows the stored unread state for the current user id, whatever value
            // came with the notification.
            if (AppDataManager.getInstance(getContext()).hasUnreadMessage(UserUtils.getUserId())) {
                showNewImMessageAnimation();
            } else {
                hideNewImMessagePrompt();
            }
        } else if (IssueKey.IM_RECEIVE_MSG.equals(key) || IssueKey.IM_FRIEND_ACCEPT_MSG.equals(key)) {
            if (messageDialog != null) {
                messageDialog.onImDataChanged(key, value);
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key) || IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY.equals(key)) {
            resetStarPkViews();
            resetStarTimePkViews();
        } else if (IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY.equals(key)) {
            resetStarTimePkViews();
        } else if (IssueKey.ISSUE_VIDEO_STREAM_PLAY_START.equals(key)) {
            // Debounced: any pending refresh is removed before a new one is queued, so a burst of
            // these events leads to a single PK refresh 1500 ms after the last one.
            uiHandler.removeMessages(7);
            uiHandler.sendEmptyMessageDelayed(7, 1500);
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            uiHandler.removeMessages(7);
            uiHandler.sendEmptyMessageDelayed(7, 1500);
        } else if (IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY.equals(key)) {
            setTimePkViewVisibility(GONE);
        } else if (IssueKey.ISSUE_STAR_PK_WIN_NOTIFY.equals(key)) {
            setPkViewVisibility(GONE);
        } else if (IssueKey.UPDATE_STYLE.equals(key)) {
            applyRoomStyle();
        } else if (IssueKey.ISSUE_GUIDE_CHAT.equals(key)) {
            guideChatShown = true;
            // The chat guide appears after 6 s and the gift guide after 20 s; each dismisses
            // itself 3 s after it appears.
            uiHandler.sendEmptyMessageDelayed(4, 6000);
            uiHandler.sendEmptyMessageDelayed(6, 20000);
        } else if (IssueKey.ISSUE_OPEN_BIND_PHONE_DLG.equals(key)) {
            PermissionUtils.requestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
                @Override
                public void onSuccess() {
                    showBindPhondDlgIfHadPermission();
                }
            });
        }
    }

    /**
     * Returns 0 while the chat layer has not been found; the same holds for getChatViewBottom.
     */
    public int getChatViewTop() {
        return chatLayer != null ? chatLayer.getTop() : 0;
    }

    public int getChatViewBottom() {
        return chatLayer != null ? chatLayer.getBottom() : 0;
    }

    /**
     * With the input open, the chat list is three 24 dp rows; otherwise it is the screen height
     * minus 75% of the screen width and 82 + 46 + 32 dp. If dp2px maps 1 dp to 3 px on a 1080 by
     * 1920 px screen, that is 1920 - (810 + 246 + 138 + 96) = 630 px, and with the input open 72 ×
     * 3 = 216 px.
     */
    public void setChatViewHeight(boolean show) {
        int targetHeight = show ? DisplayUtils.dp2px(24) * 3 : DisplayUtils.heightPixels - ((int) (DisplayUtils.widthPixels * 0.75f) + DisplayUtils.dp2px(82) + DisplayUtils.dp2px(46) + DisplayUtils.dp2px(32));
        ViewGroup.LayoutParams params = chatLayer.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = targetHeight;
        chatLayer.setLayoutParams(params);
        chatLayer.requestLayout();
    }

    /**
     * 记录的是不是展示秀场
     */
    public void setLiveShowMode(boolean show, MobileLiveListener l) {
        // Live-show mode hides the gift, right-bottom and game-center buttons, shows
        // live_show_layout and gives the chat button a left margin of 16 + 38 + 10 dp and a bottom
        // margin of 8 dp.
        if (show) {
            findViewById(R.id.A042b014).setVisibility(GONE);
            findViewById(R.id.id_live_right_btm_layer).setVisibility(GONE);
            findViewById(R.id.A042b013).setVisibility(GONE);
            findViewById(R.id.live_show_layout).setVisibility(View.VISIBLE);
            View chatView = findViewById(R.id.A042b010);
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) chatView.getLayoutParams();
            param.setMargins(
                    DisplayUtils.dp2px(16) + DisplayUtils.dp2px(38) + DisplayUtils.dp2px(10),
                    0,
                    0,
                    DisplayUtils.dp2px(8)
            );
            chatView.setLayoutParams(param);
            chatView.setVisibility(VISIBLE);
            switchChatView.setVisibility(VISIBLE);
            findViewById(R.id.A042b012).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.A042b014).setVisibility(VISIBLE);
            findViewById(R.id.id_live_right_btm_layer).setVisibility(VISIBLE);
            setGameCenterButtonState();
            findViewById(R.id.A042b012).setVisibility(View.VISIBLE);
            findViewById(R.id.live_show_layout).setVisibility(GONE);
        }
        // The listener is kept until detach; the title alpha, onDown and updateLayoutParams
        // consult it only while it is non-null.
        this.liveShowMode = show;
        this.liveListener = l;
    }

    /**
     * The game-center button shows only when the user may see it, live-show mode is off and the
     * game switch read at inflation is on; in every other case it is GONE.
     */
    public void setGameCenterButtonState() {
        if (UserUtils.isGameCenterVisible() && !liveShowMode) {
            findViewById(R.id.A042b013).setVisibility(cleanScreenModeUnused ? View.VISIBLE : View.GONE);
        } else {
            findViewById(R.id.A042b013).setVisibility(View.GONE);
        }
    }

    @Override
    public void onWindowDismiss(boolean visible) {
        // Only a dismissal reported as visible resets the selector flag and turns the arrow back
        // up.
        if (visible) {
            targetSelectorShowing = false;
            ((ImageView)findViewById(R.id.id_icon_arrow)).setImageResource(R.drawable.icon_arrow_up);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch on the strip and the gift hammer goes through the gesture detector, and only
        // onDown's answer decides whether the gesture is consumed.
        return gestureDetector == null ? super.onTouchEvent(event) : gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Claims the down event, and so the gesture, unless the listener reports the video-phone
        // state; in that case it returns false and the touch is not consumed here.
        return liveListener == null || !liveListener.getVideoPhoneState();
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Runs only on API 11 and later. While typing in portrait, or with the emoticon panel up, only
     * alpha 1 goes through; any other value is stored in hideShowAlpha and dropped. Otherwise the
     * alpha is applied to the chat list, the gift hammer and the bottom buttons, and to the title
     * unless the keyboard and panel are both up.
     */
    private void setHideShowView(float alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if ((InputMethodUtils.isInputMethodShowing() && !isScreenUser()) || isEmotionPanelShow()) {
                hideShowAlpha = alpha;
                if (alpha != 1.0f) {
                    return;
                }
            }

            findViewById(R.id.gift_hammer).setAlpha(alpha);
            chatLayer.setAlpha(alpha);

            findViewById(R.id.A042b010).setAlpha(alpha);
            switchChatView.setAlpha(alpha);
            findViewById(R.id.A042b014).setAlpha(alpha);
            findViewById(R.id.id_live_right_btm_layer).setAlpha(alpha);
            if (UserUtils.isGameCenterVisible()) {
                findViewById(R.id.A042b013).setAlpha(alpha);
            }
            findViewById(R.id.A042b012).setAlpha(alpha);
            if (!(InputMethodUtils.isInputMethodShowing() && isEmotionPanelShow())) {
                if (liveListener != null) {
                    liveListener.setTitleShowAlpha(View.VISIBLE, alpha);
                }
            }
            if (!liveShowMode) {
                findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
                findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
            }
        }
    }

    public static boolean isCleanScreen() {
        return cleanScreenMode;
    }

    /**
     * Visibility form of the same idea: it always changes the gift hammer and chat list, and
     * passes the visibility to the title only outside show-room mode and while the input is open.
     */
    public void setHideShowView(int visiablity) {
        findViewById(R.id.gift_hammer).setVisibility(visiablity);
        chatLayer.setVisibility(visiablity);
        if (!LiveCommonData.isShowRoomMode()) {
            if (InputMethodUtils.isInputMethodShowing() || isEmotionPanelShow()) {
                if (liveListener != null) {
                    liveListener.setTitleShowAlpha(visiablity, 1.0f);
                }
            }
        }
        if (!liveShowMode) {
            findViewById(R.id.layout_target_and_tips).setVisibility(GONE);
            findViewById(R.id.id_tips_info_divider).setVisibility(INVISIBLE);
        }
    }

    public void hideShowLayout() {
        findViewById(R.id.live_show_layout).setVisibility(View.INVISIBLE);
        View view = ((Activity) getContext()).findViewById(R.id.star_panel);
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true only when the back press closed the emoticon panel with its slide animation;
     * otherwise nothing changes and false is returned.
     */
    public boolean requestActivityBackKeyPress() {
        boolean realEvent = false;
        if (isEmotionPanelShow()) {
            emotionPanelShown = false;
            toggleEmotionPanel(false);
            realEvent = true;
        }
        return realEvent;
    }

    /**
     * Keeps the current private flag for the new target, then gives the input focus back so typing
     * can continue.
     */
    @Override
    public void onTargetSelected(To target) {
        setChatTarget(target, privateTarget);
        targetSelectorShowing = false;
        inputBox.requestFocus();
        inputBox.requestFocusFromTouch();
    }

    /**
     * All of the work, including the super call, runs only when SDKVersionUtils.hasHoneycomb(). An
     * open emoticon panel is closed without animation and the layout reset. lastConfigChangeTime
     * is stamped so keyboard-open events in the next 450 ms are ignored, and the keyboard is
     * closed.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (SDKVersionUtils.hasHoneycomb()) {
            super.onConfigurationChanged(newConfig);
            if (emotionPanelShown) {
                expressionPanel.setVisibility(GONE);
                findViewById(R.id.Atc006b004).setVisibility(GONE);
                inputBoxLayout.setVisibility(INVISIBLE);
                ((ImageView) findViewById(R.id.id_expression)).setImageResource(R.drawable.ic_mobile_chatting_expression_w);
                emotionPanelShown = false;

            }
            updateLayoutParams();
            lastConfigChangeTime = System.currentTimeMillis();
            hideShowAlpha = 1.0f;
            InputMethodUtils.hideSoftInput(inputBox);
            InputMethodUtils.setIsInputMethodShowing(false);
        }
    }

    /**
     * Resets the chat list to its closed-input height. The params built as footLayoutParams give
     * inputBoxLayout a full-width 48 dp row above the foot row; those built as inputBoxParams put
     * gift_hammer above the chat layer, with no margin when the listener reports full window for
     * this orientation and 48 dp otherwise. It also dismisses any open share dialog.
     */
    private void updateLayoutParams() {
        setChatViewHeight(false);
        RelativeLayout.LayoutParams footLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DisplayUtils.dp2px(48));
        footLayoutParams.setMargins(0, 0, 0, 0);
        RelativeLayout.LayoutParams inputBoxParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        inputBoxParams.addRule(ABOVE, R.id.id_live_chat_layer);
        if (liveListener != null && liveListener.fullWindow(isScreenUser())) {
            inputBoxParams.setMargins(0, 0, 0, 0);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_OPENED);
        } else {
            inputBoxParams.setMargins(0, 0, 0, DisplayUtils.dp2px(48));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_CLOSED);
        }
        footLayoutParams.addRule(ABOVE, R.id.ly_foot_func);
        inputBoxLayout.setPadding(DisplayUtils.dp2px(12), 0, 0, 0);
        inputBoxLayout.setLayoutParams(footLayoutParams);
        findViewById(R.id.gift_hammer).setLayoutParams(inputBoxParams);
        if (ShareSelectDialog.getInstance() != null) {
            ShareSelectDialog.getInstance().dismiss();
        }
    }

    /**
     * Landscape counts as a screen user; portrait and any other orientation do not.
     */
    public boolean isScreenUser() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Rotation and translation are set before super.onLayout and only on Honeycomb and later. Both
     * non-zero angles shift the strip by the same amount, left on X and down on Y.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (SDKVersionUtils.hasHoneycomb()) {
            int offsetX = 0, offsetY = 0;
            // 按旋转角度旋转并平移底部区域
            if (rotationAngle == 0) {
                setRotation(0);
            } else if (rotationAngle == 270) {
                setRotation(90);
                if (bottomOffset != 0) {
                    // For example, with widthPixels 1080 and bottomOffset 200, the offset is 1080
                    // / 3.365 + 46 ≈ 366.95, and the int casts give translations of -366 and 366.
                    final float offset = (DisplayUtils.widthPixels / 3.365f) + (bottomOffset - 154);
                    offsetX = (int) (-offset);
                    offsetY = (int) (+offset);
                } else {
                    final float offset = DisplayUtils.dp2px(127.5f);
                    offsetX = (int) (-offset);
                    offsetY = (int) (+offset);
                }
            } else if (rotationAngle == 180) {
                setRotation(0);
            } else if (rotationAngle == 90) {
                setRotation(270);
                if (bottomOffset != 0) {
                    final float offset = (DisplayUtils.widthPixels / 3.365f) + (bottomOffset - 154);
                    offsetX = (int) (-offset);
                    offsetY = (int) (+offset);
                } else {
                    final float offset = DisplayUtils.dp2px(127.5f);
                    offsetX = (int) (-offset);
                    offsetY = (int) (+offset);
                }
            }
            setTranslationX(offsetX);
            setTranslationY(offsetY);
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedHeightMeasure) {
            // The incoming height spec is passed as the width spec, and the height is forced to
            // exactly DisplayUtils.widthPixels.
            super.onMeasure(heightMeasureSpec, View.MeasureSpec.makeMeasureSpec(DisplayUtils.widthPixels, View.MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Logged-out users only get the default hint. A null target gives the default hint, the
     * all_person label and icon, and private off. A target with id 0 or an empty nickname gets the
     * same label and icon with a said-to-all hint, private off and barrage enabled. Any other
     * target gets a hint with its nickname and a private or public suffix, an avatar and a visible
     * private check. Every logged-in path then writes the target and flag to LiveCommonData and
     * the check.
     */
    private void setChatTarget(To whoPair, boolean privateTarget) {
        if (UserUtils.isAlreadyLogin()) {
            this.privateTarget = privateTarget;
            if (whoPair != null) {
                Context context = getContext();
                String prefix = context.getString(R.string.to_separation1);
                if (whoPair.getId() == 0 || StringUtils.isEmpty(whoPair.getNickName())) {
                    this.privateTarget = false;
                    String saidSuffix = context.getString(R.string.said_separation1);
                    inputBox.setHint(prefix + context.getString(R.string.all_person) + saidSuffix);
                    ((TextView) findViewById(R.id.Atc006b002)).setText(context.getString(R.string.all_person));
                    ((ImageView) findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_all_person_icon);
                    privateChatCheck.setVisibility(View.INVISIBLE);
                    barrageCheckBox.setEnabled(true);
                } else {
                    int size = DisplayUtils.dp2px(40);
                    String suffix = this.privateTarget ? context.getString(R.string.private_said_separation1) : context.getString(R.string.said_separation1);
                    inputBox.setHint(prefix + whoPair.getNickName() + suffix);
                    ((TextView) findViewById(R.id.Atc006b002)).setText(whoPair.getNickName());
                    if (!StringUtils.isEmpty(whoPair.getPic())) {
                        ImageUtils.requestImage((ImageView) findViewById(R.id.id_target_pic), whoPair.getPic(), size, size, R.drawable.default_user_bg);
                    } else {
                        ((ImageView) findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_user_bg);
                        Audience audience = LiveCommonData.getAudience();
                        // Used when the target carries no picture: each audience user with the
                        // same id starts an avatar load into the same view.
                        for (Audience.User user : audience.getData().getUsers()) {
                            if (user.getId() == whoPair.getId()) {
                                String url = user.getPicUrl();
                                ImageUtils.requestImage((ImageView) findViewById(R.id.id_target_pic), url, size, size, R.drawable.default_user_bg);
                            }
                        }
                    }
                    privateChatCheck.setVisibility(View.VISIBLE);
                }
            } else {
                this.privateTarget = false;
                ((TextView) findViewById(R.id.Atc006b002)).setText(R.string.all_person);
                ((ImageView) findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_all_person_icon);
                inputBox.setHint(R.string.mobile_default_hint_txt);
                privateChatCheck.setVisibility(View.INVISIBLE);
            }
            LiveCommonData.setCurrentTarget(whoPair);
            LiveCommonData.setIsPrivate(this.privateTarget);
            privateChatCheck.setChecked(this.privateTarget);
        } else {
            inputBox.setHint(R.string.mobile_default_hint_txt);
        }
    }

    /**
     * Rebuilds the hint, label and check from the target and private flag held in LiveCommonData.
     */
    public void resumeEditHintText() {
        setChatTarget(LiveCommonData.getCurrentTarget(), LiveCommonData.isPrivate());
    }

    /**
     * Does nothing while the verify dialog has not been created, so it must follow
     * showVerifyMobileDialog.
     */
    public void setPrefixCodeResultListener(VerifyMobileDialog.PrefixCodeResult listener) {
        if (verifyMobileDialog != null) {
            verifyMobileDialog.setPrefixCodeResult(listener);
        }
    }

    /**
     * Results are forwarded only while the verify dialog is showing; others are ignored here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (verifyMobileDialog != null && verifyMobileDialog.isShowing()) {
            verifyMobileDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Unlike the private-message badge, this one has no mode guard and always starts its
     * animation.
     */
    public void shareShowNewPrivateMessageAnimation() {
        shareMessageShown = true;
        final ImageView message = (ImageView) findViewById(R.id.id_new_share_message);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.drawable.xml_new_private_message_tip);
        AnimationDrawable anim = (AnimationDrawable) message.getDrawable();
        anim.start();
    }

    /**
     * Hiding also clears shareMessageEnabled, so once this badge has been hidden it is not shown
     * again on this view.
     */
    public void hideShareNewPrivateMessagePrompt() {
        if (shareMessageShown) {
            ImageView message = (ImageView) findViewById(R.id.id_new_share_message);
            Drawable drawable = message.getDrawable();
            if (drawable != null) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
                message.setImageDrawable(null);
            }
            message.setVisibility(View.GONE);
            shareMessageShown = false;
            shareMessageEnabled = false;
        }
    }

    /**
     * Always stores the data. The badge shows only while share badges are still enabled, the share
     * button is visible, and at least one of the five share flags is set.
     */
    public void upShareAwardsState(ShareAwardsData.DataBean dataBean) {
        shareAwardsData = dataBean;
        if (shareMessageEnabled && dataBean != null) {
            if (findViewById(R.id.id_share_button).getVisibility() == VISIBLE) {
                if (dataBean.sina_weibo || dataBean.qzone || dataBean.qq_friend || dataBean.wechat || dataBean.wechat_friend) {
                    shareShowNewPrivateMessageAnimation();
                }
            }
        }
    }

    /**
     * Re-enables input and clears roomShutUp first, then reads the duration and issuer id from
     * either of two payload types; any other value leaves both at 0. A logged-in user who issued
     * the mute, or whose role is OPERATER, is exempt: roomShutUp is set, no countdown starts, and
     * a running one ends on its next tick. Everyone else gets a countdown of the given seconds,
     * and 0 ends it on the first tick.
     */
    private void handleShutUp(Object value) {
        int duration = 0;
        inputBox.setEnabled(true);
        long fromId = 0;
        roomShutUp = false;
        if (value instanceof com.welnotix.android.cloudapi.data.Message.ShutupRoom) {
            duration = ((com.welnotix.android.cloudapi.data.Message.ShutupRoom) value).getData().getTtl();
            fromId = ((com.welnotix.android.cloudapi.data.Message.ShutupRoom) value).getData().getFrom().getId();
        } else if (value instanceof RoomStarResult.ShutUp) {
            duration = (int) ((RoomStarResult.ShutUp) value).getTTL();
            fromId = ((RoomStarResult.ShutUp) value).getUserInfo().getId();
        }
        if (UserUtils.isAlreadyLogin()) {
            final UserInfo userInfo = UserUtils.getUserInfo().getData();
            if (UserUtils.getUserId() == fromId) {
                roomShutUp = true;
                return;
            } else if (UserRole.OPERATER == userInfo.getPrivType()) {
                roomShutUp = true;
                return;
            }
        }
        startShutUpCountdown(duration);
    }

    /**
     * Cancels any earlier timer and pending hint messages, then ticks every 1000 ms, starting at
     * once. For a 3 second mute the hints show 3, 2 and 1 with input disabled, and the fourth
     * tick, at about 3 s, shows the default hint with arg1 1 and cancels the timer.
     */
    private void startShutUpCountdown(int duration) {
        final int sec = duration;
        if (shutUpTimer != null) {
            shutUpTimer.cancel();
        }
        uiHandler.removeMessages(1);
        Timer timer = new Timer();
        shutUpTimer = timer;
        timer.schedule(new TimerTask() {
            int     seconds = sec;
            String  hint;

            @Override
            public void run() {
                hint = String.format(BaseApplication.getApplication().getString(R.string.shutup_room_remaining_time), seconds);
                Message msg = new Message();
                msg.arg1 = 0;
                if (seconds <= 0 || roomShutUp) {
                    hint = BaseApplication.getApplication().getString(R.string.login_default_hint_txt);
                    msg.arg1 = 1;
                    timer.cancel();
                }
                seconds--;
                msg.what = 1;
                msg.obj = hint;
                uiHandler.obtainMessage(1, msg);
                uiHandler.sendMessage(msg);
            }
        }, 0, 1000);
    }

    /**
     * Shown whenever the store reports unread IM messages for the current user; the flag lets
     * hideNewImMessagePrompt stop the animation later.
     */
    public void showNewImMessageAnimation() {
        newImMessageShown = true;
        final ImageView message = (ImageView) findViewById(R.id.id_new_im_message);
        message.setVisibility(View.VISIBLE);
        message.setImageResource(R.drawable.xml_new_private_message_tip);
        AnimationDrawable anim = (AnimationDrawable) message.getDrawable();
        anim.start();
    }

    public void hideNewImMessagePrompt() {
        if (newImMessageShown) {
            ImageView message = (ImageView) findViewById(R.id.id_new_im_message);
            Drawable drawable = message.getDrawable();
            if (drawable != null) {
                AnimationDrawable anim = (AnimationDrawable) drawable;
                anim.stop();
                message.setImageDrawable(null);
            }
            message.setVisibility(View.GONE);
            newImMessageShown = false;
        }
    }

    /**
     * Read in onLayout: 0 selects the fixed 127.5 dp shift, any other value the width-based
     * formula.
     */
    protected int bottomOffset;

    /**
     * Sets the regular PK button and view to the same visibility, with no animation.
     */
    public void setPkViewVisibility(int visibility) {
        starPkButtonLayout.setVisibility(visibility);
        starPkView.setVisibility(visibility);
    }

    public void setTimePkViewVisibility(int visibility) {
        starTimePkButtonLayout.setVisibility(visibility);
        starTimePkView.setVisibility(visibility);
    }

    /**
     * PK视图进出场动画
     */
    private void animatePkLayout(final ViewGroup view, final boolean isIn, int offset) {
        // An entering view is made visible before the slide so it is drawn during it; a leaving
        // view becomes GONE when its animation ends, unless something else has already hidden it.
        if (isIn) {
            view.setVisibility(VISIBLE);
        }
        Animation animation;
        if (isIn) {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.in_right_to_left);
        } else {
            animation = AnimationUtils.loadAnimation(getContext(), R.anim.out_left_to_right);
        }
        // An offset of -1 equals Animation.START_ON_FIRST_FRAME, so the animation starts on its
        // first drawn frame. Positive values delay the start by that many milliseconds.
        if (offset > 0) {
            animation.setStartOffset(offset);
        } else {
            animation.setStartTime(offset);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isIn) {
                    if (view.getVisibility() == VISIBLE) {
                        view.setVisibility(GONE);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }

    /**
     * Skipped in the user's own live room. The WHITE style gives the buttons color_plaza_bt text
     * on the white selector background, with a white private-chat background; any other style uses
     * white text and black_color_60p.
     */
    private void applyRoomStyle() {
        if (LiveCommonData.isSelfRoomLive()) {
            return;
        }
        int fontColor;
        int bgColor;
        int btBgId;
        if (LiveCommonData.getRoomStyleModel() == RoomStyleType.WHITE) {
            fontColor = getResources().getColor(R.color.color_plaza_bt);
            bgColor = getResources().getColor(R.color.white);
            btBgId = R.drawable.selector_live_room_icon_white_bg;
        } else {
            fontColor = getResources().getColor(R.color.white);
            bgColor = getResources().getColor(R.color.black_color_60p);
            btBgId = R.drawable.selector_live_room_icon_bg;
        }
        ((IFontTextView) findViewById(R.id.A042b010)).setBackgroundResource(btBgId);
        ((IFontTextView) findViewById(R.id.A042b010)).setTextColor(fontColor);
        ((IFontTextView) findViewById(R.id.id_chat_mode_font_text)).setBackgroundResource(btBgId);
        ((IFontTextView) findViewById(R.id.id_chat_mode_font_text)).setTextColor(fontColor);

        ((IFontTextView) findViewById(R.id.id_im_message_if)).setBackgroundResource(btBgId);
        ((IFontTextView) findViewById(R.id.id_im_message_if)).setTextColor(fontColor);

        ((IFontTextView) findViewById(R.id.id_game_center_if)).setBackgroundResource(btBgId);
        ((IFontTextView) findViewById(R.id.id_game_center_if)).setTextColor(fontColor);

        ((IFontTextView) findViewById(R.id.A042b016)).setBackgroundResource(btBgId);
        ((IFontTextView) findViewById(R.id.A042b016)).setTextColor(fontColor);

        ((View) findViewById(R.id.id_live_private_chat_layout)).setBackgroundColor(bgColor);
    }

    /**
     * Runs on REQUEST_USER_INFO_SUCCESS through the command map, since the game-center visibility
     * depends on the user info.
     */
    public void onRequestUserInfo() {
        setGameCenterButtonState();
    }

    /**
     * Called in sendChatMessage just before the bind-phone permission request, and only when the
     * user is still unbound.
     */
    public interface OnTouchInputListener {
        void onTouchInput();
    }

    /**
     * setTitleShowAlpha mirrors the strip's alpha or visibility to the title, getVideoPhoneState
     * returning true makes onDown decline touches, and fullWindow, given whether the screen is
     * landscape, picks gift_hammer's bottom margin in updateLayoutParams.
     */
    public interface MobileLiveListener {
        void setTitleShowAlpha(int visiablity, float alpha);

        boolean getVideoPhoneState();

        boolean fullWindow(boolean show);
    }
}
