/*
 * Shows the rooms of one category, chosen by the long "id" extra, in one of two modes picked by
 * the boolean CATEGORY_TYPE extra. With the flag set, it hosts a location-based fragment and hides
 * its own grid. Otherwise it fills a two-column grid from the competition-info request for that
 * id. A pull calls onRefresh, which calls getSearchCategoryRoomList; that method's callback
 * refills the shared mRoomList and ends the refresh. The public title and text-action methods let
 * other code change the action bar.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.adapter.CategoryRoomAdapter;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.CompetitionApi;
import com.welnotix.android.cloudapi.result.CompetitionInfoResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.fragment.main.LBSCategoryRoomListFragment;
import com.welnotix.android.framework.config.state.GlobalState;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.LoadingDialogHelper;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.layout.GridSpaceDecoration;
import com.welnotix.android.widget.refresh.layout.SpanGapLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryListRoomActivty extends BaseSlideClosableActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Intent extra key for the boolean that selects the city-fragment mode; it is read with a
     * default of false.
     */
    public static final String CATEGORY_TYPE = "category_type";
    /**
     * Backing list handed to the adapter; the request callback clears and refills this same object
     * rather than replacing it.
     */
    private List<RoomListResult.Data> mRoomList = new ArrayList<RoomListResult.Data>();
    /**
     * Category id from the "id" extra, sent as the argument of the competition-info request; it is
     * 0 when the extra is missing.
     */
    private long mId = 0l;
    private String mTitle = "";
    private String mClickUrl = "";
    private boolean mCityDispFlag = false;

    private CategoryRoomAdapter mAdapter;
    private UltimateRecyclerView mUltimateRecyclerView;
    private SpanGapLayoutManager mLayoutManager;
    private int columns = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View mView = View.inflate(this, R.layout.category_list_room_layout,null);
        setContentView(mView);

        Intent intent = getIntent();
        // Marks the nearby tab as the current one in shared global state, before either mode is
        // set up.
        GlobalState.currentTab = GlobalState.TabType.NEARBY.getValue();

        if (intent != null) {
            mId = intent.getLongExtra("id", 0l);
            // getStringExtra returns null for a missing extra, so mTitle and mClickUrl may become
            // null in place of their empty defaults.
            mTitle = intent.getStringExtra("title");
            mClickUrl = intent.getStringExtra("click_url");
            mCityDispFlag = intent.getBooleanExtra(CATEGORY_TYPE, false);
        }
        getActionBarController().setTitle(mTitle);

        if (mCityDispFlag) {
            LBSCategoryRoomListFragment cityFragment = new LBSCategoryRoomListFragment();
            cityFragment = LBSCategoryRoomListFragment.Companion.newInstance(true, "");
            // The fragment is registered under the tag "city_layout", the same tag the action's
            // click handler uses to find it again.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.city_fragment_layout, cityFragment, "city_layout").commit();
            // The text action exists only in city mode, and its click forwards to the fragment's
            // city switch.
            getActionBarController().addTextAction("城市切换").setOnActionClickListener(new OnActionClickListener() {
                @Override
                public void onClick(Action<?> action) {
                    LBSCategoryRoomListFragment citylayout = (LBSCategoryRoomListFragment) getSupportFragmentManager().findFragmentByTag("city_layout");
                    citylayout.onClickSwitchCity();
                }
            });
            // In city mode the grid is looked up only to hide it; no adapter or listener is
            // attached.
            mUltimateRecyclerView = (UltimateRecyclerView) mView.findViewById(R.id.id_category_room_recycler_view);
            mUltimateRecyclerView.setVisibility(View.GONE);
        } else {
            mAdapter = new CategoryRoomAdapter(this, mRoomList);

            mUltimateRecyclerView = (UltimateRecyclerView) mView.findViewById(R.id.id_category_room_recycler_view);
            // Refresh starts disabled; the scroll listener below turns the swipe layout on and off
            // from the top child's offset.
            mUltimateRecyclerView.setRefreshEnabled(false);
            mUltimateRecyclerView.setAdapter(mAdapter);
            mUltimateRecyclerView.setOnRefreshListener(this);

            // The list is marked as having no more data, as this screen sets no load-more listener
            // and loads one list per request.
            mUltimateRecyclerView.noMoreData();
            mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
            mLayoutManager = new SpanGapLayoutManager(columns);
            mLayoutManager.setGapStrategy(SpanGapLayoutManager.GAP_HANDLING_NONE);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);

            mUltimateRecyclerView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // With gap handling set to none above, span assignments are recomputed on
                    // every scroll state change instead.
                    mLayoutManager.invalidateSpanAssignments();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                    // With no children the offset stays 0, so an empty list keeps pull-to-refresh
                    // enabled.
                    int topPosition = 0;
                    if (recyclerView != null && recyclerView.getChildCount() != 0) {
                        View topView = recyclerView.getChildAt(0);
                        topPosition = topView.getTop();
                    }
                    // pull-to-refresh only while the list is scrolled to its top
                    mUltimateRecyclerView.swipeRefreshLayout.setEnabled(topPosition >= 0 ? true : false);
                }
            });
            // Cells are spaced 12dp apart, converted to pixels.
            GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(DisplayUtils.dp2px(12), (byte) 0);
            mUltimateRecyclerView.addItemDecoration(spaceDecoration);

            mUltimateRecyclerView.refresh();
            // A blocking loading dialog is shown, and both request callbacks dismiss it.
            LoadingDialogHelper.show(this);
        }
    }

    public void setActionBarTitle(String title) {
        // A title of "附近" is shown as "我的附近"; any other title, null included, is set unchanged.
        getActionBarController().setTitle("附近".equals(title) ? "我的附近" : title);
    }

    public void hiddenTextAction(boolean isHidden) {
        getActionBarController().setTextActionVisible(isHidden);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while a refresh or load-more is already running, so overlapping pulls
        // do not send duplicate requests.
        if (mUltimateRecyclerView.isRefreshing() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        // Resets the refresh offset to 0 before showing the spinner and requesting the list for
        // mId.
        mUltimateRecyclerView.setRefreshOffset(0);
        mUltimateRecyclerView.setRefreshing(true);
        getSearchCategoryRoomList(mId);
    }

    private void getSearchCategoryRoomList(long cateId) {
        CompetitionApi.getCompetitionInfo(cateId).enqueue(new RequestCallback<CompetitionInfoResult>() {
            @Override
            public void onRequestSuccess(CompetitionInfoResult result) {
                LoadingDialogHelper.dismiss();
                if (result != null) {
                    CompetitionInfoResult.Info info = result.getData().getInfo();
                    // This local shadows the field of the same name, so the field is reached
                    // through CategoryListRoomActivty.this below.
                    List<RoomListResult.Data> mRoomList = result.getData().getRoomList();

                    // A null or empty room list leaves the items already shown untouched; for
                    // example, a response with 0 rooms after 6 were shown still displays those 6.
                    if (mRoomList != null && mRoomList.size() > 0) {
                        CategoryListRoomActivty.this.mRoomList.clear();
                        CategoryListRoomActivty.this.mRoomList.addAll(mRoomList);
                        mAdapter.notifyDataSetChanged();
                    }
                    mUltimateRecyclerView.refreshComplete();
                }

            }

            @Override
            public void onRequestFailure(CompetitionInfoResult result) {
                LoadingDialogHelper.dismiss();
                mUltimateRecyclerView.refreshComplete();
            }
        });
    }

}
