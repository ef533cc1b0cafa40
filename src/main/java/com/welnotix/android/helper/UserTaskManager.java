/*
 * Runs the user's daily tasks: sign-in, chat, watch time, follow, chest, red packet, gift, pay,
 * mobile check and the H5-triggered tasks. Most doX methods branch on the in-live flag: inside a
 * room they post DataChangeNotification events for the room UI, and outside they either enter a
 * room picked by getRoomInfo through gotoLiveActivity or open another screen. Chat count and watch
 * time are kept per user id in Preferences and reported to TaskApi once the daily targets, read
 * from the cached UserTaskData when the singleton is built, are reached. notifyUserTask fetches a
 * fresh task list and hands it to every registered listener. Callers must keep the in-live flag
 * current through setIsInLive, because every branch depends on it.
 */
package com.welnotix.android.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.welnotix.android.R;
import com.welnotix.android.activity.LBSCategoryRoomActivity;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.TaskApi;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.FavStar;
import com.welnotix.android.cloudapi.data.UserTaskData;
import com.welnotix.android.cloudapi.result.FavStarListResult;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.SignInfoResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.TaskAwardResult;
import com.welnotix.android.cloudapi.result.TaskListResult;
import com.welnotix.android.cloudapi.result.UserArchiveResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.pay_platform.PayActivity;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.Singleton;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.im.ChatInfoManager;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.dialog.UserTaskGetGoodsDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.sign.SignDialog;
import com.welnotix.android.widget.sign.SignGiftDialog;
import com.welnotix.android.widget.sign.SignUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reached only through instance(), since the constructor is private.
 */
public class UserTaskManager {

	//用户每日任务类型
	/**
	 * 签到
	 */
	public static final String TASK_TYPE_QIANDAO = "QIAN_DAO";
	/**
	 * 发言
	 */
	public static final String TASK_TYPE_CHAT = "CHAT";
	/**
	 * 观看
	 */
	public static final String TASK_TYPE_WATCH = "WATCH";
	/**
	 * 验证手机
	 */
	public static final String TASK_TYPE_COMPLETE_MOBILE = "COMPLETE_MOBILE";
	/**
	 * 关注明星
	 */
	public static final String TASK_TYPE_FOLLOW_STAR = "FOLLOW_STAR";
	/**
	 * 宝箱
	 */
	public static final String TASK_TYPE_BAOXIANG = "BAOXIANG";
	/**
	 * 红包
	 */
	public static final String TASK_TYPE_RED_PACKET = "RED_PACKET";
	/**
	 * 送礼
	 */
	public static final String TASK_TYPE_SEND_GIFT = "SEND_GIFT";
	/**
	 * 充值
	 */
	public static final String TASK_TYPE_PAY = "PAY";
	/**
	 * H5跳转到房间
	 */
	public static final String TASK_TYPE_H5TOROOM   = "H5_TOROOM";
	/**
	 * One of five task types that gotoLiveActivity turns into a room-entry flag; here it sets
	 * setShowWithNew.
	 */
	public static final String TASK_TYPE_WITHNEW   = "WITHNEW";

	// -----------------------------
	//用户任务的状态
	/***
	 * 未完成任务
	 */
	public static final int TASK_STATE_UNFINISHED = 0;
	/**
	 * 待领取
	 */
	public static final int TASK_STATE_UNGET = 1;
	/**
	 * 已领取
	 */
	public static final int TASK_STATE_FINISHED = 2;
	// ---------------------------
	/**
	 *  跳转动作以及完成动作任务的监听集合
	 */
	private List<UserTaskChangeListener> userTaskChangeListeners;

	/**
	 * Built lazily on the first instance() call, so the cached task config is read once at that
	 * moment and later changes to it are not picked up.
	 */
	private final static Singleton<UserTaskManager> taskSingleton = new Singleton<UserTaskManager>() {
		@Override
		protected UserTaskManager create() {
			return new UserTaskManager();
		}
	};

