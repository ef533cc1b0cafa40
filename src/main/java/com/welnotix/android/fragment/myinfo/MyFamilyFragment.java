/*
 * Shows the signed-in user's followed family rooms as a paged pull-to-refresh list, with a family
 * header view above it. Refresh and load-more events from the list both go to
 * requestFollowingRoomList, which fetches one page from FamilyAPI, merges it into the adapter's
 * own data list, caches the merged list and reports success or failure back to the list. App-wide
 * commands, such as login, logout and adding or deleting a followed room, are routed through the
 * command map to public methods that refresh the list or the header. Those handlers use the views
 * built in onCreateView, so they check isAdded or isVisible first.
 */
package com.welnotix.android.fragment.myinfo;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welnotix.android.adapter.MyFamilyRoomListAdapter;
import com.welnotix.android.cloudapi.FamilyAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.FavFamilyRoom;
import com.welnotix.android.cloudapi.result.FavFamilyRoomListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.welnotix.android.widget.family.MyFamilyHeaderView;
import com.sensorsdata.analytics.android.runtime.FragmentAspectj;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MyFamilyFragment extends BaseFragment
        implements RefreshDelayWithoutData, Updatable, ZrcListView.OnAllDataLoadedProvider, ZrcListView.OnLoadMoreStartListener, ZrcListView.OnRefreshStartListener {
    /**
     * Page size, used both as the request size and to work out which page load-more asks for next.
     */
    private static final int SIZE = 20;
    private static JoinPoint.StaticPart sOnCreateViewStaticPart = null;
    private ZrcListView mListView;
    private MyFamilyRoomListAdapter mAdapter;
    private MyFamilyHeaderView mMyFamilyHeaderView;
    /**
     * Set from each successful response and returned by isAllDataLoaded, which the list uses to
     * decide whether more pages can be loaded.
     */
    private boolean mIsAllDataLoaded;

    public static Fragment newInstance() {
        return new MyFamilyFragment();
    }

    /**
     * Builds the list, its hint texts, the header and the adapter, and stores them in the
     * fragment's fields. It runs through OnCreateViewClosure, so the aspect in onCreateView
     * decides when it executes.
     */
    static final View onCreateViewBody(MyFamilyFragment myFamilyFragment, LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle, JoinPoint joinPoint) {
        myFamilyFragment.mListView = (ZrcListView) layoutInflater.inflate(com.welnotix.android.R.layout.activity_list_view, null);
        // Zero and null values turn off the list's cache tint, dividers, fading edges and scroll
        // bar.
        myFamilyFragment.mListView.setCacheColorHint(0);
        myFamilyFragment.mListView.setDividerHeight(0);
        myFamilyFragment.mListView.setDivider(null);
        myFamilyFragment.mListView.setFadingEdgeLength(0);
        myFamilyFragment.mListView.setHeaderDividersEnabled(false);
        myFamilyFragment.mListView.setFooterDividersEnabled(false);
        myFamilyFragment.mListView.setVerticalScrollBarEnabled(false);
        myFamilyFragment.mListView.setOnRefreshStartListener(myFamilyFragment);
        myFamilyFragment.mListView.setOnLoadMoreStartListener(myFamilyFragment);
        myFamilyFragment.mListView.setOnAllDataLoadedProvider(myFamilyFragment);
        myFamilyFragment.mListView.getStateHintView().setRequestingHint(myFamilyFragment.getResources().getString(com.welnotix.android.R.string.requesting_fav_family_room_list));
        TextView noDataHintTextView = myFamilyFragment.mListView.getStateHintView().getNoDataHintTextView();
        noDataHintTextView.setText(myFamilyFragment.getResources().getString(com.welnotix.android.R.string.fav_family_room_list_empty));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, which matches getDimension because that method
        // already returns pixels.
        noDataHintTextView.setTextSize(0, myFamilyFragment.getResources().getDimension(com.welnotix.android.R.dimen.small_text_size));

        TextView requestFailTextView = myFamilyFragment.mListView.getStateHintView().getRequestFailTextView();
        requestFailTextView.setText(myFamilyFragment.getResources().getString(com.welnotix.android.R.string.request_fav_family_room_list_fail));
        requestFailTextView.setTextSize(0, myFamilyFragment.getResources().getDimension(com.welnotix.android.R.dimen.small_text_size));
        // The header is added before the adapter is set, so it sits above the room rows.
        myFamilyFragment.mMyFamilyHeaderView = new MyFamilyHeaderView(myFamilyFragment.getActivity());
        myFamilyFragment.mListView.addHeader(myFamilyFragment.mMyFamilyHeaderView);
        myFamilyFragment.mAdapter = new MyFamilyRoomListAdapter(myFamilyFragment.getActivity());
        myFamilyFragment.mListView.setAdapter(myFamilyFragment.mAdapter);
        return myFamilyFragment.mListView;
    }

    /**
     * Describes onCreateView's signature as a static join point, which onCreateView then passes to
     * the aspect. The static block fills this in before any instance exists.
     */
    private static final void initStaticParts() {
        Factory factory = new Factory("MyFamilyFragment.java", MyFamilyFragment.class);
        sOnCreateViewStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onCreateView", "com.welnotix.android.fragment.myinfo.MyFamilyFragment", "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle", "inflater:container:savedInstanceState", "", "android.view.View"), 59);
    }

    static {
        initStaticParts();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        try {
            // The aspect receives a closure over the fragment and arguments, and running that
            // closure calls onCreateViewBody. The View returned is whatever the aspect returns.
            JoinPoint joinPoint = Factory.makeJP(sOnCreateViewStaticPart, (Object) this, (Object) this, new Object[]{layoutInflater, viewGroup, bundle});
            FragmentAspectj aspect = FragmentAspectj.aspectOf();
            Object[] args = {this, layoutInflater, viewGroup, bundle, joinPoint};
            return (View) aspect.fragmentOnCreateViewMethod(new OnCreateViewClosure(args).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Passes anything the aspect throws back up unchanged, whether it is checked or
            // unchecked, without wrapping it.
            throw rethrow(thrown);
        }
    }

    @Override // com.welnotix.android.base.BaseFragment
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Handlers are looked up by method name, so renaming any of these public methods makes
        // this throw NoSuchMethodException. LOGOUT shares updateMyFamily with MY_FAMILY_CHANGE.
        CommandMapBuilder.from(this, map).build(CommandID.MY_FAMILY_CHANGE, "updateMyFamily").build(CommandID.ADD_FAV_FAMILY_ROOM_SUCCESS, "onAddFavFamilySuccess").build(CommandID.DEL_FAV_FAMILY_ROOM_SUCCESS, "onDelFavFamilySuccess").build(CommandID.LOGOUT, "updateMyFamily").build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    public void updateMyFamily() {
        if (isAdded()) {
            this.mMyFamilyHeaderView.update();
        }
    }

    public void onLoginFinish(CommonResult commonResult) {
        // Reloads only after a successful login, and only while the fragment is shown.
        if (commonResult.getResultCode() == ResultCode.SUCCESS && isVisible()) {
            this.mListView.refresh();
        }
    }

    /**
     * The room id is not used; any added room reloads the list from page 1.
     */
    public void onAddFavFamilySuccess(Long l) {
        if (isVisible()) {
            this.mListView.refresh();
        }
    }

    public void onDelFavFamilySuccess(Long l) {
        if (isVisible()) {
            this.mListView.refresh();
        }
    }

    @Override
    public void update() {
        if (isVisible()) {
            // Skips starting a second refresh while one is running. The header is updated either
            // way.
            if (!this.mListView.isRefreshing()) {
                this.mListView.refresh();
            }
            this.mMyFamilyHeaderView.update();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        if (isVisible()) {
            // Starts an automatic refresh only when nothing is listed yet and no refresh is
            // running.
            if (this.mAdapter.getCount() == 0 && !this.mListView.isRefreshing()) {
                this.mListView.autoRefresh();
            }
            this.mMyFamilyHeaderView.refreshDelayWithoutData();
        }
    }

    @Override
    public void onLoadMoreStart() {
        requestFollowingRoomList(false);
    }

    @Override
    public void onRefreshStart() {
        requestFollowingRoomList(true);
    }

    @Override
    public boolean isAllDataLoaded() {
        return this.mIsAllDataLoaded;
    }

    /**
     * A refresh (isRefresh true) replaces the list with page 1, while a load-more appends the next
     * page. Each path ends by calling the matching success or fail method on the list, so its
     * spinner always stops.
     */
    private void requestFollowingRoomList(final boolean isRefresh) {
        String accessToken = UserUtils.getAccessToken();
        if (!StringUtils.isEmpty(accessToken)) {
            // a refresh starts at the first page, loading more continues after the pages already shown
            final int count = isRefresh ? 1 : (this.mAdapter.getCount() / SIZE) + 1;
            // For example, with 45 rooms shown, 45 / 20 + 1 = 3, so page 3 is requested again even
            // though 5 of its rooms are already listed.
            FamilyAPI.getFavFamilyRoomList(accessToken, count, SIZE).executeWithToken(UserUtils.getAccessToken(), new RequestCallback() {
                @Override
                // com.welnotix.android.sdk.lib.request.RequestCallback
                public void onRequestFailure(BaseResult baseResult) {
                    onFavRoomListFailed((FavFamilyRoomListResult) baseResult);
                }

                @Override
                // com.welnotix.android.sdk.lib.request.RequestCallback
                public void onRequestSuccess(BaseResult baseResult) {
                    onFavRoomListLoaded((FavFamilyRoomListResult) baseResult);
                }

                public void onFavRoomListLoaded(FavFamilyRoomListResult favFamilyRoomListResult) {
                    // Stamps the requested page and size onto the result before its all-loaded
                    // flag is read.
                    favFamilyRoomListResult.setPage(count);
                    favFamilyRoomListResult.setSize(MyFamilyFragment.SIZE);
                    // Edits the adapter's own list in place, so notifyDataSetChanged below picks
                    // up the change.
                    List<FavFamilyRoom> rooms = MyFamilyFragment.this.mAdapter.getDataList();
                    if (isRefresh) {
                        rooms.clear();
                    } else {
                        // Removes rooms that are already shown and appear again in a repeated
                        // page, so they are not listed twice. This depends on how FavFamilyRoom
                        // defines equals.
                        rooms.removeAll(favFamilyRoomListResult.getDataList());
                    }
                    MyFamilyFragment.this.mIsAllDataLoaded = favFamilyRoomListResult.isAllDataLoaded();
                    rooms.addAll(favFamilyRoomListResult.getDataList());
                    // Caches the whole merged list, not only the page just received.
                    Cache.saveFavFamilyRoomList(rooms);
                    MyFamilyFragment.this.mAdapter.notifyDataSetChanged();
                    if (isRefresh) {
                        MyFamilyFragment.this.mListView.setRefreshSuccess();
                    } else {
                        MyFamilyFragment.this.mListView.setLoadMoreSuccess();
                    }
                    // The followed-rooms title is shown only when at least one room is listed.
                    if (MyFamilyFragment.this.mAdapter.getCount() > 0) {
                        MyFamilyFragment.this.mMyFamilyHeaderView.getFavFamilyTitleView().setVisibility(View.VISIBLE);
                    } else {
                        MyFamilyFragment.this.mMyFamilyHeaderView.getFavFamilyTitleView().setVisibility(View.GONE);
                    }
                }

                public void onFavRoomListFailed(FavFamilyRoomListResult favFamilyRoomListResult) {
                    // On failure the shown rooms are left as they were; only the list's state
                    // changes.
                    if (isRefresh) {
                        MyFamilyFragment.this.mListView.setRefreshFail();
                    } else {
                        MyFamilyFragment.this.mListView.setLoadMoreFail();
                    }
                }
            });
        } else if (isRefresh) {
            this.mListView.setRefreshSuccess();
        } else {
            this.mListView.setLoadMoreSuccess();
        }
    }

    /**
     * The cast to T is unchecked and erased, so any Throwable is thrown as it is. The
     * RuntimeException return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
