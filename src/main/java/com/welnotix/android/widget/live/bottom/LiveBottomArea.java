/*
 * Runs the bottom control strip of a live-room screen: the chat input with its target and
 * private-speak choice, the expression panel, the gift, menu, game and IM message buttons, and a
 * countdown that locks the input while the room is muted. While attached it observes
 * DataChangeNotification keys, and onDataChanged sends each one to a helper that updates the
 * target, reacts to the soft keyboard opening or closing, switches tool rows or starts the mute
 * countdown. updateTarget writes the chosen chat target and the private flag to LiveCommonData,
 * and refreshTarget reads them back. The countdown ticks on a Timer thread and hands each tick to
 * messageHandler, which changes the input hint and enabled state on the UI thread. Views are
 * looked up in onFinishInflate, so the methods that use inputBox, expressionPanel or
 * secretSpeakView depend on it having run.
 */
package com.welnotix.android.widget.live.bottom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.GameGridListActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShutupRoomCountResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.umeng.UmengConfig;
import com.welnotix.android.utils.AnimationUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.utils.MessageSendUtils;
import com.welnotix.android.utils.ShowUiUtils;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.welnotix.android.widget.dialog.MessageDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.expression.ExpressionPanel;
import com.welnotix.android.widget.live.LiveMenuPopWindow;
import com.welnotix.android.widget.live.TargetSelectorPopWindow;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the click listener for its own buttons, as an observer of notification keys, as the tab
 * listener of the audience tabs and as both callbacks of the target selector popup.
 */
public class LiveBottomArea extends LinearLayout implements View.OnClickListener, OnDataChangeObserver, ScrollableTabGroup.OnTabChangeListener, TargetSelectorPopWindow.OnTargetSelectListener, TargetSelectorPopWindow.OnWindowDismissListener
{
    /**
     * Checkbox that shows and toggles private speaking; updateTarget makes it invisible whenever
     * the target is everyone.
     */
    private CheckedTextView secretSpeakView;
    /**
     * Time of the last login prompt raised by touching the input box, used to show at most one
     * prompt per 300 ms.
     */
    private long lastLoginPromptTime;
    private ScrollableTabGroup audienceTabGroup;
    /**
     * Local copy of the private-speak flag; updateTarget and the toggle handler mirror it into
     * LiveCommonData.
     */
    private boolean secretSpeak;
    /**
     * Rotates the menu icon by 45 degrees when the menu opens and back when it is dismissed.
     */
    private RotateAnimation menuRotateAnimation;
    /**
     * Created on the first menu open and reused afterwards, so its dismiss listener is attached
     * only once.
     */
    private LiveMenuPopWindow liveMenuPopWindow;
    /**
     * Told when a send is stopped because the mobile number must first be verified.
     */
    private OnTouchInputListener touchInputListener;
    private ExpressionPanel expressionPanel;
    private EditText inputBox;
    private RelativeLayout moreBtnLayout;
    /**
     * Built only after the phone-state permission is granted, so it may be null and every use
     * checks for that.
     */
    private VerifyMobileDialog verifyMobileDialog;
    private MessageDialog messageDialog; // IM消息 Dialog

    /**
     * Set when the current user is the one who muted the room or is an operator; the countdown
     * task reads it on each tick to end early.
     */
    private boolean shutUp;

    private final int mode = 1;

    /**
     * Inflation constructor; the child views are wired up later in onFinishInflate.
     */
    public LiveBottomArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Subscribes to the keys onDataChanged handles; they stay registered until
        // onDetachedFromWindow removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.PUBLIC_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.PRIVATE_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CLOSE_LIVE_MENU, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_PAGE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.FANS_PAGE_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHUTUP_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_RECEIVE_MSG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT, this);

        // Raises the unread-count key right after subscribing so the new-message badge can be
        // refreshed from stored state when the view is attached.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT);// 更新界面显示
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // After unsubscribing, the countdown timer is stopped and any queued tick is dropped, so
        // no hint update reaches a detached view.
        DataChangeNotification.getInstance().removeObserver(this);
        if (shutupTimer != null)
        {
            shutupTimer.cancel();
            shutupTimer = null;
        }
        // What 1 is the only message type messageHandler handles.
        messageHandler.removeMessages(1);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // All buttons share this listener; onClick tells them apart by view id.
        findViewById(R.id.id_expression).setOnClickListener(this);
        findViewById(R.id.id_menu).setOnClickListener(this);
        findViewById(R.id.id_send_message_button).setOnClickListener(this);
        findViewById(R.id.id_target_name).setOnClickListener(this);
        findViewById(R.id.id_icon_arrow).setOnClickListener(this);
        findViewById(R.id.id_secret_speak).setOnClickListener(this);
        findViewById(R.id.id_game_button).setOnClickListener(this);
        
        ((ImageView)findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_all_person_icon);
        findViewById(R.id.id_gift_layout).setOnClickListener(this);
        findViewById(R.id.id_im_message_button).setOnClickListener(this);

        moreBtnLayout = (RelativeLayout) findViewById(R.id.layout_more_btn);
        secretSpeakView = (CheckedTextView) findViewById(R.id.id_secret_speak);
        // The initial private state comes from LiveCommonData, so a newly inflated bar shows the
        // state already chosen in the room.
        secretSpeak = LiveCommonData.isPrivate();
        secretSpeakView.setChecked(secretSpeak);
        secretSpeakView.setOnClickListener(this);

        // The verify dialog is created only in the granted callback; if permission is refused,
        // verifyMobileDialog stays null and sendMessage skips it.
        PermissionUtils.requestPermission(getContext(), Manifest.permission.READ_PHONE_STATE, 1001, new PermissionUtils.PermissionRequestSuccessCallBack() {
            @Override
            public void onPermissionGranted() {
                initVerifyDialog();
            }
        });

