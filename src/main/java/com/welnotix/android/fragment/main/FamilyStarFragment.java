/*
 * Shows the current user's family: a header with cover, badge and member and online-streamer
 * counts above a paged list of the family's streamers, or a no-data panel when the user has no
 * family. The root view is inflated once and reused when the view is recreated. Resume,
 * pull-to-refresh, sliding up, update, refresh-without-data, login, new-comment notifications and
 * load-more all end in requestStarList, which uses the recycler's loading flag as a guard and
 * fetches pages of 20. Responses are merged or replaced and handed to setListResult, which feeds
 * both the adapter and the header; logout empties the list. Observers added in onCreate are
 * removed in onDestroy.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.family.FamilyActivity;
import com.welnotix.android.activity.family.FamilyDetailsActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.result.FamilyInfoResult;
import com.welnotix.android.cloudapi.result.FamilyStarListResult;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.fragment.ParentVisibleCallback;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.widget.adapter.FamilyStarsListNewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 家族页直播列表页面
 *
 * @see BaseFragment
 */
public class FamilyStarFragment extends BaseFragment implements OnDataChangeObserver,
        RefreshDelayWithoutData,
        Updatable,
        View.OnClickListener,
        OnSlidingUpListener,
        SwipeRefreshLayout.OnRefreshListener,
        UltimateRecyclerView.OnLoadMoreListener,
        ParentVisibleCallback {

    private static final String TAG = FamilyStarFragment.class.getSimpleName();

    /**
     * Kept across onCreateView calls so the built views and adapter survive view recreation.
     */
    private View mRootView;

    // 无数据视图
    private ConstraintLayout mNodataView;

    // 家族主播列表
    private UltimateRecyclerView mUltimateRecyclerView;
    private FamilyStarsListNewAdapter mAdapter;
    private View mHeaderView;

    private ImageView mFamilyCover;
    private TextView mFamilyTag;
    private TextView mFamilyName;
    private TextView mFamilyTotal;
    private TextView mFamilyStarTitle;


    /**
     * Set from the last successful response and reset on pull-to-refresh.
     */
    private boolean mIsAllDataLoaded = false;

    public static Fragment newInstance() {
        return new FamilyStarFragment();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // The map stores Method objects looked up by these names, so the strings must match the
        // public methods onLoginFinish and onLogout below.
        CommandMapBuilder.from(this, map)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.LOGOUT, "onLogout");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Both keys are registered, but onDataChanged acts only on FAMILY_NEW_COMMENT_REPLY.
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_DETAILS_TYPE_CHANGE, this, ObserverGroup.getFamilyDetailsGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.FAMILY_NEW_COMMENT_REPLY, this, ObserverGroup.getFamilyDetailsGroup());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds all views; later calls detach the cached root from its old parent,
        // since Android refuses to add a view that already has a parent.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_family_star_layout, null);

            mNodataView = mRootView.findViewById(R.id.nodata_view);
            ((TextView) mNodataView.findViewById(R.id.nodata_text)).setText("还没有加入家族哦～");
            final ImageView ivEmpty = mNodataView.findViewById(R.id.ivEmpty);
            ivEmpty.setImageResource(R.drawable.empty_family_page);
            final View mClick = mNodataView.findViewById(R.id.nodata_click_tv);
            mClick.setOnClickListener(this);

            mUltimateRecyclerView = mRootView.findViewById(R.id.recycler_view);
            mUltimateRecyclerView.setRecylerViewBackgroundColor(Color.parseColor("#f3f6fb"));
            mUltimateRecyclerView.setHasFixedSize(false);

            mAdapter = new FamilyStarsListNewAdapter(getContext());
            // A grid with one column, so the list shows one streamer per row.
            mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter));

            // The header is attached before setAdapter.
            addHeaderView(inflater);

            final View loadMoreView = inflater.inflate(R.layout.layout_refresh_footer_with_bg, null);
            mUltimateRecyclerView.setLoadMoreView(loadMoreView);
            mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setDefaultOnRefreshListener(this);
            mUltimateRecyclerView.setOnLoadMoreListener(this);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads only when the fragment is marked visible to the user, setting the video channel
        // first.
        if (getUserVisibleHint()) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAMILY.getValue();

            requestStarList(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Before onCreateView has run no views exist, so there is nothing to do.
        if (mNodataView == null) {
            return;
        }
        // Shows a loading dialog only when the no-data panel is not on screen, the adapter is
        // empty and the fragment is visible; requestStarList dismisses it on success, failure or
        // when the user has no family.
        if (!mNodataView.isShown()) {
            if (mAdapter != null && mAdapter.getAdapterItemCount() <= 0 && getUserVisibleHint()) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.FAMILY.getValue();

                PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
            }
        }
    }

    private void addHeaderView(LayoutInflater inflater) {
        mHeaderView = inflater.inflate(R.layout.family_star_list_header_view, null);
        // The first button opens family details, the second opens the family search.
        mHeaderView.findViewById(R.id.A048b001).setOnClickListener(this);
        mHeaderView.findViewById(R.id.A048b002).setOnClickListener(this);

        mFamilyCover = mHeaderView.findViewById(R.id.family_cover);
        mFamilyTag = mHeaderView.findViewById(R.id.family_badge_tag);
        mFamilyName = mHeaderView.findViewById(R.id.family_badge_name);
        mFamilyTotal = mHeaderView.findViewById(R.id.id_family_num);
        mFamilyStarTitle = mHeaderView.findViewById(R.id.id_family_start_title);

        mUltimateRecyclerView.setNormalHeader(mHeaderView);
        mHeaderView.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.A048b001: {    // 家族详情
                // Opens details only when the cached user has a family; the user info itself is
                // expected to be present.
                if (UserCache.INSTANCE.getUserInfo().getFamily() != null) {
                    Intent intent = new Intent(getActivity(), FamilyDetailsActivity.class);
                    intent.putExtra("family_id", UserCache.INSTANCE.getUserInfo().getFamily().getFamilyId());
                    getActivity().startActivity(intent);
                }
            }
            break;
            // Falls through, so the no-data button and the find-family button both open
            // FamilyActivity.
            case R.id.nodata_click_tv: //进入家族
            case R.id.A048b002: {    // 寻找家族
                startActivity(new Intent(getActivity(), FamilyActivity.class));
            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // Ignores refresh while a request is running or automatic load-more is on.
        if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()) {
            return;
        }
        // Clears the all-loaded flag and scrolls to the top before reloading from the first page.
        mIsAllDataLoaded = false;
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        requestStarList(true);
    }


    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.FAMILY_NEW_COMMENT_REPLY.equals(key)) {
            requestStarList(true);
        }
    }

    @Override
    public void slidingUp() {
        if (mUltimateRecyclerView != null) {
            this.onRefresh();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // Acts only while the fragment is visible; helper displays are updated before the refresh.
        if (!isVisible()) {
            return;
        }

        mUltimateRecyclerView.updateHelperDisplays();
        this.onRefresh();
    }


    @Override
    public void update() {
        if (!isVisible()) {
            return;
        }

        // Reloads only when the adapter holds no result yet, so an existing list is left alone.
        if (mAdapter.getResult() == null) {
            this.onRefresh();
        }
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // The same guard as onRefresh.
        if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()) {
            return;
        }

        requestStarList(false);
    }


    /**
     * 请求家族主播列表
     *
     * @param isRefresh 是否从第一页重新加载
     */
    private void requestStarList(final boolean isRefresh) {
        LogUtils.d(TAG, "requestStarList");
        // Stops overlapping requests; the flag is set right after the check.
        if (mUltimateRecyclerView.isLoadingData()) {
            return;
        }
        mUltimateRecyclerView.setLoadingData(true);

        // With no user or no family the list is emptied, the no-data panel replaces the recycler,
        // the dialog is dismissed and no request is sent.
        if (UserCache.INSTANCE.getUserInfo() == null || UserCache.INSTANCE.getUserInfo().getFamily() == null) {
            setListResult(null, 0);
            mNodataView.setVisibility(View.VISIBLE);
            mUltimateRecyclerView.setVisibility(View.GONE);

            PromptUtils.dismissProgressDialog();

            return;
        }

        Family family = UserCache.INSTANCE.getUserInfo().getFamily();
        long familyIdTemp = family.getFamilyId();
        initHeaderView(family.getFamilyName());

        // A refresh passes null and a load-more passes the current result, from which
        // ResultUtils.getCurPage derives the page to request with a page size of 20.
        FamilyStarListResult familyStarListResultTemp = isRefresh ? null : (FamilyStarListResult) mAdapter.getResult();
        final int page = ResultUtils.getCurPage(familyStarListResultTemp, 20);

        // Load-more is re-enabled before each request and disabled again on success once all data
        // is loaded.
        mUltimateRecyclerView.reEnableLoadmore();
        FamilyAPI.familyStarList(familyIdTemp, page, 20).execute(new RequestCallback<FamilyStarListResult>() {
            @Override
            public void onRequestSuccess(FamilyStarListResult result) {
                LogUtils.d(TAG, "onRequestSuccess");
                mNodataView.setVisibility(View.GONE);
                mUltimateRecyclerView.setVisibility(View.VISIBLE);

                // Stamps the requested page and size on the response before it is stored in the
                // adapter.
                result.setPage(page);
                result.setSize(20);

                mIsAllDataLoaded = result.isAllDataLoaded();
                mAdapter.enableLoadMore(!mIsAllDataLoaded);
                if (mIsAllDataLoaded) {
                    mUltimateRecyclerView.disableLoadmore();
                }

                FamilyStarListResult mOldResult = (FamilyStarListResult) mAdapter.getResult();
                // A refresh replaces the list with the new page; a load-more combines the old
                // result with it.
                FamilyStarListResult newResult = ResultUtils.combineResult(isRefresh ? null : mOldResult, result);

                // 记录加载了多少项
                if (isRefresh) {
                    setListResult(newResult, 0);
                } else {
                    // Passes the number of appended items; for example a load-more of 20 rows
                    // passes 20, so the header counts set by the first page stay, while an empty
                    // page passes 0 and refreshes the counts.
                    setListResult(newResult, result.getDataList().size());
                }

                mUltimateRecyclerView.updateHelperDisplays();
                PromptUtils.dismissProgressDialog();
            }

            @Override
            public void onRequestFailure(FamilyStarListResult result) {
                LogUtils.d(TAG, "onRequestFailure");
                // On failure the current adapter result is kept and redrawn, and the error code is
                // checked only while the fragment is visible.
                PromptUtils.dismissProgressDialog();
                mNodataView.setVisibility(View.GONE);
                mUltimateRecyclerView.updateHelperDisplays();

                if (isVisible()) {
                    setListResult((FamilyStarListResult) mAdapter.getResult(), 0);
                    AppUtils.checkErrorCode(result.getCode());
                }
            }
        });

    }

    private void initHeaderView(String familyName) {
        // Header fields are filled only when cached family info exists; the name comes from the
        // user's family.
        FamilyInfoResult result = UserCache.INSTANCE.getFamilyInfo();
        if (result != null) {
            ImageUtils.requestImage(mFamilyCover, result.getData().getFamilyPic(), DisplayUtils.dp2px(72), DisplayUtils.dp2px(72), R.drawable.default_star_img);
            mFamilyName.setText(familyName);
            // weekSupport equal to 1 picks the highlighted badge background and amber text; any
            // other value uses the default badge and grey text.
            mFamilyTag.setBackgroundResource(result.getData().getWeekSupport() == 1 ? R.drawable.family_week_support_badage_bg : R.drawable.family_badge_bg);
            mFamilyTag.setTextColor(Color.parseColor(result.getData().getWeekSupport() == 1 ? "#FFC107" : "#46505E"));
            mFamilyTag.setText(result.getData().getBadgeName());

        }
    }

    /**
     * 设置列表结果，首次加载时更新头部统计
     *
     * @param result 列表结果，可为空
     * @param loadedItems 本次追加的项数，0 表示刷新
     */
    private void setListResult(FamilyStarListResult result, int loadedItems) {
        // A null or empty result hides the streamer title but still shows the header. With data
        // and loadedItems 0, count 12 and lives 3 give "成员：12人 | 在线主播：3人".
        if (result == null || result.getDataList().size() == 0) {
            mFamilyStarTitle.setVisibility(View.INVISIBLE);
            mHeaderView.setVisibility(View.VISIBLE);
        } else {
            if (loadedItems == 0) {
                mFamilyTotal.setText("成员：" + result.getCount() + "人 | 在线主播：" + result.getLives() + "人");
                mHeaderView.setVisibility(View.VISIBLE);
                mFamilyStarTitle.setVisibility(View.VISIBLE);
            }
        }

        // The adapter receives every result, null included, followed by a full redraw.
        mAdapter.setResult(result);
        mAdapter.notifyDataSetChanged();
    }

    public void onLoginFinish(final CommonResult result) {
        // Reloads only after a successful login.
        if (result.getResultCode() == ResultCode.SUCCESS) {
            requestStarList(true);
        }
    }

    public void onLogout() {
        // Logout empties the list and shows the no-data panel instead of the recycler.
        this.setListResult(null, 0);
        mNodataView.setVisibility(View.VISIBLE);
        mUltimateRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes this fragment's observer registrations made in onCreate.
        DataChangeNotification.getInstance().removeObserver(this);
    }


    @Override
    public void onParentVisible(boolean isVisible) {
        // Only a parent becoming visible is forwarded, which may show the loading dialog; a hidden
        // parent is ignored.
        if (isVisible) {
            this.setUserVisibleHint(isVisible);
        }
    }
}
