/*
 * Turns each JSON frame from the live-room socket into typed models and app-wide notifications.
 * parseRoomMessage reads the frame's action and offers the frame to the hybrid-page forwarder and
 * the data pool. It then walks an if/else chain where the first matching action picks the payload
 * (whole frame, data or data_d) and the IssueKey published through DataChangeNotification. Frames
 * without an action are chat and pass through handleReceiveMessage and dispatchReceiveMessage,
 * which route them to IM, private or public delivery. Gift, mount and animation branches pick an
 * SVGA, H5 or MP4 resource and either notify it at once or hand it to DownloadManager.
 */
package com.welnotix.android.framework.utils;

import android.text.TextUtils;
import com.welnotix.android.utils.PromptUtils;
import android.util.Log;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.JSONObjectInstrumentation;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig;
import com.welnotix.android.cloudapi.config.ShieldPrivateChatType;
import com.welnotix.android.cloudapi.data.CollectMultiRoom;
import com.welnotix.android.cloudapi.data.DailyUserTaskData;
import com.welnotix.android.cloudapi.data.FireEffect;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.HeatNumChange;
import com.welnotix.android.cloudapi.data.HybridActivityConfig;
import com.welnotix.android.cloudapi.data.InvitePKData;
import com.welnotix.android.cloudapi.data.LuckyGiftReward;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.Message.BarrageMessage;
import com.welnotix.android.cloudapi.data.Message.BroadCastModel;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel;
import com.welnotix.android.cloudapi.data.Message.FollowMessageModel;
import com.welnotix.android.cloudapi.data.Message.ForceKissMessage;
import com.welnotix.android.cloudapi.data.Message.JoinLoveGruopMessage;
import com.welnotix.android.cloudapi.data.Message.KickByModel;
import com.welnotix.android.cloudapi.data.Message.KickModel;
import com.welnotix.android.cloudapi.data.Message.LoveGroupTaskMessage;
import com.welnotix.android.cloudapi.data.Message.ManagerAddModel;
import com.welnotix.android.cloudapi.data.Message.ManagerDelModel;
import com.welnotix.android.cloudapi.data.Message.MobileAuth;
import com.welnotix.android.cloudapi.data.Message.ReceiveModel;
import com.welnotix.android.cloudapi.data.Message.RedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftInfo;
import com.welnotix.android.cloudapi.data.Message.RedPacketStarGiftRemainInfo;
import com.welnotix.android.cloudapi.data.Message.RedPacketYearGiftRemainInfo;
import com.welnotix.android.cloudapi.data.Message.RestrictStarMessageModel;
import com.welnotix.android.cloudapi.data.Message.RoomHistoryList;
import com.welnotix.android.cloudapi.data.Message.SendAllMicGiftModel;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.cloudapi.data.Message.ShareMessageModel;
import com.welnotix.android.cloudapi.data.Message.ShutUpModel;
import com.welnotix.android.cloudapi.data.Message.Spoof;
import com.welnotix.android.cloudapi.data.Message.SystemMessageModel;
import com.welnotix.android.cloudapi.data.Message.WeekStarMarquee;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.cloudapi.data.MountInfo;
import com.welnotix.android.cloudapi.data.MultiPkLadderResult;
import com.welnotix.android.cloudapi.data.NewUserTaskData;
import com.welnotix.android.cloudapi.data.NoticeRecomm;
import com.welnotix.android.cloudapi.data.PkMvp;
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
import com.welnotix.android.cloudapi.result.UserInfoResult;
import com.welnotix.android.framework.R;
import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.control.command.Command;
import com.welnotix.android.framework.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.modules.CommandID;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.modules.socket.SocketModule;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ChatInfoManager;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.framework.support.sensors.SensorsConfig;
import com.welnotix.android.framework.support.sensors.SensorsUtils;
import com.welnotix.android.framework.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.framework.utils.parse.NobleParseHelper;
import com.welnotix.android.framework.utils.parse.StarTipParseHelper;
import com.welnotix.android.sdk.lib.request.LuckyCritInfoResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.parse.RoomPKParseHelper;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static-only helper: callers use parseRoomMessage for socket frames, dispatchReceiveMessage for
 * chat models built elsewhere, and the two notifyShenHao methods to publish local room edits; the
 * state it reads lives in LiveCommonData, UserUtils, Cache and Preferences.
 */
@Instrumented
public class LiveMessageParseUtils {

