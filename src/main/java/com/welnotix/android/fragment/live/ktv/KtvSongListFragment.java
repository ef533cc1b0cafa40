/*
 * Shows the KTV song catalogue in a two-column grid that the user can search by keyword and page
 * through. Each request goes through requestSongPage, which records the keyword at once and asks
 * KTVRoomLiveAPI.getMvList for 100 songs of the given page. It records the page number only when
 * the request succeeds. Results collect in mSongs, which the adapter shares by reference: page 1
 * clears it, later pages append, and the adapter redraws after each success. The screen starts
 * with an empty keyword. A search action sets a new keyword, pull-to-refresh goes back to the
 * empty keyword, and scrolling to the end asks for the next page of the current keyword.
 */
package com.welnotix.android.fragment.live.ktv;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.adapter.KtvSongListAdapter;
import com.welnotix.android.cloudapi.KTVRoomLiveAPI;
import com.welnotix.android.cloudapi.result.MvListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class KtvSongListFragment extends BaseFragment implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver,
        UltimateRecyclerView.OnLoadMoreListener {

    private UltimateRecyclerView ultimateRecyclerView;
    private KtvSongListAdapter mAdapter;
    private EditText mKtvSearch;
    private View mRootView;
    /**
     * Keyword of the latest request, set before its reply arrives. Load-more reuses it.
     */
    private String mKeyword = "";
    /**
     * Page of the latest successful reply. It starts at 1 and changes only in onRequestSuccess, so
     * after a failed page the next load-more asks for that same page again.
     */
    private int mPage = 1;
    /**
     * Results from all loaded pages. The same instance goes to the adapter on every load, so
     * clearing or appending here changes what the adapter shows.
     */
    private final ArrayList mSongs = new ArrayList();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_ktv_song_list, null);

        // init view
        ultimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        ultimateRecyclerView.setHasFixedSize(false);
        mAdapter = new KtvSongListAdapter(getActivity());
        // Two columns. GAP_HANDLING_NONE stops the staggered manager from moving items between
        // columns to close gaps.
        NoScrollStaggeredGridLayoutManager layoutManager = new NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        ultimateRecyclerView.setLayoutManager(layoutManager);
        ultimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        ultimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        // Spacing between cards of 16 dp and 12 dp, converted to pixels.
        SpacesItemDecoration decoration = new SpacesItemDecoration(
                DisplayUtils.dp2px(16), DisplayUtils.dp2px(12));
        ultimateRecyclerView.addItemDecoration(decoration);
        ultimateRecyclerView.setAdapter(mAdapter);
        ultimateRecyclerView.setDefaultOnRefreshListener(this);
        ultimateRecyclerView.enableLoadMore();

        mKtvSearch=(EditText)mRootView.findViewById(R.id.id_ktv_search);
        mKtvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                boolean ret = false;
                switch (actionId)
                {
                    // Only the keyboard's search action is handled. Other actions return false, so
                    // their default handling still applies.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String songName = v.getText().toString();
                        if(songName!=null){
                            // An empty field sends an empty keyword, the same request as the
                            // initial load, and always starts again from page 1.
                            requestKtvSongList(songName);
                        }
                        ret = true;
                        break;
                }
                return ret;
            }
        });
        registerObserve();
        // Initial load: page 1 with an empty keyword.
        requestKtvSongList("");
        return mRootView;
    }

    private void registerObserve() {
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_H5_COMPLETED, this);
    }

    @Override
    public void onRefresh() {
        // Refresh drops any searched keyword and reloads page 1 with the empty keyword, while the
        // search field keeps its text.
        requestKtvSongList("");
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Load-more fetches the next page for the current keyword and appends it to the list.
        requestSongPage(mKeyword, mPage + 1);
    }

    @Override
    public void onDataChanged(final IssueKey key, final Object value) {
        if (IssueKey.DOWNLOAD_H5_COMPLETED.equals(key)){

        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onLoadCommandMap(final Map<CommandID, Method> map) throws NoSuchMethodException {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void requestKtvSongList(String songName) {
        requestSongPage(songName, 1);
    }

    private void requestSongPage(final String songName, final int page) {
        // Stored before the request, while mPage waits for a successful reply.
        mKeyword = songName;
        // Set before each request and cleared in onSongsFailed.
        ultimateRecyclerView.setLoadingData(true);

        // Pages of size 100; later pages are appended by load-more.
        KTVRoomLiveAPI.getMvList(songName, page, 100).execute(new RequestCallback<MvListResult>() {
            @Override
            public void onRequestSuccess(MvListResult result) {
                // Recorded before onSongsLoaded so it can tell a first page from a later one.
                mPage = page;
                onSongsLoaded(result);
            }

            @Override
            public void onRequestFailure(MvListResult result) {
                onSongsFailed(result);
            }
        });
    }


    public void onSongsLoaded(final MvListResult result) {
        ultimateRecyclerView.stopRefreshing();
        // Page 1 replaces the adapter's list; later pages are appended. A null list adds nothing.
        if (mPage == 1) {
            mSongs.clear();
        }
        if (result.getList() != null) {
            // After a search returns 100 songs on page 1 and load-more returns 40 on page 2,
            // mSongs holds 140. A new search or a refresh then clears it back to page 1's results.
            mSongs.addAll(result.getList());
        }
        // Passing the same list each time keeps the adapter pointing at mSongs.
        // notifyDataSetChanged is needed because setSongs does not redraw.
        mAdapter.setSongs(mSongs);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * On failure the previous results stay on screen and the refresh state is reset.
     */
    public void onSongsFailed(MvListResult result) {
        ultimateRecyclerView.stopRefreshing();
        // Clears the loading flag set in requestSongPage, so the list does not stay marked as
        // loading after the failure.
        ultimateRecyclerView.setLoadingData(false);
    }

}
