/*
 * Lists the stars the logged-in user follows. When someone is logged in, it fills the inherited
 * adapter and star list from a follow-list request; when nobody is, it clears them and loads
 * recommendations. init sets the command, text, issue key and page type for this screen and
 * subscribes to the freeze-dialog notification. loadData, and that notification, both call
 * refreshData, which posts its work to mListView so it runs on the UI thread. Follow-list
 * responses become FavStarInfo entries through transList. getFavDataSuccess instead builds the
 * adapter rows from LiveUtils favourites and then narrows the star list with setLiveCount.
 * onLoadCommandMap binds command IDs to methods of this class by name.
 */
package com.welnotix.android.fragment.main;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.FollowListData;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.DataResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.MainPageService;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyFavFragment extends BaseFavFragment implements OnDataChangeObserver, Updatable, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * 创建fragment
     */
    public static MyFavFragment newInstance() {
        return new MyFavFragment();
    }

    /**
     * Sets the command, tracking ID, empty-list text, issue key and page type for this fragment.
     * It also subscribes it to ISSUE_SHOW_FREEZE_DLG, so onDataChanged receives that key.
     */
    @Override
    public void init() {
        commandID = CommandID.REQUEST_FAV_STAR_LIST;
        buttonId = "A045b006";
        empStr = getString(com.welnotix.android.R.string.no_fav_star);
        issueKey = IssueKey.ISSUE_GET_MY_FAV_STAR_NUM;
        pageType = TYPE_FOLLOW;
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {

        // A false value logs the user out without navigating and then refreshes. A null or true
        // value only refreshes. Every key, this one included, is also passed on to the superclass.
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG.equals(key)) {
            if (value != null && !(Boolean) value) {
                UserUtils.INSTANCE.logoutWithoutjump(true, true);
            }
            refreshData();
        }
        super.onDataChanged(key, value);
    }

    @Override
    public void loadData() {
        refreshData();
    }

    /**
     * The strings are method names of this class and must match them exactly. The method declares
     * NoSuchMethodException for a name that cannot be bound.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map).build(CommandID.REQUEST_FAV_STAR_LIST_SUCCESS, "onRequestFavStarListSuccess")
                .build(CommandID.DEL_FAV_STAR_SUCCESS, "onDelFavStarSuccess").build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess").build(CommandID.REQUEST_FAV_STAR_LIST_FAIL, "requestFavStarListFail")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish").build(CommandID.LOGOUT, "onLogout");
    }

    @Override
    public void refreshData() {
        // Before the list view exists nothing is posted, so a refresh requested that early is
        // dropped.
        if (null == mListView)
            return;
        mListView.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {

                NBSRunnableInspect nbsHandler = this.nbsHandler;
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }

                // When nobody is logged in, the adapter's room list, the star list and the adapter
                // are all emptied. The empty state is then rechecked, the follow-specific empty
                // view is shown and recommendations are requested.
                if (UserUtils.isAlreadyLogin()) {
                    requestStarList();
                } else {
                    // An empty list; the 1 is only its initial capacity.
                    mAdapter.setRoomList(new ArrayList<RoomListResult.Data>(1));
                    mStarsList.clear();
                    mAdapter.clear();
                    autoPullHelper.chekEmptyData();
                    updateEmptyStatus();
                    setEmptyViewFollow();

                    getRecommendData();
                }

                NBSRunnableInspect postHandler = this.nbsHandler;
                if (postHandler != null) {
                    postHandler.sufRunMethod();
                }
            }
        });
    }

    @Override
    public void requestStarList() {
        // On success, the adapter receives the live list and mStarsList is replaced with the
        // FavStarInfo entries built by transList.
        RetrofitManager
                .getApiService(APIConfig.getBaseCryolite(), MainPageService.class)
                .followList(UserUtils.getAccessToken(), UserUtils.getAccessToken())
                .setTag(TAG)
                .enqueue(new RequestCallback<DataResult<FollowListData>>() {
                    @Override
                    public void onRequestSuccess(DataResult<FollowListData> result) {
                        FollowListData followListData = result.getData();

                        // If the response has no data, roomList stays null and is handed to
                        // setRoomList as null, while starsList becomes an empty list.
                        List<RoomListResult.Data> roomList = null;
                        List<FavStarInfo> starsList = null;
                        if (followListData != null) {
                            roomList = followListData.getLiveList();
                            starsList = transList(followListData);

                            if (roomList == null) {
                                roomList = new ArrayList<>();
                            }
                        }
                        if (starsList == null) {
                            starsList = new ArrayList<>();
                        }
                        mAdapter.setRoomList(roomList);
                        mStarsList = starsList;
                        autoPullHelper.chekEmptyData();
                        updateEmptyStatus();
                        // Recommendations load only when needGetRecommendData is set, the root
                        // view exists, and the page type is follow or collect. init sets the page
                        // type to follow.
                        if (needGetRecommendData && mRootView != null && (pageType == TYPE_FOLLOW || pageType == TYPE_COLLECT)) {
                            getRecommendData();
                        }

                    }

                    // On failure the current lists are left untouched; recommendations and the empty state are rechecked.
                    @Override
                    public void onRequestFailure(DataResult<FollowListData> result) {
                        requestFavStarListFail();
                    }
                });
    }

    /**
     * Builds one FavStarInfo for each live entry only. Entries that are not live count toward
     * totalCount but are not converted. Example: 3 live and 5 not live give liveCount 3 and
     * totalCount 8, and return 3 entries, each with online size 3 and total size 8.
     */
    private List<FavStarInfo> transList(FollowListData followListData) {
        List<FavStarInfo> favStarInfos = new ArrayList<>();
        List<RoomListResult.Data> liveList = followListData.getLiveList();
        List<RoomListResult.Data> noLiveList = followListData.getNoLiveList();
        if (noLiveList == null) {
            noLiveList = new ArrayList<>();
        }
        if (liveList == null) {
            liveList = new ArrayList<>();
        }
        liveCount = liveList.size();
        totalCount = noLiveList.size() + liveList.size();
        for (RoomListResult.Data data : liveList) {
            FavStarInfo info = new FavStarInfo();
            info.setIsLive(data.getIsLive());
            info.setShowing(data.isShowing());
            info.setStarId(data.getXyStarId());
            info.setRoomId(data.getId());
            info.setUserPicUrl(data.getAppCoverUrl());
            info.setNickName(data.getNickName());
            info.setRoomPicUrl(data.getmCoverUrl());
            info.setVtype(data.getVtype());
            info.setLiveType(data.getLiveType());
            info.setShowing(data.isShowing());
            info.setMulti_room_extension_type(data.getMulti_room_extension_type());
            // A zero or negative extension room ID falls back to the room's own ID. For example,
            // extension 0 with room ID 1234 gives 1234.
            long id = data.getExtension_room_id();
            if (id <= 0)
                id = data.getId();
            info.setExtension_room_id(id);
            info.setExtension_type(data.getExtension_type());
            info.setLiveStreamType(data.getLiveStreamType());
            info.setType(data.getFollowType());
            info.setVisitorCount(data.getHeat());
            info.setTimestamp(data.getmLiveEndTime());
            Finance finance = new Finance();
            finance.setBenefitTotal(data.getBenefit_total());
            info.setFinance(finance);
            info.setFollowers(data.getFollowers());
            info.setOnlineSize(liveList.size());
            info.setTotalSize(liveList.size() + noLiveList.size());
            favStarInfos.add(info);
        }
        return favStarInfos;
    }

    /**
     * totalCount is the list size before filtering; liveCount is the number of entries that are
     * showing or live. The list is then cut down to those entries. Example: 6 entries with 2 live
     * leave liveCount 2 and totalCount 6. Every entry is stamped 2/6, and 2 entries are kept.
     */
    @Override
    public void setLiveCount() {
        liveCount = 0;
        List<FavStarInfo> favStarsList = new ArrayList<>();
        totalCount = mStarsList.size();
        if (mStarsList != null && mStarsList.size() > 0) {
            for (FavStarInfo star : mStarsList) {
                if (star.isShowing() || star.isLive()) {
                    liveCount++;
                }
            }
            for (int d = 0; d < mStarsList.size(); d++) {
                FavStarInfo info = mStarsList.get(d);
                info.setTotalSize(mStarsList.size());
                info.setOnlineSize(liveCount);
                if (info.isShowing() || info.isLive()) {
                    favStarsList.add(info);
                }
            }
        }
        // The kept entries are the same objects, now stamped with the counts. With an empty input,
        // both counts are 0 and mStarsList becomes a new empty list.
        mStarsList = favStarsList;
    }

    public void getFavDataSuccess() {
        final List<FavStarInfo> starInfos = LiveUtils.getFavedRoomList(true, 4);
        ArrayList<RoomListResult.Data> titlesRoomListResult = new ArrayList<>();
        LogUtils.d("MyFavFragment", "getFavDataSuccess --- start " + titlesRoomListResult.size() + "----" + starInfos.size());
        // Adapter rows are built only when there are favourites and the user is logged in.
        // Otherwise the adapter gets an empty list, but mStarsList still receives starInfos.
        if (starInfos.size() > 0 && UserUtils.isAlreadyLogin()) {
            for (FavStarInfo favStarInfo : starInfos) {
                RoomListResult.Data data = new RoomListResult.Data();
                data.setIsLive(favStarInfo.isLive());
                data.setShowing(favStarInfo.isShowing());
                data.setStarId(favStarInfo.getStarId());
                data.setRoomId(favStarInfo.getRoomId());
                data.setPicUrl(favStarInfo.getUserPicUrl());
                data.setNickName(favStarInfo.getNickName());
                data.setCoverUrl(favStarInfo.getRoomPicUrl());
                data.setmVtype(favStarInfo.getVtype());
                data.setLiveType(favStarInfo.getLiveType());
                data.setShowing(favStarInfo.isShowing());
                data.setMulti_room_extension_type(favStarInfo.getMulti_room_extension_type());
                data.setExtension_room_id(favStarInfo.getExtension_room_id());
                data.setExtension_type(favStarInfo.getExtension_type());
                data.setLiveStreamType(favStarInfo.getLiveStreamType());
                titlesRoomListResult.add(data);
            }
        }
        LogUtils.d("MyFavFragment", "getFavDataSuccess --- end" + titlesRoomListResult.size());
        mAdapter.setRoomList(titlesRoomListResult);
        // mStarsList must hold the favourites before setLiveCount runs, because that call reads it
        // and then filters it to live or showing entries. The adapter keeps every converted row.
        mStarsList = starInfos;
        setLiveCount();
        autoPullHelper.chekEmptyData();
        updateEmptyStatus();
        if (needGetRecommendData && mRootView != null && (pageType == TYPE_FOLLOW || pageType == TYPE_COLLECT)) {
            getRecommendData();
        }
    }

    public void onDelFavStarSuccess(Long starId) {
        LogUtils.d("MyFavFragment", "onDelFavStarSuccess");
        // Adding and deleting a star both trigger the same refresh with false.
        starRefreshDataAsyncTask(false);
    }

    public void onAddFavStarSuccess(Long starId) {
        LogUtils.d("MyFavFragment", "onAddFavStarSuccess");
        starRefreshDataAsyncTask(false);
    }

    /**
     * Bound to REQUEST_FAV_STAR_LIST_FAIL in onLoadCommandMap, and also called directly from the
     * follow-list failure callback.
     */
    public void requestFavStarListFail() {
        getRecommendData();
        autoPullHelper.chekEmptyData();
    }

    public void onRequestFavStarListFailed() {
    }

    public void onRequestFavStarListSuccess() {
    }
}
