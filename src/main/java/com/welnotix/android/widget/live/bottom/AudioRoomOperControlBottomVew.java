/*
 * Bottom control bar of a voice or KTV live room, with buttons for gift, game, messages, mute,
 * leaving the mic, face messages and joining the mic, plus a voice level bar and a message input
 * view. Most taps post IssueKeys on the DataChangeNotification bus for other parts of the room to
 * act on. While attached, the bar listens on that bus to show, hide or restyle itself. Keyboard
 * height callbacks switch between the button row and the input view and lift the bar by the
 * keyboard height. Its theme is chosen at construction from screen type or a stored preference,
 * and later through onThemeChange.
 */
package com.welnotix.android.widget.live.bottom;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.GameStageInfoResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.Screen;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.KeyboardHeightObserver;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;
import com.welnotix.android.widget.dialog.GameListDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.expression.ExpressionPanel;
import com.welnotix.android.widget.sign.SignUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.json.JSONObject;

public class AudioRoomOperControlBottomVew extends RelativeLayout implements
		View.OnClickListener, OnDataChangeObserver, OnThemeChangeObserver, KeyboardHeightObserver {

	private static String TAG = AudioRoomOperControlBottomVew.class.getName();

	@BindView(R.id.live_room_oper_bottom_layout)
	RelativeLayout mLiveRoomOperBottomLayout;

	@BindView(R.id.mic_oper_layout)
	LinearLayout mMicOperLayout;

	@BindView(R.id.voice_volume)
	ProgressBar voiceProgressBar;

	@BindView(R.id.message)
	RoundTextView mMessageBtn;
	@BindView(R.id.send_gift)
	RoundImageView mGiftBtn;
	 @BindView(R.id.game_icon)
	 RoundImageView mGameBtn;
	@BindView(R.id.mute_mic)
	RoundImageView mMuteMicBtn;
	@BindView(R.id.down_mic)
	RoundImageView mDownMicBtn;
	@BindView(R.id.face_icon)
	RoundImageView mFaceIconBtn;
	@BindView(R.id.join_ktv_room)
	RoundTextView mMicBtn;
	/** PK游戏的提示框 */
	@BindView(R.id.game_stage_tips)
	ImageView mGameStageTips;
	/** PK游戏的按钮图标布局 */
	@BindView(R.id.iv_game)
	RelativeLayout mGameBtnLayout;

	/**
	 * Created on the first game tap after login and reused for later taps.
	 */
	private GameListDialog gameListDialog;

	@BindView(R.id.sndmsg_input_vew)
	SndMsgInputVew sndMsgInputVew;

	private AudioManager audioManager = null;
	/**
	 * Starts at 1 so the ratio in setVoiceProgress has a nonzero divisor until initVolume replaces
	 * it with the music stream's maximum.
	 */
	private int maxVolume = 1;
	/**
	 * Handler codes: one resets the level bar after two seconds without updates, the other runs
	 * SignUtils.checkSignGift.
	 */
	private final int MSG_RESET_VOICE_PROGRESS = 1;
	private final int MSG_SHOW_SIGN_DIALOG = 2;

	/**
	 * Built during construction, so it uses the looper of the thread that creates the view.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RESET_VOICE_PROGRESS) {
				voiceProgressBar.setProgress(0);
			}else if (msg.what == MSG_SHOW_SIGN_DIALOG) {
				// context is assigned in the constructor after this handler is built, but messages
				// arrive only later, so it is set here; the cast requires an Activity context.
				SignUtils.checkSignGift((Activity) context);
			}
		};
	};

	private Context context;
	KeyboardHeightProvider keyboardHeightProvider;
	private AudioRoomFaceMsgDialog faceMsgDialog;

	public AudioRoomOperControlBottomVew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Children are inflated and bound here, before onFinishInflate runs, so the listeners and
		// styling there find every bound view.
		initView();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Subscriptions are made on each attach and all dropped in onDetachedFromWindow, so a view
		// that is attached again subscribes again.
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.HIDDEN_OPER_BOTTOM_VIEW, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.SHOW_OPER_BOTTOM_VIEW, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ONKEY_BACK, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS,this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION,this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE, this);
		DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_JOIN_CHAT_SELF, this);

		LogUtils.d(TAG, "OperControlBottomVew.onAttachedToWindow");

		// The sign gift check is posted one second after attach; detaching within that second
		// cancels it.
		if (LiveCommonData.isShowSignGift()) {
			handler.sendEmptyMessageDelayed(MSG_SHOW_SIGN_DIALOG, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// Clears both message kinds so neither the bar reset nor the Activity cast runs after
		// detach.
		handler.removeCallbacksAndMessages(null);

		CommandCenter.instance().unRegisterCommandMap(this);
		DataChangeNotification.getInstance().removeObserver(this);

		LogUtils.d(TAG, "OperControlBottomVew.onDetachedFromWindow");
	}

	@Override
	public void onThemeChange(ThemeEnum themeEnum) {
		// Full screen overrides the requested theme: while the current theme is FullScreen the
		// full-screen style is applied whatever themeEnum is, and themes other than Black and
		// LightWhite change nothing.
		if (!ThemeColor.getInstance().getCurrentTheme().equals(ThemeEnum.FullScreen)) {
			if (themeEnum.equals(ThemeEnum.Black)) {
				applyBlackTheme();
			} else if (themeEnum.equals(ThemeEnum.LightWhite)) {
				applyLightWhiteTheme();
			}
		} else {
			applyFullScreenTheme();
		}
	}

	private void initView() {
		View.inflate(context, R.layout.audio_room_oper_control_bottom, this);
		ButterKnife.bind(this);

		LogUtils.d(TAG, "OperControlBottomVew.initView");
		// Depends on the ButterKnife binding just above, since mGameBtnLayout is a bound view.
		updateGameBtnVisibility();

		// Full screen wins; otherwise the stored live_theme_type, default 0, is matched against
		// the enum values, and a value matching neither leaves the layout's own styling.
		if (LiveCommonData.getScreenType() == Screen.SCREEN_FULL) {
			applyFullScreenTheme();
		} else {
			int themeType = Preferences.getInt("live_theme_type", 0);
			if (ThemeEnum.Black.getValue() == themeType) {
				applyBlackTheme();
			} else if (ThemeEnum.LightWhite.getValue() == themeType) {
				applyLightWhiteTheme();
			}
		}
	}

	private void applyLightWhiteTheme() {
		this.mMessageBtn.setBackgroundResource(R.drawable.msg_edit_white_bg);
		this.mMessageBtn.setTextColor(getContext().getResources().getColor(
				R.color.color_black_20));
		voiceProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.layer_progress_voice_white_control));
	}

	private void applyBlackTheme() {
		this.mMessageBtn.setBackgroundResource(R.drawable.msg_edit_bg);
		this.mMessageBtn.setTextColor(getContext().getResources().getColor(
				R.color.color_white_20));
		voiceProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.layer_progress_voice_control));

	}

	private void applyFullScreenTheme() {
		this.mMessageBtn
				.setBackgroundResource(R.drawable.msg_edit_fullscreen_bg);
		this.mMessageBtn.setTextColor(getContext().getResources().getColor(
				R.color.color_white_50));
		voiceProgressBar.setProgressDrawable(getResources().getDrawable(
				R.drawable.layer_progress_voice_control));
	}

	public void setVoiceProgress(int progress) {
		if (voiceProgressBar != null) {
			// Scales a stream volume level to percent of maxVolume; e.g. level 6 with maxVolume 15
			// gives (6 / 15) * 100 = 40.
			progress = (int) (((float) progress / (float) maxVolume) * 100);
			voiceProgressBar.setProgress(progress);
			// Each call cancels the pending reset and starts a new two-second one, so the bar
			// falls to 0 only after two seconds with no updates.
			handler.removeMessages(MSG_RESET_VOICE_PROGRESS);
			handler.sendEmptyMessageDelayed(MSG_RESET_VOICE_PROGRESS, 2000);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mGiftBtn.setOnClickListener(this);
		mGameBtn.setOnClickListener(this);
		mMessageBtn.setOnClickListener(this);
		mMuteMicBtn.setOnClickListener(this);
		mDownMicBtn.setOnClickListener(this);
		mFaceIconBtn.setOnClickListener(this);
		mMicBtn.setOnClickListener(this);
		LogUtils.d(TAG, "OperControlBottomVew.onFinishInflate");
		updateGameStageTips();

		initVolume();
		// Audio rooms get the color_black_10 button fills and KTV rooms color_white_10; a room
		// that is neither keeps the layout's fills.
		if (LiveCommonData.isInAudioRoom()) {
			setBlackButtonBackground();
		} else if (LiveCommonData.isKtvRoom()){
			setWhiteButtonBackground();
		}

		// Game stage info is requested only for logged-in users; the tips badge above was set from
		// the cached result, not from this request.
		if (UserUtils.isAlreadyLogin()) {
			CommandCenter.instance().exeCommand(
					new Command(CommandID.REQUEST_GAME_STAGE_INFO, UserUtils.getAccessToken()));

		}

		// KTV rooms swap the face button for the join-mic button; other rooms keep the layout's
		// visibility.
		if (LiveCommonData.isKtvRoom()) {
			mMicBtn.setVisibility(VISIBLE);
			mFaceIconBtn.setVisibility(GONE);
		}
	}

	private void setBlackButtonBackground() {
		mFaceIconBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_black_10));
		mMuteMicBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_black_10));
		mDownMicBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_black_10));
		mMessageBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_black_10));
		mGameBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_black_10));
	}

	private void setWhiteButtonBackground() {
		mFaceIconBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_white_10));
		mMuteMicBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_white_10));
		mDownMicBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_white_10));
		mMessageBtn.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_white_10));
		mGameBtn.setMemeBackgroundColor(getResources().getColor(R.color.color_white_10));
	}

	public void updateGameBtnVisibility() {
		mGameBtnLayout.setVisibility((UserUtils.INSTANCE.canShowGameButton() ? View.VISIBLE : View.GONE));
	}

	private void initVolume() {
		// The music stream's maximum becomes the scale for setVoiceProgress, and the bar starts
		// empty.
		audioManager = (AudioManager) getContext().getSystemService(
				Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		voiceProgressBar.setProgress(0);
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {

		// The gift tap hides the soft keyboard first when InputMethodUtils reports it shown, then
		// leaves gift selection to listeners of SELECT_SEND_GIFT.
		if (v == mGiftBtn) {
			if (InputMethodUtils.isInputMethodShowing()) {
				InputMethodUtils.hideSoftInput(this);
			}
			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.SELECT_SEND_GIFT);
		} else if (v == mGameBtn) {
			// 游戏
			if (UserUtils.isAlreadyLogin()) {
				// 神策统计
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("client_type", "Android");
					jsonObject.put("type", SensorsConfig.LiveMobileRoomType.MORE_GAME.getValue());
					// Analytics failures are caught and printed so they never stop the game list
					// from opening.
					SensorsUtils.track("live_mobile_room", jsonObject);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The game and face dialogs need login, else a login prompt shows; each dialog is
				// made once, kept in a field and shown only when not already showing, so repeated
				// taps do not stack copies.
				if (gameListDialog == null) {
					gameListDialog = new GameListDialog(getContext());
				}
				if (!gameListDialog.isShowing()) {
					gameListDialog.show();
				}
			} else {
				LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
			}

		} else if (v == mMessageBtn) {
			// No input is opened here; the tap only posts INPUT_METHOD_OPENED.
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);

		} else if (v == mMuteMicBtn) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_CHAT_CLOSE_MIC);
		} else if (v == mDownMicBtn) {
			// Leaving the mic posts two events in order: exit the audio chat, then
			// ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC with true as payload.
			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.ISSUE_AUDIO_CHAT_EXIT_AUDIO_CHAT);
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_DOWN_MIC, true);
		} else if (v == mFaceIconBtn) {
			// 自定义弹框
			if (UserUtils.isAlreadyLogin()) {
				if (faceMsgDialog == null) {
					faceMsgDialog = new AudioRoomFaceMsgDialog(getContext());
				}
				if (!faceMsgDialog.isShowing()) {
					faceMsgDialog.show();
				}
			} else {
				LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginTip());
			}
		} else if (v == mMicBtn) {
			//上麦
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_KTV_ROOM_JOIN_KTV_ROOM);
		}

		// Runs for every click, including a view that matches no button.
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
	}

	/**
	 * true shows ummute_mic_icon and false shows mute_mic_icon; leaving the chat resets it with
	 * false.
	 */
	private void setMuteMicIcon(boolean isActive) {
		if (isActive) {
			mMuteMicBtn.setImageResource(R.drawable.ummute_mic_icon);
		} else {
			mMuteMicBtn.setImageResource(R.drawable.mute_mic_icon);
		}

	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {

		// The back key and SHOW_OPER_BOTTOM_VIEW both restore the button row: the bottom margin
		// becomes the system navigation bar height when the window has one, else 0, the input view
		// is hidden and room scrolling is enabled again.
		if (key.equals(IssueKey.SHOW_OPER_BOTTOM_VIEW)
				|| key.equals(IssueKey.ISSUE_ONKEY_BACK)) {
			// getIdentifier returns 0 when the system dimension does not exist, and
			// getDimensionPixelSize then throws Resources.NotFoundException.
			int padding = getResources().getDimensionPixelSize(
					getResources().getIdentifier("navigation_bar_height", "dimen", "android"));

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
					.getLayoutParams();
			// Needs an Activity context for its window; any other context fails this cast.
			if (!KeyboardHeightProvider.hasNavigationBar(getContext(), ((Activity) getContext()).getWindow())) {
				lp.bottomMargin = 0;
			} else {
				lp.bottomMargin = padding;
			}

			mLiveRoomOperBottomLayout.setVisibility(View.VISIBLE);
			sndMsgInputVew.setVisibility(View.GONE);
			this.setLayoutParams(lp);

			InputMethodUtils.setIsInputMethodShowing(false);
			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL);

		} else if (key.equals(IssueKey.ISSUE_SHOW_GAME_STAGE_TIPS)) {
			// The payload must be a Boolean; null fails on unboxing.
			if ((Boolean) value) {
				mGameStageTips.setVisibility(View.VISIBLE);
			} else {
				mGameStageTips.setVisibility(View.GONE);
			}
		} else if (key.equals(IssueKey.ISSUE_GET_GIFT_VIEW_LOCATION)) {
			// 获取礼物的坐标
			int[] giftLocation = new int[2];
			// The gift button's screen y is clamped: if it lies below the screen height it moves
			// to 50 dp above the bottom, e.g. with height 1920 and dp2px(50) = 150, y becomes
			// 1770; the pair is then posted as ISSUE_SET_GIFT_VIEW_LOCATION.
			mGiftBtn.getLocationOnScreen(giftLocation);
			if (giftLocation[1] > DisplayUtils.heightPixels) {
				giftLocation[1] = DisplayUtils.heightPixels - DisplayUtils.dp2px(50);
			}
			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.ISSUE_SET_GIFT_VIEW_LOCATION, giftLocation);
		}else if (key.equals(IssueKey.ISSUE_NOTIFY_SHOW_MIC_MUTE_STYLE)) {
			setMuteMicIcon((boolean) value);
		}else if (key.equals(IssueKey.ISSUE_NOTIFY_JOIN_CHAT_SELF)) {
			// Joining shows the mute and leave row and, in KTV rooms, hides the join button while
			// it keeps its space; leaving hides the row, resets the mute icon and brings the join
			// button back in KTV rooms.
			if ((boolean) value) {
				mMicOperLayout.setVisibility(VISIBLE);
				if (LiveCommonData.isKtvRoom()) {
					//加入了连麦，就隐藏上麦的按钮
					mMicBtn.setVisibility(INVISIBLE);
				}
			} else {
				mMicOperLayout.setVisibility(INVISIBLE);
				setMuteMicIcon(false);
				if (LiveCommonData.isKtvRoom()) {
					mMicBtn.setVisibility(VISIBLE);
				}
			}
		}
	}

	private void updateGameStageTips() {
		GameStageInfoResult gameStageInfo = Cache.getGameStageInfo();
		// The badge shows only when cached stage info exists and reports at least one prop.
		if (gameStageInfo != null && gameStageInfo.getTotal_prop_num() > 0) {
			mGameStageTips.setVisibility(View.VISIBLE);
		} else {
			mGameStageTips.setVisibility(View.GONE);
		}
	}

	@Override
	public void onKeyboardHeightChanged(int height, int orientation) {
		String orientationLabel = orientation == Configuration.ORIENTATION_PORTRAIT ? "portrait"
				: "landscape";
		LogUtils.d(TAG, "onKeyboardHeightChanged in pixels: " + height
				+ " " + orientationLabel);
		// Heights above 300 px count as the keyboard being open; 300 or less, including 0 and
		// negative values, counts as closed.
		if (height > 300) { // 键盘显示
			mLiveRoomOperBottomLayout.setVisibility(View.GONE);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
					.getLayoutParams();
			// The whole bar is lifted by the keyboard height, and the expression panel, kept
			// hidden, is sized to that same height.
			lp.bottomMargin = height;
			this.setLayoutParams(lp);
			sndMsgInputVew.setVisibility(View.VISIBLE);
			sndMsgInputVew.findViewById(R.id.sndmsg_panel).setVisibility(
					View.GONE);
			LinearLayout.LayoutParams panelParams = (LinearLayout.LayoutParams) ((ExpressionPanel) sndMsgInputVew
					.findViewById(R.id.sndmsg_panel)).getLayoutParams();
			panelParams.height = height;
			((ExpressionPanel) sndMsgInputVew.findViewById(R.id.sndmsg_panel)).setLayoutParams(
					panelParams);
			InputMethodUtils.setIsInputMethodShowing(true);
			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL);

		} else { // 键盘隐藏, 分两种情况，一种是表情窗口显示，一种是都不显示
			InputMethodUtils.setIsInputMethodShowing(false);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this
					.getLayoutParams();

			// Negative heights are clamped to 0 before being used as the margin and posted.
			int bottom = height < 0 ? 0 : height;
			lp.bottomMargin = bottom;

			DataChangeNotification.getInstance().notifyDataChanged(
					IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN, bottom);

			// With the expression panel shown or pending, the input stays up and room
			// scrolling stays stopped.
			if (sndMsgInputVew.expressionShown || sndMsgInputVew.expressionPending) {
				// 表情窗口显示
				mLiveRoomOperBottomLayout.setVisibility(View.GONE);
				// Only a panel already shown is made visible; a pending one stays hidden while the
				// input view and the new margin stay in place.
				if(sndMsgInputVew.expressionShown){
					sndMsgInputVew.findViewById(R.id.sndmsg_panel)
							.setVisibility(View.VISIBLE);
				}

				InputMethodUtils.setIsInputMethodShowing(true);
				setLayoutParams(lp);

				DataChangeNotification.getInstance().notifyDataChanged(
						IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL);
			} else {
				// 两种都不显示
				sndMsgInputVew.setVisibility(View.GONE);
				// With neither keyboard nor panel, the input view and panel hide, the button row
				// returns at the clamped margin and room scrolling resumes.
				sndMsgInputVew.findViewById(R.id.sndmsg_panel).setVisibility(
						View.GONE);
				mLiveRoomOperBottomLayout.setVisibility(View.VISIBLE);
				this.setLayoutParams(lp);
				InputMethodUtils.setIsInputMethodShowing(false);
				DataChangeNotification.getInstance().notifyDataChanged(
						IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL);
			}
		}
	}
}
