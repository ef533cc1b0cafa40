/*
 * Turns live-room events into entries for the chat list and renders those entries as styled text.
 * formatMessage takes an IssueKey and its payload, and for each key it drops, keeps or rewrites
 * the payload into a display object such as a string, GameTipString or SendGiftForPKMessage. It
 * then hands the result to MessageCallback.insertMessage as a public or private entry. Some
 * entries arrive later: they are held for five seconds on the Handler, produced after a server
 * timestamp request, or fanned out from a JSON payload. getBuilders is the rendering side, picking
 * a span builder by the runtime type of an inserted object. clear() resets the welcome and robot
 * flags and the pending delayed entries.
 */
package com.welnotix.android.widget.live.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.data.CollectMultiRoom;
import com.welnotix.android.cloudapi.data.FollowStarMessage;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message.BroadCastModel;
import com.welnotix.android.cloudapi.data.Message.ChatRoomSeatFace;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketSuccessMessage;
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel;
import com.welnotix.android.cloudapi.data.Message.FollowMessageModel;
import com.welnotix.android.cloudapi.data.Message.ForceKissBean;
import com.welnotix.android.cloudapi.data.Message.ForceKissMessage;
import com.welnotix.android.cloudapi.data.Message.GameTipString;
import com.welnotix.android.cloudapi.data.Message.GiftTipString;
import com.welnotix.android.cloudapi.data.Message.GuardBuyModel;
import com.welnotix.android.cloudapi.data.Message.JoinGroupTipString;
import com.welnotix.android.cloudapi.data.Message.KickModel;
import com.welnotix.android.cloudapi.data.Message.LoveGroupTaskMessage;
import com.welnotix.android.cloudapi.data.Message.ManagerAddModel;
import com.welnotix.android.cloudapi.data.Message.ManagerDelModel;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.data.Message.ReceiveModel;
import com.welnotix.android.cloudapi.data.Message.RedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.SendGiftForPKMessage;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.cloudapi.data.Message.SendRedPacketFromSomeoneMessage;
import com.welnotix.android.cloudapi.data.Message.ShareAwards;
import com.welnotix.android.cloudapi.data.Message.ShareMessageModel;
import com.welnotix.android.cloudapi.data.Message.ShutUpModel;
import com.welnotix.android.cloudapi.data.Message.ShutupRoom;
import com.welnotix.android.cloudapi.data.Message.Spoof;
import com.welnotix.android.cloudapi.data.Message.SystemMessageModel;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.cloudapi.data.NoticeRecomm;
import com.welnotix.android.cloudapi.data.StarLiveOnTips;
import com.welnotix.android.cloudapi.data.StarLiveOnTips.StarInfo;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.cloudapi.result.GodOfWealth;
import com.welnotix.android.cloudapi.result.GodOfWealth.AwardUser;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.RoomAnnouncementResult.AnnouncementContent;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.TemplateBgResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.MessageUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.EntryRoomString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.FaceMessageString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.GuardBuyString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.InfoString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.SendGiftString;
import com.welnotix.android.widget.live.chat.mobile_spannable_string.UserMessageString;
import com.welnotix.android.widget.live.chat.spannable_string.BroadCastString;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天消息控制类
 */
public class RoomMessageControl {
	
	/**
	 * Receiver for every entry this class produces. The second argument carries MESSAGE_PUBILIC or
	 * MESSAGE_PRIVATE, or a literal 0 (equal to public) from addGodOfWealthMessage, despite the
	 * parameter name.
	 */
	public interface MessageCallback{
		void insertMessage(Object obj, int position);
	}

	public static ArrayList<String> feedMergeMsgContent = new ArrayList<String>();

	/**
	 * The what code for the five-second deferrals of love-group task messages and source-11
	 * templates; clear() cancels pending messages by this code.
	 */
	private final int DELAY_MESSAGE = 1;
	private Context mContext;
	private MessageCallback mMessageCallback;
	/**
	 * While false, SystemMessageModel payloads on the integrated chat-window key are dropped. No
	 * shown code sets it to true.
	 */
	private boolean mIsLiveShowMode = false;
	/**
	 * Volatile so the robot-chat command in formatMessage is issued at most once until clear()
	 * resets the flag.
	 */
	private volatile boolean mSendRobotMessage = false;