	private String TAG= "UserTaskManager";
	/**
	 * Created on the main looper the first time doChat runs inside a room, and used only for the
	 * delayed input-method event.
	 */
	private Handler mHandler;
	/**
	 *  配置的发言次数
	 */
	private int USER_TASK_CHAT_COUNT = 3;
	/**
	 * 配置的观看时长
	 */
	private int USER_TASK_WATCH_SPAN = 15;
	/**
	 * Every doX branch reads this through isInLive(); the setter also copies it into
	 * LiveCommonData.isInLiveRoom.
	 */
	private boolean mIsInLive = false;
	public long mEnterTime;

	/**
	 * getUserTaskData returns a fresh UserTaskData instead of null, so the branch below always
	 * runs and the field defaults of 3 chats and 15 minutes are replaced by whatever that object
	 * holds.
	 */
	private UserTaskManager() {
		if(userTaskChangeListeners == null){
			userTaskChangeListeners = new ArrayList<UserTaskChangeListener>();
		}
		UserTaskData data = getUserTaskData();
		if(data!=null){
            USER_TASK_WATCH_SPAN = data.getWatchSpan();
            USER_TASK_CHAT_COUNT = data.getChatCount();
        }
	}

	public long getEnterTime() {
		return mEnterTime;
	}

	public void setEnterTime(long mEnterTime) {
		this.mEnterTime = mEnterTime;
	}

	public boolean isInLive() {
		return mIsInLive;
	}

