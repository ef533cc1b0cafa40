/*
 * Shows the user's guarded streamers as a pull-to-refresh list built on BaseFavFragment. init sets
 * the request command, the empty-state text and image, and the count issue key, and it registers
 * for the freeze-dialog notification. onResume, loadData and onRefresh all call requestStarList.
 * When the guard-list command finishes after a manual refresh, refreshData rebuilds mStarsList
 * from the list cached in UserCache, with live entries sorted by heat ahead of offline ones. The
 * empty-state text is recomputed from the login state in init, onResume and onDataChanged, so it
 * matches the current session.
 */
package com.welnotix.android.fragment.main;

import android.view.ViewTreeObserver;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavStarInfo;
import com.welnotix.android.cloudapi.data.GuardStar;
import com.welnotix.android.cloudapi.result.MyGuardStarListResult;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.UserCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * <p>我的守护直播间列表
 */
public class MyGuardFragment extends BaseFavFragment
        implements ViewTreeObserver.OnGlobalLayoutListener, SwipeRefreshLayout.OnRefreshListener {
    public static MyGuardFragment newInstance() {
        return new MyGuardFragment();
    }

    @Override
    public void init() {
        // Command this list issues; onLoadCommandMap binds its finish command to
        // onRequestGuardStarsFinish.
        this.commandID = CommandID.REQUEST_MY_GUARD_STAR_LIST;
        this.buttonId = "A046b001";
        if (UserUtils.isAlreadyLogin()) {
            this.empStr = "暂无守护的主播";
        } else {
            this.empStr = "登录后可以查看您守护的主播";
        }
        this.empDrawable = R.drawable.img_empty_guard;
        this.issueKey = IssueKey.ISSUE_GET_MY_GUARD_STAR_NUM;
        // Registers this fragment for freeze-dialog notifications, which are handled in
        // onDataChanged.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this);
    }

    @Override
    public void onDataChanged(IssueKey keyType, Object object) {
        if (IssueKey.ISSUE_SHOW_FREEZE_DLG.equals(keyType)) {
            // A false payload logs the user out without navigating away, while null or true leaves
            // the session as it is; the empty text below then follows the resulting login state.
            if (object != null && !(boolean) object) {
                UserUtils.INSTANCE.logoutWithoutjump(true, true);
            }
            if (UserUtils.isAlreadyLogin()) {
                this.empStr = "暂无守护的主播";
            } else {
                this.empStr = "登录后可以查看您守护的主播";
            }
        }
        // Forwarded for every key, including the freeze key, so the base handling still runs.
        super.onDataChanged(keyType, object);
    }

    @Override
    public void onResume() {
        if (UserUtils.isAlreadyLogin()) {
            this.empStr = "暂无守护的主播";
        } else {
            this.empStr = "登录后可以查看您守护的主播";
        }
        // The empty text is chosen before super.onResume runs, and the list is requested only
        // while the fragment is marked visible to the user.
        super.onResume();
        if (this.getUserVisibleHint()) {
            requestStarList();
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Handlers are bound by method name, so each string must match a public method name
        // exactly.
        CommandMapBuilder.from(this, map)
                .build(CommandID.REQUEST_MY_GUARD_STAR_LIST_FINISH, "onRequestGuardStarsFinish")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.LOGOUT, "onLogout");
    }

    /* Command Handler */

    @Override
    public void loadData() {
        requestStarList();
    }

    public void onRequestGuardStarsFinish(CommonResult result) {
        LogUtils.d(TAG, "onRequestGuardStarsFinish");
        // Only a pull-to-refresh triggers a rebuild here; the flag is cleared whether or not the
        // request succeeded.
        if (mManualRefresh) {
            if (result.getResultCode() == ResultCode.SUCCESS) {
                starRefreshDataAsyncTask(false);
            }
            mManualRefresh = false;
        }
    }

    @Override
    public void refreshData() {
        // A null result or an empty data list skips the loop and leaves mStarsList as a new empty
        // list.
        MyGuardStarListResult guardStarList = UserCache.INSTANCE.getMyGuardStarList();
        List<FavStarInfo> downStarList = new ArrayList<>();
        List<FavStarInfo> notOnLineList = new ArrayList<>();
        if (guardStarList == null || guardStarList.getDataList().size() <= 0) {
        } else {
            for (GuardStar guardStar : guardStarList.getDataList()) {
                FavStarInfo info = new FavStarInfo();
                info.setIsLive(guardStar.isLive());
                info.setNickName(guardStar.getNickName());
                // The guard id fills both the room id and the star id, and the single picture
                // fills both the room and user picture.
                info.setRoomId(guardStar.getId());
                info.setStarId(guardStar.getId());
                info.setRoomPicUrl(guardStar.getPic());
                info.setUserPicUrl(guardStar.getPic());
                info.setVisitorCount(guardStar.getHeat());
                info.setLiveType(guardStar.getLiveType());
                info.setTimestamp(guardStar.getTimeStamp());
                info.setExpireTime(guardStar.getExpireTime());
                info.setFinance(guardStar.getFinance());
                // Type 1 marks guard entries; the manage list uses 2.
                info.setType(1);
                info.setVtype(guardStar.getVtype());
                info.setMulti_room_extension_type(guardStar.getMulti_room_extension_type());
                info.setExtension_room_id(guardStar.getExtension_room_id());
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
                        // Sorts descending by visitor count: compare(lhs=5, rhs=9) returns 4, so
                        // the entry with 9 sorts first.
                        return rhs.getVisitorCount() - lhs.getVisitorCount();
                    }
                });
            }
            if (notOnLineList.size() > 0) {
                // Offline entries follow the sorted live ones in their cached order.
                downStarList.addAll(notOnLineList);
            }
        }
        this.mStarsList = downStarList;
    }

    @Override
    public void onRefresh() {
        requestStarList();
    }
}
