/*
 * Routes each live-room socket message, given as a JSONObject, to the rest of the app by its
 * "action" field. Most branches turn the message into a typed model and post it under an IssueKey
 * through DataChangeNotification; others show toasts, run commands, start effect-file downloads or
 * update shared state in LiveCommonData, UserCache and Preferences. doParse is the single entry:
 * it offers the message to the hybrid action list, records it in the data pool, then walks one
 * long if/else chain where the first matching branch wins and anything unmatched goes to
 * SocketEventParserManager. A message with no action is public chat and goes through
 * handleRoomMeesage to handleLocalMessage, which fixes the sender, splits public from private and
 * applies private-chat shielding. Gift messages reach checkIsShowGiftAnimation, which picks an
 * SVGA, H5 or MP4 effect from the cached gift list.
 */
package com.welnotix.android.utils;

import android.text.TextUtils;

import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.cloudapi.config.ShieldPrivateChatType;
import com.welnotix.android.cloudapi.data.CollectMultiRoom;
import com.welnotix.android.cloudapi.data.DailyUserTaskData;
import com.welnotix.android.cloudapi.data.FireEffect;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.GiftHandBookUpdate;
import com.welnotix.android.cloudapi.data.HeatNumChange;
import com.welnotix.android.cloudapi.data.HybridActivityConfig;
import com.welnotix.android.cloudapi.data.InvitePKData;
import com.welnotix.android.cloudapi.data.LuckyGiftReward;
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.cloudapi.data.MountInfo;
import com.welnotix.android.cloudapi.data.MultiPkLadderResult;
import com.welnotix.android.cloudapi.data.NewUserTaskData;
import com.welnotix.android.cloudapi.data.NoticeRecomm;
import com.welnotix.android.cloudapi.data.PerFormData;
import com.welnotix.android.cloudapi.data.PkStaffMessage;
import com.welnotix.android.cloudapi.data.ProgramInfo;
import com.welnotix.android.cloudapi.data.RankChangeData;
import com.welnotix.android.cloudapi.data.StagePkProgramStatus;
import com.welnotix.android.cloudapi.data.StageRoomData;
import com.welnotix.android.cloudapi.data.StageWarningData;
import com.welnotix.android.cloudapi.data.StarLiveOnTips;
import com.welnotix.android.cloudapi.data.StarPKRankWarp;
import com.welnotix.android.cloudapi.data.StreamChangeCloseData;
import com.welnotix.android.cloudapi.data.StreamChangeData;
import com.welnotix.android.cloudapi.data.StreamIndexChangeData;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.data.ThreePkresult;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.cloudapi.result.DataMapResult;
import com.welnotix.android.cloudapi.result.FreeGiftConfig;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.GuardJoin;
import com.welnotix.android.cloudapi.result.LoveGroupInfoResult;
import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.cloudapi.result.SofaListResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.hybrid.action.ActionManager;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.RoomGiftType;
import com.welnotix.android.modules.socket.SocketModule;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult;
import com.welnotix.android.sdk.lib.request.PayLevelDialogInfo;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.storage.cache.CacheDataHelper;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.cache.ListDataWrapper;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.utils.parse.SocketEventParserManager;
import com.welnotix.android.utils.parse.SocketParserScope;
import com.welnotix.android.widget.baseUi.UiAlertDialog;
import com.welnotix.android.widget.gift.GiftAffectManger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import com.welnotix.android.framework.utils.DownloadManager;

/**
 * Every method here is static, so callers use the class directly without creating an instance.
 */
public class LiveMessageParseUtils {

    public static final String SEND_SERVER_TYPE = "rongyun";
    /**
     * Log tag passed to LogUtils by doParse and checkIsShowGiftAnimation; the gift-effect logging
     * there also uses a separate "showGift" tag.
     */
    private static final String TAG = "LiveMessageParseUtils";
    private static HybridActivityConfig config;

