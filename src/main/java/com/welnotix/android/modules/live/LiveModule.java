/*
 * Serves the live room by turning dispatched commands into network requests and pushing the
 * results into shared room state and listeners. Commands reach the public methods here by name
 * through the map built in onLoadCommandMap. Those methods call the cloud APIs asynchronously.
 * Their callbacks write into LiveCommonData, fire DataChangeNotification issue keys, or issue
 * follow-up commands through CommandCenter. Most callbacks compare the requested room with the
 * current room before writing, so replies that arrive after the user has switched rooms are
 * dropped. Static helpers at the end classify gift ids against fixed values.
 */
package com.welnotix.android.modules.live;

import android.content.Context;
import android.text.TextUtils;

import com.welnotix.android.activity.mobile.room.RoomPkRouter;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.ArtistsListResult;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.TTLResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.cloudapi.result.UsersStatusResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.framework.R;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LiveMessageParseUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.parse.SingleRoomMultiplePkParseHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LiveModule extends BaseModule {

    private static final long VALID_USER_ID_MIN = 1024000;

    /**
     * Star vtype that requestStarInfo compares with the room's star vtype to set the agro-star
     * flag.
     */
    public static final int TYPE_AGRO = 9;

    public static final int TYPE_ZEGO = 5;
    public static long catEarGiftId = 1028;
    public static long catEarGiftCont;

    // 免费礼物 ID 列表
    public static long[] freeGifts = new long[]{606, 100, 101, 434};
    public static long freeGiftCont;

    @Override
    protected void onLoadCommandMap(final Map<CommandID, Method> map) throws NoSuchMethodException {
        // Each string must name a method declared in this class. Renaming a method without
        // updating its string here breaks the lookup, which is why loading declares
        // NoSuchMethodException.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_SERVER_TIME, "requestServerTime")
                .build(CommandID.REQUEST_STAR_INFO, "requestStarInfo")
                .build(CommandID.REQUEST_SHUT_UP, "requestShutUpTTL")
                .build(CommandID.REQUEST_KICK, "requestKickTTL")
                .build(CommandID.SHOW_STAR_WELCOME_MSG, "showStarWelcomeMessage")
                .build(CommandID.REQUEST_ROOM_GUARDS, "requestRoomGuards")
                .build(CommandID.REQUEST_ROOM_TYPE, "requestRoomType")
                .build(CommandID.REQUEST_ADMIN_LIST, "getAdminList")
                .build(CommandID.REQUEST_ARTIST_LIST, "requestArtists");
    }


    public void requestRoomType(final Long roomId) {
        LogUtils.i("LiveModule", "requestRoomType,roomId=" + roomId);
        PublicAPI.requestRoomType(roomId).execute(new RequestCallback<UsersStatusResult>() {
            @Override
            public void onRequestFailure(UsersStatusResult result) {
                // On failure the room is still answered with REQUEST_ROOM_TYPE_SUCCESS, reported
                // as a STAR room that is not live.
                CommandCenter.instance().exeCommand(
                        new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR, false),
                        ModuleID.LIVE);
            }

            @Override
            public void onRequestSuccess(UsersStatusResult result) {
                // An empty list sends no reply at all. Otherwise only the first entry is read.
                if (result.getDataList().size() > 0) {
                    // In lianmai state the room type is forced to STAR, and only the live flag
                    // comes from the server.
                    if (LiveCommonData.isLianmaiState()) {
                        CommandCenter.instance().exeCommand(
                                new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, RoomType.STAR, result.getDataList().get(0).ismIsLive()),
                                ModuleID.LIVE);
                    } else {
                        CommandCenter.instance().exeCommand(
                                new Command(CommandID.REQUEST_ROOM_TYPE_SUCCESS, roomId, result.getDataList().get(0).getRoomType(), result.getDataList().get(0).ismIsLive()),
                                ModuleID.LIVE);
                    }
                }
            }
        });
    }

    public void requestRoomGuards(final Long roomId) {
        PublicAPI.requestRoomGuardList(roomId).execute(new RequestCallback<GuardListResult>() {
            @Override
            public void onRequestFailure(GuardListResult result) {

            }

            @Override
            public void onRequestSuccess(GuardListResult result) {
                // The guard list is stored and broadcast only if the user is still in the room it
                // was fetched for. Failures are ignored.
                if (LiveCommonData.getRoomId() == roomId) {
                    LiveCommonData.setGuardListResult(result);
                    CommandCenter.instance().exeCommand(
                            new Command(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, new CommonResult(
                                    result.getCode(), result)),
                            ModuleID.LIVE);
                }
            }
        });
    }

    public void requestStarInfo(final Long starId, final Boolean needRequestLianMai, Boolean unusedFlag) {
        LogUtils.i("LiveModule", "requestStarInfo,starId=" + starId);
        // Captured before the request so the callback can tell whether the room changed while the
        // request was in flight.
        final long roomId = LiveCommonData.getRoomId();
        LiveAPI.starInfo(starId).execute(new RequestCallback<RoomStarResult>() {

            @Override
            public void onRequestFailure(RoomStarResult result) {
                // Failure fires the same issue key as success, but with no payload and without
                // touching any stored room data.
                DataChangeNotification
                        .getInstance()
                        .notifyDataChanged(
                                IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS);
            }

            @Override
            public void onRequestSuccess(RoomStarResult result) {
                // A reply about a different star than the one requested is discarded before
                // anything is stored.
                if (result.getData().getUser().getId() != starId) {
                    return;
                }
                if (LiveCommonData.getRoomId() == roomId) {
                    LiveCommonData.setStarInfoResult(result);
                    LiveCommonData.setIsLive(result.getData().getRoom().isLive());
                    LiveCommonData.setmVtype(result.getData().getRoom().getStarVtype());
                    LiveCommonData.setHeat(result.getData().getRoom().getHeat());
                    LiveCommonData.setTotalRankSwitch(result.getData().getRoom().getTotalRankSwitch());
                    // Example: a star vtype of 9 marks the room as agro; any other value clears
                    // the flag.
                    LiveCommonData.setIsAgroStar(result.getData().getRoom().getStarVtype() == TYPE_AGRO);
                    LiveCommonData.setUseH265(result.getData().getRoom().getPullUrls().isHigh_profile());
                    {
                        // If the star already appears among the chat targets, its VIP type is
                        // refreshed from this reply.
                        To chatTarget = AudienceUtils.findTarget(LiveCommonData.getChatTargetList(), LiveCommonData.getStarId());
                        if (chatTarget != null) {
                            chatTarget.setVipType(result.getData().getUser().getVipType());
                        }
                    }
                    String streamId = result.getData().getRoom().getStreamId();
                    // These flags come from the room's pk mode and choose among the three layout
                    // branches below.
                    final boolean isThreeScreen = result.getData().getRoom().getPkMode() == RoomPkRouter.INSTANCE.getTYPE_THREE_PK();
                    final boolean isFourScreen = result.getData().getRoom().getPkMode() == RoomPkRouter.INSTANCE.getTYPE_FOUR_PK();
                    final boolean isPunishPk = result.getData().getRoom().getPkMode() == RoomPkRouter.INSTANCE.getTYPE_PUNISH_PK();
                    final boolean isRacePk = result.getData().getRoom().getPkMode() == RoomPkRouter.INSTANCE.getTYPE_RACE_PK();

                    if (isThreeScreen) {
                        // Three-pk rooms are recorded before the multi-room check, so this also
                        // happens inside a multi room.
                        LiveCommonData.addThreePkRoom(roomId);
                    }
                    // Room type and layout are applied only outside a multi room. The pk mode and
                    // the screen size change are pushed only when needRequestLianMai is true.
                    if (!LiveCommonData.isInMultiRoom()) {
                        if (needRequestLianMai) {
                            RoomPkRouter.INSTANCE.setPkMode(result.getData().getRoom().getPkMode());
                        }
                        LiveCommonData.setRoomType(result.getData().getRoom().getLiveType());

                        // A three-pk room hides the host picture unless the user's own room is
                        // live. The four-pk, punish-pk and race-pk modes hand the whole reply to
                        // the multi-pk helper instead.
                        if (isThreeScreen && !LiveCommonData.isSelfRoomLive()) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HIDE_ROOMHOSTPIC, true);
                            if (needRequestLianMai) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, Screen.THREE_PK_SCREEN);
                            }
                        } else if (isFourScreen || isPunishPk || isRacePk) {
                            SingleRoomMultiplePkParseHelper.INSTANCE.handleFourPkStarJoin(result);
                        } else {
                            if (needRequestLianMai) {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ROOM_SCREENSIZE_CHANGE, LiveCommonData.getScreenType());
                            }
                        }
                    }
                    // Sent after the room state above is written, so listeners reading
                    // LiveCommonData see the new values. It carries the needRequestLianMai flag.
                    DataChangeNotification
                            .getInstance()
                            .notifyDataChanged(
                                    IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, needRequestLianMai);


                    RoomStarResult.ShutUp shutUp = result.getData().getShutUp();
                    // A shut-up record with user info and a present force-kiss record are each
                    // forwarded under their own issue key.
                    if (shutUp.getUserInfo() != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHUTUP_ROOM_MESSAGE, shutUp);
                    }

                    if (result.getData().getForceKiss() != null) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.FORCE_KISS_ING_MESSAGE, result.getData().getForceKiss());
                    }

                    // A start message is built locally only when needRequestLianMai is true and a
                    // stream id exists. Its pull addresses are derived from that stream id.
                    if (needRequestLianMai && !TextUtils.isEmpty(streamId)) {
                        Message.LianMaiStart startObj = new Message.LianMaiStart();
                        startObj.getmData().setStream_id(result.getData().getRoom().getStreamId());
                        // 拉流地址为固定格式
                        startObj.getmData().getPull_urls().setRtmp_url("rtmp://pull.streaming.example/live/" + startObj.getmData().getStream_id());
                        // Example: stream id s1 gives paths ending live/s1 for RTMP, live/s1.flv
                        // for FLV and live/s1.m3u8 for HLS.
                        startObj.getmData().getPull_urls().setFlv_url("http://pull.streaming.example/live/" + startObj.getmData().getStream_id() + ".flv");
                        startObj.getmData().getPull_urls().setHls_url("http://pull.streaming.example/live/" + startObj.getmData().getStream_id() + ".m3u8");
                        startObj.setSingle_streams(result.getData().getRoom().getSingle_streams());
                        // A substring of the stream id picks the session kind. audio_mix is
                        // checked first, then user2star_lian_mai, and anything else is treated as
                        // video. An id containing both markers takes the audio path.
                        if (streamId.contains("audio_mix")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_AUDIO, startObj);
                        } else if (streamId.contains("user2star_lian_mai")) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIANMAI_MIXFlow_V3_USERPLAYING, startObj);
                        } else {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, startObj);
                        }
                    }
                }
            }
        });
    }

    public void requestShutUpTTL(final Long roomId, final Boolean showRecoverToast) {
        // Without an access token nothing is requested and no callback runs.
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            LiveAPI.shutUpTTL(accessToken, roomId).executeWithToken(
                    UserUtils.getAccessToken(),
                    new RequestCallback<TTLResult>() {

                        @Override
                        public void onRequestFailure(TTLResult result) {
                            // Only error codes that checkErrorCode rejects end the session. The
                            // toast, socket disconnect and kick-out notice follow in that order.
                            if (!AppUtils.checkErrorCode(result.getCode())) {
                                PromptUtils.showToast(R.string.internet_error);
                                CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                            }
                        }

                        @Override
                        public void onRequestSuccess(TTLResult result) {
                            if (roomId == LiveCommonData.getRoomId()) {
                                long ttl = result.getData().getTTL();
                                // A positive TTL means the user is still muted, and the TTL is
                                // passed on as a Long.
                                if (ttl > 0) {
                                    LiveCommonData.setIsShutUp(true);
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SHUT_UP, Long.valueOf(ttl));
                                } else {
                                    // The stored flag is read before it is cleared. The recover
                                    // toast and notice therefore appear only on a change from
                                    // muted to unmuted, and only when the caller asked for them.
                                    if (LiveCommonData.getIsShutUp() && showRecoverToast) {
                                        PromptUtils.showLongToast(R.string.recover_prompt);
                                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.RECOVER_SHUT_UP);
                                    }
                                    LiveCommonData.setIsShutUp(false);
                                }
                            }
                        }
                    });
        }
    }

    public void requestKickTTL(final Long roomId) {
        String accessToken = UserUtils.getAccessToken();
        // Same token guard and failure handling as requestShutUpTTL.
        if (!StringUtils.isEmpty(accessToken)) {
            LiveAPI.kickTTL(accessToken, roomId).executeWithToken(
                    UserUtils.getAccessToken(),
                    new RequestCallback<TTLResult>() {
                        @Override
                        public void onRequestFailure(TTLResult result) {
                            if (!AppUtils.checkErrorCode(result.getCode())) {
                                PromptUtils.showToast(R.string.internet_error);
                                CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                            }
                        }

                        @Override
                        public void onRequestSuccess(TTLResult result) {
                            if (roomId == LiveCommonData.getRoomId()) {
                                // A positive TTL means the user is still banned from this room, so
                                // the socket is dropped and the user is removed. Zero or less
                                // changes nothing.
                                if (result.getData().getTTL() > 0) {
                                    PromptUtils.showToast(R.string.in_kick_up_mode);
                                    CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM);
                                }

                            }
                        }
                    });
        }
    }

    /**
     * 查询直播间的出席管理员信息
     */
    public void getAdminList(final Long roomid) {
        // The admin list is stored only for the current room. A failure, or a reply for another
        // room, clears it to null, so later readers must allow null.
        LiveAPI.adminInfo(roomid).execute(new com.welnotix.android.sdk.lib.request.RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestFailure(AudienceListResult result) {
                LiveCommonData.setAdminResult(null);
            }

            @Override
            public void onRequestSuccess(AudienceListResult result) {
                if (roomid == LiveCommonData.getRoomId()) {
                    LiveCommonData.setAdminResult(result);
                } else {
                    LiveCommonData.setAdminResult(null);
                }
            }
        });
    }

    /**
     * Loads the admins, then the room's artists, and stores their combined ids as the artist list.
     * Every branch of both callbacks ends in CONNECT_SOCKET, so the socket connects whatever
     * either request returns.
     */
    public void requestArtists(Long roomid) {
        LiveAPI.adminInfo(roomid).execute(new com.welnotix.android.sdk.lib.request.RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestFailure(AudienceListResult result) {
                // Without admins, the artist list comes from the artist request alone. If that
                // request fails too, the stored list stays as it was.
                LiveCommonData.setAdminResult(null);

                AudioRoomLiveAPI.requestHudongRoomArtistsList(roomid).execute(new com.welnotix.android.sdk.lib.request.RequestCallback<ArtistsListResult>() {
                    @Override
                    public void onRequestFailure(ArtistsListResult result) {
                        CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()));
                    }

                    @Override
                    public void onRequestSuccess(ArtistsListResult result) {
                        LiveCommonData.setmArtistsList(result.getmArtistslist());
                        CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()));
                    }
                });
            }

            @Override
            public void onRequestSuccess(AudienceListResult result) {
                LiveCommonData.setAdminResult(result);

                AudioRoomLiveAPI.requestHudongRoomArtistsList(roomid).execute(new com.welnotix.android.sdk.lib.request.RequestCallback<ArtistsListResult>() {
                    @Override
                    public void onRequestFailure(ArtistsListResult result) {
                        // This reads the admin result back from LiveCommonData. If the artist
                        // request fails, admin ids alone become the artist list. With no admins,
                        // the stored list stays as it was.
                        if(!LiveCommonData.getAdminResult().getData().getUsers().isEmpty()){
                            List<Audience.User> users = LiveCommonData.getAdminResult().getData().getUsers();
                            List<Long> artistsList = new ArrayList<>();
                            for(Audience.User user : users){
                                artistsList.add(user.getId());
                            }
                            LiveCommonData.setmArtistsList(artistsList);
                            CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()));
                        }else {
                            CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()));
                        }
                    }

                    @Override
                    public void onRequestSuccess(ArtistsListResult result) {
                        // Example: admins 7 and 8 plus artists [8, 9] give [7, 8, 8, 9]. Admin ids
                        // come first and duplicates are kept.
                        List<Audience.User> users = LiveCommonData.getAdminResult().getData().getUsers();
                        List<Long> artistsList = new ArrayList<>();
                        for(Audience.User user : users){
                            artistsList.add(user.getId());
                        }
                        artistsList.addAll(result.getmArtistslist());
                        LiveCommonData.setmArtistsList(artistsList);
                        CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry(), LiveCommonData.getRoomExtraInfo()));
                    }
                });
            }
        });
    }

    /**
     * Builds a private greeting from the star to the current user out of the stored star info. It
     * is serialized to JSON and passed to LiveMessageParseUtils.doParse.
     */
    public void showStarWelcomeMessage(Context context) {
        RoomStarResult roomStarResult = LiveCommonData.getStarInfoResult();
        // Runs only when star info is stored and belongs to the current star; otherwise nothing is
        // shown.
        if (roomStarResult != null && roomStarResult.getData().getUser().getId() == LiveCommonData.getStarId()) {
            Message.ReceiveModel model = new Message.ReceiveModel();
            model.setLevel(LevelUtils.getUserLevelInfo(roomStarResult.getData().getUser().getFinance()).getLevel());
            From from = new From();
            from.setNickName(roomStarResult.getData().getUser().getNickName());
            from.setId(roomStarResult.getData().getUser().getId());
            from.setVipType(roomStarResult.getData().getUser().getVipType());
            from.setCuteNum(roomStarResult.getData().getUser().getCuteNum());
            from.setPic(roomStarResult.getData().getUser().getPicUrl());
            model.setFrom(from);
            To to = new To();
            to.setNickName(context.getString(R.string.you));
            // A logged-out viewer is addressed with id 0 and no level or cute number.
            if (UserUtils.isAlreadyLogin()) {
                to.setId(UserCache.INSTANCE.getUserInfo().getId());
                to.setCuteNum(UserCache.INSTANCE.getUserInfo().getCuteNum());
                to.setLevel(LevelUtils.getUserLevelInfo(UserCache.INSTANCE.getUserInfo().getFinance()).getLevel());
            } else {
                to.setId(0L);
            }
            // The greeting is marked private and not to be saved.
            to.setPrivate(true);
            to.setPrivateSave(false);
            model.setTo(to);
            model.setUserPic(roomStarResult.getData().getUser().getPicUrl());
            String content = roomStarResult.getData().getRoom().getGreetings();
            // A redirectUrl= marker splits the greeting. Text after the marker's 12 characters
            // becomes the redirect URL, and text before it stays as content. Example: "Hi
            // redirectUrl=abc" has index 3, so the URL is abc and the content is "Hi ". A greeting
            // ending in the marker loses the marker but sets no URL.
            int index = content.indexOf("redirectUrl=");
            if (index > -1) {
                if (content.length() > index + 12) {
                    String redirectUrl = content.substring(index + 12);
                    model.setRedirectUrl(redirectUrl);
                }
                content = content.substring(0, index);
            }
            model.setContent(content);
            model.setRoomId(roomStarResult.getData().getUser().getStar().getRoomId());

            // A serialization or parsing error is printed and the greeting is dropped.
            try {
                JSONObject jsonObject = new JSONObject(JSONUtils
                        .toJsonString(model));
                LiveMessageParseUtils
                        .doParse(jsonObject);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares with the mutable static catEarGiftId, so assigning that field changes the answer.
     */
    public static boolean isCatEarGift(long id) {
        return catEarGiftId == id;
    }

    /**
     * Linear scan of freeGifts; an empty array returns false.
     */
    public static boolean isFreeGift(long id) {
        for (long longId : freeGifts) {
            if (id == longId) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ModuleID id() {
        return ModuleID.LIVE;
    }

    public void requestServerTime() {
        // The request uses a retry count of 3. On failure the device clock is reported in place of
        // the server time.
        PublicAPI.timeStamp().setRetryCount(3).execute(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestFailure(TimeStampResult result) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED, System.currentTimeMillis());
            }

            @Override
            public void onRequestSuccess(TimeStampResult result) {
                // A null result is handled like a failure and reports the device time.
                if (result != null) {
                    // The server gives seconds as a hex string, which is converted to milliseconds
                    // with one second added. Example: 5f5e100 is 100000000 seconds, giving
                    // 100000001000 ms. A string that is not hex throws NumberFormatException here.
                    long serverTime = Long.parseLong(result.getHexTimeStamp(), 16) * 1000 + 1000;
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_SUCCESS, serverTime);
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SERVER_TIME_FAILED, System.currentTimeMillis());
                }
            }
        });
    }
}
