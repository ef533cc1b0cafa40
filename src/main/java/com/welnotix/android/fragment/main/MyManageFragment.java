/*
 * Shows the rooms the user manages as a pull-to-refresh list built on BaseFavFragment, and reacts
 * to removing a managed room. init sets the request command, the empty-state text and image, the
 * count issue key and the TYPE_MANAGER page type, and it registers for the freeze-dialog
 * notification. Separate success and failure commands for loading and removing arrive through the
 * handlers bound in onLoadCommandMap. A successful manual refresh leads to refreshData, and a
 * successful removal leads to requestStarList. refreshData rebuilds mStarsList from the
 * ManageStarResult cached in UserCache, putting live rooms first by heat, and a logged-out state
 * clears the list before the empty text changes.
 */
package com.welnotix.android.fragment.main;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.result.ManageStarResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MyManageFragment extends BaseFavFragment
        implements OnDataChangeObserver, Updatable, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    public static MyManageFragment newInstance() {
        return new MyManageFragment();
    }


    @Override
    public void init() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this);
        this.commandID = CommandID.GET_MY_MANAGE_STAR_LIST;
        this.buttonId = "A047b001";
        if (UserUtils.isAlreadyLogin()) {
            this.empStr = "暂无管理的直播间";
        } else {
            this.empStr = "登录后可以查看您管理的直播间";
        }
        this.empDrawable = R.drawable.empty_follow_manage;
        this.issueKey = IssueKey.ISSUE_GET_MY_MANAGE_STAR_NUM;
        // Sets the page type to the manager variant; the guard list leaves pageType unchanged.
        pageType = TYPE_MANAGER;
    }

    @Override
    public void onDataChanged(IssueKey keyType, Object object) {
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG.equals(keyType)) {
            // Same rule as the guard list: a false payload logs out without navigation, and a null
            // or true payload does not.
            if (object != null && !(boolean) object) {
                UserUtils.INSTANCE.logoutWithoutjump(true, true);
            }
            if (UserUtils.isAlreadyLogin()) {
                this.empStr = "暂无管理的直播间";
            } else {
                // When logged out, the current rows are dropped so a previous account's rooms do
                // not stay behind the login prompt.
                this.mStarsList.clear();
                this.empStr = "登录后可以查看您管理的直播间";
            }
        }
        super.onDataChanged(keyType, object);
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Each handler string must match a public method name exactly, because binding is done by
        // name.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_MY_MANAGE_STAR_LIST_SUCCESS, "onRequestManageStarsSuccess")
                .build(CommandID.REQUEST_MY_MANAGE_STAR_LIST_FAIL, "onRequestManageStarsFailed")
                .build(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_SUCCESS, "onRequestRemoveManageStarSuccess")
                .build(CommandID.REQUEST_REMOVE_MY_MANAGE_STAR_FAIL, "onRequestRemoveManageStarFail")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.LOGOUT, "onLogout");
    }

    /* Command Handler */

    @Override
    public void loadData() {
        requestStarList();
    }

    public void onRequestManageStarsSuccess() {
        // Success and failure arrive as separate commands with no result; only a manual refresh
        // rebuilds the list, and both handlers clear the flag.
        if (mManualRefresh) {
            starRefreshDataAsyncTask(false);
            mManualRefresh = false;
        }
    }

    public void onRequestManageStarsFailed() {
        if (mManualRefresh) {
            mManualRefresh = false;
        }
    }

    @Override
    public void onResume() {
        if (UserUtils.isAlreadyLogin()) {
            this.empStr = "暂无管理的直播间";
        } else {
            // When logged out, the list is cleared before super.onResume runs, and a visible
            // fragment then requests a fresh list.
            this.mStarsList.clear();
            this.empStr = "登录后可以查看您管理的直播间";
        }
        super.onResume();
        if (this.getUserVisibleHint()) {
            requestStarList();
        }
    }

    @Override
    public void refreshData() {
        ManageStarResult manageStarData = UserCache.INSTANCE.getManageStarData();
        List<FavStarInfo> downStarList = new ArrayList<>();
        List<FavStarInfo> notOnLineList = new ArrayList<>();
        // A null cache or zero rooms skips the loop and leaves mStarsList as a new empty list.
        if (manageStarData == null || manageStarData.getData().getStarRooms().size() <= 0) {
        } else {
            for (int i = 0; i < manageStarData.getData().getStarRooms().size(); i++) {
                RoomStarResult.Room mStarsInfo = manageStarData.getData().getStarRooms().get(i);
                // Null room entries are skipped instead of becoming blank rows.
                if (mStarsInfo == null) {
                    continue;
                }
                FavStarInfo info = new FavStarInfo();
                info.setIsLive(mStarsInfo.isLive());
                info.setNickName(mStarsInfo.getNickName());
                // Type 2 marks managed-room entries; guard entries use 1.
                info.setType(2);
                info.setRoomId(mStarsInfo.getRoomId());
                // Unlike guard entries, the room id and star id, and the room and user pictures,
                // come from separate fields.
                info.setStarId(mStarsInfo.getStarId());
                info.setRoomPicUrl(mStarsInfo.getPicUrl());
                info.setUserPicUrl(mStarsInfo.getPic());
                // Real heat is narrowed to int before serving as the sort key below.
                info.setVisitorCount((int) mStarsInfo.getRealHeat());
                info.setLiveType(mStarsInfo.getLiveType());
                info.setTimestamp(mStarsInfo.getTimeStamp());
                info.setFinance(mStarsInfo.getFinance());
                info.setVtype(mStarsInfo.getStarVtype());
                // The showing flag is copied only for managed rooms; guard entries never set it.
                info.setShowing(mStarsInfo.isShowing());
                info.setMulti_room_extension_type(mStarsInfo.getMulti_room_extension_type());
                info.setExtension_room_id(mStarsInfo.getExtension_room_id());
                if (info.isLive()) {
                    downStarList.add(info);
                } else {
                    notOnLineList.add(info);
                }
            }
            if (downStarList.size() > 0) {
                Collections.sort(downStarList, new Comparator<FavStarInfo>() {
                    @Override
                    public int compare(FavStarInfo lhs, FavStarInfo rhs) {
                        // Sorts descending by heat: compare(lhs=30, rhs=120) returns 90, so the
                        // room with 120 sorts ahead of the room with 30.
                        return rhs.getVisitorCount() - lhs.getVisitorCount();
                    }
                });
            }
            if (notOnLineList.size() > 0) {
                // Offline rooms are appended after the sorted live ones, keeping their cached
                // order.
                downStarList.addAll(notOnLineList);
            }
        }
        this.mStarsList = downStarList;
    }

    @Override
    public void refreshDelayWithoutData() {
        LogUtils.d(TAG, "refreshDelayWithoutData");
        // Skips the async rebuild while the fragment is not visible.
        if (!isVisible()) {
            return;
        }
        starRefreshDataAsyncTask(false);
    }

    public void onRequestRemoveManageStarSuccess() {
        PromptUtils.showToast(R.string.remove_manage_success);
        // Re-requests the list after a successful removal so the removed room drops out.
        requestStarList();
    }

    public void onRequestRemoveManageStarFail() {
        // A failed removal only shows a toast and leaves the list as it was.
        PromptUtils.showToast(R.string.remove_manage_fail);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes through the same request as loadData and onResume.
        requestStarList();
    }
}
