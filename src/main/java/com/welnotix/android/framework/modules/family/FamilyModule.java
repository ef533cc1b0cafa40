/*
 * Handles family room commands: each registered command ID is routed to one of the public methods
 * below. Each method calls the family API and reports the outcome by issuing a new command through
 * CommandCenter, tagged with ModuleID.FAMILY. The follow-related calls need a logged-in user and
 * send the access token, while the room list and room info requests do not. Successful follows and
 * unfollows both re-request the favorite list, so the cache and the online push are refreshed.
 * Room info replies change LiveCommonData only when they belong to the room it currently holds.
 */
package com.welnotix.android.framework.modules.family;

import com.welnotix.android.cloudapi.result.FamilyRoomInfoResult;
import com.welnotix.android.cloudapi.result.FamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.cloudapi.result.FollowingResult;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseModule;
import com.welnotix.android.framework.control.FavStarOnlinePush;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.ModuleID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 家族房间管理模块
 */
public class FamilyModule extends BaseModule
{
    @Override
    protected void registerCommands(Map<CommandID, Method> map) throws NoSuchMethodException
    {

        // Each string names a method of this module that the command ID is bound to, so renaming a
        // method or changing its parameters means updating its entry here.
        CommandMapBuilder.create(this, map)
                .add(CommandID.ADD_FAV_FAMILY_ROOM, "addFollow")
                .add(CommandID.DEL_FAV_FAMILY_ROOM, "delFollow")
                .add(CommandID.REQUEST_FAMILY_ROOM_INFO, "requestFamilyRoomInfo")
                .add(CommandID.REQUEST_IS_FOLLOWING_FAMILY_ROOM, "isFollowingRoom")
                .add(CommandID.REQUEST_FAMILY_ROOM_LIST, "requestFamilyRoomList")
                .add(CommandID.REQUEST_MY_FAV_FAMILY_ROOM_LIST, "requestMyFavFamilyRoomList");
    }

    /**
     * 向服务器请求我关注的家族房间列表
     */
    public void requestMyFavFamilyRoomList()
    {
        // Without a login nothing is requested and no command is issued, so callers get no reply
        // at all.
        if (UserUtils.isLogin())
        {
            // The access token is passed twice, as a request argument and to executeWithToken.
            com.welnotix.android.cloudapi.FamilyAPI.getFavRoomList(UserUtils.getAccessToken(), 1, 200).executeWithToken(UserUtils.getAccessToken(), new RequestCallback()
            {
                @Override
                public void onRequestSuccess(BaseResult result)
                {
                    // The callback is untyped, so the base result is cast to the list type this
                    // request yields; any other result type would throw here.
                    FavFamilyRoomListResult favFamilyRoomListResult = (FavFamilyRoomListResult) result;
                    this.cacheAndPushFavRooms(favFamilyRoomListResult);
                }

                @Override
                public void onRequestFailure(BaseResult result)
                {
                    FavFamilyRoomListResult favFamilyRoomListResult = (FavFamilyRoomListResult) result;
                    this.ignoreFavRoomsFailure(favFamilyRoomListResult);
                }

                // The cache is written first, then the whole result goes to the FavStarOnlinePush
                // singleton; unlike the other requests, no command is issued.
                public void cacheAndPushFavRooms(FavFamilyRoomListResult result)
                {
                    Cache.saveFavFamilyRoomList(result.getDataList());
                    FavStarOnlinePush.getInstance(BaseApplication.getInstance()).pushFavFamilyRoomList(BaseApplication.getInstance(), result);
                }

                // Failures are dropped: the cache keeps its previous list and no command tells
                // listeners the request ended.
                public void ignoreFavRoomsFailure(FavFamilyRoomListResult result)
                {
                }
            });
        }
    }