        inputBox = (EditText) this.findViewById(R.id.input_box);
        // With a null target, updateTarget shows the everyone label and default hint for a
        // logged-in user, or the logged-out hint otherwise.
        this.updateTarget(null, false);
        inputBox.setOnKeyListener(new OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                boolean result = false;
                // Only the key-down of Enter sends, and it is consumed so the same press is not
                // handled again on key-up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    sendMessage();
                    result = true;
                }
                return result;
            }
        });
        // A plain text class without the multi-line flag keeps the box single-line, so Enter
        // reaches the key listener.
        inputBox.setInputType(InputType.TYPE_CLASS_TEXT);
        inputBox.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                boolean result = false;
                // Returning false lets the EditText still take the touch and open the keyboard for
                // a logged-in user; a logged-out touch inside the 300 ms window also returns
                // false.
                if (UserUtils.isAlreadyLogin())
                {
                    // An empty target label means nothing was chosen yet; a fresh To is passed,
                    // which updateTarget shows as everyone when its id is 0 or it has no nickname.
                    if (((TextView) findViewById(R.id.id_target_name)).getText().equals(""))
                    {
                        onTargetSelected(new To());
                    }
                    targetSelectorShown = false;
                    findViewById(R.id.id_tips_info_divider).setVisibility(View.GONE);
                    findViewById(R.id.layout_target_and_tips).setVisibility(View.GONE);
                    findViewById(R.id.layout_target_and_secret).setVisibility(View.VISIBLE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
                }
                else if (System.currentTimeMillis() - lastLoginPromptTime > 300)
                {
                    // Returning true here consumes the touch, so a logged-out user gets the login
                    // prompt instead of the keyboard.
                    LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
                    lastLoginPromptTime = System.currentTimeMillis();
                    result = true;
                }
                return result;
            }
        });
        inputBox.addTextChangedListener(new TextWatcher()
        {
            public void onTextChanged(final CharSequence s, final int start, int before, final int count)
            {
                if (UserUtils.isAlreadyLogin())
                {
                    // The length limit comes from the user's level info, so it can differ between
                    // users.
                    final int maxLength = LevelUtils.getUserLevelInfo(UserUtils.getUserInfo().getData()).getChatLengthLimit();
                    if (s.length() > maxLength)
                    {
                        // Both branches compute the same excess; an edit at position 0 that does
                        // not add characters leaves length at 0 and is not trimmed. Example with a
                        // limit of 30: text grows to 35, length becomes 5, then 35 minus 5 gives
                        // 30 characters kept and the cursor set at 30. setText fires this watcher
                        // again with 30 characters, which is within the limit, so it stops there.
                        int length = 0;
                        if (start == 0 && count > before)
                        {// 在文本首位插入字符时，超出的字符为：当前文本长度减去最大可用的字符数
                            length = s.length() - maxLength;
                        }
                        if (start > 0)
                        {// 在文本中间或者最后插入字符时，超出的字符为：当前文本长度-最大可用的字符数
                            length = s.length() - maxLength;
                        }
                        if (length > 0 && s.length() > length)
                        {
                            length = s.length() - length;
                            inputBox.setText(s.subSequence(0, length));
                            inputBox.setSelection(length);
                        }
                    }
                    TextView writCount = (TextView) findViewById(R.id.id_writ_count);
                    // Shows how many characters remain, for example a limit of 30 with 12 typed
                    // shows 18; an empty box shows nothing.
                    writCount.setText(inputBox.getText().length() > 0 ? String.valueOf(maxLength - inputBox.getText().length()) : "");
                    refreshInputButtons();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            public void afterTextChanged(Editable s)
            {
            }
        });
        expressionPanel = (ExpressionPanel) findViewById(R.id.id_expression_layout);
        // The expression panel inserts its picks into inputBox.
        expressionPanel.setTextView(inputBox, false);
        audienceTabGroup = (ScrollableTabGroup) findViewById(R.id.audience_tab);
        audienceTabGroup.setOnTabChangeListener(this);

        // The IM dialog is created once here and reused; its width is half the screen width.
        messageDialog = new MessageDialog(getContext());

        int width = DisplayUtils.widthPixels;
        messageDialog.setDialogWidth(width / 2);

    }

    /**
     * Public so the permission callback can create the dialog once the grant arrives.
     */
    public void initVerifyDialog(){
        verifyMobileDialog = new VerifyMobileDialog(getContext());
    }

    public void setOnTouchInputListener(OnTouchInputListener listener)
    {
        touchInputListener = listener;
    }

    /**
     * While the keyboard or expression panel is open, the gift tools give way to the expression
     * and send buttons, and send is enabled with a green background only when there is text.
     * Otherwise the gift tools return. The empty-text branch also logs a speak-panel analytics
     * event each time it runs, which includes every text change that empties the box.
     */
    private void refreshInputButtons()
    {
        if (InputMethodUtils.isOpened() || this.isExpressionPanelShown())
        {
            if (inputBox.getText().length() > 0)
            {
                findViewById(R.id.gift_menu_tool).setVisibility(View.GONE);
                findViewById(R.id.id_expression).setVisibility(View.VISIBLE);
                findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
                findViewById(R.id.id_send_message_button).setBackgroundResource(R.color.green_backgroud_color);
                findViewById(R.id.id_send_message_button).setEnabled(true);
            }
            else if (inputBox.getText().length() == 0)
            {
                findViewById(R.id.gift_menu_tool).setVisibility(View.GONE);
                findViewById(R.id.id_expression).setVisibility(View.VISIBLE);
                findViewById(R.id.id_send_message_button).setVisibility(View.VISIBLE);
                findViewById(R.id.id_send_message_button).setBackgroundResource(R.color.disabled_backgroud_color);
                findViewById(R.id.id_send_message_button).setEnabled(false);
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomType.SHOW_SPEAK_PANEL.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("live_room", jsonObject);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            findViewById(R.id.gift_menu_tool).setVisibility(View.VISIBLE);
            findViewById(R.id.id_expression).setVisibility(View.GONE);
            findViewById(R.id.id_send_message_button).setVisibility(View.GONE);
        }
    }

    /**
     * Static, so the value is shared by every instance of this class. It is true while the target
     * selector is treated as open, and the keyboard-closed handler then keeps the target row
     * visible.
     */
    private static boolean targetSelectorShown = false;

    /**
     * Only a dismissal by touching outside resets the flag and arrow here; picking a target goes
     * through onTargetSelected instead.
     */
    @Override
    public void onWindowDismiss(boolean isOutsideTouchable)
    {
        if (isOutsideTouchable)
        {
            targetSelectorShown = false;
            ImageView iconArrow = (ImageView) findViewById(R.id.id_icon_arrow);
            iconArrow.setImageResource(R.drawable.icon_arrow_up);
        }
    }

    @Override
    public void onClick(View v)
    {
        int currentId = v.getId();
        // The target name and its arrow both open the target selector; the arrow points down while
        // the popup is shown.
        if (currentId == R.id.id_target_name || currentId == R.id.id_icon_arrow)
        {
            if (UserUtils.isAlreadyLogin())
            {
                ImageView iconArrow = (ImageView) findViewById(R.id.id_icon_arrow);
                iconArrow.setImageResource(R.drawable.icon_arrow_down);
                // This view is passed as both the select listener and the dismiss listener, and
                // the popup is anchored on the target line view.
                new TargetSelectorPopWindow(getContext(), this, this, true, RoomType.STAR).show(findViewById(R.id.id_show_target_line));
                targetSelectorShown = true;
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getSelectTargetLoginTip());
            }
        }
        else if (currentId == R.id.id_expression)
        {
            if (UserUtils.isAlreadyLogin())
            {
                if (((TextView) findViewById(R.id.id_target_name)).getText().equals(""))
                {
                    // Same default to everyone as on the input touch before the panel opens.
                    this.onTargetSelected(new To());
                }
                // False asks for a toggle between keyboard and panel rather than a close-only.
                switchExpressionPanel(false);
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
        }
        else if(currentId == R.id.id_gift_layout) {
            if (UserUtils.isAlreadyLogin())
            {
                // The keyboard is hidden before the gift panel is shown.
                if (InputMethodUtils.isOpened())
                {
                    InputMethodUtils.hide(LiveBottomArea.this);
                }
                ShowUiUtils.showGiftPanel(getContext(), null);

                MobclickAgent.onEvent(getContext(), "礼物弹出框点击", "底部送礼进入礼物面板");
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomType.SHOW_GIFT_PANEL.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("live_room", jsonObject);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
        }
        else if (currentId == R.id.id_menu)
        {
            // When LiveCommonData reports isOnLineIng, a prompt dialog is shown and the menu does
            // not open.
            if (LiveCommonData.isOnLineIng())
            {
                StandardPromptDialog d = new StandardPromptDialog(getContext(), null);
                d.setDismissible(true);
                d.setCanceledOnTouchOutside(true);
                d.setMessage(getContext().getResources().getString(R.string.hint_is_on_line_now));
                d.setButtonText(getContext().getResources().getString(R.string.just_know_about_text));
                d.show();
            }
            else
            {
                if (UserUtils.isAlreadyLogin())
                {
                	
                	// If the keyboard or the expression panel has to close first, the menu opens
                	// 500 ms later, after the panel's 200 ms slide-out; otherwise it opens at
                	// once.
                	long delay = 0;
                	findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
                	if (InputMethodUtils.isOpened())
                    {
                        InputMethodUtils.hide(LiveBottomArea.this);
                        delay = 500;
                    }
                	else
                	{
                		if(expressionPanel.getVisibility() == View.VISIBLE)
                		{
                			hideExpressionPanelAnimated();
                    		delay = 500;
                		}
                	}                	

	                new Handler().postDelayed(new Runnable()
	                {
	                    @Override
						public void run()
	                    {
	                   	
	                        // Rotates about the icon's centre; setFillAfter keeps it at 45 degrees
	                        // while the menu stays open.
	                        menuRotateAnimation = new RotateAnimation(0, 45, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                        menuRotateAnimation.setFillAfter(true);//设置动画结束后保持当前状态
	                        menuRotateAnimation.setDuration(250);
	                        LiveBottomArea.this.findViewById(R.id.id_menu_two).startAnimation(menuRotateAnimation);

	                        if (liveMenuPopWindow == null)
	                        {
	                            liveMenuPopWindow = new LiveMenuPopWindow(getContext());
	                            liveMenuPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
	                            {
	                                @Override
	                                public void onDismiss()
	                                {
	                                    // The reverse rotation from 45 back to 0 runs on every
	                                    // dismissal of the reused popup.
	                                    menuRotateAnimation = new RotateAnimation(45, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	                                    menuRotateAnimation.setFillAfter(true);//设置动画结束后保持当前状态
	                                    menuRotateAnimation.setDuration(250);
	                                    LiveBottomArea.this.findViewById(R.id.id_menu_two).startAnimation(menuRotateAnimation);
	                                }
	                            });
	                        }
	                        // The menu entries are rebuilt before each show.
	                        liveMenuPopWindow.refreshMenu();
	                        liveMenuPopWindow.show(v);
	                    }
	                }, delay);
                }
                else
                {
                    LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
                }

            }
        }
        else if (currentId == R.id.id_send_message_button)
        {
            sendMessage();
        }
        else if (currentId == R.id.id_game_button)
        {
            //直播间游戏入口
            if (UserUtils.isAlreadyLogin())
            {
                try
                {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("client_type", "Android");
                    jsonObject.put("type", SensorsConfig.LiveRoomType.FASTER_GAME.getValue());
                    SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("live_room", jsonObject);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                getContext().startActivity(new Intent(getContext(), GameGridListActivity.class));
            }
            else
            {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
        }
        else if (currentId == R.id.id_secret_speak)
        {
            if (UserUtils.isAlreadyLogin())
            {
                // The checkbox is toggled first and then checked, so the conditions below read the
                // new state.
                secretSpeakView.toggle();
                // By operator precedence this reads as (a target exists with a non-zero id) or
                // (the box is now unchecked): turning private off is always accepted, turning it
                // on needs a specific target.
                if (LiveCommonData.getCurrentTarget() != null && LiveCommonData.getCurrentTarget().getId() !=0 || !secretSpeakView.isChecked())
                {
                    // Turning private on also needs AudienceUtils.isRichUser to return true;
                    // otherwise the box is reverted and the private flag stays off.
                    if (secretSpeakView.isChecked() && !AudienceUtils.isRichUser(true, getContext()))
                    {
                        secretSpeakView.setChecked(false);
                        LiveCommonData.setIsPrivate(false);
                        this.refreshTarget();
                    }
                    else
                    {
                        secretSpeak = secretSpeakView.isChecked();
                        LiveCommonData.setIsPrivate(secretSpeak);
                        this.refreshTarget();
                    }
                }
                else
                {
                    // Private was turned on while the target is everyone, so a toast explains it
                    // and the box is reverted.
                    PromptUtils.showToast(R.string.can_not_talk_to_all_privately);
                    secretSpeakView.setChecked(false);
                    LiveCommonData.setIsPrivate(false);
                    this.refreshTarget();
                }
            }
        }else if(currentId == R.id.id_im_message_button){
            //打开IM消息
            if(UserUtils.isAlreadyLogin()){
                // A logged-out tap on the secret-speak box above does nothing, while the IM button
                // asks for login.
                messageDialog.show();
            }else{
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getChatLoginTip());
            }
        }
    }

    /**
     * Returns false only when the room chat limit equals 1000 and the user's wealth level is 0.
     * Example: limit 1000 and level 0 gives false and sendMessage shows the chat-limit toast;
     * limit 1000 and level 3 gives true.
     */
    private boolean isChatAllowed()
    {
        final boolean currentUserLevelLimit =  1000 == LiveCommonData.getStarInfoResult().getData().getRoom().getChatLimit();
        return !currentUserLevelLimit || 0 != LevelUtils.getWealthLevel(UserUtils.getUserInfo().getData().getFinance()).getLevel();
    }

    /**
     * Checks run in order: login, mobile verification, room chat limit, then
     * MessageSendUtils.canSend; only when every one passes is the text sent.
     */
    private void sendMessage()
    {
        String messageText = inputBox.getText().toString();
        if (UserUtils.isAlreadyLogin())
        {
            // Because of the else-if chain, when verification is required and the user is not
            // verified the text is not sent from here; the dialog is shown only when no mobile
            // number is on file.
            if(!UserUtils.isMobileVerified()&& AppUtils.isMobileVerifyRequired()){
                if(StringUtils.isEmpty(UserUtils.getUserInfo().getData().getDetailInfo().getMobile())){
                    if (this.touchInputListener != null)
                    {
                        this.touchInputListener.onInputTouched();
                    }
                    // The dialog may be null if the permission was refused; checking isShowing
                    // avoids opening it a second time.
                    if(verifyMobileDialog != null && !verifyMobileDialog.isShowing() ){
                        verifyMobileDialog.show();
                        try
                        {
                            JSONObject jsonObject = new JSONObject();
                            if (UserUtils.getUserId() > 0)
                            {
                                jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                            }
                            jsonObject.put("client_type", "Android");
                            jsonObject.put("type", SensorsConfig.VerifyPhonenNumberType.DIALOG_SHOW.getValue());
                            SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("verify_phone_trigger", jsonObject);
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else if(isChatAllowed()){
                if (MessageSendUtils.canSend(getContext(), messageText))
                {
                    MessageSendUtils.send(getContext(), messageText);
                    // Clearing the box fires the text watcher, which blanks the counter and
                    // disables the send button.
                    inputBox.setText("");
                    findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
                    findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
                    InputMethodUtils.hide(inputBox);
                    // The panel is slid away with the keyboard so the bar returns to its idle
                    // layout after a send.
                    if (expressionPanel.getVisibility() == View.VISIBLE)
                    {
                        hideExpressionPanelAnimated();
                    }
                    MobclickAgent.onEvent(getContext(), "直播间底部弹窗点击状况", UmengConfig.LiveRoomPopMenuItem.SEND_MESSAGE.getValue());
                    //新注册用户三天内发言率
                    String currentUserChatKey = "first_regedit_time"+UserUtils.getAccessToken();
                    long currentUserRegTime = Preferences.getLong(currentUserChatKey,0L);
                    if(System.currentTimeMillis()-currentUserRegTime<3*24*60*60*1000){
                        MobclickAgent.onEvent(getContext(), "新注册用户三天内发言率", "新注册用户数发言率");
                        Preferences.edit().remove(currentUserChatKey).apply();
                    }
                    // Marks live chat as the pay channel for later analytics events.
                    SensorsConfig.TEMP_PAY_CHANNEL = SensorsConfig.PayChannelType.LIVE_CHAT.getValue();
                }
            }else{
                PromptUtils.showToast(getContext().getResources().getString(R.string.verify_room_chat_limit_fail_prompt));
            }

        }
        else
        {
            // Logged-out sends open the login alert instead.
            AppUtils.showLoginAlertDialog(getContext());
        }
    }

    public boolean isExpressionPanelShown()
    {
        return expressionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     * Takes the close-only path when either the panel or the keyboard is showing; with neither,
     * nothing happens.
     */
    public void hideExpressionPanel()
    {
        if (this.isExpressionPanelShown() || InputMethodUtils.isOpened())
        {
            this.switchExpressionPanel(true);
        }
    }

    /**
     * Redraws the target row from the target and private flag stored in LiveCommonData.
     */
    public void refreshTarget()
    {
        this.updateTarget(LiveCommonData.getCurrentTarget(), LiveCommonData.isPrivate());
    }

    /**
     * Hides the panel at once with no animation; used when the keyboard opens so the two never
     * show together.
     */
    private void closeExpressionPanel()
    {
        if (this.isExpressionPanelShown())
        {
            expressionPanel.setVisibility(View.GONE);
            refreshInputButtons();
        }
    }

    /**
     * The visibility read before the animation decides the final state: the end listener flips it.
     * Close-only hides the keyboard and slides the bar down by the panel height. A toggle calls
     * getExpressionPanelState twice, and each call also hides or shows the keyboard and sets the
     * icon; state 1 slides the bar up from the panel height to 0, other states slide it down.
     */
    private void switchExpressionPanel(boolean isClosePanelOnly)
    {
        int currentState = expressionPanel.getVisibility();
        inputBox.requestFocus();
        inputBox.requestFocusFromTouch();
        Animation animationIn = AnimationUtils.buildTranslateAnimation(0, 0, 0, expressionPanel.getHeight(), 200, false);
        if (isClosePanelOnly)
        {
            findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
            findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
            InputMethodUtils.hide(inputBox);
            ImageView iconArrow = (ImageView) findViewById(R.id.id_expression);
            iconArrow.setImageResource(R.drawable.icon_chat_expression);
            targetSelectorShown = false;
        }
        else
        {
            findViewById(R.id.layout_target_and_secret).setVisibility(View.VISIBLE);
            findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
            animationIn = this.getExpressionPanelState() == 1 ? AnimationUtils.buildTranslateAnimation(0, 0, expressionPanel.getHeight(), 0, 200, false) : animationIn;
            // True when the state is 0 or 1, so the target row stays visible after the keyboard
            // closes.
            targetSelectorShown = this.getExpressionPanelState() <= 1;
        }
        this.startAnimation(animationIn);
        animationIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                LiveBottomArea.this.clearAnimation();
                // When the panel is about to appear while the keyboard is still open, the tips row
                // is hidden.
                if (currentState == View.GONE && InputMethodUtils.isOpened())
                {
                    findViewById(R.id.id_tips_info_divider).setVisibility(View.GONE);
                    findViewById(R.id.layout_target_and_tips).setVisibility(View.GONE);
                }
                // Example: a panel that was GONE at the start becomes VISIBLE here, and a VISIBLE
                // one becomes GONE.
                expressionPanel.setVisibility(currentState == View.GONE ? View.VISIBLE : View.GONE);
                refreshInputButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    /**
     * Keeps the current private flag and returns focus to the input box so typing can go on.
     */
    @Override
    public void onTargetSelected(To target)
    {
        updateTarget(target, this.secretSpeak);
        targetSelectorShown = false;
        inputBox.requestFocus();
        inputBox.requestFocusFromTouch();
    }

    /**
     * For a logged-in user: a target with id 0 or no nickname is shown as everyone and forces
     * private off; any other target sets the hint from prefix, nickname and a said or
     * privately-said suffix, loads a picture, and becomes the current target in LiveCommonData. A
     * null target shows everyone and the default hint but leaves the stored target untouched. The
     * private flag is then synced to LiveCommonData and the checkbox. The character counter is
     * cleared in every case.
     */
    private void updateTarget(To target, boolean isSecret)
    {
        if (UserUtils.isAlreadyLogin())
        {
            this.secretSpeak = isSecret;
            if (target != null)
            {
                Context context = getContext();
                String hintPrefix = context.getString(R.string.to_separation1);
                if (target.getId() == 0 || StringUtils.isEmpty(target.getNickName()))
                {
                    this.secretSpeak = false;
                    String hintSuffix = context.getString(R.string.said_separation1);
                    inputBox.setHint(hintPrefix + context.getString(R.string.all_person) + hintSuffix);
                    ((TextView) findViewById(R.id.id_target_name)).setText(context.getString(R.string.all_person));
                    ((ImageView)findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_all_person_icon);
                    secretSpeakView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    int picSize = DisplayUtils.dp2px(40);
                    String hintSuffix = secretSpeak ? context.getString(R.string.private_said_separation1) : context.getString(R.string.said_separation1);
                    inputBox.setHint(hintPrefix + target.getNickName() + hintSuffix);
                    ((TextView) findViewById(R.id.id_target_name)).setText(target.getNickName());

                    // With no picture on the target, the default picture is set first and then
                    // replaced if an admin with the same id is found.
                    if(StringUtils.isEmpty(target.getPic())){
                        ((ImageView)findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_user_bg);
                        // Scans the whole admin list; every matching user starts a load, and the
                        // placeholder stays if none matches.
                        for(Audience.User user : LiveCommonData.getAdminResult().getData().getUsers()) {
                            if (user.getId() == target.getId()) {
                                ImageUtils.loadImage((ImageView) findViewById(R.id.id_target_pic), user.getPicUrl(), picSize, picSize, R.drawable.default_user_bg);
                            }
                        }
                    }else{
                        ImageUtils.loadImage((ImageView) findViewById(R.id.id_target_pic), target.getPic(), picSize, picSize, R.drawable.default_user_bg);
                    }
                    secretSpeakView.setVisibility(View.VISIBLE);
                }
                LiveCommonData.setCurrentTarget(target);
            }
            else
            {
                this.secretSpeak = false;
                ((TextView) findViewById(R.id.id_target_name)).setText(R.string.all_person);
                ((ImageView)findViewById(R.id.id_target_pic)).setImageResource(R.drawable.default_all_person_icon);
                inputBox.setHint(R.string.login_default_hint_txt);
                secretSpeakView.setVisibility(View.INVISIBLE);
            }
            LiveCommonData.setIsPrivate(secretSpeak);
            secretSpeakView.setChecked(secretSpeak);
        }
        else
        {
            inputBox.setHint(R.string.unlogin_edit_hint_txt);
        }
        ((TextView) findViewById(R.id.id_writ_count)).setText("");
    }

    /**
     * Returns 1 when the keyboard is open and the panel hidden, after hiding the keyboard and
     * showing the keyboard icon; 2 when the panel is visible, after showing the keyboard and the
     * expression icon; otherwise 0 with the keyboard icon. Callers get these side effects on every
     * call.
     */
    private int getExpressionPanelState()
    {
        int panelState = 0;
        int visibility = expressionPanel.getVisibility();
        if (visibility == View.GONE && InputMethodUtils.isOpened())
        {// 软键盘当前显示状态
            InputMethodUtils.hide(inputBox);
            ImageView iconArrow = (ImageView) findViewById(R.id.id_expression);
            iconArrow.setImageResource(R.drawable.icon_chat_keyboard);
            panelState = 1;
        }
        else if (visibility == View.VISIBLE)
        {// 表情面板当前显示状态
            InputMethodUtils.show(inputBox);
            ImageView iconArrow = (ImageView) findViewById(R.id.id_expression);
            iconArrow.setImageResource(R.drawable.icon_chat_expression);
            panelState = 2;
        }
        else
        {// 默认情况
            ImageView iconArrow = (ImageView) findViewById(R.id.id_expression);
            iconArrow.setImageResource(R.drawable.icon_chat_keyboard);
        }
        return panelState;
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value)
    {
        // For the two message keys, value is the ChatUserInfo of the sender, and the private key
        // also turns on private speaking.
        if (IssueKey.PUBLIC_MESSAGE.equals(key) || IssueKey.PRIVATE_MESSAGE.equals(key))
        {
            final ChatUserInfo chatUser = (ChatUserInfo) value;
            final boolean isPrivate = IssueKey.PRIVATE_MESSAGE.equals(key);
            // Posted 10 ms later on the input box; the sender is added to the chat target list,
            // becomes the target, and the keyboard is forced open.
            inputBox.postDelayed(new Runnable()
            {

                @Override
                public void run()
                {
                    ((CheckedTextView) LiveBottomArea.this.findViewById(R.id.id_secret_speak)).setChecked(isPrivate);
                    updateTarget(AudienceUtils.addChatTarget(chatUser, LiveCommonData.getChatTargetList()), isPrivate);
                    inputBox.requestFocus();
                    inputBox.requestFocusFromTouch();
                    InputMethodUtils.forceShow(inputBox);
                }
            }, 10);
        }
        else if (IssueKey.INPUT_METHOD_CLOSED.equals(key))
        {// 监测到输入框失去焦点
            refreshInputButtons();
            // Equivalent to: the target selector is not flagged, and either the panel is hidden or
            // the keyboard is closed; then the target and tips rows are hidden.
            if ((expressionPanel.getVisibility() == View.GONE && !targetSelectorShown) || (!InputMethodUtils.isOpened() && !targetSelectorShown))
            {
                this.findViewById(R.id.layout_target_and_tips).setVisibility(View.GONE);
                this.findViewById(R.id.id_tips_info_divider).setVisibility(View.GONE);
                this.findViewById(R.id.layout_target_and_secret).setVisibility(View.GONE);
                this.findViewById(R.id.id_secret_divider).setVisibility(View.GONE);
            }
            // The fast-game switcher is shown when the keyboard closes and hidden when it opens.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FAST_GAME_DISP_SWITCHER, true);
        }
        else if (IssueKey.INPUT_METHOD_OPENED.equals(key))
        {
            closeExpressionPanel();
            inputBox.requestFocus();
            inputBox.requestFocusFromTouch();
            findViewById(R.id.layout_target_and_secret).setVisibility(View.VISIBLE);
            findViewById(R.id.id_secret_divider).setVisibility(View.VISIBLE);
            this.refreshInputButtons();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FAST_GAME_DISP_SWITCHER, false);
        }
        else if (IssueKey.CLOSE_LIVE_MENU.equals(key))
        {
            hideExpressionPanel();
        }
        else if (IssueKey.CHAT_PAGE_CHANGE.equals(key))
        {
            this.findViewById(R.id.chat_window_tool).setVisibility(View.GONE);
            this.audienceTabGroup.setVisibility(View.GONE);
            // value is the page number: 1 or 2 show the chat tools, 3 shows the audience tabs, and
            // any other number leaves both hidden.
            final int pageNumber = (Integer) value;
            if (pageNumber != 0)
            {
                if (pageNumber > 0 && pageNumber < 3)
                {
                    this.findViewById(R.id.chat_window_tool).setVisibility(View.VISIBLE);
                }
                else if (pageNumber == 3)
                {
                    this.audienceTabGroup.setVisibility(View.VISIBLE);
                }
            }
        }
        else if (IssueKey.FANS_PAGE_CHANGE.equals(key))
        {
            // value is the fans page index, and the matching tab is selected.
            final int currentPage = (Integer) value;
            this.audienceTabGroup.selectTab(currentPage);
        }else if (IssueKey.ISSUE_SHUTUP_ROOM.equals(key)){
            checkShutupRoom();
        }else if(IssueKey.SHUTUP_ROOM_MESSAGE.equals(key)){
            handleShutupMessage(value);
        }else if(IssueKey.IM_NOTIFY_MSG_UNREAD_COUNT.equals(key)){
            // Unread IM messages are looked up in local storage by the current user id.
            if(AppDataManager.getInstance(getContext()).hasUnreadImMessage(UserUtils.getUserId())) {
                showNewImMessage();
            }else{
                hideNewImMessage();
            }
        }else if(IssueKey.IM_RECEIVE_MSG.equals(key)||IssueKey.IM_FRIEND_ACCEPT_MSG.equals(key)){
            if(messageDialog!=null) {
                messageDialog.onImDataChanged(key, value);
            }
        }
    }

    /**
     * Accepts either a pushed mute message or a mute entry from the room result; any other type
     * leaves ttl and from at 0. The input is re-enabled and shutUp reset first. The user who muted
     * the room, or an operator, gets no countdown, and setting shutUp ends a countdown that is
     * already running on its next tick. Everyone else gets a countdown of ttl seconds.
     */
    private void handleShutupMessage(Object object){
        inputBox.setEnabled(true);
        int ttl = 0;
        long from = 0;
        shutUp = false;
        if (object instanceof com.welnotix.android.cloudapi.data.Message.ShutupRoom) {
            com.welnotix.android.cloudapi.data.Message.ShutupRoom message = (com.welnotix.android.cloudapi.data.Message.ShutupRoom) object;
            ttl = message.getData().getTtl();
            from = message.getData().getFrom().getId();
        }else if(object instanceof RoomStarResult.ShutUp){
            RoomStarResult.ShutUp shutUp = (RoomStarResult.ShutUp) object;
            ttl = (int) shutUp.getTTL();
            from = shutUp.getUserInfo().getId();
        }
        if(UserUtils.isAlreadyLogin()) {
            UserInfo userInfo = UserUtils.getUserInfo().getData();
            long uid = UserUtils.getUserId();
            if(uid == from){
                shutUp = true;
                return;
            }
            if (UserRole.OPERATER == userInfo.getPrivType()) {
                //运营
                shutUp = true;
                return;
            }
        }
        startShutupCountdown(ttl);
    }


    /**
     * Only users whose wealth level, derived from total coins spent, is 25 or higher get the mute
     * dialog; lower levels see a prompt with the condition, and logged-out users go to login.
     */
    private void checkShutupRoom() {
        if(UserUtils.isAlreadyLogin()){
            UserInfo userInfo = UserUtils.getUserInfo().getData();
            long finance = LevelUtils.getWealthLevelByCoins(userInfo.getFinance().getCoinSpendTotal()).getLevel();
            if ((int) finance >= 25){
                showShutupRoomDialog();
            }else{
                StandardPromptDialog dialog = new StandardPromptDialog(getContext(), null);
                dialog.setMessageResource(R.string.shutup_room_condition);
                dialog.setButtonTextResource(R.string.just_know_about_text);
                dialog.show();
            }
        }else{
            AppUtils.entryLoginActivity(getContext());
        }
    }

    /**
     * Sends the mute request for the current star with the access token; no request is made when
     * the token is empty. Success logs an analytics event, and a failure with the already-muted
     * code shows a prompt; other failures show nothing.
     */
    private void requestShutupRoom() {
        final String id = UserUtils.getAccessToken();
        if(!StringUtils.isEmpty(id)) {
            UserSystemAPI.shutupRoom(id, LiveCommonData.getStarId()).execute(new RequestCallback<BaseResult>() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    if(baseResult!=null) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (UserUtils.getUserId() > 0) {
                                jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                            }

                            if (LiveCommonData.getStarId() > 0) {
                                jsonObject.put("starId", String.valueOf(LiveCommonData.getStarId()));
                            }
                            jsonObject.put("client_type", "Android");
                            jsonObject.put("type", SensorsConfig.PrivilegeOperationType.SHUTUP_ROOM.getValue());
                            SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("privilege_operation", jsonObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    if(baseResult!=null&& baseResult.getCode() == ResultCode.ERROR_OCCUR_SHUT_UP.getCode()){
                        StandardPromptDialog dialog = new StandardPromptDialog(getContext(), null);
                        dialog.setMessageResource(R.string.in_shutup_room);
                        dialog.setButtonTextResource(R.string.just_know_about_text);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Fetches how many mutes the user has left. A count of zero or less shows a prompt; otherwise
     * a confirm dialog states the mute length and count, and confirming sends the request only
     * when the star id is positive.
     */
    private void showShutupRoomDialog() {
        final String id = UserUtils.getAccessToken();
        if(!StringUtils.isEmpty(id)){
            UserSystemAPI.getShutupRoomCount(id).execute(new RequestCallback() {
                @Override
                public void onRequestSuccess(BaseResult baseResult) {
                    showCount((ShutupRoomCountResult) baseResult);
                }

                @Override
                public void onRequestFailure(BaseResult baseResult) {
                    handleFailure((ShutupRoomCountResult) baseResult);
                }

                public void showCount(ShutupRoomCountResult result){
                    if(result!=null){
                        ShutupRoomCountResult.Data data = result.getData();
                        if(data!=null){
                            int shutupCount = data.getCount();
                            int ttl = data.getSec();
                            if(shutupCount<=0){
                                StandardPromptDialog dialog = new StandardPromptDialog(getContext(), null);
                                dialog.setMessageResource(R.string.no_shutup_room_count);
                                dialog.setButtonTextResource(R.string.just_know_about_text);
                                dialog.show();
                            }else{
                                StandardDialog dialog = new StandardDialog(getContext());
                                dialog.setTitleText(R.string.start_shutup_room);
                                // The format takes the mute length in seconds first and then the
                                // remaining count.
                                dialog.setContentText(String.format(BaseApplication.getInstance().getString(R.string.shutup_room_description),ttl,shutupCount));
                                dialog.setPositiveButtonText(R.string.confirm_text);
                                dialog.setPositiveButtonClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if(LiveCommonData.getStarId()>0){
                                            requestShutupRoom();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }
                }

                // Left empty, so a failed count request shows nothing.
                public void handleFailure(ShutupRoomCountResult result){
                }
            });
        }
    }

    /**
     * The timer of the running countdown; replaced on each start and cancelled on detach.
     */
    private Timer shutupTimer;

    /**
     * Starts a tick at once and then one every 1000 ms. Each tick sends the remaining-time hint
     * with arg1 0, which disables input; when time reaches 0 or shutUp is set, it sends the
     * default hint with arg1 1, which re-enables input, and stops the timer. Example with ttl 3:
     * hints for 3, 2 and 1, then the restore on the fourth tick about three seconds in.
     */
    private void startShutupCountdown(final int ttl) {
        // The previous countdown and its queued ticks are dropped so two timers never write the
        // hint.
        if (shutupTimer != null) {
            shutupTimer.cancel();
        }
        messageHandler.removeMessages(1);
        // The task cancels this local timer, so it stops itself even after shutupTimer points to a
        // newer one.
        final Timer timer = new Timer();
        shutupTimer = timer;
        timer.schedule(new TimerTask() {
            String message;
            String remainingTime = BaseApplication.getInstance().getString(R.string.shutup_room_remaining_time);
            int time = ttl;
            @Override
            public void run() {
                message = String.format(remainingTime,time);
                Message messageObj = new Message();
                messageObj.arg1 = 0;
                if(time<=0||shutUp){
                    message = BaseApplication.getInstance().getString(R.string.login_default_hint_txt);
                    messageObj.arg1 = 1;
                    timer.cancel();
                }
                time--;
                messageObj.what =1;
                messageObj.obj = message;
                messageHandler.obtainMessage(1, messageObj);
                // TimerTask runs on the timer thread, so the hint change is handed to the handler
                // to run on the UI thread.
                messageHandler.sendMessage(messageObj);
            }
        }, 0, 1000);
    }

    /**
     * Created with the thread that builds the view, and changes the hint and enabled state for
     * each tick; expression clicks are blocked together with the input.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                inputBox.setHint((String)msg.obj);
                if(msg.arg1==1) {
                    inputBox.setEnabled(true);
                    LiveBottomArea.this.findViewById(R.id.id_expression).setClickable(true);
                }else{
                    inputBox.setEnabled(false);
                    LiveBottomArea.this.findViewById(R.id.id_expression).setClickable(false);
                }
            }
        }
    };

    /**
     * Forwards the chosen audience tab index to observers of the fans switch key.
     */
    @Override
    public void onTabChanged(ScrollableTabGroup tabGroup, View view, int currentIndex)
    {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CLICK_TO_SWITCH_FANS, currentIndex);
    }

    /**
     * Slides the bar down by the panel height over 200 ms, then hides the panel, resets the
     * expression icon and refreshes the buttons.
     */
    private void hideExpressionPanelAnimated()
    {
        Animation animationIn = AnimationUtils.buildTranslateAnimation(0, 0, 0, expressionPanel.getHeight(), 200, false);
        this.startAnimation(animationIn);
        animationIn.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                LiveBottomArea.this.clearAnimation();
                expressionPanel.setVisibility(View.GONE);
                ImageView iconArrow = (ImageView) findViewById(R.id.id_expression);
                iconArrow.setImageResource(R.drawable.icon_chat_expression);
                refreshInputButtons();
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {
            }
        });
    }

    public void setShowMoreBtn(boolean isVisibility){
        // The layout is null until onFinishInflate, so a call before that does nothing.
        if(moreBtnLayout!=null){
            moreBtnLayout.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
        }
    }

    public void setPrefixCodeResultListener(VerifyMobileDialog.PrefixCodeResult result){
        if(verifyMobileDialog!=null){
            verifyMobileDialog.setPrefixCodeResult(result);
        }
    }

    public void onVerifyActivityResult(int requestCode, int resultCode, Intent data){
        // Activity results are forwarded only while the verify dialog exists and is showing.
        if(verifyMobileDialog!=null&&verifyMobileDialog.isShowing()){
            verifyMobileDialog.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Lets the host react when sending is stopped for mobile verification.
     */
    public static interface OnTouchInputListener
    {
        public void onInputTouched();
    }

    /**
     * Set by showNewImMessage so that hideNewImMessage only stops and clears an animation that was
     * started.
     */
    private boolean hasNewImMessage = false;
    public void showNewImMessage(){
        hasNewImMessage = true;
        ImageView view = (ImageView) findViewById(R.id.id_new_im_message);
        view.setVisibility(View.VISIBLE);
        // The drawable is cast to AnimationDrawable, so this resource has to be an animation list
        // for start to work.
        view.setImageResource(R.drawable.xml_new_private_message_tip);
        ((AnimationDrawable) view.getDrawable()).start();
    }

    public void hideNewImMessage(){
        if(hasNewImMessage) { // 如果当前显示了
            ImageView view = (ImageView) findViewById(R.id.id_new_im_message);
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                ((AnimationDrawable) drawable).stop();
                // The drawable is stopped and removed before hiding so the animation does not keep
                // running.
                view.setImageDrawable(null);
            }
            view.setVisibility(View.GONE);
            hasNewImMessage = false;
        }
    }
}