    /**
     * Plays the visual effect for a parsed gift message, then the count-based shape animation,
     * then refreshes the user's info when the sender is the logged-in user and the gift paid out
     * coins.
     */
    private static void showGiftEffect(SendGiftModel model) {
        // Resource URLs come from the locally cached gift catalogue, not from the message; a gift
        // id not in Cache leaves gift null, which skips every resource animation below but still
        // lets the count and win-coin checks run.
        GiftListResult.Gift gift = Cache.getGiftById(model.getData().getGift().getId());
        long giftCount = model.getData().getGift().getCount();
        LogUtils.i("showGift", "isShowGiftEffect:" + LiveCommonData.isShowGiftEffect() + "   gift:" + (gift != null));
        if (LiveCommonData.isShowGiftEffect()) {
            if (gift != null) {
                // isToStar is true when the recipient is not an effect target; the return then
                // also skips the shape animation and the win-coin refresh further down, not just
                // the resource animation.
                boolean isToStar = !LiveCommonData.isGiftEffectTarget(model.getData().getTo().getId());
                LogUtils.i("showGift", "isToStar:" + isToStar);
                if (isToStar) {
                    return;
                }

                // Resource priority is SVGA (only while the SVGA switch is on), then H5, then MP4;
                // the first non-empty URL wins and the others are ignored even when set.
                if (PropertiesUtils.isSvgaGiftEnabled() && !StringUtils.isEmpty(gift.getSVGAUrl())) {
                    LogUtils.i("showGift", "gift.getSVGAUrl():" + gift.getSVGAUrl());
                    // SVGA needs no local file: the URL goes in the second slot and the player is
                    // told at once through DOWNLOAD_H5_COMPLETED, the same key a finished download
                    // uses.
                    final SwfInfo info = new SwfInfo(null, gift.getSVGAUrl(), SwfInfo.TAG_GIFT);
                    info.setExtraObj(gift);
                    DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED, info);
                } else if (!StringUtils.isEmpty(gift.getH5Url())) {
                    LogUtils.i("showGift", "gift.getH5Url():" + gift.getH5Url());
                    final String fileName = UrlUtils.getFileName(gift.getH5Url());
                    if (!StringUtils.isEmpty(fileName)) {
                        // For H5 the file name's extension decides: .html is played straight from
                        // the URL, .zip is downloaded first, and any other extension shows
                        // nothing.
                        if (fileName.endsWith(".html")) {
                            final SwfInfo info = new SwfInfo(gift.getH5Url(), null, SwfInfo.TAG_GIFT);
                            info.setExtraObj(gift);
                            DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED, info);
                        } else if (fileName.endsWith(".zip")) {
                            // Example: an H5 URL whose file name is fx.zip gives the path H5 dir +
                            // separator + fx.zip; DownloadManager receives the SwfInfo so the
                            // animation can start once the file is on disk.
                            final String filePath = ShowConfig.getH5Dir() + File.separator + fileName;
                            final SwfInfo info = new SwfInfo(gift.getH5Url(), filePath, SwfInfo.TAG_GIFT);
                            info.setExtraObj(gift);
                            DownloadManager.getInstance().download(gift.getH5Url(), filePath, info);
                        }
                    }
                } else if (!StringUtils.isEmpty(gift.getmMp4Url())) {
                    LogUtils.i("showGift", "gift.getmMp4Url():" + gift.getmMp4Url());

                    // Only .mp4 names are downloaded; this longer SwfInfo constructor also carries
                    // the sender's and recipient's avatars and nicknames plus the gift's vapStar
                    // and vapUser values, with an empty final text.
                    final String zipName = UrlUtils.getFileName(gift.getmMp4Url());
                    if (zipName.endsWith(".mp4")) {
                        final String filePath = ShowConfig.getMp4Dir() + File.separator + zipName;
                        SwfInfo info = new SwfInfo(gift.getmMp4Url(),
                                filePath,
                                SwfInfo.TAG_GIFT,
                                model.getData().getFrom().getPic(),
                                model.getData().getTo().getPic(),
                                model.getData().getFrom().getNickName(),
                                model.getData().getTo().getNickName(),
                                gift.vapStar(),
                                gift.vapUser(),
                                ""
                        );
                        info.setExtraObj(gift);
                        DownloadManager.getInstance().download(gift.getmMp4Url(), filePath, info);
                    }
                } else {
                    // Gifts with no SVGA, H5 or MP4 URL only leave a debug log entry.
                    LogUtils.d("LiveMessageParseUtils", "不支持的动画类型 " + gift.toString());
                }
            }
        }

        //通用的展示动画
        if (isSpecialGiftCount(giftCount)) {
            DataChangeNotification.getInstance().notifyData(IssueKey.GIFT_SHAPE_ANIMATION_NOTIFY, model);
        }

        // A non-empty winCoin array marks a paying gift; only when the logged-in user is the
        // sender is a user-info request issued, so other users' wins trigger no request.
        int[] winCoins = model.getData().getWinCoin();
        if (winCoins != null && winCoins.length > 0) {//中奖，直接刷新用户信息
            if (UserUtils.isLogin() && model.getData().getFrom().getId() == UserUtils.getUserInfo().getData().getId())
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_USER_INFO));
        }
    }

    /**
     * Loaded lazily by dispatchNativeToJs on the first frame and then reused; while
     * PropertiesUtils returns null it stays null and the load is tried again on the next frame.
     */
    private static HybridActivityConfig actionConfig;

    // 解析直播间消息
    // 聊天消息，SVGA
    public static void parseRoomMessage(JSONObject root) {
        // Order matters: the frame is serialized once into msgJson for all branches, offered to
        // the hybrid forwarder even when it has no action, and only then split into plain chat (no
        // action) or action handling.
        try {
            final String msgJson = root instanceof JSONObject ? JSONObjectInstrumentation.toString(root) : root.toString();
            LogUtils.i("LiveMessageParseUtils", "room socket:" + msgJson);
            final String action = root.optString("action");
            dispatchNativeToJs(root);
            // optString yields an empty string for a missing action, so every frame without one is
            // treated as a chat message with the spend-based level.
            if (StringUtils.isEmpty(action)) { //普通聊天消息没有action字段
                handleReceiveMessage(msgJson, false);
                return;
            }
            // Each action frame goes to the data pool first and still runs through the chain, so
            // one action can be handled in both places.
            IDataPoolHandleImpl.INSTANCE.handle(action, msgJson);
            // The chain is first match wins: exact actions must stay above the startsWith and
            // contains checks that would also match them, such as the many_chat and chat_room
            // prefixes further down.
            if (action.equals("fortune.notify")) {
                // Searches the cached gift list for the gift with this fixed name; if the list is
                // not cached or no gift has that name, the notification shows nothing.
                GiftListResult result = Cache.getGiftListResult();
                if (result != null) {
                    for (GiftListResult.Gift gift : result.getData().getGiftList()) {
                        if ("财神".equals(gift.getName())) {
                            final String h5Url = gift.getH5Url();
                            final String svgaUrl = gift.getSVGAUrl();
                            // Same SVGA-then-H5 order as showGiftEffect, but the gift's animation
                            // position is passed along and there is no MP4 fallback.
                            if (PropertiesUtils.isSvgaGiftEnabled() && !StringUtils.isEmpty(svgaUrl)) {
                                DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(null, svgaUrl, SwfInfo.TAG_GIFT, gift.getAnimate_pos()));
                                return;
                            }

                            final String fileName = UrlUtils.getFileName(gift.getH5Url());
                            if (!StringUtils.isEmpty(h5Url)) {
                                // Unlike showGiftEffect, the extension test runs on the full URL
                                // while the file name only builds the download path; the return
                                // after it stops at the first gift with the name, whether or not
                                // anything played.
                                if (h5Url.endsWith(".html")) {
                                    DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED,
                                            new SwfInfo(gift.getH5Url(), null, SwfInfo.TAG_GIFT, gift.getAnimate_pos()));
                                } else if (h5Url.endsWith(".zip")) {
                                    final String filePath = ShowConfig.getH5Dir() + File.separator + fileName;
                                    DownloadManager.getInstance().download(gift.getH5Url(), filePath,
                                            new SwfInfo(gift.getH5Url(), filePath, SwfInfo.TAG_GIFT, gift.getAnimate_pos()));
                                }
                            }
                            return;
                        }
                    }
                }
            } else if (action.equals("gift.notify")) {
                // The whole frame is parsed, published for the chat and gift views, and then given
                // to showGiftEffect; bell.notify below follows the same two steps.
                SendGiftModel model = JSONUtils.fromJson(msgJson, SendGiftModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, model);
                showGiftEffect(model);
            } else if (action.equals("voice_room.bao_chang")) {//全麦礼物包厢
                // All-mic gifts are published with their own model and get no visual effect here.
                SendAllMicGiftModel model = JSONUtils.fromJson(msgJson, SendAllMicGiftModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_ALL_MIC_GIFT_NOTIFY, model);
            } else if (action.equals("room_recommend.notify")) {
                // Recommendation notices reuse the gift model but go only to the chat window, with
                // no effect.
                SendGiftModel model = JSONUtils.fromJson(msgJson, SendGiftModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("room_recommend.marquee")) {

            } else if (action.equals("week_star.marquee")) {
                // Both week-star actions publish the same model type on the broadcast key used by
                // message.broadcast.
                WeekStarMarquee model = JSONUtils.fromJson(msgJson, WeekStarMarquee.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, model);
            } else if (action.equals("weekstar.live")) {
                WeekStarMarquee model = JSONUtils.fromJson(msgJson, WeekStarMarquee.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, model);
            } else if (action.equals("room.live")) {
                // The live flag comes from data_d; false or an absent key counts as closed.
                final JSONObject dataD = root.optJSONObject("data_d");
                boolean isLive = dataD.optBoolean("live");
                if (isLive) {
                    DataChangeNotification.getInstance().notifyEvent(IssueKey.MESSAGE_PARSE_OPEN_ROOM_LIVE);
                } else {
                    DataChangeNotification.getInstance().notifyEvent(IssueKey.MESSAGE_PARSE_CLOSE_ROOM_LIVE);
                }
            } else if (action.equals("gift.marquee")) {
                // Gift marquees only reach the marquee when the gift is known locally;
                // bell.marquee below uses the same path.
                handleGiftMarquee(msgJson);
            } else if (action.equals("message.broadcast")) {
                BroadCastModel model = JSONUtils.fromJson(msgJson, BroadCastModel.class);
                // Broadcasts are hidden while the user shields them, except those the user sent,
                // which always show.
                boolean isFromMyself = model.getData().getFrom().getId() == UserUtils.getUserId();
                if (!UserUtils.isBroadcastShielded() || isFromMyself) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY, model);
                }
            } else if (action.equals("sofa.list")) {
                // Several game and sofa actions carry their payload in data_d rather than data, so
                // only that sub-object is handed to the JSON parser.
                final JSONObject dataD = root.optJSONObject("data_d");
                SofaListResult.Data data = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), SofaListResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_LIVE_SOFA_NOTIFY, data);
            } else if (action.equals("manage.recover")) {
                // Only clears the local shut-up flag; nothing is published.
                LiveCommonData.setShutUp(false);
            } else if (action.equals("manage.shutup_ttl")) {
                PromptUtils.showToast(R.string.in_shut_up_mode);
            } else if (action.equals("fortunegod.room")) {
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE, msgJson);
            } else if (action.equals("egg.room")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                SlotWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), SlotWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.SLOT_WIN_ROOM, model);
                // Room-level slot, shoot and card wins go to their room key or the chat window and
                // are reported with their cost through reportGameResult; the matching .all actions
                // only feed the marquee and are not reported.
                reportGameResult(SensorsConfig.GameType.SLOT.getValue(), model.getCost());
            } else if (action.equals("egg.all")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                SlotWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), SlotWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, model);
            } else if (action.equals("shoot.room")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                ShootGameWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), ShootGameWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.SHOOT_WIN_ROOM, model);
                reportGameResult(SensorsConfig.GameType.FOOTBALL.getValue(), model.getCost());
            } else if (action.equals("shoot.all")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                ShootGameWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), ShootGameWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, model);
            } else if (action.equals("card.all")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                CardWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), CardWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, model);
            } else if (action.equals("card.room")) {
                final JSONObject dataD = root.optJSONObject("data_d");
                CardWinResult.Data model = JSONUtils.fromJson(dataD instanceof JSONObject ?
                        JSONObjectInstrumentation.toString(dataD) : dataD.toString(), CardWinResult.Data.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
                reportGameResult(SensorsConfig.GameType.FLOP.getValue(), model.getCost());
            } else if (action.equals("room.change") || action.equals("room.change_no_login")) {
                //进场消息
                if (Preferences.getBoolean("show_enter_message", true)) {
                    // Entry messages are skipped entirely when the show_enter_message preference
                    // is false (default true); a frame that fails to parse or has no nickname is
                    // dropped before it reaches the chat window.
                    EnterRoomModel model = JSONUtils.fromJson(msgJson, EnterRoomModel.class);
                    if (model == null || model.getData().getNickName() == null) {
                        return;
                    }
                    // A vipHidingFlag of 1 suppresses only the mount animation; the entry line is
                    // still posted below.
                    if (model.getData().getVipHidingFlag() != 1) {
                        // Guard holders with a positive guard card id use that id as the mount,
                        // everyone else the mount id; e.g. a guard with card 7 looks up mount 7, a
                        // guard with card 0 falls back to mountId.
                        final MountInfo mountInfo = MountInfo.getMountInfoFromMountId(model.getData().isGuard()
                                && model.getData().getGuardCardId() > 0L ? model.getData().getGuardCardId()
                                : model.getData().getMountId());
                        if (mountInfo != null) {
                            final String h5Url = mountInfo.getH5Url();
                            final String svgaUrl = mountInfo.getSVGAUrl();
                            final String mp4Url = mountInfo.getmMp4Url();
                            final String nickName = model.getData().getNickName();
                            // A car name from the message replaces the mount's own name before it
                            // is copied into SwfInfo.
                            if (!StringUtils.isEmpty(model.getData().getCarName())) {
                                mountInfo.setMountName(model.getData().getCarName());
                            }
                            // H5 wins over SVGA and SVGA over MP4; the H5 path also needs a
                            // non-empty nickname, otherwise nothing plays.
                            if (!StringUtils.isEmpty(h5Url)) {
                                final String zipName = UrlUtils.getFileName(h5Url);
                                if (!StringUtils.isEmpty(zipName) && !StringUtils.isEmpty(nickName)) {
                                    final String filePath;
                                    // .zip files go to the H5 directory and every other name to
                                    // the animation directory, so the player looks for each kind
                                    // in its own folder.
                                    if (zipName.endsWith(".zip")) {
                                        filePath = ShowConfig.getH5Dir() + File.separator + zipName;
                                    } else {
                                        filePath = ShowConfig.getAnimDir() + File.separator + zipName;
                                    }
                                    DownloadManager.getInstance().download(h5Url, filePath,
                                            new SwfInfo(h5Url, filePath, nickName, mountInfo.getEnterInfo(),
                                                    mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM));
                                }
                            } else if (!StringUtils.isEmpty(svgaUrl)) {
                                // SVGA mounts are played from the URL directly, which is passed
                                // both as source and as path.
                                DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED,
                                        new SwfInfo(svgaUrl, svgaUrl, nickName, mountInfo.getEnterInfo(),
                                                mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM));
                            } else if (!StringUtils.isEmpty(mp4Url)) {
                                final String zipName = UrlUtils.getFileName(mp4Url);
                                String filePath = "";
                                // For names not ending in .mp4 the path stays an empty string and
                                // the download is still requested; the SwfInfo carries the user's
                                // avatar and nickname together with the mount's vapStar and
                                // vapUser values.
                                if (zipName.endsWith(".mp4")) {
                                    filePath = ShowConfig.getMp4Dir() + File.separator + zipName;
                                }
                                DownloadManager.getInstance().download(mountInfo.getmMp4Url(), filePath,
                                        new SwfInfo(h5Url, filePath, nickName, mountInfo.getEnterInfo(),
                                                mountInfo.getMountName(), SwfInfo.TAG_ENTER_ROOM,
                                                model.getData().getUserPic(), "", model.getData().getNickName(), "",
                                                mountInfo.vapStar(), mountInfo.vapUser()));
                            }
                        }
                    }
                    // Posted for every parsed entry, hidden VIP or not, once the preference allows
                    // entry messages.
                    DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
                }
            } else if (action.equals("manage.shutup")) {
                ShutUpModel model = JSONUtils.fromJson(msgJson, ShutUpModel.class);
                // Only the muted user's own client sets the local shut-up flag and sends the mute
                // request for this room; every client still shows the mute line in chat.
                if (UserUtils.isLogin()) {
                    if (model.getData().getToId() == UserUtils.getUserId()) {
                        LiveCommonData.setShutUp(true);
                        CommandCenter.instance().execute(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), Boolean.TRUE));
                    }
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("manage.kick")) {
                KickModel model = JSONUtils.fromJson(msgJson, KickModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("manage.kick_by")) {
                KickByModel model = JSONUtils.fromJson(msgJson, KickByModel.class);
                // A kick for another room, or while logged out, is ignored, so only a kick from
                // the current room shows the toast and publishes the kick-out event.
                if (UserUtils.isLogin() && model.getData().getRoomId() == LiveCommonData.getRoomId()) {
                    PromptUtils.showToast(R.string.in_kick_up_mode);
                    DataChangeNotification.getInstance().notifyData(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, model);
                }
            } else if (action.equals("box.admin_list")) {
                // 管理员列表消息
            } else if (action.equals("manage.del_admin")) {
                ManagerDelModel model = JSONUtils.fromJson(msgJson, ManagerDelModel.class);
                // Admin removal and addition are published with their own models; the admin-list
                // action above has no handling.
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_DEL_ADMIN, model);
            } else if (action.equals("manage.add_admin")) {
                ManagerAddModel model = JSONUtils.fromJson(msgJson, ManagerAddModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_ADD_ADMIN, model);
            } else if (action.equals("red_packet.notify")) {
                RedPacketGiftInfo model = JSONUtils.fromJson(msgJson, RedPacketGiftInfo.class);
                // Regular and mid-autumn red packets share a model type but use separate keys.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, model);
            } else if (action.equals("red_packet.zhongqiu")) {
                RedPacketGiftInfo model = JSONUtils.fromJson(msgJson, RedPacketGiftInfo.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_RED_PACKET_ROOM_MIDAUTUMN_NOTIFY, model);
            } else if (action.equals("red-packet.room.rp")) {
                RedPacketStarGiftInfo model = JSONUtils.fromJson(msgJson, RedPacketStarGiftInfo.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_RED_PACKET_STAR_ROOM_NOTIFY, model);
            } else if (action.equals("red_packet.marquee")) { //红包跑道信息
                // Red-packet marquees are built by hand from data_d instead of parsed into a
                // model.
                handleRedPacketMarquee(root);
            } else if (action.equals("red_packet.drawPrize")) { //红包抽奖结果通知
                DrawRedPacketGiftInfo model = JSONUtils.fromJson(msgJson, DrawRedPacketGiftInfo.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, model);
            } else if (action.equals("red-packet.room.rp.remaining.qty")) { //明星红包弹幕剩余红包数通知
                RedPacketStarGiftRemainInfo model = JSONUtils.fromJson(msgJson, RedPacketStarGiftRemainInfo.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DRAW_RED_PACKET_STAR_NOFITY, model);
            } else if (action.equals("year2019.red_packet.surplus")) { //5周年红包弹幕剩余红包数通知
                RedPacketYearGiftRemainInfo model = JSONUtils.fromJson(msgJson, RedPacketYearGiftRemainInfo.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DRAW_RED_PACKET_5YEAR_NOFITY, model);
            } else if (action.equals("user_task.active_award")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_USER_TASK_SHOW_FINISH_POP);
            } else if (action.equals("pk.begin")) { //明星pk开始通知
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_STAR_PK_GAME_START_NOTIFY);
            } else if (action.equals("pk.game")) {
                // Only logged; pk.process below also parses the payload but publishes nothing.
                LogUtils.i("LiveMessageParseUtils", action.toString());
            } else if (action.equals("pk.process")) {
                final Message.PkProgressNotifyMessage pkProgressNotifyMessage = JSONUtils.fromJson(msgJson, Message.PkProgressNotifyMessage.class);
                LogUtils.i("LiveMessageParseUtils", action.toString());
            } else if (action.equals("pk.winner")) { //明星PK结束通知
                // PK result and the three timing-PK actions are published as raw frame text,
                // leaving parsing to subscribers.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAR_PK_WIN_NOTIFY1, msgJson);
            } else if (action.equals("pk.timeout")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_STAR_PK_TIMEOUT_NOTIFY);
            } else if (action.equals("timing_pk.end")) {///计时PK结束通知
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAR_TIMEPK_END_NOTIFY, msgJson);
            } else if (action.equals("timing_pk.pking")) {///数字PK通知
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAR_TIMEPK_NUMBER_NOTIFY, msgJson);
            } else if (action.equals("timing_pk.start")) {///计时PK开始通知
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAR_TIMEPK_START_NOTIFY, msgJson);
            } else if (action.equals("bell.marquee")) {
                //走马灯通告
                handleGiftMarquee(msgJson);
            } else if (action.equals("bell.notify")) {
                //打赏消息
                SendGiftModel model = JSONUtils.fromJson(msgJson, SendGiftModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, model);
                showGiftEffect(model);
            } else if (action.equals("room.favour")) { //点赞
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MOBILE_LIVE_PRAISE_EFFECT);
            } else if (action.equals("room.love")) { //点赞显示
                SystemMessageModel model = JSONUtils.fromJson(msgJson, SystemMessageModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("love.group.task.room")) { //明星任务完成提醒
                LoveGroupTaskMessage model = JSONUtils.fromJson(msgJson, LoveGroupTaskMessage.class);
                // The user's true-love level is stored for the current room, then the star's info
                // is re-requested with emptyText for both extra arguments.
                LiveCommonData.updateLoveGroupLevel(LiveCommonData.getRoomId(),
                        model.getData().getUserId(), model.getData().getLevel());
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), emptyText, emptyText));
            } else if (action.equals("join_love_group")) { //成功加入主播真爱团并关注主播
                PromptUtils.showToastWithDuration("成功加入主播真爱团并关注主播", 1000);
                DataChangeNotification.getInstance().notifyEvent(IssueKey.USER_UPGRADE);
                // If the user did not follow the star yet, the anchor id from the data object is
                // passed to Cache as a one-element favourite set.
                if (!LiveCommonData.isFollowed()) {//如果未关注
                    final HashSet<Long> stars = new HashSet<Long>();
                    final String dataStr = root.optString("data");
                    final JoinLoveGruopMessage model = JSONUtils.fromJson(dataStr, JoinLoveGruopMessage.class);
                    stars.add(model.getAnchor_id());
                    Cache.setFavStarIdList(stars);
                }
                // Both refresh notifications run whether or not the follow step above happened.
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_REFRESH_LOVEGROUP_JOIN);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("love_group_level_up")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.USER_UPGRADE);
                final String dataStr = root.optString("data");
                LoveGroupInfoResult.LoveGroupInfo loveGroupInfo = JSONUtils.fromJson(dataStr, LoveGroupInfoResult.LoveGroupInfo.class);
                if (loveGroupInfo != null) {
                    // Example: group name A at level 3 gives a tip with the quoted name followed
                    // by Lv.3; a payload that fails to parse shows no tip, but the refresh below
                    // still runs.
                    PromptUtils.showTip("恭喜你的真爱团\"" + loveGroupInfo.getGroupName() + "\"升至Lv." + loveGroupInfo.getLoveGroupLevel());
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("love_group_level_down")) {
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("guard.toast")) {
                final String dataStr = root.optString("data");
                // An empty data string shows no toast, yet the guard refresh is published either
                // way.
                if (!TextUtils.isEmpty(dataStr))
                    PromptUtils.showToastWithDuration(dataStr, 1000);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("guard.change")) {
                final String dataStr = root.optString("data");
                GuardJoin guradModel = JSONUtils.fromJson(dataStr, GuardJoin.class);
                // Guard changes of other users are ignored.
                if (guradModel != null && guradModel.getUid() == UserUtils.getUserId())
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("reduce_exit_love_group")) {
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);
            } else if (action.equals("guard.join")) {
                // The refresh is published before the animation work, so it still happens when the
                // returns below skip the animation.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFRESH_LOVEGROUP_GUARD, emptyText);

                final String dataStr = root.optString("data");
                GuardJoin guradModel = JSONUtils.fromJson(dataStr, GuardJoin.class);
                if (guradModel != null) {
                    // A non-zero guard_gift_id wins; e.g. guard_gift_id 0 and giftId 42 plays gift
                    // 42.
                    final long giftId = guradModel.getGuard_gift_id() != 0 ? guradModel.getGuard_gift_id() : guradModel.getGiftId();
                    final GiftListResult.Gift gift = Cache.getGiftById(giftId);
                    if (gift != null) {
                        // Guard joins only play MP4 animations; a gift without an MP4 URL stops
                        // here.
                        if (StringUtils.isEmpty(gift.getmMp4Url())) {
                            return;
                        }
                        final String zipName = UrlUtils.getFileName(gift.getmMp4Url());
                        String showName = guradModel.getNickname();
                        // Nicknames longer than five characters are cut for the caption; e.g.
                        // ABCDEFGH becomes ABCDE... followed by the gift name text.
                        if (showName.length() > 5) {
                            showName = showName.substring(0, 5) + "...";
                        }
                        if (zipName.endsWith(".mp4") && guradModel != null) {
                            final String filePath = ShowConfig.getMp4Dir() + File.separator + zipName;
                            final SwfInfo info = new SwfInfo(gift.getmMp4Url(),
                                    filePath,
                                    SwfInfo.TAG_GIFT,
                                    guradModel.getPic(),
                                    LiveCommonData.getStarPic(),
                                    guradModel.getPic(),
                                    LiveCommonData.getStarNickName(),
                                    gift.vapStar(),
                                    gift.vapUser(),
                                    showName + " 开通 " + gift.getName()
                            );
                            // Set to the high priority level, unlike gift effects from
                            // showGiftEffect, which keep the SwfInfo default.
                            info.setPriority(SwfInfo.PRIORITY_HEIGHT);
                            DownloadManager.getInstance().download(gift.getmMp4Url(), filePath, info);
                        }
                    }
                }
            } else if (action.equals("user.live_check")) {
                MobileAuth model = JSONUtils.fromJson(msgJson, MobileAuth.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MOBILE_MOBILE_AUTH, model);
            } else if (action.contains("follow.notify") || action.contains("stage_room.follow.notify")) {
                // contains matches any action holding follow.notify as a substring, which already
                // includes the stage_room variant.
                FollowMessageModel model = JSONUtils.fromJson(msgJson, FollowMessageModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("share.notify")) { // 分享通知
                Message.ShareAwards model = JSONUtils.fromJson(msgJson, Message.ShareAwards.class);
                // share.notify and share.notify0204 are separate actions with different models and
                // keys.
                DataChangeNotification.getInstance().notifyData(IssueKey.IM_SHARE_AWARDS_MSG, model);
            } else if (action.equals("share.notify0204")){
                ShareMessageModel model = JSONUtils.fromJson(msgJson, ShareMessageModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, model);
            } else if (action.equals("room_shutup.notify")) {
                Message.ShutupRoom shutupRoom = JSONUtils.fromJson(msgJson, Message.ShutupRoom.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.SHUTUP_ROOM_MESSAGE, shutupRoom);
            } else if (action.equals("play_animation")) { // 动画
                Message.LiveFestivalFlash liveFestivalFlash = JSONUtils.fromJson(msgJson, Message.LiveFestivalFlash.class);
                // Empty URLs show nothing; .svga URLs play without download; other files are
                // downloaded, with .zip going to the H5 directory and everything else to the
                // animation directory.
                final String url = liveFestivalFlash.getData().getUrl();
                if (StringUtils.isEmpty(url)) {
                    return;
                }
                if (url.endsWith(".svga")) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.DOWNLOAD_H5_COMPLETED, new SwfInfo(url, url, SwfInfo.TAG_GIFT));
                    return;
                }
                final String zipName = UrlUtils.getFileName(url);
                if (StringUtils.isEmpty(zipName)) {
                    return;
                }
                final String filePath;
                if (zipName.endsWith(".zip")) {
                    filePath = ShowConfig.getH5Dir() + File.separator + zipName;
                } else {
                    filePath = ShowConfig.getAnimDir() + File.separator + zipName;
                }
                DownloadManager.getInstance().download(url, filePath, new SwfInfo(url, filePath, SwfInfo.TAG_GIFT));
            } else if (action.equals("netsec.reject")) {
                // Re-requests the star's info with emptyText placeholders, the same command
                // love.group.task.room sends.
                CommandCenter.instance().execute(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId(), emptyText, emptyText));
            } else if (action.equals("star.alerting")) {
                RestrictStarMessageModel model = JSONUtils.fromJson(msgJson, RestrictStarMessageModel.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_RESTRICT_STAR_LIVE_NOTIFY, model);
            } else if (action.equals("cszs.spoof")) {
                Spoof model = JSONUtils.fromJson(msgJson, Spoof.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SPOOF_VIEW, model);
            } else if (action.equals("template.message")) {
                MessageTemplate template = JSONUtils.fromJson(msgJson, MessageTemplate.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_TEMPLATE, template);
            } else if (action.equals("send_barrage.notify")) { //弹幕消息
                BarrageMessage model = JSONUtils.fromJson(msgJson, BarrageMessage.class);
                // The barrage is published first, then its data_d text is fed through
                // handleReceiveMessage with finance set to true, so the chat copy's level comes
                // from the wealth level instead of the spend level.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MOBILE_BARRAGE_NOTIFY, model);
                //role message
                String str = new JSONObject(msgJson).optString("data_d");
                if (str != null) {
                    handleReceiveMessage(str, true);
                }
            } else if (action.equals("delay.check")) { //发包延时计算
                // Delay is the local millisecond clock minus the frame's timestamp, e.g. 1500 -
                // 1000 = 500; an absent timestamp reads as 0, so the full clock value is tracked.
                final long delay = System.currentTimeMillis() - root.optLong("timestamp");
                SensorsUtils.getInstance().trackSocketDelay(
                        0,
                        SocketModule.getSocketUrl(),
                        delay);
            } else if (action.equals("room.star")) {
                final ForceKissMessage kissMessage = JSONUtils.fromJson(msgJson, ForceKissMessage.class);
                // A frame that parses to null publishes nothing; the same null check guards the
                // battle and many_chat branches below.
                if (kissMessage != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.FORCE_KISS_ING_MESSAGE, kissMessage);
                }
            } else if (action.equals("red.packet.produced")) {
                if (!TextUtils.isEmpty(msgJson)) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_REFLESH_RED_PACKET, msgJson);
                }
            } else if (action.equals("match.success") ||
                    action.equals("match.error") ||
                    action.equals("match.timeout")) {
                // The same frame is parsed into two model types and published under two keys, once
                // for the year-end match view and once for the co-host match view.
                final Message.YearEndMatchMessage matchMessage = JSONUtils.fromJson(msgJson, Message.YearEndMatchMessage.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_YEAR_END_MATCH_PK, matchMessage);
                final Message.LianmaiMatchMessage lianmaiMatchMessage = JSONUtils.fromJson(msgJson, Message.LianmaiMatchMessage.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_LIANMAI_MATCH_PK, lianmaiMatchMessage);
            } else if (action.equals("battle_kings.monster.damage")) {
                // 连麦pk刷新
                final Message.BattleDamage matchMessage = JSONUtils.fromJson(msgJson, Message.BattleDamage.class);
                if (matchMessage != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_LIANMAI_BATTLE_DAMAGE, matchMessage);
                }
            } else if (action.equals("battle_kings.monster.award")) {
                // 连麦pk奖励消息
                final Message.BattleAward battleAward = JSONUtils.fromJson(msgJson, Message.BattleAward.class);
                if (battleAward != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_LIANMAI_BATTLE_AWARD, battleAward);
                }
            } else if (action.equals("many_chat.initiate")) {
                // 语音房间连麦界面初始化
                final Message.AudioManyChatInitiate manyChatInitiate = JSONUtils.fromJson(msgJson, Message.AudioManyChatInitiate.class);
                if (manyChatInitiate != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_AUDIO_MANY_CHAT_INIT_NOTIFY, manyChatInitiate);
                }
            } else if (action.equals("many_chat.speaking")) { // 是否存在正在说话的星光宝贝
                final Message.AudioManyChatSpeak manyChatSpeak = JSONUtils.fromJson(msgJson, Message.AudioManyChatSpeak.class);
                if (manyChatSpeak != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_AUDIO_CHAT_SPEAKING, manyChatSpeak);
                }
            } else if (action.equals("chat_room.seat_face")) {
                // These two chat_room actions must stay above the startsWith chat_room branch,
                // which would otherwise take them.
                final Message.ChatRoomSeatFace face = JSONUtils.fromJson(msgJson, Message.ChatRoomSeatFace.class);//表情设置广播
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_SET_EMOJI_MSG, face);
            } else if (action.equals("chat_room.invite")) {
                final Message.StarInviteInAudioRoom room = JSONUtils.fromJson(msgJson, Message.StarInviteInAudioRoom.class);//语音房间明星邀请
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_STAR_INVITE, room);
            } else if (action.startsWith("many_chat")) {
                // 语音房间明星连麦操作通知
                final Message.AudioManyChatOper manyChatOper = JSONUtils.fromJson(msgJson, Message.AudioManyChatOper.class);
                // Any many_chat action other than the two exact ones above is parsed as a generic
                // operation.
                if (manyChatOper != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, manyChatOper);
                }
            } else if (action.startsWith("chat_room")) {
                // 语音房间麦位操作消息
                final Message.AudioRoomChatOper audioRoomChatOper = JSONUtils.fromJson(msgJson, Message.AudioRoomChatOper.class);
                // Remaining chat_room actions share the operation key with many_chat but are
                // parsed as a different model type, so subscribers tell them apart by class.
                if (audioRoomChatOper != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, audioRoomChatOper);
                }
            } else if (action.startsWith("private_chat.invite")) {
                //语音房间私聊 房主邀请
                final Message.AudioRoomPrivateInvite audioRoomPrivateInvite = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateInvite.class);
                // Each private_chat prefix has its own model and key; a null parse result
                // publishes nothing.
                if (audioRoomPrivateInvite != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_INVITE, audioRoomPrivateInvite);
                }
            } else if (action.startsWith("private_chat.agree")) {
                //语音房间私聊 房主邀请——接受
                final Message.AudioRoomPrivateInviteAgree audioRoomPrivateConfirmWithUserAgree = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateInviteAgree.class);
                if (audioRoomPrivateConfirmWithUserAgree != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_CONFIRM, audioRoomPrivateConfirmWithUserAgree);
                }
            } else if (action.startsWith("private_chat.end")) {
                //语音房间私聊 停止通知
                final Message.AudioRoomPrivateStop audioRoomPrivateStop = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateStop.class);
                if (audioRoomPrivateStop != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_STOP, audioRoomPrivateStop);
                }
            } else if (action.startsWith("private_chat.official_end")) {
                //语音房间私聊，官方停止私聊通知
                final Message.AudioRoomPrivateOfficialStop audioRoomPrivateOfficialStop = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateOfficialStop.class);
                if (audioRoomPrivateOfficialStop != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_OFFICAL_STOP, audioRoomPrivateOfficialStop);
                }
            } else if (action.startsWith("private_chat.refuse")) {
                //语音房间私聊 拒绝通知
                final Message.AudioRoomPrivateRefuse audioRoomPrivateRefuse = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateRefuse.class);
                if (audioRoomPrivateRefuse != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_REFUSE, audioRoomPrivateRefuse);
                }
            } else if (action.startsWith("private_chat.start")) {
                //语音房间私聊 连麦已接通
                final Message.AudioRoomPrivateStart audioRoomPrivateStart = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateStart.class);
                if (audioRoomPrivateStart != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_START, audioRoomPrivateStart);
                }
            } else if (action.startsWith("private_chat.timeout")) {
                //语音房连麦超时
                final Message.AudioRoomPrivateTimeout audioRoomPrivateTimeout = JSONUtils.fromJson(msgJson, Message.AudioRoomPrivateTimeout.class);
                if (audioRoomPrivateTimeout != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_PRIVATE_TIMEOUT, audioRoomPrivateTimeout);
                }
            } else if (action.equals("msg.error")) {
                //语音房间发言消息敏感词
                final JSONObject dataObj = root.optJSONObject("data");
                // Only code 1 counts: the toast is shown and the current time is saved under
                // sensitive_speech in Preferences.
                if (dataObj != null && dataObj.optInt("code") == 1) {
                    PromptUtils.showToast(R.string.speech_with_sensitive_words_fail);
                    Preferences.edit().putLong("sensitive_speech", System.currentTimeMillis()).commit();
                }
            } else if (action.startsWith("chat_room")) {
                //语音房间提示取消连麦
                final Message.AudioRoomChatOper audioRoomChatOper = JSONUtils.fromJson(msgJson, Message.AudioRoomChatOper.class);
                if (audioRoomChatOper != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_AUDIO_MANY_CHAT_OPER_NOTIFY, audioRoomChatOper);
                }
            } else if (action.equals("tuesdaybox.open")) {
                //全服盲盒中奖提示
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_NOTIFY_NEW_LUCKY_BOX);
            } else if (action.equals("tuesdaybox.count")) {
                //盲盒剩余数量
                final Message.LuckyBoxCountInfo info = JSONUtils.fromJson(msgJson, Message.LuckyBoxCountInfo.class);
                // Box count and official live on/off payloads are published as parsed, without a
                // null check.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_LUCKY_BOX_REMAINING, info);
            } else if (action.equals("gmroom.liveon")) {
                //官方号开播推送
                final Message.GMLiveMsg msg = JSONUtils.fromJson(msgJson, Message.GMLiveMsg.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEON, msg);
            } else if (action.equals("gmroom.liveoff")) {
                //官方号下播推送
                final Message.GMLiveMsg msg = JSONUtils.fromJson(msgJson, Message.GMLiveMsg.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHOW_OFFITIAL_LIVEOFF, msg);
            } else if (action.equals("freegift.room")) { //免费礼物推送
                final SendGiftModel model = JSONUtils.fromJson(msgJson, SendGiftModel.class);
                // The server sends only a count; the gift is rebuilt from the free_gift config so
                // views get an id and name, and it is published without any visual effect.
                final long free_gift_count = model.getData().getFreeGiftCont();
                model.getData().setGift(buildFreeGift(free_gift_count));
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, model);
            } else if (action.equals("history.list")) {
                // Each historical entry's msg is turned back into JSON and replayed through the
                // chat path in list order; the success event fires only when at least one entry
                // exists.
                final List<RoomHistoryList.DataBean> msgList = JSONUtils.fromJson(msgJson, RoomHistoryList.class).getData();
                if (null != msgList && !msgList.isEmpty()) {
                    for (RoomHistoryList.DataBean dt : msgList) {
                        final String article = JSONUtils.toJson(dt.getMsg());
                        handleReceiveMessage(article, false);
                    }
                    DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_GET_HISTORY_LIST_SUCCESS);
                }

            } else if (action.equals("command.box")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_UPDATE_COMMAND_BOX);
            } else if (action.equals("star_task.active_award")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_STAR_TASK_COMPLETE);
            } else if (action.equals("tuhao.recom.notify")) {
                //神豪推荐数据刷新通知
                if (!PropertiesUtils.isShenhaoRecommendEnabled()) { return; }
                // Skipped entirely when the feature switch is off; otherwise the refresh data is
                // published first, even if it parsed to null.
                final Message.ShenhaoRefreshData recommnedData = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.ShenhaoRefreshData>() {}.getType());
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHENHAO_RECOMMED_REFRESH, recommnedData);
                if (recommnedData != null && recommnedData.getmData() != null) {
                    final Message.ShenhaoRefreshData.Data mData = recommnedData.getmData();
                    final Message.ShenhaoRefreshData.Data.From from = mData.getFrom();
                    final Message.ShenhaoRefreshData.Data.To to = mData.getTo();
                    if (from == null || to == null) {
                        return;
                    }
                    // Example with current room 100: old room 100 and target 200 gives the
                    // lost-position text; target 100 gives the full data; old room 300 and target
                    // 200 publishes nothing to the feed.
                    if (LiveCommonData.getRoomId() != mData.getOld_room_id() &&
                            LiveCommonData.getRoomId() != to.getId()) {
                        return;
                    }
                    if (from != null && to != null &&
                            LiveCommonData.getRoomId() == mData.getOld_room_id() &&
                            LiveCommonData.getRoomId() != to.getId()) {
                        DataChangeNotification.getInstance().notifyData(IssueKey.PUBLIC_SHENHAO_FEED_MESSAGE, "神豪推荐被其他用户刷新，本直播间失去推荐位。");
                    } else {
                        DataChangeNotification.getInstance().notifyData(IssueKey.PUBLIC_SHENHAO_FEED_MESSAGE, recommnedData);
                    }
                }

            } else if (action.equals("tuhao.recom.kickout")) {
                //神豪推荐主播主动下麦
                if (!PropertiesUtils.isShenhaoRecommendEnabled()) { return; }
                final Message.ShenhaoKickout kickOut = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.ShenhaoKickout>() {}.getType());
                // Same feature switch as above; the kick-out is published as parsed, null
                // included.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHENHAO_RECOMMED_KICK_OUT, kickOut);
            } else if (action.equals("user.info")) {
                final Message.BaseMessage<UserInfo> info = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<UserInfo>>() {}.getType());
                UserInfo data = info.getData_d();
                // Applied only when the payload's cuteNum equals the logged-in user's id; other
                // users' updates are ignored.
                if (data != null && data.getCuteNum() == UserUtils.getUserId()) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.SOCKET_NOTIFY_USER_UPGRADE, data);
                }
            } else if (action.equals("notice_recomm")) {
                //弹幕补充消息～
                JSONObject dataObj = root.optJSONObject("data_d");
                // Built by hand from data_d's nick_name and rank; absent keys become empty
                // strings.
                NoticeRecomm recomm = new NoticeRecomm();
                recomm.setNickName(dataObj.optString("nick_name"));
                recomm.setRank(dataObj.optString("rank"));
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTICE_RECOMM, recomm);
            } else if (action.equals("gift.refresh_open_bar")) {
                //金装礼物刷新通知
                final String data = root.optString("data");
                // Passes the raw data text on without parsing it.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_GIFT_REFRESH, data);
            } else if (action.equals("stage.user_start_stream")) {
                // 通知推流
                final String data = root.optString("data");
                LogUtils.d("stage", "收到推送 通知推流");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_USER_START_STREAM, data);
            } else if (action.equals("stage.repull")) {
                // 重新拉取信息
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_INFO_REPULL);
            } else if (action.equals("stage.room_info.repull")) {
                //刷新主播信息
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_ROOM_INFO_REPULL);
            } else if (action.equals("stage.invite")) {
                final StageRoomData data = JSONUtils.fromJson(root.optString("data"), StageRoomData.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAGE_INVITE, data);
            } else if (action.equals("stage.stream_change")) {
                final StreamChangeData data = JSONUtils.fromJson(root.optString("data"), StreamChangeData.class);
                // A stream change that fails to parse is dropped; stage.invite above publishes
                // even a null result.
                if (null != data)
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAGE_STREAM_CHANGE, data);
            } else if (action.equals("stage.index_info_change")) {
                final String data = root.optString("data");
                // Several stage actions publish under ISSUE_INFO_REPULL with different payload
                // classes (index info, warning, stream change, rank change), so subscribers must
                // tell them apart by type.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_INFO_REPULL, JSONUtils.fromJson(data, StreamIndexChangeData.class));
            } else if (action.equals("stage.warning_host")) {
                //主播被警告
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_INFO_REPULL, JSONUtils.fromJson(data, StageWarningData.class));
            } else if (action.equals("stage.index_change")) {
                //节目切换
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_INFO_REPULL, JSONUtils.fromJson(data, StreamChangeData.class));
            } else if (action.equals("stage.room.rankChange")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_INFO_REPULL, JSONUtils.fromJson(data, RankChangeData.class));
            } else if (action.equals("stage.apply_timeout")) {
                final StreamChangeData data = JSONUtils.fromJson(root.optString("data"), StreamChangeData.class);
                // Only the applicant sees the toast and reject event, and only when the server
                // sent a message text.
                if (data != null && data.uid == UserUtils.getUserId() && !TextUtils.isEmpty(data.msg)) {
                    PromptUtils.showToastText(data.msg);
                    DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_STAGE_REJECT);
                }
            } else if (action.equals("stage.show.start")) {
                //主播开始直播
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_STAGE_START_PLAY);
            } else if (action.equals("stage.set_show_list")) {
                //节目信息更新
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAGE_PROGRAM_UPDATE, JSONUtils.fromJson(data, ProgramInfo.class));
            } else if (action.equals("multi_lucky_gift.reward")) {
                //金装礼物中奖
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_LUCKY_GIFT_REWARD,
                        JSONUtils.fromJson(data, LuckyGiftReward.class));
            } else if (action.contains("multi_room_favorite.add")) {
                //星光广场模式收藏了
                CollectMultiRoom roomData = JSONUtils.fromJson(msgJson, CollectMultiRoom.class);
                // contains lets any action holding multi_room_favorite.add through; the whole
                // frame goes to the chat window.
                DataChangeNotification.getInstance().notifyData(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, roomData);
            } else if (action.equals("multi_pk.repull")) {
                //多人PK信息重新拉取
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_REPULL);
            } else if (action.equals("multi_pk.mvp")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MUTI_PK_MVP, JSONUtils.fromJson(data, PkMvp.class));
            } else if (action.equals("multi_pk.supporter_rank")) {
                // Unlike its neighbours, the supporter rank is parsed from the whole frame, not
                // from data.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MUTI_PK_USER_RANK_CHANGE, JSONUtils.fromJson(msgJson, DataMapResult.class));
            } else if (action.equals("multi_pk.progress_change")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE,
                        JSONUtils.fromJson(data, StreamChangeData.class));
            } else if (action.equals("multi_pk.pk_score")) {
                final StarPKRankWarp warp = JSONUtils.fromJson(root.optString("data"), StarPKRankWarp.class);
                if (warp != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_PK_VALUE_CHANGE, warp);
                }
            } else if (action.equals("multi_pk_ladder.result")) {
                final MultiPkLadderResult result = JSONUtils.fromJson(root.optString("data"), MultiPkLadderResult.class);
                if (result != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_LADDER_RESULT, result);
                }
            } else if (action.equals("multi_pk.stream_change")) {
                final StreamChangeData data = JSONUtils.fromJson(root.optString("data"), StreamChangeData.class);
                if (data != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, data);
                }
            } else if (action.equals("multi_pk.enter_room")) {
                //主播进入自己房间
                final String data = root.optString("data");
                // data must be JSON object text, otherwise the exception ends in the catch below;
                // room_id is published as a string.
                final JSONObject json = new JSONObject(data);
                final String roomId = json.optString("room_id");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_ENTER_ROOM, roomId);
            } else if (action.equals("multi_pk.invite_notify")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, JSONUtils.fromJson(data, InvitePKData.class));
            } else if (action.equals("multi_pk.match")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_MATCH, JSONUtils.fromJson(data, InvitePKData.class));
            } else if (action.equals("multi_pk.invite")) {
                final String data = root.optString("data");
                //主播之间邀请
                final InvitePKData model = JSONUtils.fromJson(data, InvitePKData.class);
                // Type 3 opens the invite dialog, any other type goes to the plain invite key;
                // each publish parses the data again into a new object.
                if (model != null && model.getType() == 3) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHOW_MUTI_PK_INVITE_DIALOG, JSONUtils.fromJson(data, InvitePKData.class));
                } else {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_INVITE, JSONUtils.fromJson(data, InvitePKData.class));
                }
            } else if (action.equals("multi_pk.host_expel")) {
                // 被踢下麦
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MUTI_PK_INVITE_CANCEL, JSONUtils.fromJson(data, InvitePKData.class));
            } else if (action.equals("multi_pk.random_match_status") ||
                    action.equals("multi_pk.host_member_change") ||
                    action.equals("multi_pk.host_match_pool")) {
                //pk状态通知
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MUTI_PK_STATUE_CHANGE);
            } else if (action.equals("multi_pk.host_timeout")) {
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_INVITE_TIME_OUT);
            } else if (action.equals("multi_pk.invite_cancel")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL, JSONUtils.fromJson(data, InvitePKData.class));
            } else if (action.equals("multi_pk.line_notify")) { //连麦通知
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY, JSONUtils.fromJson(data, InvitePKData.class));
            } else if (action.equals("multi_pk.stream_close")) {
                //pk结束
                final StreamChangeCloseData data = JSONUtils.fromJson(root.optString("data"), StreamChangeCloseData.class);
                if (data != null) {
                    // The close payload is published under the same key as multi_pk.stream_change,
                    // so subscribers tell start and close apart by class.
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_STREAM_CHANGE, data);
                }
            } else if (action.equals("multi_pk.pk_end")) {
                // pk_end and staff_pk_end raise the same key as staff_warn but as an event without
                // data.
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_STAFF_WARN);
            } else if (action.equals("multi_pk.staff_pk_end")) {
                //pk结束
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_STAFF_WARN);
            } else if (action.equals("multi_pk.staff_warn")) {
                //pk警告
                final PkStaffMessage data = JSONUtils.fromJson(root.optString("data"), PkStaffMessage.class);
                if (data != null) {
                    DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MULTI_PK_STAFF_WARN, data);
                }
            } else if (action.equals("multi_pk.staff_force_off")) {
                //主播被强制下麦
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_STAFF_FORCE_OFF);
            } else if (action.equals("multi_pk.no_host_cancel")) {
                //对方还在直播间 但是没有正确响应邀请~
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_NO_HOST_CANCEL);
            } else if (action.equals("multi_pk.progress_failure")) {
                //流失效
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_MULTI_PK_PROGRESS_FAILURE);
            } else if (action.equals("bigr_room.modify_name_deal")) {
                //房间主题或签名修改处理
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE);
            } else if (action.equals("bigr_room.modify_info")) {
                //房间主题或签名修改
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_SHENHAO_MODIFYINFO_CHANGE);
            } else if (action.equals("bigr_room.live_on")) {
                // 星光广场模式开播
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_BIGR_LIVE_ON);
            } else if (action.equals("bigr_room.live_off")) {
                // 星光广场模式主播已下播
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_BIGR_LIVE_OFF);
            } else if (action.equals("bigr_room.mic_ops")) {
                //连麦选项
                final Message.BaseMessage<Message.BigrMicOptionInfo> optionInfo = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrMicOptionInfo>>() {}.getType());
                // Each bigr_room branch parses the whole frame through a Gson TypeToken for the
                // generic wrapper, drops the frame when parsing gives null, and publishes only the
                // inner data.
                if (optionInfo == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_MIC_OPTIONS, optionInfo.getData());
            } else if (action.equals("bigr_room.invite_user")) {
                //粉丝收到邀请
                final Message.BaseMessage<Message.BigrInviteInfo> inviteInfo = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrInviteInfo>>() {}.getType());
                if (inviteInfo == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_INVITE, inviteInfo.getData());
            } else if (action.equals("bigr_room.cancel_invite")) {
                //星光广场模式主播/管理员取消之前邀请的粉丝
                final Message.BaseMessage<Message.BigrInviteInfo> inviteInfo = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrInviteInfo>>() {}.getType());
                if (inviteInfo == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_CANCEL_INVITE, inviteInfo.getData());
            } else if (action.equals("bigr_room.on_live_target")) {
                //被邀请的目标粉丝连线通知
                final Message.BaseMessage<Message.BigrOnLiveNotify> onLiveNotify = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrOnLiveNotify>>() {}.getType());
                if (onLiveNotify == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_STAR_ONLIVE_TARGET, onLiveNotify.getData());
            } else if (action.equals("bigr_room.on_live_source")) {
                //主播/管理员连线通知
                final Message.BaseMessage<Message.BigrOnLiveNotify> onLiveNotify = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrOnLiveNotify>>() {}.getType());
                if (onLiveNotify == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_STAR_ONLIVE_SOURCE, onLiveNotify.getData());
            } else if (action.equals("bigr_room.break_wheat")) {
                //星光广场模式断麦通知
                final Message.BaseMessage<Message.BigrBreakNotify> breakNotify = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrBreakNotify>>() {}.getType());
                if (breakNotify == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_STREAM_BREAK, breakNotify.getData());
            } else if (action.equals("bigr_room.user_refuse")) {
                //星光广场模式用户拒绝连麦通知
                final Message.BaseMessage<Message.BigrOnLiveNotify> refuseNotify = JSONUtils.fromJsonType(msgJson, new TypeToken<Message.BaseMessage<Message.BigrOnLiveNotify>>() {}.getType());
                if (refuseNotify == null) {
                    return;
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_BIGR_REFUSE_INVITE, refuseNotify.getData());
            } else if (action.equals("stage_room.star_leave")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAR_LIVE_ON_TIPS, JSONUtils.fromJson(data, StarLiveOnTips.class));
            } else if (action.equals("show.info")) {
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_STAGE_PK_STATUS_CHANGE, JSONUtils.fromJson(data, StagePkProgramStatus.class));
            } else if (action.equals("newuser_task")) {
                //新手任务领取更新
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH, JSONUtils.fromJson(data, NewUserTaskData.class));
            } else if (action.equals("newuser_watch_seconds")) {
                //新手任务观看时长推送
                final JSONObject temp = root.getJSONObject("data");
                // Uses the throwing getters, so a frame without a data object or an integer
                // watch_time ends in the catch below and publishes nothing.
                final int watch_time = temp.getInt("watch_time");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NEWUSER_TASK_UPDATE_SEC, watch_time);
            } else if (action.equals("heat_refresh")) {
                //热度数更新
                final String data = root.optString("data_d");
                // Heat data comes from data_d, unlike the neighbouring actions which read data.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_HEAT_NUM_CHANGE,
                        JSONUtils.fromJson(data, HeatNumChange.class));
            } else if (action.equals("hot_card_effect")) {
                //火效果通知
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_HEAT_FIRE_CHANG,
                        JSONUtils.fromJson(data, FireEffect.class));
            } else if (action.equals("daily_task")) {
                //任务完成通知
                final String data = root.optString("data");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DAILY_TASK_COMPLETE,
                        JSONUtils.fromJson(data, DailyUserTaskData.class));
            } else if (action.equals("daily_task_newuser")) {
                //通知新人任务是否完成
                final String data = root.optString("data");
                // The new-user variant publishes on the same key and model as daily_task.
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DAILY_TASK_COMPLETE,
                        JSONUtils.fromJson(data, DailyUserTaskData.class));
            } else if (SocktActHandler.handleAction(action, root)) {

            } else if (RoomPKParseHelper.parseRoomPk(action, root)) {

            } else if (NobleParseHelper.parseNoble(action, root)) {

            } else if (StarTipParseHelper.parseStarTip(action, root)) {

            } else if (action.equals("daily_task.plane_reward")) {
                //滑翔机飞出推送
                JSONObject temp = root.getJSONObject("data");
                // Throws when data or nickname is absent, which the catch below logs.
                String nickname = temp.getString("nickname");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_DAILY_PLAN, nickname);
            } else if (action.equals("hour_rank.status_change")) {
                //惊喜时刻通知.
                DataChangeNotification.getInstance().notifyEvent(IssueKey.ISSUE_REFRESH_GET_STAR);
            } else if (action.equals("home_page_recommend.notify")) {
                //首页推荐通知
                String dataStr = root.optString("data");
                // data holds JSON text that is parsed a second time; only its message field is
                // published.
                JSONObject temp = new JSONObject(dataStr);
                String recommMessage = temp.optString("message");
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_HOME_RECOM_NOTIFY, recommMessage);
            } else if (action.equals("multi_lucky_gift.crit_progress")) {
                //暴击进度
                final LuckyCritInfoResult.ItemsBean info = JSONUtils.fromJson(root.optString("data"), LuckyCritInfoResult.ItemsBean.class);
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_LUCK_GIFT_CRIT_PROGRESS, info);
            }
        } catch (Exception e) {
            // Any exception from any branch, including one thrown after some notifications were
            // already published, is logged with its stack trace and not rethrown.
            LogUtils.e("LiveMessageParseUtils", Log.getStackTraceString(e));
        }
    }

    /**
     * Sends one analytics event named game with the game type and cost; the user id is added as a
     * string only for positive ids, and a JSON error is printed instead of thrown.
     */
    private static void reportGameResult(String gameType, int cost){
        try {
            JSONObject jsonObject = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                jsonObject.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            jsonObject.put("game_type", gameType);
            jsonObject.put("charge_lemon", cost);
            SensorsUtils.trackEvent("game", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a gift object; id, name and count are filled only when the config map has a
     * non-blank free_gift JSON entry that parses, and a failure inside the try returns whatever
     * fields were already set.
     */
    private static Message.Gift buildFreeGift(long count) {
        final Map<String, String> params = Cache.getConfigMap();
        final Message.Gift gift = new Message.Gift();
        if (null != params) {
            String free_gift = params.get("free_gift");
            if (!StringUtils.isEmpty(free_gift)) {
                try {
                    FreeGiftConfig config = JSONUtils.fromJson(free_gift, FreeGiftConfig.class);
                    gift.setId(config.getGiftId());
                    gift.setName(config.getGiftName());
                    // Count is set last, after id and name, from the count the caller passes in.
                    gift.setCount(count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return gift;
    }

    /**
     * Forwards the whole frame text to the hybrid page when its action is listed in the hybrid
     * config; the loop stops at the first match, so duplicate list entries do not forward a frame
     * twice.
     */
    private static void dispatchNativeToJs(JSONObject root) {
        final String action = root.optString("action");
        if (LiveMessageParseUtils.actionConfig == null) {
            LiveMessageParseUtils.actionConfig = PropertiesUtils.getHybridActivityConfig();
        }
        if ((LiveMessageParseUtils.actionConfig != null) && (action != null)) {
            final List<String> actions = LiveMessageParseUtils.actionConfig.getActions();
            if ((actions != null) && !actions.isEmpty()) {
                int i = 0;
                while (i < actions.size()) {
                    if (action.equals(actions.get(i))) {
                        DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_NOTIFY_NATIVE_TO_JS,
                                root instanceof JSONObject ? JSONObjectInstrumentation.toString(root) : root.toString());
                        break;
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Sorts a parsed chat model into public or private delivery after setting its level and
     * normalising sender and recipient; a model without a sender publishes nothing.
     */
    public static void dispatchReceiveMessage(boolean finance, ReceiveModel model) {
        final From from = model.getFrom();
        if (from != null) {
            if (finance) {
                // finance picks the wealth level from the sender's finance value, otherwise the
                // spend level from spendCoin; that level feeds the shield thresholds below.
                model.setLevel(LevelUtils.getWealthLevel(from.getFinance()).getLevel());
            } else {
                model.setLevel(LevelUtils.getSpendLevel(from.getSpendCoin()).getLevel());
            }

            // The user's own messages are also published for the spark update before any
            // filtering, so this happens even when the message is dropped later.
            if (from.getId() == UserUtils.getUserId()) {
                DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_MOBILE_UPDATE_SPARK_TO_SERVER, model);
            }


            To to = model.getTo();
            // A recipient with a non-positive id or no nickname counts as none; e.g. id 0 with a
            // nickname is cleared, which makes the message public.
            if (to != null && (to.getId() <= 0 || TextUtils.isEmpty(to.getNickName()))) {
                model.setTo(null);
                to = null;
            }
            // Sender id 0, or a nameless sender of a private message, is shown as the room's star:
            // the room id and star nickname are filled in and the message is made public.
            if (from.getId() == 0L || (TextUtils.isEmpty(from.getNickName()) && (to != null) && to.getPrivate())) {
                from.setId(LiveCommonData.getRoomId());
                from.setNickName(LiveCommonData.getStarNickName());
                if (to != null) {
                    to.setPrivate(false);
                }
            }

            // Private messages the user takes no part in are dropped: star to me with the fixed
            // recipient label, from me, or to me must hold.
            if ((to != null) && !to.isRemind() && to.getPrivate()) {
                UserInfoResult info = UserUtils.getUserInfo();
                final boolean bStar = ((from.getId() == LiveCommonData.getStarId())) && (to != null && (to.getId() == UserUtils.getUserId()) && (to.getNickName().equals("您")));
                final boolean bFrom = ((to != null) && (info != null) && (from.getId() == info.getData().getId()));
                final boolean bTo = ((to != null) && (info != null) && (to.getId() == info.getData().getId()));
                if (!(bStar || bFrom || bTo)) {
                    return;
                }
                if (bTo) {
                    // Shield setting from Preferences; 0 or unset means no filtering, and a value
                    // matching none of the listed types also lets the message through.
                    int field = Preferences.getInt("shield_private_chat_type", 0);
                    final int level = (int) model.getLevel();
                    if (field > 0) {
                        if (field == ShieldPrivateChatType.SHIELD_ALL.getValue()) {
                            return;
                        } else if (field == ShieldPrivateChatType.SHIELD_WITHOUT_STAR.getValue()) {
                            // Keeps the message only when it came from the star as detected above
                            // or from a sender of type 2.
                            if (!bStar && from.getType() != 2) {
                                return;
                            }
                        } else if (field == ShieldPrivateChatType.SHIELD_BELOW_FIVE_RICH.getValue()) {
                            // Level thresholds are strict; e.g. with the below-five setting a
                            // level 5 sender is dropped and level 6 passes; the other two settings
                            // need more than 11 and more than 15.
                            if (!(level > 5)) {
                                return;
                            }
                        } else if (field == ShieldPrivateChatType.SHIELD_BELOW_PROVINCIAL_GRADUATE.getValue()) {
                            if (!(level > 11)) {
                                return;
                            }
                        } else if (field == ShieldPrivateChatType.SHIELD_BELOW_GRAND_COORDINATORS.getValue()) {
                            if (!(level > 15)) {
                                return;
                            }
                        }
                    }
                }
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, model);
            } else {
                // Non-private messages, and private ones flagged as reminders, go to the public
                // chat.
                DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model);
            }
        }
    }

    /**
     * Parses raw chat JSON, diverts private messages to the user into the IM layer, marks public
     * messages aimed at a named user as reminders, and passes everything else on to
     * dispatchReceiveMessage.
     */
    private static void handleReceiveMessage(String value, boolean finance) {
        ReceiveModel model = JSONUtils.fromJson(value, ReceiveModel.class);
        To to = model.getTo();
        String serverType = model.getServerType();
        From from = model.getFrom();
        // While IM is enabled, non-reminder messages from others whose serverType matches
        // emptyText are dropped here and reach neither the IM layer nor the chat.
        if (from != null && from.getId() != UserUtils.getUserId() && to != null && !to.isRemind() && serverType != null) {
            if (TextUtils.equals(serverType, LiveMessageParseUtils.emptyText)) {
                if (ImHelper.INSTANCE.isImEnabled()) {
                    return;
                }
            }
        }

        // Private messages to the user without a serverType go to the IM layer and stop here,
        // unless the sender id equals the current room id, which falls through to normal dispatch.
        if ((to != null) && (to.getId() == UserUtils.getUserId()) && (to.getPrivate()) && (serverType == null)) {
            if (from.getId() != LiveCommonData.getRoomId()) {
                // A nameless or id-0 sender is replaced by the room id and room nickname, and the
                // message is marked as not to be saved as private.
                if ((from.getId() == 0L) || (TextUtils.isEmpty(from.getNickName()))) {
                    from.setId(LiveCommonData.getRoomId());
                    from.setNickName(LiveCommonData.getRoomNickName());
                    to.setPrivateSave(false);
                }
                // 我的私信（包括直接私信和邀请下麦）回调
                ChatInfoManager.INSTANCE.handleReceivedMessage(model);
                // The chat manager gets the whole model first, then the IM helper gets the sender
                // id as a string with the content.
                ImHelper.INSTANCE.onPrivateMessage(String.valueOf(from.getId()), model.getContent());
                return;
            }
        } else if ((to != null) && (!to.getPrivate()) && (to.getId() != 0) && (TextUtils.isEmpty(serverType))) {
            // Public messages to a specific user with an empty or absent serverType are marked as
            // reminders before dispatch.
            to.setRemind(true);
        }
        dispatchReceiveMessage(finance, model);
    }

    /**
     * Marquee gifts are shown only when the gift id is in the local catalogue; unknown gifts are
     * dropped quietly.
     */
    private static void handleGiftMarquee(String value) {
        final SendGiftModel model = JSONUtils.fromJson(value, SendGiftModel.class);
        final GiftListResult.Gift gift = Cache.getGiftById(model.getData().getGift().getId());
        if (gift != null) {
            DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, model);
        }
    }

    /**
     * Builds a gift-style model from data_d's from and rooms objects so red packets can use the
     * gift marquee; the recipient id and time are 0 and the gift gets a fixed name and gift type
     * 1.
     */
    private static void handleRedPacketMarquee(final JSONObject root) {
        final JSONObject dataD = root.optJSONObject("data_d");
        final SendGiftModel model = new SendGiftModel();
        Message.SendGiftModel.Data data = new Message.SendGiftModel.Data();
        model.setData(data);
        final From from1 = new From();
        // The sender nickname goes through StringUtils.decode while the room nickname is used as
        // sent; an absent from or rooms object throws, which ends in the caller's catch.
        from1.setNickName(StringUtils.decode(dataD.optJSONObject("from").optString("nick_name")));
        from1.setId(dataD.optJSONObject("from").optLong("_id"));
        data.setFrom(from1);
        To to = new To();
        to.setNickName(dataD.optJSONObject("rooms").optString("nick_name"));
        to.setId(0L);
        data.setTo(to);
        final Message.Gift gift = new Message.Gift();
        gift.setId(dataD.optLong("gift_id"));
        gift.setName("红包");
        gift.setCount(dataD.optLong("count"));
        gift.setGiftType(1L);
        data.setGift(gift);
        // The room id comes from rooms._id and the count from data_d.count.
        data.setRoomId(dataD.optJSONObject("rooms").optLong("_id"));
        data.setTime(0L);
        // Published only when gift_id is in the local gift catalogue, the same rule
        // handleGiftMarquee applies.
        final GiftListResult.Gift giftQuery = Cache.getGiftById(model.getData().getGift().getId());
        if (giftQuery != null) {
            DataChangeNotification.getInstance().notifyData(IssueKey.MESSAGE_PARSE_MARQUEE_NOTIFY, model);
        }
    }

    /**
     * 通知神豪名称主题被修改
     */
    public static void notifyShenHaoNameChange(long room_id, String desc) {
        // Name and signature edits build the same model and differ only in the type key and the
        // IssueKey; room_id and desc are passed through as given.
        Message.ShenHaoModifyInfo info = new Message.ShenHaoModifyInfo();
        info.setType(ShenHaoRoomConfig.Companion.getNameKey());
        info.setRoom_id(room_id);
        info.setDesc(desc);
        DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHENHAO_NAME_CHANGE, info);
    }


    /**
     * 通知神豪签名被修改
     */
    public static void notifyShenHaoSignatureChange(long room_id, String desc) {
        // Signature edits publish under their own key, so subscribers to name changes do not
        // receive them.
        Message.ShenHaoModifyInfo info = new Message.ShenHaoModifyInfo();
        info.setType(ShenHaoRoomConfig.Companion.getSignatureKey());
        info.setRoom_id(room_id);
        info.setDesc(desc);
        DataChangeNotification.getInstance().notifyData(IssueKey.ISSUE_SHENHAO_SIGNUATE_CHANGE, info);
    }

    /**
     * Shared placeholder passed as the extra command arguments and refresh payloads, and compared
     * with serverType in handleReceiveMessage.
     */
    public static String emptyText = "";

    /**
     * 是否是需要通告的礼物数量
     *
     * @param count 礼物数量
     * @return 是否是需要通告的礼物数量
     */
    private static boolean isSpecialGiftCount(long count) {
        // True for exactly eight counts: 10, 50, 100, 300, 520, 1314, 3344 and 9999; e.g. 520
        // gives true and 521 false.
        return count == 50 || count == 100 || count == 300 || count == 520
                || count == 1314 || count == 3344 || count == 9999 || count
                == 10;
    }
}