    /**
     * 向服务器请求家族房间列表
     */
    public void requestFamilyRoomList()
    {
        // Needs no login; the list request carries no token.
        com.welnotix.android.cloudapi.FamilyAPI.getRoomList(1, 200).execute(new RequestCallback()
        {
            @Override
            public void onRequestSuccess(BaseResult result)
            {
                FamilyRoomListResult familyRoomListResult = (FamilyRoomListResult) result;
                this.cacheAndNotifyRoomList(familyRoomListResult);
            }

            @Override
            public void onRequestFailure(BaseResult result)
            {
                FamilyRoomListResult familyRoomListResult = (FamilyRoomListResult) result;
                this.notifyRoomListFailure(familyRoomListResult);
            }

            // Only a successful reply replaces the cached list. This path and the failure path
            // issue the same FINISH command, so listeners must check the code in the CommonResult
            // to tell them apart.
            public void cacheAndNotifyRoomList(FamilyRoomListResult result)
            {
                Cache.saveFamilyRoomList(result.getDataList());
                CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_FAMILY_ROOM_LIST_FINISH, new CommonResult<FamilyRoomListResult>(result.getCode(), result)), ModuleID.FAMILY);
            }

            public void notifyRoomListFailure(FamilyRoomListResult result)
            {
                CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_FAMILY_ROOM_LIST_FINISH, new CommonResult<FamilyRoomListResult>(result.getCode(), result)), ModuleID.FAMILY);
            }
        });
    }

    /**
     * 查看是否已经关注过这个家族房间
     */
    public void isFollowingRoom(final Long roomId)
    {
        if (UserUtils.isLogin())
        {
            com.welnotix.android.cloudapi.FamilyAPI.isFollowing(UserUtils.getAccessToken(), roomId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback()
            {
                @Override
                public void onRequestSuccess(BaseResult result)
                {
                    FollowingResult r = (FollowingResult) result;
                    this.notifyFollowingState(r);
                }

                @Override
                public void onRequestFailure(BaseResult result)
                {
                    FollowingResult r = (FollowingResult) result;
                    this.notifyFollowingFailure(r);
                }

                public void notifyFollowingState(FollowingResult result)
                {
                    // The success command carries the room ID and the following flag, so listeners
                    // can match the answer to a room.
                    CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_IS_FOLLOWING_FAMILY_ROOM_SUCCESS, roomId, result.isFollowing()), ModuleID.FAMILY);
                }

                public void notifyFollowingFailure(FollowingResult result)
                {
                    // The failure command carries no room ID, so a listener cannot tell which
                    // query failed when several are pending.
                    CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_IS_FOLLOWING_FAMILY_ROOM_FAIL), ModuleID.FAMILY);
                }
            });
        }
    }

    /**
     * 请求家族房间信息
     */
    public void requestFamilyRoomInfo(final Long roomId)
    {
        // Sent without a login check or token; the callback filters the reply against the current
        // live room.
        com.welnotix.android.cloudapi.FamilyAPI.getRoomInfo(roomId).execute(new RequestCallback()
        {
            @Override
            public void onRequestSuccess(BaseResult result)
            {
                FamilyRoomInfoResult roomInfoResult = (FamilyRoomInfoResult) result;
                this.handleRoomInfo(roomInfoResult);
            }

            @Override
            public void onRequestFailure(BaseResult result)
            {
                FamilyRoomInfoResult roomInfoResult = (FamilyRoomInfoResult) result;
                this.notifyRoomInfoFailure(roomInfoResult);
            }

            public void handleRoomInfo(FamilyRoomInfoResult result)
            {
                // Replies for a room other than the one LiveCommonData currently holds are
                // dropped, so a late reply for an earlier room cannot overwrite the current room's
                // state.
                if (roomId == LiveCommonData.getRoomId())
                {
                    // A success with no data updates nothing and issues no FINISH command.
                    if (result.getData() != null)
                    {
                        LiveCommonData.setFamilyRoomInfo(result.getData());
                        LiveCommonData.setLiveStatus(result.getData().getFamilyRoom().isLive());
                        // 缓存明星ID
                        long starID = result.getData().getFamilyRoom().getStarId();
                        // A star ID of zero or less is treated as absent: the stored star ID stays
                        // as it was and no star info request is made.
                        if (starID > 0)
                        {
                            LiveCommonData.setStarId(starID);
                            CommandCenter.instance().execute(new Command(CommandID.REQUEST_STAR_INFO, starID));
                        }
                        // FINISH is issued only after LiveCommonData has been updated, so
                        // listeners that read it see the new room info.
                        CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_FAMILY_ROOM_INFO_FINISH, new CommonResult<FamilyRoomInfoResult>(result.getCode(), result)), ModuleID.FAMILY);
                    }
                }
            }

            public void notifyRoomInfoFailure(FamilyRoomInfoResult result)
            {
                // The failure path applies the same current-room filter and sends the same FINISH
                // command as success, with the failure code in the result.
                if (roomId == LiveCommonData.getRoomId())
                {
                    CommandCenter.instance().executeFrom(new Command(CommandID.REQUEST_FAMILY_ROOM_INFO_FINISH, new CommonResult<FamilyRoomInfoResult>(result.getCode(), result)), ModuleID.FAMILY);
                }
            }
        });
    }

    /**
     * 关注家族房间
     */
    public void addFollow(final Long roomId)
    {
        // 当用户没有登录时将不执行任何命令。
        if (UserUtils.isLogin())
        {
            // The reply is only used to choose between success and failure; its content is never
            // read.
            com.welnotix.android.cloudapi.FamilyAPI.follow(UserUtils.getAccessToken(), roomId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>()
            {
                @Override
                public void onRequestSuccess(BaseResult r)
                {
                    // This starts a new favorite list request that updates the cache and the push
                    // later. The SUCCESS command is issued right away, before that list arrives.
                    requestMyFavFamilyRoomList();
                    CommandCenter.instance().executeFrom(new Command(CommandID.ADD_FAV_FAMILY_ROOM_SUCCESS, roomId), ModuleID.FAMILY);
                }

                @Override
                public void onRequestFailure(BaseResult r)
                {
                    CommandCenter.instance().executeFrom(new Command(CommandID.ADD_FAV_FAMILY_ROOM_FAIL, roomId), ModuleID.FAMILY);
                }
            });
        }
    }

    /**
     * 取消关注家族房间
     */
    public void delFollow(final Long roomId)
    {
        // 当用户没有登录时将不执行任何命令。
        if (UserUtils.isLogin())
        {
            com.welnotix.android.cloudapi.FamilyAPI.unfollow(UserUtils.getAccessToken(), roomId).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>()
            {
                @Override
                public void onRequestSuccess(BaseResult r)
                {
                    // As with follow, the list refresh is asynchronous, so the cache may still
                    // hold the unfollowed room when DEL_FAV_FAMILY_ROOM_SUCCESS is handled.
                    requestMyFavFamilyRoomList();
                    // The toast is shown on success only; the failure path just issues the FAIL
                    // command.
                    PromptUtils.showToast(com.welnotix.android.framework.R.string.unfocus_star_success);
                    CommandCenter.instance().executeFrom(new Command(CommandID.DEL_FAV_FAMILY_ROOM_SUCCESS, roomId), ModuleID.FAMILY);
                }

                @Override
                public void onRequestFailure(BaseResult r)
                {
                    CommandCenter.instance().executeFrom(new Command(CommandID.DEL_FAV_FAMILY_ROOM_FAIL, roomId), ModuleID.FAMILY);
                }
            });
        }
    }

}