	/**
	 * Passed as the entry type for ordinary room chat; the deferred and asynchronous inserts also
	 * use it.
	 */
	public static final int MESSAGE_PUBILIC = 0;

	/**
	 * Used for received private messages and follow-star messages.
	 */
	public static final int MESSAGE_PRIVATE = 1;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this instance, so
	 * deferred entries are delivered on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DELAY_MESSAGE:
				// Deferred entries are always inserted as public, whatever key produced them.
				if ((msg.obj != null)) {
					mMessageCallback.insertMessage(msg.obj, MESSAGE_PUBILIC);
				}
				break;
			}
		}
	};

	public RoomMessageControl(Context context, MessageCallback messageCallback) {
		mContext = context;
		mMessageCallback = messageCallback;
	}

	/**
	 * Must run before reuse. Without removeMessages, an entry queued up to five seconds earlier
	 * would still be inserted afterwards. templateBgResult is static, so resetting it affects
	 * every instance.
	 */
	public void clear() {
		mShowStarWelcomeMsg = true;
		templateBgResult = null;
		mSendRobotMessage = false;
		mHandler.removeMessages(DELAY_MESSAGE);
	}

	/**
	 * Returns null for any type not listed, and an empty array for RoomMessageControlType. Callers
	 * must tell these two results apart from a filled array.
	 */
	public SpannableStringBuilder[] getBuilders(Object obj) {

		SpannableStringBuilder[] spannableStringBuilders = null;
		if (obj instanceof EnterRoomModel) {
			EntryRoomString entryRoomString = new EntryRoomString(
					(EnterRoomModel) obj);
			spannableStringBuilders = entryRoomString.getSpans();
		} else if (obj instanceof ReceiveModel) {
			UserMessageString userMessageString = new UserMessageString(
					(ReceiveModel) obj, null);
			spannableStringBuilders = userMessageString.getSpans();
		} else if (obj instanceof GiftTipString) {
			GiftTipString giftTipString = (GiftTipString) obj;
			InfoString infoString = null;
			// A tip with a sender gets the sender-aware InfoString; otherwise only its plain text
			// is rendered.
			if (giftTipString.getFrom() != null) {
				infoString = new InfoString(giftTipString);
			} else {
				infoString = new InfoString(giftTipString.getGiftTipString());
			}
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof GameTipString) {
			GameTipString giftTipString = (GameTipString) obj;
			InfoString infoString = null;
			infoString = new InfoString(giftTipString);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof SendGiftModel) {
			SendGiftModel sendGiftModel = (SendGiftModel) obj;
			// The "room_recommend.notify" action marks the recommend model built in formatMessage.
			// Other gift models render as gifts only while the gift id is positive. formatMessage
			// sets the id to -1 for integrated-window gifts, which sends them to the InfoString
			// branch.
			if (sendGiftModel.getAction().equals("room_recommend.notify")) {
				spannableStringBuilders = new SendGiftString(sendGiftModel).getSpans();
			} else if (sendGiftModel.getData().getGift().getId() > 0) {
				spannableStringBuilders = new SendGiftString(sendGiftModel).getSpans();
			} else {
				spannableStringBuilders = new InfoString(sendGiftModel).getSpans();
			}
		} else if (obj instanceof FollowMessageModel) {
			InfoString infoString = new InfoString((FollowMessageModel) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof StarLiveOnTips) {
			InfoString infoString = new InfoString((StarLiveOnTips) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof ShareMessageModel) {
			InfoString infoString = new InfoString((ShareMessageModel) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof ShutUpModel) {
			InfoString infoString = new InfoString((ShutUpModel) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof KickModel) {
		    InfoString infoString = new InfoString((KickModel) obj);
		    spannableStringBuilders = infoString.getSpans();
        } else if (obj instanceof DrawRedPacketSuccessMessage) {
		    InfoString infoString = new InfoString((DrawRedPacketSuccessMessage)obj);
		    spannableStringBuilders = infoString.getSpans();
        } else if (obj instanceof SendRedPacketFromSomeoneMessage) {
		    InfoString infoString = new InfoString((SendRedPacketFromSomeoneMessage)obj);
		    spannableStringBuilders = infoString.getSpans();
        } else if (obj instanceof ManagerAddModel) {
			InfoString infoString = new InfoString((ManagerAddModel) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof ManagerDelModel) {
			InfoString infoString = new InfoString((ManagerDelModel) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof ShutupRoom) {
			// Passed as a plain Object rather than cast, so the Object-accepting InfoString
			// constructor is chosen.
			InfoString infoString = new InfoString(obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof String) {
			InfoString infoString = new InfoString((String) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof SystemMessageModel) {
			// Prefixes the resource label and two spaces to the server text and renders the whole
			// line in the system green colour.
			String objStr = mContext.getString(R.string.sys_message) + "  "
					+ ((SystemMessageModel) obj).getData().getMessage();
			int color = mContext.getResources().getColor(
					R.color.color_mobile_system_green);
			InfoString infoString = new InfoString(objStr, color);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof GuardBuyModel) {
			GuardBuyString guardBuyString = new GuardBuyString(
					(GuardBuyModel) obj);
			spannableStringBuilders = guardBuyString.getSpans();
		} else if (obj instanceof SendGiftForPKMessage) {
			InfoString infoString = new InfoString((SendGiftForPKMessage) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof PublicInformResult.Data) {
			InfoString infoString = new InfoString((PublicInformResult.Data) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof AnnouncementContent) {
			InfoString infoString = new InfoString((AnnouncementContent) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof LoveGroupTaskMessage) {
			InfoString infoString = new InfoString((LoveGroupTaskMessage) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if(obj instanceof JoinGroupTipString) {
			InfoString infoString = new InfoString((JoinGroupTipString) obj);
			spannableStringBuilders = infoString.getSpans();
		}else if (obj instanceof MessageTemplate) {
		    spannableStringBuilders = MessageUtils.getSpans(
		            MessageUtils.setMessageTemplate(mContext, null, (MessageTemplate)obj));
		} else if (obj instanceof FollowStarMessage) {
			InfoString infoString = new InfoString((FollowStarMessage) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof AwardUser) {
			InfoString infoString = new InfoString((AwardUser) obj);
			spannableStringBuilders = infoString.getSpans();
		} else if (obj instanceof ChatRoomSeatFace) {
			FaceMessageString messageString = new FaceMessageString((ChatRoomSeatFace) obj, null);
			spannableStringBuilders = messageString.getSpans();
		} else if (obj instanceof BroadCastModel) {
			// Only slot 0 of the ten-slot array is filled; the other nine stay null. The builder
			// uses the application context, not mContext.
			spannableStringBuilders = new SpannableStringBuilder[10];
			BroadCastString broadCastString = new BroadCastString(BaseApplication.mContext, obj);
			spannableStringBuilders[0] = broadCastString;
		} else if (obj instanceof NoticeRecomm) {
			InfoString infoString = new InfoString((NoticeRecomm) obj);
			spannableStringBuilders = infoString.getSpans();
        } else if (obj instanceof CollectMultiRoom) {
            InfoString infoString = new InfoString((CollectMultiRoom) obj);
            spannableStringBuilders = infoString.getSpans();
        } else if (obj instanceof RoomMessageControlType) {
			// An empty array (not null) means the type is recognised but has nothing to draw.
			spannableStringBuilders = new SpannableStringBuilder[0];
		}
		return spannableStringBuilders;
	}

	/**
	 * 消息格式化后添加到消息追加列表中
	 * 
	 * @param key
	 * @param obj
	 */
	public void formatMessage(IssueKey key, Object obj) {
		// A null payload is ignored, so no key can insert a null entry.
		if (obj == null) {
			return;
		}
		int type = MESSAGE_PUBILIC;
		// The drawer's nickname is shown, replaced by "您" when the drawer is the current user. It
		// becomes an empty string when the payload has no data.
		if (IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY.equals(key)) {
		    DrawRedPacketGiftInfo info = (DrawRedPacketGiftInfo)obj;
		    String name = info.getData() != null ? info.getData().getNickName() : "";
		    if (info.getData() != null && info.getData().getUserId() == UserUtils.getUserId()) {
		        name = "您";
		    }
		    obj = new DrawRedPacketSuccessMessage(name);
        } else if (IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY.equals(key)) {
		    // The display name falls back to "红包". It takes the name of the red-packet gift whose
		    // id matches; if several match, the last one in the list wins.
		    RedPacketGiftInfo info = ((RedPacketGiftInfo)obj);
		    From from = info.getData().getFrom();
		    long totalCoin = info.getData().getPrice();
		    long packetCount = info.getData().getCount();
		    String giftName = "红包";
		    List<RedPacketListResult.Gift> list = GiftUtils.getRedPacketGiftList().getListData();
		    if (list != null) {
		        for (RedPacketListResult.Gift gift : list) {
                    if (gift.getId() == info.getData().getGiftId()) {
                        giftName = gift.getName();
                    }
                }
            }
		    obj = new SendRedPacketFromSomeoneMessage(from, packetCount, totalCoin, giftName);
        } else if (IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE
				.equals(key)) {
			// 接收私聊消息
			type = MESSAGE_PRIVATE;
			ReceiveModel msg = (ReceiveModel) obj;
			To profile = msg.getTo();
			// The message is saved locally only when all hold: the recipient profile asks for
			// private saving, the recipient is the current user, and the sender id equals the
			// current room id. A storage failure is only logged, and the message is still inserted
			// as private.
			if (profile.getPrivateSave()
					&& profile.getId() == UserUtils.getUserId()
					&& msg.getFrom().getId() == LiveCommonData.getRoomId()) {
				try {
					// Set before serialising, so the stored JSON carries the private flag.
					profile.setPrivate(true);
					String temp = JSONUtils.toJsonString(msg);
					AppDataManager.getInstance(BaseApplication.mContext)
							.insertRoomPrivateMessage(LiveCommonData.getRoomId(), 
							        UserUtils.getUserId(), temp);
				} catch (Exception e) {
					LogUtils.e("Message", "insertRoomPrivateMessage error");
					e.printStackTrace();
				}
			}
		} else if (IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(key)) {
			if (obj instanceof SystemMessageModel) {
				// Dropped unless live-show mode is on.
				if (!mIsLiveShowMode) {
					obj = null;
				}

			} else if (obj instanceof CardWinResult.Data) {
				CardWinResult.Data cardData = (CardWinResult.Data) obj;
				String anchor = cardData.getUser().getNickName();
				String desc = mContext.getResources().getString(
						R.string.card_win_txt);
				String appendStr = "";
				GameTipString gs = null;
				// A nonzero award builds a game tip with the winner as sender. For ratio 3 and 600
				// coins the text is "  " + desc + "3倍返奖 共600柠檬". With zero coins, only the winner
				// sees a plain rose line, and only if the rose count is positive; everyone else
				// gets nothing.
				if (cardData.getAwardCoins() != 0) {
					appendStr = cardData.getRatio() + "倍返奖 " + "共"
							+ cardData.getAwardCoins() + "柠檬";
					String start = "  ";
					gs = new GameTipString(start + desc + appendStr);
					From from = new From();
					from.setNickName(anchor);
					from.setId(cardData.getUser().getId());
					from.setVipType(cardData.getUser().getVipType());
					from.setFinance(cardData.getUser().getFinance());
					gs.setFrom(from);
					obj = gs;
				} else if (UserUtils.getUserId() == cardData.getUser().getId()) {
					if (cardData.getRoseCount() > 0) {
						appendStr = cardData.getRoseCount() + "个玫瑰";
						obj = "恭喜  " + anchor + "  " + desc + appendStr;
					} else {
						obj = null;
					}
				} else {
					obj = null;
				}
			} else if (obj instanceof LoveGroupTaskMessage) {
				// 爱心值珠子助力
				Message msg = Message.obtain();
				msg.what = DELAY_MESSAGE;
				msg.obj = obj;
				mHandler.sendMessageDelayed(msg, 5000);
				obj = null;
			} else if (obj instanceof EnterRoomModel) {
				// Entry notices are shown only while the room-level setting allows them.
				if (!LiveCommonData.isShowEnterRoomMsg()) {
					obj = null;
				}
			} else if(obj instanceof SendGiftModel){
				((SendGiftModel) obj).getData().getGift().setId(-1);
			}

		} else if (key.equals(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY)) {
			SendGiftModel msg = (SendGiftModel) obj;
			obj = msg;

			// A gift notice survives only if it carries win coins or award gifts. Notices with
			// neither are dropped.
			if (msg.getData().getWinCoin() == null
					|| msg.getData().getWinCoin().length <= 0) {
				if (msg.getData().getAwardGift() == null
						|| msg.getData().getAwardGift().size() <= 0) {
					obj = null;
				}
			} else {
				// 中奖消息聚合
				int[] winCoin = msg.getData().getWinCoin();
				int coinCount = 0;
				if (winCoin != null) {
					for (int temp : winCoin) {
						coinCount += temp;
					}
				}

				if (coinCount > 0) {
					msg.getData().setWinCoin(new int[] { coinCount });
				}
			}
		} else if (IssueKey.IM_SHARE_AWARDS_MSG.equals(key)) {
			ShareAwards awards = (ShareAwards) obj;
			String anchor = awards.getData().getName();
			int delta_exp = awards.getData().getExp();
			String str = "";
			// Kept only with a positive experience gain and a non-empty name; otherwise the notice
			// is dropped.
			if (delta_exp > 0 && !TextUtils.isEmpty(anchor)) {
				str = "恭喜  " + anchor + "  " + "分享直播间" + "获得" + delta_exp
						+ "富豪值";
				obj = str;
			} else {
				obj = null;
			}

		} else if (IssueKey.SLOT_WIN_ROOM.equals(key)) {
			SlotWinResult.Data data = (SlotWinResult.Data) obj;
			// Returns without inserting anything when the winner is missing.
			if (data.getUser() == null) {
				return;
			}
			String anchor = data.getUser().getNickName();
			String desc = mContext.getResources().getString(R.string.slot_win,
					Enums.HammerType.getTypeDesc(data.getCost()));
			// The reward text comes from the hammer reward map by key. Both it and the winner name
			// must be non-empty, or the notice is dropped.
			String gift = Enums.HammerType.getRewardMap().get(
					data.getRewardKey());
			String str = "";
			GameTipString gs = null;
			if (!TextUtils.isEmpty(anchor) && !TextUtils.isEmpty(gift)) {
				str = "  " + desc + gift;
				gs = new GameTipString(str);
				From from = new From();
				from.setNickName(anchor);
				from.setId(data.getUser().getId());
				from.setVipType(data.getUser().getVipType());
				from.setFinance(data.getUser().getFinance());
				gs.setFrom(from);
				obj = gs;
			} else {
				obj = null;
			}

		} else if (IssueKey.SHOOT_WIN_ROOM.equals(key)) {
			ShootGameWinResult.Data data = (ShootGameWinResult.Data) obj;
			String anchor = data.getUser().getNickName();
			String desc = Enums.ShootGame.getTypeDesc(data.getCost());
			String appendStr = "";
			// When the cost has no description, the prefix stays empty, yet the notice is still
			// shown as long as the gift text and name exist.
			if (!TextUtils.isEmpty(desc)) {
				appendStr = mContext.getResources().getString(
						R.string.shoot_game_win, desc);
			}

			String gift = Enums.ShootGame.getRewardDesc(data.getGiftName());
			String str = "";
			GameTipString gs = null;
			if (!TextUtils.isEmpty(anchor) && !TextUtils.isEmpty(gift)) {
				str = "  " + appendStr + gift;
				gs = new GameTipString(str);
				From from = new From();
				from.setNickName(anchor);
				from.setId(data.getUser().getId());
				from.setVipType(data.getUser().getVipType());
				from.setFinance(data.getUser().getFinance());
				gs.setFrom(from);
				obj = gs;
			} else {
				obj = null;
			}

		} else if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
			PkProgressNotifyMessage msg = (PkProgressNotifyMessage) obj;
			String nickName = msg.getData().getNickName();
			long incJuice = msg.getData().getIncJuice();
			// Shown only when the juice went to the star of the current room and the increase is
			// positive.
			if (msg.getData().getIncStarId() == LiveCommonData.getStarId()) {
				if (incJuice > 0) {
					SendGiftForPKMessage message = new SendGiftForPKMessage(
							nickName, incJuice);
					obj = message;
				} else {
					obj = null;
				}
			} else {
				obj = null;
			}
		} else if (IssueKey.ISSUE_SPOOF_VIEW.equals(key)) {
			if (obj instanceof Spoof) {
				// A Spoof payload gets fixed text with a five-minute cover time.
				String tips = ((Spoof) obj).getData().getName() + " 吞噬了" + LiveCommonData.getStarName() + "，主播的直播界面将被遮盖05分00秒";
				obj = tips;
			} else {
				// A SpoofInfoResult instead triggers an asynchronous insert with the remaining
				// time. Every non-Spoof payload is cleared here.
				if (obj instanceof SpoofInfoResult) {
					addSpoofMessage((SpoofInfoResult) obj);
				}
				obj = null;
			}
		} else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
			// This key's own payload is never shown; at most a recommend entry built below
			// replaces it.
			obj = null;
			// The welcome command and recommend entry run once per flag cycle: the flag starts
			// true and is set false here until clear() or external code restores it.
			if (mShowStarWelcomeMsg) {
				CommandCenter.instance().exeCommand(
						new Command(CommandID.SHOW_STAR_WELCOME_MSG, mContext));
				RoomStarResult.Data stardata = LiveCommonData.getStarInfoResult().getData();
				// A recommend entry is built only when the recommend has a positive room id and a
				// positive TTL. Its action string routes it to SendGiftString in getBuilders.
				if (stardata.getRecommend().getId() > 0
						&& stardata.getRecommend().getTTL() > 0) {
					SendGiftModel recommentModel = new SendGiftModel();
					recommentModel.setAction("room_recommend.notify");
					From from = new From();
					from.setNickName(stardata.getRecommend().getNickName());
					from.setPic(stardata.getRecommend().getPic());
					from.setFinance(stardata.getRecommend().getFinance());
					from.setCuteNum(stardata.getRecommend().getCuteNum());
					from.setIsGuard(stardata.getRecommend().isGuard());
					from.setHidden(stardata.getRecommend().isHidden());
					from.setMVip(stardata.getRecommend().getMVip());
					from.setMedalList(stardata.getRecommend().getMedalList());
					from.setMvipIconId(stardata.getRecommend().getMvipIconId());
					from.setType(0);
					recommentModel.getData().setFrom(from);
					recommentModel.getData().setRoomId(stardata.getRecommend().getId());
					obj = recommentModel;
				}
				mShowStarWelcomeMsg = false;
			}
			// The robot-chat command fires at most once until clear(). The following notification,
			// though, fires on every star-info success.
			if (!mSendRobotMessage && UserUtils.is48NewUser()) {
				CommandCenter.instance().exeCommand(new Command(CommandID.SHOW_ROBOT_CHAT_MSG, mContext));
				mSendRobotMessage = true;
			}
			DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SEND_FIRST_ROBOTMSG);
		} else if (IssueKey.MESSAGE_PARSE_ADD_ADMIN.equals(key)
				|| IssueKey.MESSAGE_PARSE_DEL_ADMIN.equals(key)) {
		} else if (IssueKey.MESSAGE_TEMPLATE.equals(key)) {
			MessageTemplate messageTemplate = (MessageTemplate) obj;
			// Templates of nonzero type with a model of zero or less are dropped.
			if (messageTemplate.getType() != 0 && messageTemplate.getModel() <= 0) {
				obj = null;
			} else if (messageTemplate.getSource() == 11) {
				Message msg = Message.obtain();
				msg.what = DELAY_MESSAGE;
				msg.obj = messageTemplate;
				mHandler.sendMessageDelayed(msg, 5000);
				obj = null;
			} else {
				obj = messageTemplate;
			}
			// This check only clears obj, so a type-1 source-11 template already queued above is
			// still delivered later even when the gift marquee is hidden.
			if (messageTemplate.getType() == 1) {
				if (!LiveCommonData.isShowGiftMarquee()) {
					obj = null;
				}
			}
		} else if (IssueKey.RECOVER_SHUT_UP.equals(key)) {
			// The incoming payload is replaced by the fixed recovery prompt.
			obj = mContext.getResources().getString(com.welnotix.android.framework.R.string.recover_prompt);
		}else if(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP.equals(key)){
			obj = new JoinGroupTipString(mContext.getResources().getString(com.welnotix.android.framework.R.string.love_group_chat_tip));
		} else if (IssueKey.FORCE_KISS_ING_MESSAGE.equals(key)) {   //  强吻
			// The expiry in seconds is multiplied by 1000 as a long before formatting, so a large
			// value does not overflow int. Any payload other than ForceKissBean is dropped.
			if (obj instanceof ForceKissBean){
				ForceKissMessage.DataDBean dataDBean = new ForceKissMessage.DataDBean();
				dataDBean.setForce_kiss((ForceKissBean)obj);
				obj = dataDBean.getForce_kiss().getNickname()+" 强吻了主播 "+
						TimeUtils.INSTANCE.msToMs(dataDBean.getForce_kiss().getExpires_sec() * 1000L)
						+"，主播心动的无法说话";
			}else {
				obj = null;
			}
		}else if (IssueKey.ISSUE_FOLLOW_STAR_MESSAGE.equals(key)) {
			// Follow-star payloads pass through unchanged but as private entries.
			type = MESSAGE_PRIVATE;
		} else if (IssueKey.ISSUE_GIFT_MESSAGE.equals(key)) {
		} else if (IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE.equals(key)) {
			// The JSON string is fanned out into several inserts, so the raw payload itself is
			// cleared.
			addGodOfWealthMessage((String) obj);
			obj = null;
		} else if (IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE.equals(key)) {
		}else if(IssueKey.WEB_SOCKET_RECONNECT.equals(key)){
		}else if(IssueKey.SHUTUP_ROOM_MESSAGE.equals(key)){
		}else if(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY.equals(key)){
		} else if (IssueKey.ISSUE_NOTICE_RECOMM.equals(key)) {
		} else if (IssueKey.ISSUE_STAR_LIVE_ON_TIPS.equals(key)) {
			if (obj != null && obj instanceof StarLiveOnTips) {
				StarInfo starInfo = ((StarLiveOnTips) obj).getStarInfo();
				// Returns without inserting when the star info is missing or the star is already a
				// favourite. Any other payload type is dropped.
				if (starInfo == null || FollowedStarUtils.isMyFavStar(starInfo.getUid())) {
					return;
				}
			} else {
				obj = null;
			}
		} else {
			// Unknown keys are dropped, so a new key shows nothing until it gets its own branch.
			// Keys with empty branches above pass through unchanged.
			obj = null;
		}

		if (obj != null) {
			mMessageCallback.insertMessage(obj, type);
		}
	}

	/**
	 * 土豪分金处理
	 * 
	 * @param json
	 */
	private void addGodOfWealthMessage(String json) {
		// A failed parse returns null, and nothing is inserted. setCoinOrigin is called before the
		// award users are read.
		GodOfWealth result = JSONUtils.fromJsonString(json, GodOfWealth.class);
		if (result != null) {
		    result.getData().setCoinOrigin();
			List<AwardUser> list = result.getData().getAwardUser();
			// Each award user becomes its own public entry, in list order.
			for (AwardUser awardUser : list) {
				mMessageCallback.insertMessage(awardUser, 0);
			}

			int[] otherList = result.getData().getOtherUserArray();
			long myUserId = UserUtils.getUserId();
			// If the current user id appears among the other users, one extra entry is built from
			// the cached user info. The break keeps duplicate ids from adding it twice.
			if (otherList != null) {
				for (int i = 0; i < otherList.length; i++) {
					if (myUserId == otherList[i]) {
						mMessageCallback.insertMessage(result.getData().getOtherAward(
								UserCache.INSTANCE.getUserInfo()), 0);
						break;
					}
				}
			}
		}
	}

	/**
	 * Public and true from the start, so the first star-info success in formatMessage shows the
	 * welcome message.
	 */
	public boolean mShowStarWelcomeMsg = true;
	/**
	 * Static, so it is shared by all instances.
	 */
	private static TemplateBgResult templateBgResult;

	private void addSpoofMessage(final SpoofInfoResult spoofInfoResult) {
		// 获取服务器当前时间戳
		PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>() {

			@Override
			public void onRequestSuccess(TimeStampResult result) {
				String hexTimeStamp = result.getHexTimeStamp();
				// The server sends seconds in hexadecimal, converted here to milliseconds plus one
				// second. For "10", 16 seconds gives 1000 + 16000 = 17000 ms.
				long time = 1000 + 1000 * Long.parseLong(hexTimeStamp, 16);
				// The remaining cover time is the spoof end time minus that server time. The colon
				// in the formatted value is replaced with "分", and "秒" is appended below.
				String tips = TimeUtils.msToMinute(spoofInfoResult.getData().getTime() - time).replace(":", "分");
				tips = spoofInfoResult.getData().getName() + " 吞噬了" + LiveCommonData.getStarName() + "，主播的直播界面将被遮盖" + tips + "秒";
				mMessageCallback.insertMessage(tips, MESSAGE_PUBILIC);
			}

			@Override
			public void onRequestFailure(TimeStampResult result) {
			}
		});
	}

}