    /**
     * Socket消息解析入口.
     */
    public static void doParse(final JSONObject resultJSONObject) {
        // Exceptions thrown on doParse's own path are caught at the end and only logged. This
        // covers a missing "data_d" object, a strict getJSONObject/getString/getInt call on an
        // absent key, or a "data" string that is not valid JSON. Such a message is dropped without
        // reaching the caller.
        try {
            // The serialized message is logged, stored in the data pool, and re-parsed into typed
            // models by most branches. The lambdas handed to SocketParserScope also capture it,
            // which is why it is effectively final.
            String msgSrc = resultJSONObject.toString();
            LogUtils.i(TAG, "room socket:" + msgSrc);
            // optString yields an empty string when "action" is absent. The isEmpty check below
            // then sends such a message down the public-chat path.
            final String action = resultJSONObject.optString("action");
            //根据H5传入的配置给Native发消息
            handleActionByHybridConfig(resultJSONObject);
            if (!StringUtils.isEmpty(action)) {
                // Each message that has an action is added to the data pool under that action
                // before any branch handles it. This happens even for actions that no branch
                // recognises and that end up in SocketEventParserManager.
                IDataPoolHandleImpl.INSTANCE.addActionData(action, msgSrc);
                if (action.equals("fortune.notify")) {
                    // For the fortune notification, the effect is taken from the locally cached
                    // gift list rather than from the message itself. With no cached list, nothing
                    // is shown.
                    GiftListResult giftListResult = DevicesCache.INSTANCE.getGiftList();
                    if (giftListResult != null) {
                        // Scans the cached gifts for the first one whose name equals the fixed
                        // name in the check below. Only that gift's effect fields are used, and
                        // the loop breaks or returns once it is found.
                        for (GiftListResult.Gift gift : giftListResult.getData().getGiftList()) {
                            if ("财神".equals(gift.getName())) {
                                String h5Url = gift.getH5Url();
                                String vgaUrl = gift.getSVGAUrl();
                                // The gift's play area, sent as text; none (0) when it is no number.
                                int animatePos = 0;
                                // Example: an animate position of "3" becomes 3. An empty or
                                // non-numeric value throws NumberFormatException, which is
                                // swallowed, so the position stays 0.
                                try {
                                    animatePos = Integer.parseInt(gift.getAnimate_pos());
                                } catch (NumberFormatException ignored) {
                                }
                                // An SVGA URL takes priority and is posted straight to
                                // DOWNLOAD_H5_COMPLETED with no download. The return leaves
                                // doParse at once, so the H5 branch is never reached for that
                                // gift.
                                if (!StringUtils.isEmpty(vgaUrl)) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(null, vgaUrl, SwfInfo.TAG_GIFT, animatePos));
                                    return;
                                }
                                // The file name from the H5 URL becomes the cache file name when a
                                // zip has to be downloaded.
                                String name = UrlUtils.getFileName(gift.getH5Url());
                                if (!StringUtils.isEmpty(h5Url)) {
                                    // A ".html" URL is played directly from the network. A ".zip"
                                    // is downloaded into the H5 cache folder under its own file
                                    // name, with the SwfInfo carried along for the finished
                                    // download. Any other extension shows nothing.
                                    if (h5Url.endsWith(".html")) {
                                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(gift.getH5Url(), null, SwfInfo.TAG_GIFT, animatePos));
                                    } else if (h5Url.endsWith(".zip")) {
                                        String path = ShowConfig.getH5CacheFolderPath() + File.separator + name;
                                        DownloadManager.getInstance().download(gift.getH5Url(), path, new SwfInfo(gift.getH5Url(), path, SwfInfo.TAG_GIFT, animatePos));
                                    }
                                }
                                break;
                            }
                        }
                    }
                } else if (action.equals("gift.notify")) { // gift.notify
                    // The parse is handed to SocketParserScope: onParse builds the model and
                    // onParseFinish receives it. The chat notification is always posted, while the
                    // effect check runs only for a non-null model whose consume-gift JSON is null
                    // or empty.
                    SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.SendGiftModel>() {
                        @Override
                        public Message.SendGiftModel onParse() {
                            return JSONUtils.fromJsonString(msgSrc, Message.SendGiftModel.class);
                        }

                        @Override
                        public void onParseFinish(Message.SendGiftModel model) {
                            if (!action.equals("gift.animation")) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, model);
                            }
                            // This reads getData().getGift() without null checks, so a non-null
                            // model is expected to carry both objects.
                            if (model != null && (model.getData().getGift().getConsumeGiftJson() == null
                                    || model.getData().getGift().getConsumeGiftJson().isEmpty())) {
                                checkIsShowGiftAnimation(model);
                            }
                        }
                    });
                } else if (action.equals("party.gift_notify") || action.equals("gift.animation")) { // party.gift_notify
                    // party.gift_notify and gift.animation share this branch and the same two-step
                    // handling as gift.notify.
                    SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.SendGiftModel>() {
                        @Override
                        public Message.SendGiftModel onParse() {
                            return JSONUtils.fromJsonString(msgSrc, Message.SendGiftModel.class);
                        }

                        @Override
                        public void onParseFinish(Message.SendGiftModel model) {
                            // For gift.animation only the effect path runs; the model is not
                            // posted to the gift notification key, so it does not show up as a
                            // chat gift entry.
                            if (!action.equals("gift.animation")) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, model);
                            }
                            if (model != null && (model.getData().getGift().getConsumeGiftJson() == null
                                    || model.getData().getGift().getConsumeGiftJson().isEmpty())) {
                                checkIsShowGiftAnimation(model);
                            }
                        }
                    });
                } else if (action.equals("party.order_publish_notify")) { // party.order_publish_notify

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MESSAGE_RECEIVE_ORDER);
                } else if (action.equals("party.invite_reject")) { // party.invite_reject

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MESSAGE_REJECT_INVITE);
                } else if (action.equals("voice_room.bao_chang")) { // 全麦礼物

                    // Gifts sent to every mic seat use their own model and key, apart from
                    // single-target gift notifications.
                    Message.SendAllMicGiftModel sendAllMicGiftModel = JSONUtils.fromJsonString(msgSrc, Message.SendAllMicGiftModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY, sendAllMicGiftModel);
                } else if (action.equals("room_recommend.notify")) {

                    Message.SendGiftModel giftModel = JSONUtils.fromJsonString(msgSrc, Message.SendGiftModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, giftModel);
                } else if (action.equals("room_recommend.marquee")) { // 不处理
                } else if (action.equals("week_star.marquee")) { // 上榜通知

                    // Both week-star actions are parsed into the same model and posted to the
                    // broadcast key, the same key that message.broadcast uses.
                    Message.WeekStarMarquee weekStarMarquee = JSONUtils.fromJsonString(msgSrc, Message.WeekStarMarquee.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, weekStarMarquee);
                } else if (action.equals("weekstar.live")) { // 周星直播开始


                    Message.WeekStarMarquee weekStarMarquee = JSONUtils.fromJsonString(msgSrc, Message.WeekStarMarquee.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, weekStarMarquee);
                } else if (action.equals("room.live")) { // 直播状态改变


                    // The live flag comes from the "data_d" object. optBoolean returns false for a
                    // missing key, so a message without "live" is treated as the room going
                    // offline. A missing "data_d" object throws and is logged by the outer catch.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    boolean isLiving = dataJsonObject.optBoolean("live");
                    if (isLiving) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE);
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE);
                    }
                } else if (action.equals("gift.marquee")) { // 展示连送礼物跑道跑道
                    // Continuous-gift marquees are parsed through marquee(), which posts only when
                    // the gift is in the local cache.
                    marquee(msgSrc);
                } else if (action.equals("message.broadcast")) { // 弹幕消息

                    // Danmaku broadcasts are posted whole to the broadcast key, where listeners
                    // read sender and content from the model.
                    Message.BroadCastModel broadCastModel = JSONUtils.fromJsonString(msgSrc, Message.BroadCastModel.class);
                    long sendId = broadCastModel.getData().getFrom().getId();
                    long id = UserUtils.getUserId();
                    int result = sendId < id ? -1 : sendId == id ? 0 : 1;
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, broadCastModel);
                } else if (action.equals("sofa.list")) {
                    // The sofa list is read from the "data_d" sub-object, not the whole message,
                    // so the model's fields map to the inner object.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    SofaListResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), SofaListResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, data);
                } else if (action.equals("manage.recover")) { // 解禁


                    // 禁言状态
                    LiveCommonData.setIsShutUp(false);
                } else if (action.equals("manage.shutup_ttl")) {
                    PromptUtils.showToast(R.string.in_shut_up_mode);
                } else if (action.equals("fortunegod.room")) {

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, msgSrc);
                } else if (action.equals("egg.room")) { // 砸蛋游戏

                    // The per-room game actions (egg, shoot, card) post the result under a room
                    // key and also report one "game" event with the cost to analytics. Their
                    // ".all" counterparts only post to the marquee key and are not counted.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    SlotWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), SlotWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SLOT_WIN_ROOM, data);
                    gameStatistics(SensorsConfig.GameType.SLOT.getValue(), data.getCost());
                } else if (action.equals("egg.all")) { // 砸蛋赢取用户信息展示


                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    SlotWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), SlotWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, data);
                } else if (action.equals("shoot.room")) { // 射门游戏

                    // Goal-shot result for this room, handled like the egg game but reported with
                    // the FOOTBALL game type.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    ShootGameWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), ShootGameWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHOOT_WIN_ROOM, data);
                    gameStatistics(SensorsConfig.GameType.FOOTBALL.getValue(), data.getCost());
                } else if (action.equals("shoot.all")) { // 射门用户获奖信息


                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    ShootGameWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), ShootGameWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, data);
                } else if (action.equals("card.all")) { // FlopGameFragment 用户获奖信息

                    // Card-game win shown to all rooms goes to the marquee key with no analytics
                    // event.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    CardWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), CardWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, data);
                } else if (action.equals("card.room")) { // FlopGameFragment 直播消息

                    // The card-game result for this room goes to the integrated chat window rather
                    // than a game-specific key, then is counted as a FLOP game.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    CardWinResult.Data data = JSONUtils.fromJsonString(dataJsonObject.toString(), CardWinResult.Data.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, data);
                    gameStatistics(SensorsConfig.GameType.FLOP.getValue(), data.getCost());
                } else if (action.equals("room.change") || action.equals("room.change_no_login")) {

                    // Both room-change actions build the entry message through SocketParserScope.
                    // onParseFinish may start an entry-effect download, then always posts the
                    // model to the chat window. An entry with a null nickname is dropped entirely.
                    SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.EnterRoomModel>() {
                        @Override
                        public Message.EnterRoomModel onParse() {
                            return JSONUtils.fromJsonString(msgSrc, Message.EnterRoomModel.class);
                        }

                        @Override
                        public void onParseFinish(Message.EnterRoomModel enterRoomModel) {
                            if (enterRoomModel != null && enterRoomModel.getData().getNickName() != null) {
                                //粉盾标志位
                                boolean vipHideFlag = enterRoomModel.getData().getVipHidingFlag() == 1 ? true : false;
                                if (!vipHideFlag) {
                                    //通知消息盒子切换房间，显示用户进入动画
                                    long headId = enterRoomModel.getData().isGuard() && enterRoomModel.getData().getGuardCardId() > 0 ? enterRoomModel.getData().getGuardCardId() : enterRoomModel.getData().getMountId();
                                    MountInfo mountInfo = MountInfo.getMountInfoFromMountId(headId);
                                    // With no mount info, or while the feed game is running, no
                                    // entry effect is shown. The log line below is written in
                                    // either case.
                                    if (mountInfo != null && !LiveCommonData.isInFeedGame()) {
                                        String h5Url = mountInfo.getH5Url();
                                        String vgaUrl = mountInfo.getSVGAUrl();
                                        String mp4Url = mountInfo.getmMp4Url();
                                        String nickName = enterRoomModel.getData().getNickName();

                                        // A car name from the message replaces the mount name on
                                        // the looked-up MountInfo before it is copied into the
                                        // SwfInfo.
                                        if (!StringUtils.isEmpty(enterRoomModel.getData().getCarName())) {
                                            mountInfo.setMountName(enterRoomModel.getData().getCarName());
                                        }

                                        // Entry effects prefer H5, then SVGA, then MP4, which
                                        // differs from gift effects where SVGA comes first. Only
                                        // the first non-empty URL is used.
                                        if (!StringUtils.isEmpty(h5Url)) {
                                            String name = UrlUtils.getFileName(h5Url);
                                            if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(nickName)) {
                                                // Zip packages go to the H5 cache folder and
                                                // anything else to the SWF cache folder, both under
                                                // the URL's file name. The download is skipped when
                                                // the file name or the user's nickname is empty.
                                                String path = (name.endsWith(".zip")) ? ShowConfig.getH5CacheFolderPath() + File.separator + name : ShowConfig.getSwfCacheFolderPath() + File.separator + name;
                                                DownloadManager.getInstance().download(h5Url, path, new SwfInfo(h5Url, path, nickName, mountInfo.getEnterInfo(), mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM));
                                            }
                                        } else if (!StringUtils.isEmpty(vgaUrl)) {
                                            // SVGA entry effects need no download; the URL is
                                            // posted directly to DOWNLOAD_H5_COMPLETED as both
                                            // source and path.
                                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(vgaUrl, vgaUrl, nickName, mountInfo.getEnterInfo(), mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM));
                                        } else if (!StringUtils.isEmpty(mp4Url)) {
                                            String fileName = UrlUtils.getFileName(mp4Url);
                                            // Only a ".mp4" file name gets a path in the MP4 cache
                                            // folder; any other name gets an empty path. The
                                            // SwfInfo also carries the user picture, nickname and
                                            // the mount's vap settings for the overlay.
                                            String path = fileName.endsWith(".mp4") ? ShowConfig.getMp4CacheFolderPath() + File.separator + fileName : "";
                                            DownloadManager.getInstance().download(mountInfo.getmMp4Url(), path, new SwfInfo(h5Url, path, nickName, mountInfo.getEnterInfo(), mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM, enterRoomModel.getData().getUserPic(), "", enterRoomModel.getData().getNickName(), "", mountInfo.vapStar(), mountInfo.vapUser()));
                                        }
                                    } else {
                                        LogUtils.i(TAG, "弹幕游戏中，不展示进场动画");
                                    }

                                }
                                // Decorators are removed from the chat model when mount effects
                                // are switched off or the feed game is running. This happens
                                // before the model is posted, so the chat line renders without
                                // one.
                                if (!LiveCommonData.isShowMountEffect() || LiveCommonData.isInFeedGame()) {
                                    enterRoomModel.getData().setDecorator(null);
                                }
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, enterRoomModel);
                            }
                        }
                    });
                } else if (action.equals("manage.shutup")) { // 禁言

                    // When the logged-in user is the target, the local shut-up flag is set and
                    // REQUEST_SHUT_UP runs for the current room. That happens before the time
                    // check, so the local state changes even when no chat line is shown.
                    Message.ShutUpModel shutUpModel = JSONUtils.fromJsonString(msgSrc, Message.ShutUpModel.class);
                    if (UserUtils.isAlreadyLogin()) {
                        if (shutUpModel.getData().getToId() == UserUtils.getUserId()) {
                            LiveCommonData.setIsShutUp(true);
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), true));
                        }
                    }
                    // A mute time of zero or less stops here, so no chat message is posted for it.
                    if (shutUpModel.getData().getTime() <= 0) {
                        return;
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, shutUpModel);
                } else if (action.equals("manage.kick_by") || action.equals("manage.kick")) { // 踢人

                    // 踢人的消息，显示在公屏
                    Message.KickModel kickModel = JSONUtils.fromJsonString(msgSrc, Message.KickModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, kickModel);
                    if (kickModel.getData().getToId() == UserUtils.getUserId()) {
                        PromptUtils.showToast(R.string.in_kick_up_mode);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, kickModel);
                    }
                } else if (action.equals("manage.del_admin")) { // 移除管理员


                    // Admin removal and addition each post their own model type to separate keys.
                    Message.ManagerDelModel managerModel = JSONUtils.fromJsonString(msgSrc, Message.ManagerDelModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_DEL_ADMIN, managerModel);
                } else if (action.equals("manage.add_admin")) { // 添加管理员


                    Message.ManagerAddModel managerModel = JSONUtils.fromJsonString(msgSrc, Message.ManagerAddModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_ADD_ADMIN, managerModel);
                } else if (action.equals("red_packet.notify")) { // 发放红包


                    // The red-packet variants each parse into their own model type and use their
                    // own key, so listeners for one do not receive the others.
                    Message.RedPacketGiftInfo redPacketGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.RedPacketGiftInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, redPacketGiftInfo);
                } else if (action.equals("red_packet.zhongqiu")) { // 中秋发放红包


                    Message.RedPacketGiftInfo redPacketGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.RedPacketGiftInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY, redPacketGiftInfo);
                } else if (action.equals("red-packet.room.rp")) { // 红包礼物


                    Message.RedPacketStarGiftInfo redPacketStarGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.RedPacketStarGiftInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RED_PACKET_STAR_ROOM_NOTIFY, redPacketStarGiftInfo);
                } else if (action.equals("red_packet.marquee")) { // 红包跑道


                    // Unlike the others, the red-packet marquee is built field by field from the
                    // JSONObject instead of being parsed from the string.
                    redPacketMarquee(resultJSONObject);
                } else if (action.equals("red_packet.drawPrize")) {


                    Message.DrawRedPacketGiftInfo drawRedPacketGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.DrawRedPacketGiftInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, drawRedPacketGiftInfo);
                } else if (action.equals("red-packet.room.rp.remaining.qty")) {


                    Message.RedPacketStarGiftRemainInfo redPacketStarGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.RedPacketStarGiftRemainInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY, redPacketStarGiftInfo);
                } else if (action.equals("year2019.red_packet.surplus")) { // 五周年


                    Message.RedPacketYearGiftRemainInfo redPacketStarGiftInfo = JSONUtils.fromJsonString(msgSrc, Message.RedPacketYearGiftRemainInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY, redPacketStarGiftInfo);
                } else if (action.equals("user_task.active_award")) { // 弹出全部任务完成后任务弹窗


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP);
                } else if (action.equals("pk.begin")) { // 开始


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY);
                } else if (action.equals("pk.game")) { // 主播PK比分变化


                    // PK score changes are only logged; nothing is posted.
                    LogUtils.i(TAG, action.toString());
                } else if (action.equals("pk.process")) { // 进度变化


                    // The progress model is parsed, but only the action is logged; nothing is
                    // posted.
                    Message.PkProgressNotifyMessage pkProgressModel = JSONUtils.fromJsonString(msgSrc, Message.PkProgressNotifyMessage.class);
                    LogUtils.i(TAG, action.toString());
                } else if (action.equals("pk.winner")) { // 结束


                    // PK winner and timed-PK events pass the raw message string, so their
                    // listeners parse it themselves.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1, msgSrc);
                } else if (action.equals("pk.timeout")) { // 超时


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY);
                } else if (action.equals("timing_pk.end")) { // 定时赛PK结束


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, msgSrc);
                } else if (action.equals("timing_pk.pking")) { // 定时赛PK进行


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY, msgSrc);
                } else if (action.equals("timing_pk.start")) { // 定时赛PK开始


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY, msgSrc);
                } else if (action.equals("bell.marquee")) { // 展示爆炸通知跑道


                    marquee(msgSrc);
                } else if (action.equals("bell.notify")) { // 爆炸消息


                    // bell.notify is parsed inline, with no SocketParserScope. Unlike gift.notify,
                    // it runs the effect check without looking at consume-gift JSON.
                    Message.SendGiftModel sendGiftModel = JSONUtils.fromJsonString(msgSrc, Message.SendGiftModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, sendGiftModel);
                    checkIsShowGiftAnimation(sendGiftModel);
                } else if (action.equals("room.favour")) { // 手机直播点赞动画


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_LIVE_PRAISE_EFFECT);
                } else if (action.equals("room.love")) { // 神秘人动画


                    Message.SystemMessageModel messageModel = JSONUtils.fromJsonString(msgSrc, Message.SystemMessageModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, messageModel);
                } else if (action.equals("love.group.task.room")) { // 真爱任务完成


                    // Stores the love-group level for the current room and the user in the
                    // message, then asks for fresh star info without the flags set.
                    Message.LoveGroupTaskMessage taskMessage = JSONUtils.fromJsonString(msgSrc, Message.LoveGroupTaskMessage.class);
                    LiveCommonData.saveGroupLevel(LiveCommonData.getRoomId(), taskMessage.getData().getUserId(), taskMessage.getData().getLevel());
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false));
                } else if (action.equals("join_love_group")) { // 真爱团消息广播


                    // The toast is shown with a 1000 ms delay. When the star is not yet followed,
                    // the favourite-star list is set to a new list holding only the anchor id from
                    // the message.
                    PromptUtils.showMaintToastDelay("成功加入主播真爱团并关注主播", 1000);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.USER_UPGRADE);
                    if (!LiveCommonData.isFollowed()) {
                        Message.JoinLoveGruopMessage joinLoveGruopMessage = JSONUtils.fromJsonString(resultJSONObject.optString("data"), Message.JoinLoveGruopMessage.class);
                        Set<Long> list = new HashSet<>();
                        list.add(joinLoveGruopMessage.getAnchor_id());
                        UserCache.INSTANCE.setFavStarIdList(new ListDataWrapper(new ArrayList<>(list)));
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                } else if (action.equals("love_group_level_up")) { // 真爱团升级

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.USER_UPGRADE);
                    // The level-up toast appears only when "data" parses into a group info; the
                    // guard refresh below is posted either way.
                    LoveGroupInfoResult.LoveGroupInfo loveGroupInfo = JSONUtils.fromJsonString(resultJSONObject.optString("data"), LoveGroupInfoResult.LoveGroupInfo.class);
                    if (loveGroupInfo != null) {
                        PromptUtils.showMaintToast("恭喜你的真爱团\"" + loveGroupInfo.getGroupName() + "\"升至Lv." + loveGroupInfo.getLoveGroupLevel());
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                } else if (action.equals("love_group_level_down")) { // 真爱团降级
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                } else if (action.equals("guard.toast")) {//守护广播
                    // A non-empty "data" string is shown as a toast after 1000 ms. The guard list
                    // is refreshed in every case.
                    String guardToast = resultJSONObject.optString("data");
                    if (!TextUtils.isEmpty(guardToast)) {
                        PromptUtils.showMaintToastDelay(guardToast, 1000);
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                } else if (action.equals("guard.change")) {//守护等级改变推送

                    // Guard level changes refresh the guard list only when the change is for the
                    // current user.
                    GuardJoin guardJoin = JSONUtils.fromJsonString(resultJSONObject.optString("data"), GuardJoin.class);
                    if (guardJoin != null && guardJoin.getUid() == UserUtils.getUserId()) {
                        //如果是自己，刷新守护成员信息
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                    }
                } else if (action.equals("reduce_exit_love_group")) { // 真爱团降级到与主播无任何关系

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                } else if (action.equals("guard.join")) { // 开通守护

                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, false);
                    GuardJoin guardJoin = JSONUtils.fromJsonString(resultJSONObject.optString("data"), GuardJoin.class);
                    // The guard gift id is preferred and the plain gift id is the fallback.
                    // Example: guard_gift_id 0 and giftId 57 gives 57, while guard_gift_id 88
                    // gives 88.
                    long guardGiftId = guardJoin.getGuard_gift_id() != 0 ? guardJoin.getGuard_gift_id() : guardJoin.getGiftId();
                    // The gift comes from the local cache so its name can be shown. The id must be
                    // in the cached list for the name to be read.
                    GiftListResult.Gift gift = CacheDataHelper.getGift(guardGiftId);
                    String nickName = guardJoin.getNickname();
                    // Long nicknames are cut to five characters for the caption. Example: a
                    // seven-character name keeps its first five plus "...". The full nickname is
                    // still passed as the effect's name argument.
                    if (nickName.length() > 5) {
                        nickName = nickName.substring(0, 5) + "...";
                    }
                    String comment = nickName + " 开通 " + gift.getName();
                    GiftAffectManger.INSTANCE.
                            playMp4Effect(guardGiftId,
                                    guardJoin.getPic(),
                                    LiveCommonData.getStarPic(),
                                    guardJoin.getNickname(),
                                    LiveCommonData.getStarName(),
                                    comment);
                } else if (action.equals("user.live_check")) { // 移动直播引导/观看限制


                    // The mobile live guide or watch-limit message is passed on as a typed model
                    // for the UI to act on.
                    Message.MobileAuth mobileAuth = JSONUtils.fromJsonString(msgSrc, Message.MobileAuth.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_MOBILE_AUTH, mobileAuth);
                } else if (action.contains("follow.notify") || action.contains("stage_room.follow.notify")) { // 关注


                    // Any action containing the follow substring matches here, so prefixed
                    // variants such as the stage-room form share this handling.
                    Message.FollowMessageModel followMessageModel = JSONUtils.fromJsonString(msgSrc, Message.FollowMessageModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, followMessageModel);
                } else if (action.equals("share.notify")) { // 分享奖励动画


                    // Share reward animation and share chat message use different models and keys.
                    Message.ShareAwards shareAwards = JSONUtils.fromJsonString(msgSrc, Message.ShareAwards.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.IM_SHARE_AWARDS_MSG, shareAwards);
                } else if (action.equals("share.notify0204")) { // 分享消息


                    Message.ShareMessageModel shareMessageModel = JSONUtils.fromJsonString(msgSrc, Message.ShareMessageModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, shareMessageModel);
                } else if (action.equals("room_shutup.notify")) { // 区域禁言


                    // Zone mute goes to a dedicated key rather than to the chat window.
                    Message.ShutupRoom shutupRoom = JSONUtils.fromJsonString(msgSrc, Message.ShutupRoom.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHUTUP_ROOM_MESSAGE, shutupRoom);
                } else if (action.equals("play_animation")) { // 直播间推送消息


                    // An SVGA URL is posted to play directly. Other URLs are downloaded: zip
                    // packages into the H5 cache, anything else into the SWF cache. An empty URL
                    // or file name does nothing.
                    Message.LiveFestivalFlash festivalFlash = JSONUtils.fromJsonString(msgSrc, Message.LiveFestivalFlash.class);
                    String url = festivalFlash.getData().getUrl();
                    if (!StringUtils.isEmpty(url)) {
                        if (url.endsWith(".svga")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(url, url, SwfInfo.TAG_GIFT));
                        } else {
                            String name = UrlUtils.getFileName(url);
                            if (!StringUtils.isEmpty(name)) {
                                String path = name.endsWith(".zip") ? ShowConfig.getH5CacheFolderPath() + File.separator + name : ShowConfig.getSwfCacheFolderPath() + File.separator + name;
                                DownloadManager.getInstance().download(url, path, new SwfInfo(url, path, SwfInfo.TAG_GIFT));
                            }
                        }
                    }
                } else if (action.equals("netsec.reject")) { // 喊话人气不足失败


                    // A failed shout only triggers a fresh star-info request; no message is shown
                    // here.
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), false, false));
                } else if (action.equals("star.alerting")) { // 主播限制直播


                    // Star live restriction and ignored broadcasts each post a typed model to
                    // their own key.
                    Message.RestrictStarMessageModel restrictStarMessageModel = JSONUtils.fromJsonString(msgSrc, Message.RestrictStarMessageModel.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY, restrictStarMessageModel);
                } else if (action.equals("cszs.spoof")) { // 忽略广播


                    Message.Spoof spoof = JSONUtils.fromJsonString(msgSrc, Message.Spoof.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SPOOF_VIEW, spoof);
                } else if (action.equals("template.message")) { // 滚动消息


                    // Scrolling template messages are parsed through SocketParserScope and posted
                    // as-is when parsing finishes.
                    SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<MessageTemplate>() {
                        @Override
                        public MessageTemplate onParse() {
                            return JSONUtils.fromJsonString(msgSrc, MessageTemplate.class);
                        }

                        @Override
                        public void onParseFinish(MessageTemplate messageTemplateModel) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_TEMPLATE, messageTemplateModel);
                        }
                    });
                } else if (action.equals("send_barrage.notify")) { // 弹幕公屏


                    // The danmaku is posted once as a barrage. Its "data_d" string is then run
                    // through the public-chat pipeline with isBarrage true, so the sender's level
                    // is computed from finance instead of spend.
                    Message.BarrageMessage barrageMessage = JSONUtils.fromJsonString(msgSrc, Message.BarrageMessage.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_BARRAGE_NOTIFY, barrageMessage);
                    String str = new JSONObject(msgSrc).optString("data_d");
                    if (str != null) {
                        handleRoomMeesage(str, true);
                    }
                } else if (action.equals("delay.check")) { // 自动查询延迟
                    // Socket delay is the local clock minus the server timestamp. Example: now
                    // 1,000,500 ms and timestamp 1,000,000 gives 500 ms. A missing timestamp reads
                    // as 0, which makes the delay the full current time.
                    long delay = System.currentTimeMillis() - resultJSONObject.optLong("timestamp");
                    SensorsUtils.getInstance().reportSocketDelay(0, SocketModule.getSocketUrl(), delay);
                } else if (action.equals("room.star")) { // 接吻消息

                    // Kiss messages are posted only when parsing yields a model.
                    Message.ForceKissMessage forceKissMessage = JSONUtils.fromJsonString(msgSrc, Message.ForceKissMessage.class);
                    if (forceKissMessage != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, forceKissMessage);
                    }
                } else if (action.equals("red.packet.produced")) { // 推送红包感情
                    // The raw message is forwarded unparsed, so listeners decode the red-packet
                    // payload themselves.
                    if (!TextUtils.isEmpty(msgSrc)) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFLESH_RED_PACKET, msgSrc);
                    }
                } else if (action.equals("match.success") ||
                        action.equals("match.error") ||
                        action.equals("match.timeout")) { // 年终盛典匹配PK

                    // All three match actions parse the same source into two models and post both.
                    // Year-end listeners are notified before lianmai listeners.
                    Message.YearEndMatchMessage yearEndMatchMessage = JSONUtils.fromJsonString(msgSrc, Message.YearEndMatchMessage.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_YEAR_END_MATCH_PK, yearEndMatchMessage);

                    Message.LianmaiMatchMessage lianmaiMatchMessage = JSONUtils.fromJsonString(msgSrc, Message.LianmaiMatchMessage.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MATCH_PK, lianmaiMatchMessage);

                } else if (action.equals("battle_kings.monster.damage")) { // 联麦增加经验取

                    // Battle damage and battle award are posted only when parsing yields a model.
                    Message.BattleDamage battleDamage = JSONUtils.fromJsonString(msgSrc, Message.BattleDamage.class);
                    if (battleDamage != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_BATTLE_DAMAGE, battleDamage);
                    }
                } else if (action.equals("battle_kings.monster.award")) { // 联麦战斗结束

                    Message.BattleAward battleAward = JSONUtils.fromJsonString(msgSrc, Message.BattleAward.class);
                    if (battleAward != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_BATTLE_AWARD, battleAward);
                    }
                } else if (action.equals("many_chat.initiate")) {

                    // These exact many_chat and chat_room actions must come before the startsWith
                    // branches below, or they would fall into the generic handlers.
                    Message.AudioManyChatInitiate audioManyChatInitiate = JSONUtils.fromJsonString(msgSrc, Message.AudioManyChatInitiate.class);
                    if (audioManyChatInitiate != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, audioManyChatInitiate);
                    }
                } else if (action.equals("many_chat.speaking")) { // 多人语音开始发言

                    Message.AudioManyChatSpeak audioManyChatSpeak = JSONUtils.fromJsonString(msgSrc, Message.AudioManyChatSpeak.class);
                    if (audioManyChatSpeak != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING, audioManyChatSpeak);
                    }
                } else if (action.equals("chat_room.seat_face")) {

                    Message.ChatRoomSeatFace audioManyChatSpeak = JSONUtils.fromJsonString(msgSrc, Message.ChatRoomSeatFace.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SET_EMOJI_MSG, audioManyChatSpeak);
                } else if (action.equals("chat_room.invite")) {

                    Message.StarInviteInAudioRoom invite = JSONUtils.fromJsonString(msgSrc, Message.StarInviteInAudioRoom.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE, invite);
                } else if (action.startsWith("many_chat")) { // 多人语音相关的开启|暂停|录音权限

                    Message.AudioManyChatOper audioManyChatOper = JSONUtils.fromJsonString(msgSrc, Message.AudioManyChatOper.class);
                    if (audioManyChatOper != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, audioManyChatOper);
                    }
                } else if (action.startsWith("chat_room")) { // 多人语音相关的开启|暂停|录音权限

                    // Remaining "chat_room" actions are parsed as room chat operations but posted
                    // to the same many-chat key, so that listener receives two model types.
                    Message.AudioRoomChatOper audioManyChatOper = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomChatOper.class);
                    if (audioManyChatOper != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, audioManyChatOper);
                    }

                } else if (action.startsWith("private_chat.invite")) { // 私聊邀请

                    // The private-chat branches match by prefix, so an action that extends one of
                    // these names is handled by the first branch whose prefix fits.
                    Message.AudioRoomPrivateInvite audioRoomPrivateInvite = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateInvite.class);
                    if (audioRoomPrivateInvite != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE, audioRoomPrivateInvite);
                    }
                } else if (action.startsWith("private_chat.agree")) { // 私聊同意

                    Message.AudioRoomPrivateInviteAgree audioRoomPrivateInviteAgree = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateInviteAgree.class);
                    if (audioRoomPrivateInviteAgree != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM, audioRoomPrivateInviteAgree);
                    }
                } else if (action.startsWith("private_chat.end")) { // 私聊结束

                    Message.AudioRoomPrivateStop audioRoomPrivateStop = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateStop.class);
                    if (audioRoomPrivateStop != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP, audioRoomPrivateStop);
                    }
                } else if (action.startsWith("private_chat.refuse")) { // 私聊拒绝

                    Message.AudioRoomPrivateRefuse audioRoomPrivateRefuse = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateRefuse.class);
                    if (audioRoomPrivateRefuse != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE, audioRoomPrivateRefuse);
                    }
                } else if (action.startsWith("private_chat.start")) { // 私聊开始

                    Message.AudioRoomPrivateStart audioRoomPrivateStart = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateStart.class);
                    if (audioRoomPrivateStart != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START, audioRoomPrivateStart);
                    }
                } else if (action.startsWith("private_chat.timeout")) { // 私聊超时

                    Message.AudioRoomPrivateTimeout audioRoomPrivateTimeout = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomPrivateTimeout.class);
                    if (audioRoomPrivateTimeout != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT, audioRoomPrivateTimeout);
                    }
                } else if (action.equals("msg.error")) { // 发送信息失败事件

                    // Send failures without a "data" object end here. Only code 1 is acted on: a
                    // toast is shown and the time is saved under "sensitive_speech" with commit,
                    // which writes synchronously. Other codes are ignored.
                    JSONObject object = resultJSONObject.optJSONObject("data");
                    if (object == null) {
                        return;
                    }

                    int code = object.optInt("code");
                    if (code == 1) {
                        PromptUtils.showToast(R.string.speech_with_sensitive_words_fail);
                        Preferences.edit().putLong("sensitive_speech", System.currentTimeMillis()).commit();
                    }
                } else if (action.startsWith("chat_room")) {
                    Message.AudioRoomChatOper audioRoomChatOper = JSONUtils.fromJsonString(msgSrc, Message.AudioRoomChatOper.class);
                    if (audioRoomChatOper != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, audioRoomChatOper);
                    }
                } else if (action.equals("tuesdaybox.open")) { // 首页礼物雨日宝箱
                    // Lucky-box opening has no payload; the count message carries the remaining
                    // boxes.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NEW_LUCKY_BOX);
                } else if (action.equals("tuesdaybox.count")) { // c首页宝箱消息
                    Message.LuckyBoxCountInfo luckyBoxCountInfo = JSONUtils.fromJsonString(msgSrc, Message.LuckyBoxCountInfo.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LUCKY_BOX_REMAINING, luckyBoxCountInfo);
                } else if (action.equals("gmroom.liveon")) {
                    // Official-room live on and off parse the same model and differ only in key.
                    Message.GMLiveMsg gmLive = JSONUtils.fromJsonString(msgSrc, Message.GMLiveMsg.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON, gmLive);
                } else if (action.equals("gmroom.liveoff")) {
                    Message.GMLiveMsg gmLive = JSONUtils.fromJsonString(msgSrc, Message.GMLiveMsg.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF, gmLive);
                } else if (action.equals("freegift.room")) { // 展示免费礼物


                    // The message carries only a free-gift count. The gift itself is built from
                    // the cached free-gift config and put into the model before posting.
                    Message.SendGiftModel sendGiftModel = JSONUtils.fromJsonString(msgSrc, Message.SendGiftModel.class);
                    long freeGiftCont = sendGiftModel.getData().getFreeGiftCont(); // 获取当前免费礼物的数量
                    Message.Gift gift = getFreeGift(freeGiftCont);
                    sendGiftModel.getData().setGift(gift);
                    // 礼物模型分发
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, sendGiftModel);
                } else if (action.equals("history.list")) { // 获取历史消息相关

                    // Each history entry's msg is serialized back to JSON and fed through the
                    // public-chat pipeline as non-barrage. The success key is posted after the
                    // loop, and also when the list is empty or null, so listeners can stop loading
                    // either way.
                    SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.RoomHistoryList>() {
                        @Override
                        public Message.RoomHistoryList onParse() {
                            return JSONUtils.fromJsonString(msgSrc, Message.RoomHistoryList.class);
                        }

                        @Override
                        public void onParseFinish(Message.RoomHistoryList roomHistoryList) {
                            List<Message.RoomHistoryList.DataBean> dataBeanList = roomHistoryList.getData();
                            if (dataBeanList == null || dataBeanList.isEmpty()) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_HISTORY_LIST_SUCCESS);
                                return;
                            }
                            for (Message.RoomHistoryList.DataBean dataBean : dataBeanList) {
                                String msg = JSONUtils.toJsonString(dataBean.getMsg());
                                handleRoomMeesage(msg, false);
                            }
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GET_HISTORY_LIST_SUCCESS);
                        }
                    });
                } else if (action.equals("command.box")) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_COMMAND_BOX);
                } else if (action.equals("star_task.active_award")) {
                    // 星级任务完成通知
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_TASK_COMPLETE);
                } else if (action.equals("user.payLevelUp.effects")) {
                    // 排位赛等级达成消息
                    PayLevelDialogInfo dialogInfo = JSONUtils.fromJsonString(resultJSONObject.opt("level").toString(), PayLevelDialogInfo.class);
                    // The effect id comes from the parsed "level" object. The picture and nickname
                    // are read from the top level of the message, and the nickname is joined into
                    // the caption text. Nothing plays when "level" does not parse.
                    if (dialogInfo != null) {
                        GiftAffectManger.INSTANCE.playMp4Effect(
                                dialogInfo.getEffect_id(),
                                resultJSONObject.opt("pic").toString(),
                                "",
                                "恭喜 " + resultJSONObject.opt("nickname") + " 升级为",
                                "",
                                ""
                        );
                    }
                } else if (action.equals("user.payLevelUp")) {
                    // 排位赛等级达成消息
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SOCKET_NOTIFY_USER_UPGRADE, "");
                } else if (action.equals("notice_recomm")) { // 提醒嘉宾发言

                    // The guest-reminder model is filled by hand from "data_d", with only the
                    // nickname and rank fields set.
                    JSONObject dataJsonObject = resultJSONObject.optJSONObject("data_d");
                    NoticeRecomm recomm = new NoticeRecomm();
                    recomm.setNickName(dataJsonObject.optString("nick_name"));
                    recomm.setRank(dataJsonObject.optString("rank"));
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTICE_RECOMM, recomm);
                } else if (action.equals("gift.refresh_open_bar")) { // 盲盒推送更新
                    // The blind-box refresh passes the raw "data" string through unparsed.
                    String vipString = resultJSONObject.optString("data");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_REFRESH, vipString);
                } else if (action.equals("stage.user_start_stream")) { // 手机直播推流变化


                    // The stream-start notice forwards the raw "data" string and writes a debug
                    // log under the "stage" tag.
                    String vipString = resultJSONObject.optString("data");
                    LogUtils.d("stage", "收到推送 通知推流");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_USER_START_STREAM, vipString);
                } else if (action.equals("stage.repull")) { // 重新拉取所有的数据


                    // stage.repull posts ISSUE_INFO_REPULL with no payload. Several stage branches
                    // below post the same key with different payload types, so listeners must
                    // check what they receive.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL);
                } else if (action.equals("stage.room_info.repull")) { // 仅重新拉取房间数据


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_INFO_REPULL);
                } else if (action.equals("stage.invite")) { // 主播收到邀请通知


                    String vipString = resultJSONObject.optString("data");
                    // Invite data is parsed from the "data" string and posted even when it is
                    // null.
                    StageRoomData data = JSONUtils.fromJsonString(vipString, StageRoomData.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_INVITE, data);
                } else if (action.equals("stage.stream_change")) { // 推流状态变更


                    String vipString = resultJSONObject.optString("data");
                    StreamChangeData data = JSONUtils.fromJsonString(vipString, StreamChangeData.class);
                    // Stream state changes are posted only when the "data" string parses.
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_STREAM_CHANGE, data);
                    }
                } else if (action.equals("stage.index_info_change")) { // 麦位推流状态变更


                    String vipString = resultJSONObject.optString("data");
                    StreamIndexChangeData data = JSONUtils.fromJsonString(vipString, StreamIndexChangeData.class);
                    // Index changes, host warnings, seat switches and rank changes all reuse
                    // ISSUE_INFO_REPULL, each with its own payload class.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL, data);
                } else if (action.equals("stage.warning_host")) { // 主播停播告警


                    String vipString = resultJSONObject.optString("data");
                    StageWarningData data = JSONUtils.fromJsonString(vipString, StageWarningData.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL, data);
                } else if (action.equals("stage.index_change")) { // 麦位切换


                    String vipString = resultJSONObject.optString("data");
                    StreamChangeData data = JSONUtils.fromJsonString(vipString, StreamChangeData.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL, data);
                } else if (action.equals("stage.room.rankChange")) { // 秀场房排名变更


                    String vipString = resultJSONObject.optString("data");
                    RankChangeData data = JSONUtils.fromJsonString(vipString, RankChangeData.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_INFO_REPULL, data);
                } else if (action.equals("stage.apply_timeout")) { // 主播邀请无响应


                    String vipString = resultJSONObject.optString("data");
                    StreamChangeData data = JSONUtils.fromJsonString(vipString, StreamChangeData.class);
                    // The timeout toast and reject notice appear only for the current user and
                    // only when the message text is non-empty. Otherwise nothing happens.
                    if (data != null && data.uid == UserUtils.getUserId()) {
                        if (!TextUtils.isEmpty(data.msg)) {
                            PromptUtils.showToast(data.msg);
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_REJECT);
                        }
                    }
                } else if (action.equals("stage.show.start")) { // PK对战开始


                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_START_PLAY);
                } else if (action.equals("stage.set_show_list")) { // PK信息变更


                    // Programme changes are posted as a ProgramInfo parsed from "data", which may
                    // be null if parsing fails.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_PROGRAM_UPDATE, JSONUtils.fromJsonString(resultJSONObject.optString("data"), ProgramInfo.class));
                } else if (action.equals("multi_lucky_gift.reward") || action.equals("doudizhu_lucky_gift.reward")) {
                    //九宫格赠送大奖中奖翻拍动画
                    String strData = resultJSONObject.optString("data");
                    // Both lucky-gift reward actions share one model and one key.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LUCKY_GIFT_REWARD, JSONUtils.fromJsonString(strData, LuckyGiftReward.class));
                } else if (action.contains("multi_room_favorite.add")) {
                    //收藏房间
                    CollectMultiRoom room = JSONUtils.fromJsonString(msgSrc, CollectMultiRoom.class);
                    // Any action containing the favourite-room substring is parsed from the full
                    // message and shown in the chat window.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, room);
                } else if (action.equals("multi_pk.repull")) {
                    //对战信息更新
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_REPULL);
                } else if (action.equals("multi_pk.supporter_rank")) {
                    //对战用户排行更新
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MUTI_PK_USER_RANK_CHANGE, JSONUtils.fromJsonString(msgSrc, DataMapResult.class));

                } else if (action.equals("multi_pk.progress_change")) {

                    String vipString = resultJSONObject.optString("data");
                    // PK progress reuses StreamChangeData as its payload type.
                    StreamChangeData data = JSONUtils.fromJsonString(vipString, StreamChangeData.class);
                    //对战进度变更
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE, data);
                } else if (action.equals("multi_pk.pk_score")) {

                    String vipString = resultJSONObject.optString("data");
                    // Score updates are posted only when "data" parses into a StarPKRankWarp.
                    StarPKRankWarp warp = JSONUtils.fromJsonString(vipString, StarPKRankWarp.class);
                    if (warp != null) {
                        //对战结果变更
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE, warp);
                    }
                } else if (action.equals("multi_pk_ladder.result")) { // 多人PK排位赛结果变化

                    String vipString = resultJSONObject.optString("data");
                    MultiPkLadderResult result = JSONUtils.fromJsonString(vipString, MultiPkLadderResult.class);
                    if (result != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_LADDER_RESULT, result);
                    }
                } else if (action.equals("multi_pk.stream_change")) { // 人员推流状态变更

                    String vipString = resultJSONObject.optString("data");
                    // Stream change and stream close both use ISSUE_MULTI_PK_STREAM_CHANGE, with
                    // StreamChangeData and StreamChangeCloseData as payloads.
                    StreamChangeData data = JSONUtils.fromJsonString(vipString, StreamChangeData.class);
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, data);
                    }
                } else if (action.equals("multi_pk.enter_room")) {
                    //直接跳转新房间
                    String vipString = resultJSONObject.optString("data");
                    // The "data" string must be valid JSON; otherwise the constructor throws and
                    // the outer catch logs it. A missing room_id posts an empty string.
                    JSONObject data = new JSONObject(vipString);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, data.optString("room_id"));
                } else if (action.equals("multi_pk.invite_notify")) {
                    //被邀请通知
                    String vipString = resultJSONObject.optString("data");
                    // Invite and match notices each parse a new InvitePKData from "data" for their
                    // own key.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                } else if (action.equals("multi_pk.match")) {
                    //去匹配
                    String vipString = resultJSONObject.optString("data");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_MATCH, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                } else if (action.equals("multi_pk.invite")) {
                    //发起邀请通知
                    String vipString = resultJSONObject.optString("data");
                    InvitePKData data = JSONUtils.fromJsonString(vipString, InvitePKData.class);
                    // Type 3 opens the invite dialog; any other type, or a payload that does not
                    // parse, goes to the plain invite key. Example: type 3 shows the dialog, type
                    // 1 posts ISSUE_MULTI_PK_INVITE. The posted object is parsed again from the
                    // string, not reused.
                    if (data != null && data.getType() == 3) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_MUTI_PK_INVITE_DIALOG, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_INVITE, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                    }
                } else if (action.equals("multi_pk.host_expel")) {
                    //被踢出
                    String vipString = resultJSONObject.optString("data");
                    // Host expulsion posts to the invite-cancel key spelled MUTI, which differs
                    // from the MULTI key used for invite_cancel.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MUTI_PK_INVITE_CANCEL, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                } else if (action.equals("multi_pk.random_match_status") || action.equals("multi_pk.host_member_change") || action.equals("multi_pk.host_match_pool")) {
                    //更新
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MUTI_PK_STATUE_CHANGE);
                } else if (action.equals("multi_pk.host_timeout")) {
                    //超时
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_INVITE_TIME_OUT);
                } else if (action.equals("multi_pk.invite_cancel")) {
                    //邀请取消
                    String vipString = resultJSONObject.optString("data");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                } else if (action.equals("multi_pk.line_notify")) {
                    //拉流地址通知
                    String vipString = resultJSONObject.optString("data");
                    // Pull-stream addresses are delivered as InvitePKData under the line-notify
                    // key.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY, JSONUtils.fromJsonString(vipString, InvitePKData.class));
                } else if (action.equals("multi_pk.stream_close")) {
                    //流下推
                    String vipString = resultJSONObject.optString("data");
                    StreamChangeCloseData data = JSONUtils.fromJsonString(vipString, StreamChangeCloseData.class);
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, data);
                    }
                } else if (action.equals("multi_pk.pk_end") || action.equals("multi_pk.staff_pk_end")) {
                    //结束
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_STAFF_WARN);
                } else if (action.equals("multi_pk.staff_warn")) {
                    //警告
                    String vipString = resultJSONObject.optString("data");
                    // ISSUE_MULTI_PK_STAFF_WARN is also posted with no payload when a PK ends.
                    // Here it carries a PkStaffMessage, and only when parsing succeeds.
                    PkStaffMessage warn = JSONUtils.fromJsonString(vipString, PkStaffMessage.class);
                    if (warn != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_STAFF_WARN, warn);
                    }
                } else if (action.equals("multi_pk.staff_force_off")) {
                    //强制下麦
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF);
                } else if (action.equals("multi_pk.no_host_cancel")) {
                    //房主取消
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_NO_HOST_CANCEL);
                } else if (action.equals("multi_pk.progress_failure")) {
                    //拉流失败
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MULTI_PK_PROGRESS_FAILURE);
                } else if (action.equals("stage_room.star_leave")) {
                    //主播离开
                    String vipString = resultJSONObject.optString("data");
                    // The star-leave notice is parsed into StarLiveOnTips and posted to the
                    // live-on tips key.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, JSONUtils.fromJsonString(vipString, StarLiveOnTips.class));
                } else if (action.equals("show.info")) { //麦下推，整个状态改变

                    String vipString = resultJSONObject.optString("data");
                    // A stage status change is posted as StagePkProgramStatus parsed from "data".
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAGE_PK_STATUS_CHANGE, JSONUtils.fromJsonString(vipString, StagePkProgramStatus.class));
                } else if (action.equals("newuser_task")) { // 新人引导步骤结束，点击头像提示

                    String vipString = resultJSONObject.optString("data");
                    // The new-user step payload is parsed from "data" and posted for the guide UI
                    // to refresh.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH, JSONUtils.fromJsonString(vipString, NewUserTaskData.class));
                } else if (action.equals("newuser_watch_seconds")) { // 新人观看时长更新

                    // Strict getters are used here, so a missing "data" or "watch_time" throws and
                    // is logged by the outer catch. No notification is posted in that case.
                    JSONObject data = resultJSONObject.getJSONObject("data");
                    int duration = data.getInt("watch_time");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_TASK_UPDATE_SEC, duration);
                } else if (action.equals("heat_refresh")) {//直播房热度
                    // Heat data is read from "data_d" first. optString returns an empty string
                    // when it is absent, so "data" is used as the fallback.
                    String data_d = resultJSONObject.optString("data_d");
                    if (data_d.isEmpty()) {
                        data_d = resultJSONObject.optString("data");
                    }
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAT_NUM_CHANGE, JSONUtils.fromJsonString(data_d, HeatNumChange.class));
                } else if (action.equals("hot_card_effect")) { // 热卡火焰动画更新
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HEAT_FIRE_CHANG, JSONUtils.fromJsonString(resultJSONObject.optString("data"), FireEffect.class));

                } else if (action.equals("daily_task") || action.equals("daily_task_newuser")) { // 每日，新人任务
                    // Daily and new-user task completions share one model and one key.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DAILY_TASK_COMPLETE, JSONUtils.fromJsonString(resultJSONObject.optString("data"), DailyUserTaskData.class));
                } else if (action.equals("daily_task.plane_reward")) {// 每日任务，提示送礼
                    // getJSONObject and getString throw when the object or nickname is missing, so
                    // a malformed message is dropped by the outer catch.
                    String nickName = resultJSONObject.getJSONObject("data").getString("nickname");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DAILY_PLAN, nickName);
                } else if (action.equals("hour_rank.status_change")) {// 小时榜上下榜变更
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_GET_STAR);
                } else if (action.equals("home_page_recommend.notify")) {// 首页推荐通知
                    String data = resultJSONObject.optString("data");
                    // The "data" string must itself be JSON. Only its "message" field is posted,
                    // or an empty string when absent.
                    JSONObject payload = new JSONObject(data);
                    String message = payload.optString("message");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HOME_RECOM_NOTIFY, message);
                } else if (action.equals("multi_lucky_gift.crit_progress")) {
                    //九宫格赠送大奖中奖进度动画
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LUCK_GIFT_CRIT_PROGRESS, JSONUtils.fromJsonString(resultJSONObject.optString("data"), LuckyCritInfoResult.ItemsBean.class));
                } else if (action.equals("game_gift")) {
                    // 小游戏存金通知
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_BAG_STATUS, "GAME_GIFT");
                } else if (action.equals("new_user_first_gift")) {
                    // 新手首冲礼包
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_BAG_STATUS, "NEWUSER_GIFT");
                } else if (action.equals("handbook_update")) {
                    // 礼物图鉴更新
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_HANDBOOK_UPDATE, JSONUtils.fromJsonString(resultJSONObject.optString("data"), GiftHandBookUpdate.class));
                } else if (action.equals("doudizhu_pk.start")) {
                    // 1v2变现赛开始
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCHING, false);
                    // PK start posts three notices in order: matching off, start with the surplus
                    // value (0 when absent), then a general refresh.
                    String data = resultJSONObject.optString("data");
                    JSONObject payload = new JSONObject(data);
                    int surplus = payload.optInt("surplus");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_START, surplus);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_REFRESH);
                } else if (action.equals("doudizhu_pk.match_status")) {
                    // 1v2变现赛匹配结束
                    String data = resultJSONObject.optString("data");
                    JSONObject payload = new JSONObject(data);
                    // The match status integer is posted unchanged; a missing status reads as 0.
                    int status = payload.optInt("status");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_MATCH_END, status);
                } else if (action.equals("doudizhu_pk.process_change")) {
                    // PK 进度变更
                    String data = resultJSONObject.optString("data");
                    JSONObject payload = new JSONObject(data);
                    int type = payload.optInt("type");
                    // Type 4 ends the PK and removes its data. Any other type, including a missing
                    // one read as 0, only refreshes.
                    if (type == 4) {
                        //PK结束,直接下掉pk数据
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_END);
                    } else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_REFRESH);
                    }
                } else if (action.equals("doudizhu_pk.result")) {
                    // PK结果数据
                    ThreePkresult data = JSONUtils.fromJsonString(resultJSONObject.optString("data"), ThreePkresult.class);
                    // Result and score change share the ThreePkresult model, while the supporter
                    // rank uses its nested SupportStar type.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_RESULT, data);
                } else if (action.equals("doudizhu_pk.score_change")) {
                    // PK 赠送礼物更新PK积分
                    ThreePkresult data = JSONUtils.fromJsonString(resultJSONObject.optString("data"), ThreePkresult.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_SCORE_CHANGE, data);
                } else if (action.equals("doudizhu_pk.supporter_rank")) {
                    // PK 助力排名推送数据
                    ThreePkresult.SupportStar data = JSONUtils.fromJsonString(resultJSONObject.optString("data"), ThreePkresult.SupportStar.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_THREE_PK_SUPPORT_USER, data);
                } else if (action.equals("user_consume_day_limit")) {
                    // 每日赠送礼物达到额度上限
                    JSONObject data = resultJSONObject.getJSONObject("data");
                    // Both consume-limit branches pass the JSONObject itself, not a string.
                    // getJSONObject throws when "data" is missing.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REWARD_AFTER_DAY, data);
                } else if (action.equals("user_consume_single_limit")) {
                    // 单次赠送礼物达到额度上限
                    JSONObject data = resultJSONObject.getJSONObject("data");
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REWARD_AFTER_ONCE, data);
                } else if (action.equals("performing")) { // 演出数据变更

                    // getString throws for a missing "data"; otherwise the performance payload is
                    // parsed and posted.
                    PerFormData data = JSONUtils.fromJsonString(resultJSONObject.getString("data"), PerFormData.class);
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PERFORM_DATA_CHANGE, data);
                } else if (action.equals("performing_toast")) { // 演出类型Toast提示
                    // The toast text comes from the BaseResult message parsed from "data".
                    BaseResult result = JSONUtils.fromJsonString(resultJSONObject.getString("data"), BaseResult.class);
                    PromptUtils.showToast(result.getMessage());
                } else if (action.equals("toast.admin_waring")) { // 官方警告弹窗

                    JSONObject data = resultJSONObject.getJSONObject("data");
                    String content = data.optString("reason");
                    String title = data.optString("title", "官方警告");
                    // The dialog opens on the current activity from ActivityManager, with the
                    // fixed default title when "title" is absent and the reason as its message. It
                    // has one confirm button and no negative button.
                    new UiAlertDialog(ActivityManager.instance().getCurrentActivity()).setTitleText(title).setMessage(content).setPositiveButtonText("确定", null).hideNegativeButton().show();
                } else if (action.equals("blind_box_guide.status_change")) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_BLINDBOX_NEWUSER_REQUEST);
                } else if (action.equals("funny_room.room_seat_msg_notice")) {
                    //麦位消息提示
                    JSONObject data = resultJSONObject.optJSONObject("data");
                    // Seat notices show the "msg" text as a game toast only when "data" is
                    // present.
                    if (data != null) {
                        String msg = data.optString("msg");
                        PromptUtils.showNewGameToast(msg);
                    }
                } else if (action.equals("funny_room.room_war_invite")) {
                    JSONObject data = resultJSONObject.optJSONObject("data");
                    if (data != null) {
                        // Room-war invite, status, score and result messages forward "data" as a
                        // JSON string, each to its own key. A message without "data" posts
                        // nothing.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_INVITE, data.toString());
                    }
                } else if (action.equals("funny_room.room_war_status_change")) {
                    //状态变更
                    JSONObject data = resultJSONObject.optJSONObject("data");
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_STATUS_CHANGE, data.toString());
                    }
                } else if (action.equals("funny_room.room_war_score_change")) {
                    JSONObject data = resultJSONObject.optJSONObject("data");
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_SCORE_CHANGE, data.toString());
                    }
                } else if (action.equals("funny_room.room_war_result")) {
                    JSONObject data = resultJSONObject.optJSONObject("data");
                    if (data != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_RESULT, data.toString());
                    }
                } else if (action.equals("funny_room.room_war_handle_result")) {
                    // A handled war invite only closes the receive dialog; no payload is sent.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WAR_RECEIVE_DIALOG_DISMISS);
                } else {
                    // Actions not matched anywhere above are passed with the full object to
                    // SocketEventParserManager.
                    SocketEventParserManager.eventParser(action, resultJSONObject);
                }
            } else {
                // 房间公屏消息
                handleRoomMeesage(msgSrc, false);
            }
        } catch (Exception e) {
            // Only exceptions from the synchronous path land here; the message is skipped after
            // logging.
            LogUtils.e(e);
        }
    }

    /**
     * Reads the action list from ActionManager and posts the full message string to
     * ISSUE_NOTIFY_NATIVE_TO_JS on the first exact match. The early return means duplicate list
     * entries still give at most one notification. A null list skips the check.
     */
    private static void handleActionByHybridConfig(JSONObject resultObject) {
        String action = resultObject.optString("action");
        List<String> config = ActionManager.Companion.getLibActions();
        if (config == null || action == null) {
            return;
        }
        for (int i = 0; i < config.size(); i++) {
            if (action.equals(config.get(i))) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS, resultObject.toString());
                return;
            }
        }
    }


    /**
     * Parses a chat payload into a ReceiveModel through SocketParserScope and hands the result to
     * handleLocalMessage. The barrage flag is passed along unchanged.
     */
    private static void handleRoomMeesage(String msgSrc, boolean isBarrage) {
        // 房间公屏消息
        SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.ReceiveModel>() {
            @Override
            public Message.ReceiveModel onParse() {
                return JSONUtils.fromJsonString(msgSrc, Message.ReceiveModel.class);
            }

            @Override
            public void onParseFinish(Message.ReceiveModel model) {
                // The barrage flag decides which value handleLocalMessage uses to compute the
                // sender level.
                handleLocalMessage(isBarrage, model);
            }
        });
    }


    /*
     * 对聊天消息做预处理，方便后续显示层渲染
     * */
    public static void handleLocalMessage(boolean isBarrage, Message.ReceiveModel model) {
        // A message without a sender is dropped before any notification.
        From from = model.getFrom();
        if (from == null) {
            return;
        }
        // The level comes from finance for barrage messages and from spent coins otherwise. The
        // private-chat shielding below reads this stored level.
        if (isBarrage) { // 弹幕消息
            model.setLevel(LevelUtils.getUserLevelInfo(from.getFinance()).getLevel());
        } else {
            model.setLevel(LevelUtils.getUserLevelInfo(from.getSpendCoin()).getLevel());
        }
        // When the sender is the current user, the model is also posted to
        // ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, in addition to the public or private routing below.
        if (from != null && from.getId() == UserUtils.getUserId()) { // 自己的火花值同步到服务器
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, model);
        }
        To to = model.getTo();
        // A target with a non-positive id or an empty nickname is cleared, so the message is
        // treated as public.
        if (to != null && (to.getId() <= 0 || TextUtils.isEmpty(to.getNickName()))) {
            model.setTo(null);
            to = null;
        }
        // A sender with id 0, or a nameless sender on a private message, is rewritten as the room:
        // the id becomes the room id, the name becomes the star name, and any private flag is
        // cleared so the message goes to public chat.
        if ((from == null || from.getId() == 0) || (TextUtils.isEmpty(from.getNickName()) && to != null && to.getPrivate())) {
            from.setId(LiveCommonData.getRoomId());
            from.setNickName(LiveCommonData.getStarName());
            if (to != null) {
                to.setPrivate(false);
            }
        }
        //过滤不在本房间的私聊消息
        if (to == null || (to != null && (to.isRemind() || !to.getPrivate()))) {
            // Public chat receives messages with no target, with a remind target, or with a
            // non-private target. Every other message is private and is handled in the else
            // branch.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model);
        } else {
            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            // A star private message must come from the current star, target the current user, and
            // use the fixed target nickname in the check. Private messages from or to the current
            // user are recognised by comparing ids with the cached user info.
            boolean isStarPrivate = from.getId() == LiveCommonData.getStarId()
                    && to != null && to.getId() == UserUtils.getUserId() && to.getNickName().equals("您");
            boolean isMyselfPrivate = to != null && userInfo != null && from.getId() == userInfo.getId();
            boolean isReceivePrivate = to != null && userInfo != null && to.getId() == userInfo.getId();
            // Private messages that match none of the three cases are dropped, which keeps other
            // users' private chats out of this room.
            if (isStarPrivate || isMyselfPrivate || isReceivePrivate) {
                if (isReceivePrivate) {
                    // Shielding applies only to messages the user receives. A shield type of 0 or
                    // a negative value disables it.
                    int shieldType = Preferences.getInt("shield_private_chat_type", 0);
                    int level = (int) model.getLevel();
                    if (shieldType <= 0) {
                        // 不做屏蔽
                    } else if (shieldType == ShieldPrivateChatType.SHIELD_ALL.getType()) {
                        // 屏蔽所有人私聊
                        return;
                    } else if (shieldType == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getType()) {
                        // 屏蔽除主播外的私聊，类型2为主播
                        if (!isStarPrivate && from.getType() != 2) {
                            // With only the star allowed, a received message passes if it is a
                            // star private message or the sender's type is 2.
                            return;
                        }
                    } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getType()) {
                        // 屏蔽5级以下的富豪私聊
                        if (level <= 5) {
                            // Example: with the below-five shield, a level 5 sender is blocked and
                            // a level 6 sender gets through.
                            return;
                        }
                    } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getType()) {
                        // 屏蔽11级及以下的富豪私聊
                        if (level <= 11) {
                            // Example: with this shield, levels up to and including 11 are blocked
                            // and level 12 passes.
                            return;
                        }
                    } else if (shieldType == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getType()) {
                        // 屏蔽15级及以下的富豪私聊
                        if (level <= 15) {
                            // Example: with this shield, levels up to and including 15 are blocked
                            // and level 16 passes.
                            return;
                        }
                    }
                }
                // Only private messages that survive the shield checks reach the private-message
                // key.
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, model);
            }
        }
    }


    /**
     * 检查是否有礼物特效，显示动画.
     */
    private static void checkIsShowGiftAnimation(Message.SendGiftModel sendGiftModel) {
        // The effect data comes from the local gift cache by gift id; a gift missing from the
        // cache gets no effect.
        GiftListResult.Gift gift = CacheDataHelper.getGift(sendGiftModel.getData().getGift().getId());
        // The count is read before the effect branch because the shape animation below depends on
        // it even when effects are off.
        long giftCount = sendGiftModel.getData().getGift().getCount();
        LogUtils.i("showGift", "isShowGiftEffect:" + LiveCommonData.isShowGiftEffect() + "   gift:" + (gift != null));
        // Effects run only when the room setting allows them and the gift is cached. The shape
        // animation and coin refresh below still run when either condition fails.
        if (LiveCommonData.isShowGiftEffect() && gift != null) {
            LogUtils.i("showGift", "isToStar:" + !LiveCommonData.isToStar(sendGiftModel.getData().getTo().getId()));
            // 既不是送给主播也不是派对房时，不再做后续处理
            if (!LiveCommonData.isToStar(sendGiftModel.getData().getTo().getId()) && LiveCommonData.getExtensionType() != RoomGiftType.PARTY_ROOM.getMode()) {
                // Returning here also skips the shape animation and coin refresh. Those run only
                // for gifts to the star, or in a party room.
                return;
            }
            // Gift effects prefer SVGA, then H5, then MP4. An SVGA plays from its URL with the
            // cached gift attached as extra data.
            if (!StringUtils.isEmpty(gift.getSVGAUrl())) {
                LogUtils.i("showGift", "gift.getSVGAUrl():" + gift.getSVGAUrl());
                SwfInfo swfInfo = new SwfInfo(null, gift.getSVGAUrl(), SwfInfo.TAG_GIFT);
                swfInfo.setExtraObj(gift);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
            } else if (!StringUtils.isEmpty(gift.getH5Url())) {
                LogUtils.i("showGift", "gift.getH5Url():" + gift.getH5Url());
                String name = UrlUtils.getFileName(gift.getH5Url());

                if (!StringUtils.isEmpty(name)) {
                    // An H5 ".html" plays from its URL. A ".zip" is downloaded to the H5 cache
                    // under its file name. Any other extension shows nothing.
                    if (name.endsWith(".html")) {
                        SwfInfo swfInfo = new SwfInfo(gift.getH5Url(), null, SwfInfo.TAG_GIFT);
                        swfInfo.setExtraObj(gift);
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.DOWNLOAD_H5_COMPLETED, swfInfo);
                    } else if (name.endsWith(".zip")) {

                        String path = ShowConfig.getH5CacheFolderPath() + File.separator + name;
                        SwfInfo swfInfo = new SwfInfo(gift.getH5Url(), path, SwfInfo.TAG_GIFT);
                        swfInfo.setExtraObj(gift);
                        DownloadManager.getInstance().download(gift.getH5Url(), path, swfInfo);
                    }
                }
            } else if (!StringUtils.isEmpty(gift.getMp4Url())) {
                LogUtils.i("showGift", "gift.getmMp4Url():" + gift.getMp4Url());
                String name = UrlUtils.getFileName(gift.getMp4Url());
                // Only ".mp4" files are downloaded, into the MP4 cache folder. The SwfInfo carries
                // both users' pictures and nicknames plus the gift's vap settings for the overlay.
                if (name.endsWith(".mp4")) {
                    String path = ShowConfig.getMp4CacheFolderPath() + File.separator + name;
                    SwfInfo swfInfo = new SwfInfo(gift.getMp4Url(), path, SwfInfo.TAG_GIFT, sendGiftModel.getData().getFrom().getPic(), sendGiftModel.getData().getTo().getPic(),
                            sendGiftModel.getData().getFrom().getNickName(), sendGiftModel.getData().getTo().getNickName(),
                            gift.vapStar(), gift.vapUser(), "");
                    swfInfo.setExtraObj(gift);
                    DownloadManager.getInstance().download(gift.getMp4Url(), path, swfInfo);
                }
            } else {
                // A cached gift with no SVGA, H5 or MP4 URL is only logged.
                LogUtils.d(TAG, "不支持的动画类型 " + gift.toString());
            }
        }
        // 显示炸弹
        if (needShowGiftShapeAnimation(giftCount)) {
            // Shape animations follow needShowGiftShapeAnimation. For example, a count of 520
            // shows one and 521 does not.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY, sendGiftModel);
        }
        // When the gift returned coins and the current user is the sender, user info is requested
        // again so the shown coin balance updates.
        int[] winCoin = sendGiftModel.getData().getWinCoin();
        if (winCoin != null && winCoin.length > 0 && UserUtils.isAlreadyLogin()) {
            if (sendGiftModel.getData().getFrom().getId() == UserCache.INSTANCE.getUserInfo().getId()) { // 更新自己的金币数额
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
            }
        }
    }


    /**
     * Parses a marquee payload through SocketParserScope and posts it to the marquee key only when
     * the gift id is in the local cache. Uncached gifts are dropped.
     */
    private static void marquee(String jsonData) {
        SocketParserScope.INSTANCE.parseMessage(new SocketParserScope.OnParseListener<Message.SendGiftModel>() {
            @Override
            public Message.SendGiftModel onParse() {
                return JSONUtils.fromJsonString(jsonData, Message.SendGiftModel.class);
            }

            @Override
            public void onParseFinish(Message.SendGiftModel giftModel) {
                GiftListResult.Gift gift = CacheDataHelper.getGift(giftModel.getData().getGift().getId());
                if (gift != null) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, giftModel);
                }
            }
        });
    }

    /**
     * Builds a gift model from the red-packet marquee's "data_d" so the normal gift marquee can
     * show it. It runs inside doParse, so a missing "data_d", "from" or "rooms" object throws and
     * is logged there.
     */
    private static void redPacketMarquee(final JSONObject resultJSONObject) {
        JSONObject data_d = resultJSONObject.optJSONObject("data_d");
        Message.SendGiftModel sendGiftModel = new Message.SendGiftModel();
        sendGiftModel.setData(new Message.SendGiftModel.Data());

        // 设置用户信息
        From from = new From();
        // The sender nickname is converted from HTML before display, and the sender id comes from
        // "_id".
        from.setNickName(StringUtils.html2String(data_d.optJSONObject("from").optString("nick_name")));
        from.setId(data_d.optJSONObject("from").optLong("_id"));
        sendGiftModel.getData().setFrom(from);

        // 设置接受对象
        To to = new To();
        // The target is the room owner's nickname from "rooms", with id 0 because there is no
        // single recipient.
        to.setNickName(data_d.optJSONObject("rooms").optString("nick_name"));
        to.setId(0);
        sendGiftModel.getData().setTo(to);

        // 设置红包礼物
        Message.Gift gift = new Message.Gift();
        // The gift has a fixed name, type 1 and the count from the message. Its id must exist in
        // the gift cache for the marquee to be posted.
        gift.setId(data_d.optLong("gift_id"));
        gift.setName("红包");
        gift.setCount(data_d.optLong("count"));
        gift.setGiftType(1L);
        sendGiftModel.getData().setGift(gift);

        // 设置房间信息
        sendGiftModel.getData().setRoomId(data_d.optJSONObject("rooms").optLong("_id"));
        // The room id comes from the "rooms" object, and the time is set to 0.
        sendGiftModel.getData().setTime(0);

        if (CacheDataHelper.getGift(sendGiftModel.getData().getGift().getId()) != null) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, sendGiftModel);
        }
    }


    /**
     * Sends one "game" analytics event holding the game type and cost. The user id is added as a
     * string only when it is positive, so logged-out plays are sent without it. Any failure is
     * printed and otherwise ignored.
     */
    private static void gameStatistics(String gameType, int cost) {
        try {
            JSONObject json = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                json.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            json.put("game_type", gameType);
            json.put("charge_lemon", cost);
            SensorsUtils.track("game", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the free gift from the config cached under "free_gift". With no cached config, the
     * gift has neither id nor name and its count is not set. If parsing fails partway, fields set
     * before the failure stay on the gift.
     */
    private static Message.Gift getFreeGift(long freeGiftCont) {
        Message.Gift gift = new Message.Gift();
        String freeGiftString = FlintCache.INSTANCE.get("free_gift", "");
        if (!StringUtils.isEmpty(freeGiftString)) {
            try {
                FreeGiftConfig freeGiftConfig = JSONUtils.fromJsonString(freeGiftString, FreeGiftConfig.class);
                gift.setId(freeGiftConfig.getGiftId());
                gift.setName(freeGiftConfig.getGiftName());
                gift.setCount(freeGiftCont);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return gift;
    }

    /**
     * True only for the listed counts. Example: 10, 50 and 1314 give true; 11 or 1000 give false.
     */
    private static boolean needShowGiftShapeAnimation(long giftCount) {
        return (giftCount == 50 || giftCount == 100 || giftCount == 300 || giftCount == 520 ||
                giftCount == 1314 || giftCount == 3344 || giftCount == 9999 || giftCount == 10);
    }

    /**
     * 通知神豪名称主题被修改
     */
    public static void notifyShenHaoNameChange(long room_id, String desc) {
        // Posts a name change to the name-change key, with the type set to the name key from
        // ShenHaoRoomConfig, plus the room id and the new text.
        Message.ShenHaoModifyInfo info = new Message.ShenHaoModifyInfo();
        info.setType(ShenHaoRoomConfig.Companion.getNameKey());
        info.setRoom_id(room_id);
        info.setDesc(desc);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_NAME_CHANGE, info);
    }

    /**
     * 通知神豪签名被修改
     */
    public static void notifyShenHaoSignatureChange(long room_id, String desc) {
        // Same as the name change, but the type comes from the signature key and the message goes
        // to the signature-change key.
        Message.ShenHaoModifyInfo info = new Message.ShenHaoModifyInfo();
        info.setType(ShenHaoRoomConfig.Companion.getSignatureKey());
        info.setRoom_id(room_id);
        info.setDesc(desc);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHENHAO_SIGNUATE_CHANGE, info);
    }
}