	/**
	 * Also posts ISSUE_NOTIFY_USERTASK_STATUS so observers can redraw task state; use
	 * setIsInLiveWithOutNofi to change the flag silently.
	 */
	public void setIsInLive(boolean state) {
		setIsInLiveWithOutNofi(state);
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_USERTASK_STATUS);
	}

	public void setIsInLiveWithOutNofi(boolean state){
		mIsInLive = state;
		// Keeps the static room flag in step for code that reads LiveCommonData instead of this
		// manager.
		LiveCommonData.isInLiveRoom=mIsInLive;
	}

	/**添加用户任务状态变化监听*/
	public void addUserTaskListener(UserTaskChangeListener listener) {
		// The list is a plain ArrayList, so adding the same listener twice delivers every update
		// twice; remove takes out only the first match.
		userTaskChangeListeners.add(listener);
	}

	/**
	 * 移除用户任务状态变化
	 */
	public void removeUserTaskListener(UserTaskChangeListener listener) {
		userTaskChangeListeners.remove(listener);
	}

	public static UserTaskManager instance() {
		return taskSingleton.get();
	}


	//-------------------------------------------------------------
	/**
	 * 通知任务完成了
	 */
	public void notifyUserTask() {
		//任务完成 触发任务完成弹窗
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP);
		// The finish pop-up event is posted before the list is fetched, and listeners hear nothing
		// if the request fails, because getTaskList calls back only on success with a non-null
		// result.
		if (userTaskChangeListeners != null) {
			instance().getTaskList(new OnGetTaskListListener() {
				@Override
				public void getTaskList(TaskListResult taskListResult) {		
					// The list is read when the response arrives, so a listener added after
					// notifyUserTask but before the reply still receives it.
					for (UserTaskChangeListener listener : userTaskChangeListeners) {
						listener.userTaskFinish(taskListResult);
					}
				}
			});
		}
	}

	/**
	 * Inside a room, the task dialog is dismissed and the input-method event is posted 400 ms
	 * later on the main looper, so it comes after the dismissal; outside, the room is entered with
	 * the chat input flag.
	 */
	public void doChat(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
			if (mHandler == null){
				mHandler = new Handler(Looper.getMainLooper());
			}
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_OPENED);
				}
			}, 400);
		} else {
			gotoLiveActivity(context, TASK_TYPE_CHAT);

		}
	}

	/**
	 * Both branches first ask the server for today's sign-in state and stop quietly if the user
	 * has already signed in; failure of that request shows a toast.
	 */
	public void doSign(final Context context) {
		if (instance().isInLive()) {
			PublicAPI.getSignDailyInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SignInfoResult>() {
				@Override
				public void onRequestSuccess(SignInfoResult result) {
					// The reply comes back later, so the activity may be gone or finishing by
					// then; in that case no dialog is shown.
					Activity activity = ActivityManager.scanForActivity(context);
					if(activity == null || activity.isFinishing()) {
						return;
					}
					// Inside a room, a sign that needs a reset first calls the reset API and runs
					// the gift check only after it succeeds; otherwise the gift check runs
					// straight away.
					if (result.isAlreadyQiandao()) {
						return;
					} else if (result.isNeedReset()) {
						PublicAPI.requestResetSign(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
							@Override
							public void onRequestSuccess(BaseResult result) {
								Activity activity = ActivityManager.scanForActivity(context);
								if(activity == null || activity.isFinishing()) {
									return;
								}
								SignUtils.checkSignGift(activity, new SignGiftDialog.DismissCallBack() {
									@Override
									public void onDismiss() {

									}
								});
							}

							@Override
							public void onRequestFailure(BaseResult error) {
								PromptUtils.showToast("重新签到失败，请重试。");
							}
						});
					} else {
						SignUtils.checkSignGift(ActivityManager.scanForActivity(context),new SignGiftDialog.DismissCallBack() {
							@Override
							public void onDismiss() {

							}
						});
					}
				}

				@Override
				public void onRequestFailure(SignInfoResult error) {
					PromptUtils.showToast("获取签到信息失败，请重试。");
				}
			});
		} else {
			PublicAPI.getSignDailyInfo(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SignInfoResult>() {
				@Override
				public void onRequestSuccess(SignInfoResult result) {
					Activity activity = ActivityManager.scanForActivity(context);
					if(activity == null || activity.isFinishing()) {
						return;
					}
					if (result.isAlreadyQiandao()) {
						return;
					}
					// Outside a room, the full sign dialog is shown instead of the gift check.
					SignDialog dialog = new SignDialog(context);
					dialog.setShowFromType(2);
					dialog.show();
				}

				@Override
				public void onRequestFailure(SignInfoResult error) {
					PromptUtils.showToast("获取签到信息失败，请重试。");
				}
			});
		}
	}

	public void doWatch(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
		} else {
			gotoLiveActivity(context, TASK_TYPE_WATCH);
		}
	}

	/**
	 * Outside a room, main tab 0 is selected by event before MainActivity is started.
	 */
	public void doFollow(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
		} else {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, new Integer(0));
			MainActivity.startMainActivity(context);
		}
	}

	/**
	 * Inside a room, the free-gift dialog event follows the task-dialog dismissal; outside, the
	 * room is entered with setShowFreeGift.
	 */
	public void doOpenBaoXiang(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_SHOW_FREE_GIFT_DIALOG);
		} else {
			gotoLiveActivity(context, TASK_TYPE_BAOXIANG);
		}
	}

	/**
	 * Same pattern as the chest: a red-packet dialog event inside a room, the setShowRedPacket
	 * entry flag outside.
	 */
	public void doOpenRedpacket(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_SHOW_RED_PACKET_DIALOG);
		} else {
			gotoLiveActivity(context, TASK_TYPE_RED_PACKET);
		}
	}

	/**
	 * Inside a room, gift selection is opened by event; outside, the room is entered with
	 * setShowSendGift.
	 */
	public void doSendGfit(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SELECT_SEND_GIFT);
		} else {
			gotoLiveActivity(context, TASK_TYPE_SEND_GIFT);
		}
	}

	/**
	 * Does nothing when getRoomInfo gives null or a room id of 0 or less. Otherwise it builds a
	 * StarRoomInfo that uses the room id for both id arguments and marks GM rooms with
	 * LiveCommonData.GM_TYPE. It then sets at most one show flag from the task type and enters the
	 * room.
	 */
	private void gotoLiveActivity(Context context, String taskType) {
		LiveRoomInfo info= getRoomInfo();
		if(info!= null){
			long roomId = info.getLiveRoomId();
			if (roomId > 0) {
				StarRoomInfo liveRoomInfo = new StarRoomInfo(true,roomId,roomId,null,"",null,0,0,"",0,0,0l,0, info.isGmRoom() ? LiveCommonData.GM_TYPE: 0,null);
				// PAY, WATCH, QIANDAO, FOLLOW_STAR and any other type such as H5_TOROOM only enter
				// the room; CHAT, SEND_GIFT, BAOXIANG, RED_PACKET and WITHNEW each set their own
				// flag.
				switch (taskType) {
				case TASK_TYPE_PAY:
					break;
				case TASK_TYPE_CHAT:
					liveRoomInfo.setShowChatInput(true);
					break;
				case TASK_TYPE_WATCH:
					break;
				case TASK_TYPE_SEND_GIFT:
					liveRoomInfo.setShowSendGift(true);
					break;
				case TASK_TYPE_QIANDAO:
					break;
				case TASK_TYPE_BAOXIANG:
					liveRoomInfo.setShowFreeGift(true);
					break;
				case TASK_TYPE_RED_PACKET:
					liveRoomInfo.setShowRedPacket(true);
					break;
				case TASK_TYPE_WITHNEW:
					liveRoomInfo.setShowWithNew(true);
					break;
				case TASK_TYPE_FOLLOW_STAR:
					break;
				default:
					break;
			}
				// The static GM-room flag is set from the live type just built, before the room is
				// entered.
				LiveCommonData.setGMRoom(liveRoomInfo.getLiveType() == 5 ? true : false);
				ShowUtils.autoEnterLiveOrZone(context,liveRoomInfo);
			}
		}
	}

	/**
	 * Inside a room, the pay dialog is opened by event with a PayMoneyBean of 0; outside,
	 * PayActivity is started.
	 */
	public void doPay(final Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(0));

		} else {
			Intent intent = new Intent(context, PayActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * The dismiss event is posted only inside a room, but the dialog logic runs in both cases.
	 */
	public void doCompleteMobile(final Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_DIALOG_DISMISS);
		}
		Activity activity = ActivityManager.scanForActivity(context);
		// The dialog is shown only if an activity can be found that has window focus and is not
		// finishing; otherwise the call ends silently.
		if(activity == null || !activity.hasWindowFocus() || activity.isFinishing()){
			return;
		}
		VerifyMobileDialog verifyMobileDialog = new VerifyMobileDialog(context);
		verifyMobileDialog.setType(SmsCodeType.VERIFY_MOBILE);
		verifyMobileDialog.setBindHintText("完成手机验证即可完成此任务");
		verifyMobileDialog.show();
	}

	/**
	 * On failure the listener is not called; a toast appears only when checkErrorCode returns
	 * false and the server message is not empty.
	 */
	public void getTaskList(final OnGetTaskListListener listListener) {
		TaskApi.requestTaskList().executeWithToken(UserUtils.getAccessToken(), new RequestCallback<TaskListResult>() {
			@Override
			public void onRequestSuccess(TaskListResult result) {
				if (result != null && listListener != null) {
					listListener.getTaskList(result);
				}
			}

			@Override
			public void onRequestFailure(TaskListResult error) {
				if (!AppUtils.checkErrorCode(error.getCode())) {
					if (!TextUtils.isEmpty(error.getServerMsg())) {
						PromptUtils.showToast(error.getServerMsg());
					}
				}
			}
		});
	}

	/**
	 * On success the reward dialog is shown first, then the listener is called; if the activity is
	 * gone, neither happens.
	 */
	public void getAward(int taskId, final Context context, final OnGetAwardListener listener) {
		TaskApi.requestTaskAward(taskId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<TaskAwardResult>() {
			@Override
			public void onRequestSuccess(TaskAwardResult result) {
				Activity activity = ActivityManager.scanForActivity(context);
				if(activity == null || activity.isFinishing()) {
					return;
				}
				UserTaskGetGoodsDialog userTaskGetGoodsDialog = new UserTaskGetGoodsDialog(context, result);
				userTaskGetGoodsDialog.show();
				if (listener != null) {
					listener.onGetAward();
				}
			}

			@Override
			public void onRequestFailure(TaskAwardResult error) {
				if (!AppUtils.checkErrorCode(error.getCode())) {
					if (!TextUtils.isEmpty(error.getServerMsg())) {
						PromptUtils.showToast(error.getServerMsg());
					}
				}
			}
		});
	}

	// 每日发言次数满足
	// 上报服务器
	public void saveUserChatCount() {
		// Count and save time are stored per user id. If the last save was today and the count is
		// already at the target, nothing is sent; for example, with a target of 3 and a stored 2,
		// one more report stores 3 and later calls return early.
		if (TimeUtils.isToday(Preferences.getLong("user_task_chat_count_save_time" + UserUtils.getUserId(), 0))) {
			int mTodayChatCount = Preferences.getInt("user_task_chat_count" + UserUtils.getUserId(), 0);
			if (mTodayChatCount >= USER_TASK_CHAT_COUNT) {
				return;
			}
			// The raised count is written only in the success callback, so a failed report leaves
			// the stored count unchanged.
			mTodayChatCount++;
			final int newCount = mTodayChatCount;
			LogUtils.d(TAG, "发言次数达到了 " + newCount + " 次");
			TaskApi.reportChatCount(1).executeWithToken(
					UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
						@Override
						public void onRequestSuccess(BaseResult result) {
							LogUtils.d(TAG, "发言次数，上报后台成功");
							Preferences.edit().putInt("user_task_chat_count" + UserUtils.getUserId(), newCount)
									.apply();
							Preferences.edit()
									.putLong("user_task_chat_count_save_time" + UserUtils.getUserId(),
											System.currentTimeMillis()).apply();
						}

						@Override
						public void onRequestFailure(BaseResult result) {
							LogUtils.d(TAG, "发言次数，上报后台失败");
							if (!AppUtils.checkErrorCode(result.getCode())) {
								if (!TextUtils.isEmpty(result.getServerMsg())) {
									PromptUtils.showToast(result.getServerMsg());
								}
							}
						}
					});
		} else {
			// If the last save was not today, including a never-saved default of 0, the day starts
			// over: one chat is reported and the count is stored as 1.
			TaskApi.reportChatCount(1).executeWithToken(
					UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
						@Override
						public void onRequestSuccess(BaseResult result) {
							LogUtils.d(TAG, "发言次数，上报后台成功");
							Preferences.edit().putInt("user_task_chat_count" + UserUtils.getUserId(), 1)
									.apply();
							Preferences.edit()
									.putLong("user_task_chat_count_save_time" + UserUtils.getUserId(),
											System.currentTimeMillis()).apply();
						}

						@Override
						public void onRequestFailure(BaseResult result) {
							LogUtils.d(TAG, "发言次数，上报后台失败");
							if (!AppUtils.checkErrorCode(result.getCode())) {
								if (!TextUtils.isEmpty(result.getServerMsg())) {
									PromptUtils.showToast(result.getServerMsg());
								}
							}
						}
					});
		}

	}

	/**
	 * Returns the seconds still needed today, the target times 60 minus the stored total; for
	 * example, a 15-minute target with 330 s stored gives 900 − 330 = 570. It returns 0 once
	 * today's report has succeeded. It can drop below zero if the total passed the target but no
	 * report has succeeded yet.
	 */
	public long getWatchSpanCountDownTime() {
		boolean isToday = TimeUtils.isToday(Preferences
                .getLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis()));
		boolean reported = Preferences.getBoolean("user_task_watch_span_reported" + UserUtils.getUserId(),
				false);
		long countDown = 0;
		if (isToday) {
			if (reported) {
					return countDown;
			} else {
				countDown = USER_TASK_WATCH_SPAN * 60 - Preferences.getLong(
						"user_task_watch_span" + UserUtils.getUserId(), 0);
			}
		} else {
			// On a new day the reported flag and total are cleared, but the save time is not
			// changed, so this reset happens on each call until reportWatchSpan writes a new save
			// time.
			Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false)
					.apply();
			Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();

			countDown = USER_TASK_WATCH_SPAN * 60 - Preferences.getLong(
					"user_task_watch_span" + UserUtils.getUserId(), 0);
		}
		return countDown;
	}

	// 观看时长达到了
	// 上报服务器
	public  void reportWatchSpan() {
		// Adds the time since the previous call's saved timestamp to today's total, so whatever
		// happened between two calls is counted as watched.
		final long saveTime = Preferences.getLong("user_task_watch_span_save_time" + UserUtils.getUserId(),
                System.currentTimeMillis());
		boolean isToday = TimeUtils.isToday(saveTime);
		boolean reported = Preferences.getBoolean("user_task_watch_span_reported" + UserUtils.getUserId(),
				false);
		long lastWatchSpanTime = 0;
		if (isToday) {
			// Already reported today: return without touching the total or the save time.
			if (reported) {
				return;
			} 
		} else {
			// On a new day the flag and total are cleared and the elapsed time is discarded, so
			// time running across midnight is not counted.
			Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), false)
					.apply();
			Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();
		}
		// Seconds since the last save time, if it was today. For example, saved at 20:00:00 and called at 20:05:30
		// adds 330 s. With no stored save time the default is now, so 0 s is added.
		long watchSpanTime = isToday ? TimeUtils.millisToSeconds(System.currentTimeMillis() - saveTime) : 0;
		// Only today's stored total is carried forward; on a new day it stays 0 after the reset
		// above.
		if (isToday) {
			lastWatchSpanTime = Preferences.getLong("user_task_watch_span" + UserUtils.getUserId(), 0);
		}
		// For example, 600 s stored plus 330 s elapsed gives 930, which meets a 15-minute target
		// of 900 and triggers the report below.
		final long newWatchSpanTime = lastWatchSpanTime + watchSpanTime;
		LogUtils.d(TAG, "本次观看了 " + watchSpanTime + "秒，观看时长累积达到了 " + newWatchSpanTime + " 秒");

		Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), newWatchSpanTime)
				.apply();
		// The save time is renewed on every call that gets this far and marks the start of the
		// next interval.
		Preferences.edit()
				.putLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis())
				.apply();

		// Without an access token nothing is sent, but the total is already stored, so a later
		// call tries again. On success the day is marked reported and the total goes back to 0.
		if (newWatchSpanTime >= USER_TASK_WATCH_SPAN * 60 && !TextUtils.isEmpty(UserUtils.getAccessToken())) {
			TaskApi.reportServerWatchSpan(USER_TASK_WATCH_SPAN).executeWithToken(
					UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
						@Override
						public void onRequestSuccess(BaseResult result) {
							Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), true)
									.apply();
							Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();
							LogUtils.d(TAG, "观看时长达到了15分钟，上报后台成功");
						}

						@Override
						public void onRequestFailure(BaseResult result) {
							if (!AppUtils.checkErrorCode(result.getCode())) {
								if (!TextUtils.isEmpty(result.getServerMsg())) {
									PromptUtils.showToast(result.getServerMsg());
								}
							}
						}
					});
		}
	}
	
	/**
	 * Reports the full target without checking the local total or reported flag. On success it
	 * marks today reported, clears the total, sets the save time to now and asks the task list to
	 * refresh.
	 */
	public void reportWatchFinish() {
		TaskApi.reportServerWatchSpan(USER_TASK_WATCH_SPAN).executeWithToken(
				UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
					@Override
					public void onRequestSuccess(BaseResult result) {
						Preferences.edit().putBoolean("user_task_watch_span_reported" + UserUtils.getUserId(), true)
								.apply();
						Preferences.edit().putLong("user_task_watch_span" + UserUtils.getUserId(), 0).apply();
						Preferences.edit()
						.putLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis()).apply();
						Preferences
						.edit()
						.putLong("user_task_watch_span_save_time" + UserUtils.getUserId(), System.currentTimeMillis())
						.apply();
						LogUtils.d(TAG, "观看时长达到了15分钟，上报后台成功");
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFREASH_USER_TASK_LIST);
					}

					@Override
					public void onRequestFailure(BaseResult result) {
						if (!AppUtils.checkErrorCode(result.getCode())) {
							if (!TextUtils.isEmpty(result.getServerMsg())) {
								PromptUtils.showToast(result.getServerMsg());
							}
						}
					}
				});
	}
	
	/**
	 * For users for whom is48NewUser is true, the result comes straight from getHomeRoomInfo.
	 * Otherwise it collects the followed stars whose room is live from UserCache and picks one at
	 * random, falling back to getHomeRoomInfo when none are live.
	 */
	public LiveRoomInfo getRoomInfo() {
		LiveRoomInfo roomInfo = null;
		if(UserUtils.is48NewUser()){
			return getHomeRoomInfo();
		} else {
			FavStarListResult result = UserCache.INSTANCE.getFavStarList();
			List<FavStar.StarInfo> list = new ArrayList<>();
			boolean isLive = false;
			if (result != null) {
				FavStar favStar = result.getData();
				if(favStar !=null ) {
					List<FavStar.StarInfo> infos = favStar.getStarInfoList();
					for (int i = 0; i < infos.size(); i++) {
						if (infos.get(i).getRoom().isLive()) {
							list.add(infos.get(i));
							isLive = true;
						}
					}
				}

			}

			try {
				// 从正在直播的关注主播中随机挑一个
				if (isLive) {
					// The index is the floor of random times size, always between 0 and size − 1;
					// for example, size 3 and random 0.7 give 2.1, so index 2.
					roomInfo = list.get((int) (Math.random() * list.size()));

				} else {
					roomInfo = getHomeRoomInfo();
				}

			} catch (Exception e) {
				// An exception while picking is logged and the method returns null, which
				// gotoLiveActivity treats as no room.
				LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
			}

			return roomInfo;
		}
	}

	/**
	 * Returns null, so the new-user path and the no-live-favourite path yield no room, and
	 * gotoLiveActivity then opens nothing.
	 */
	private LiveRoomInfo getHomeRoomInfo() {
		return null;
	}

	/**
	 * Receives the task list that notifyUserTask fetches after a task completes.
	 */
	public interface UserTaskChangeListener {
		public void userTaskFinish(TaskListResult taskList);
	}

	public interface OnGetAwardListener {
		void onGetAward();
	}

	public interface OnGetTaskListListener {
		public void getTaskList(TaskListResult taskList);
	}

	/**
	 * Any state outside 0, 1 and 2 falls back to the same label as unfinished.
	 */
	public String getTaskState(int state) {
		String taskState = "未完成";
		if (state == TASK_STATE_UNFINISHED) {
			taskState = "未完成";
		} else if (state == TASK_STATE_UNGET) {
			taskState = "领取";
		} else if (state == TASK_STATE_FINISHED) {
			taskState = "已领取";
		}
		return taskState;
	}
	/**
	 * Only state 1, the claimable state, gets the full white colour; every other value, unknown
	 * ones included, uses white_color_60.
	 */
	public int getTaskStateColor(int state){
		int taskState = R.color.white_color_60;
		if (state == TASK_STATE_UNFINISHED){
			taskState = R.color.white_color_60;
		} else if (state == TASK_STATE_UNGET) {
			taskState = R.color.colorWhite;
		} else if (state == TASK_STATE_FINISHED) {
			taskState = R.color.white_color_60;
		}
		return taskState;
	}

	/**
	 * Parses the JSON cached under "user_task_data", with an empty default. A null parse result or
	 * any exception gives a fresh UserTaskData, so callers never receive null.
	 */
	private UserTaskData getUserTaskData() {
		try {
			UserTaskData result = JSONUtils.fromJsonString(FlintCache.INSTANCE.get("user_task_data", ""),UserTaskData.class);
			if (result == null) {
				result = new UserTaskData();
			}
			return result;
		} catch (Exception e) {
			return new UserTaskData();
		}
	}

	/**
	 * Does nothing inside a room; outside, the room is entered with no show flag, because
	 * H5_TOROOM falls to the default case.
	 */
	public void doH5toRoom(Context context) {
		if (!instance().isInLive()) {
			gotoLiveActivity(context, TASK_TYPE_H5TOROOM);
		}
	}

	/**
	 * The recommended-rooms screen opens only when the user is not already in a room.
	 */
	public void doH5ToRecommend(Context context){
		if(!instance().isInLive()) {
			Intent intent = new Intent(context,LBSCategoryRoomActivity.class);
			context.startActivity(intent);
		}
	}


	/**
	 * Inside a room, the with-new flow is triggered by event; outside, the room is entered with
	 * setShowWithNew.
	 */
	public void doH5WithNew(Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_TASK_WITH_NEW);
		} else {
			gotoLiveActivity(context, TASK_TYPE_WITHNEW);
		}
	}


	// 聊房大师完成 跳私聊 点击时直接关闭h5弹窗
	public void doH5ChatMaster(Context context,String matchId,String targetId,String service) {
		// Inside a room, the web view is closed and matchId is passed as the adminId argument of
		// addUserInfo; outside, the conversation path is taken.
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
				addUserInfo(targetId,matchId);

		}else {
			toConversationActivity( context, matchId, targetId, service);
		}
	}

	public void toConversationActivity(Context context,String matchId,String targetId,String service){}

	/**
	 * The user record is used as returned by ChatInfoManager. Only an id above 0 stores the chat
	 * info under the current room id, as a string, and posts the open-private-chat event with that
	 * record.
	 */
	public void addUserInfo(String targetId, String adminId) {
		UserArchiveResult result = ChatInfoManager.getUserInfo(targetId, adminId);
		if (result.getData().getId() > 0) {
			ChatInfoManager.INSTANCE.addChatInfo(result,String.valueOf(LiveCommonData.getRoomId()));
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_OPEN_PRIVATE_CHAT,result);
		}
	}

	//绑定手机完成
	public void doH5BindMobile(final Context context) {
		// The bind dialog is shown in both cases. Inside a room, the web view closes at once;
		// outside, it closes only when the user moves to the SMS step or the binding succeeds.
		final VerifyMobileDialog verifyMobileDialog = new VerifyMobileDialog(context);
		verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
		verifyMobileDialog.setBindHintText("完成手机绑定即可完成此任务");
		verifyMobileDialog.show();
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
		} else {
			verifyMobileDialog.setOnMobileBindListener(new VerifyMobileDialog.OnMobileBindListener() {
				@Override
				public void toSms() {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
				}

				@Override
				public void onBind(boolean success) {
					if (success) {
						DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
					}
				}
			});
		}
	}

	/**
	 * Like doPay but without the task-dialog dismissal; the web-view close event is posted in both
	 * branches, after the pay screen or dialog has been requested.
	 */
	public void doH5Pay(final Context context) {
		if (instance().isInLive()) {
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, new PayMoneyBean(0));

		} else {
			Intent intent = new Intent(context, PayActivity.class);
			context.startActivity(intent);
		}
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW);
	}

}
