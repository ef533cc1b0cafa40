/*
 * Room list for one city. It registers for image and favorite events, requests the location
 * module, and gets the located city through onLocationSuccess. Pull-to-refresh and load-more go
 * through requestRoomList, which fetches pages of 30 rooms for mCurrentProvince. Each page is
 * merged into the adapter's data and also cached. setDispState switches between the list and a
 * no-data layout. Picking a city in ChooseCityActivity (request code 300) replaces
 * mCurrentProvince and reloads the list.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.welnotix.android.R;
import com.welnotix.android.adapter.LocalRoomListAdapter;
import com.welnotix.android.adapter.RoomListAdapter3;
import com.welnotix.android.activity.CategoryListRoomActivty;
import com.welnotix.android.activity.ChooseCityActivity;
import com.welnotix.android.cloudapi.RoomListApi;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.AppConfig;
import com.welnotix.android.framework.data.city.CityNameMap;
import com.welnotix.android.framework.data.stat.StatEvents;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.utils.ActivityLoader;
import com.welnotix.android.framework.utils.ErrorHandler;
import com.welnotix.android.framework.utils.ImageLoader;
import com.welnotix.android.framework.control.command.ControlManager;
import com.welnotix.android.framework.control.command.ModuleRequest;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventHelper;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.ModuleEvent;
import com.welnotix.android.helper.DelayRefreshListener;
import com.welnotix.android.helper.SlidingListener;
import com.welnotix.android.helper.UpdateListener;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.CacheUtils;
import com.welnotix.android.utils.ListMerger;
import com.welnotix.android.utils.ResultCache;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.common.refresh.ZrcListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * LBS房间列表
 */

@Deprecated
public class LBSRoomListFragment extends BaseFragment implements DataChangeListener, UpdateListener, DelayRefreshListener, SlidingListener, ZrcListView.RefreshListener,
        ZrcListView.LoadMoreListener, ZrcListView.PullListener {
    /**
     * Lets only the first REQUEST_FAV_STAR_SUCCESS redraw the list. A follow or unfavorite event
     * also clears it, after which fav-star success events no longer trigger a redraw.
     */
    private boolean mFirstUpdateFavStar = true;
    private ZrcListView mListView;
    private RoomListAdapter3 mAdapter;
    private LinearLayout mNoDataStatelayout;
    private RoundTextView mSelectCityBtn;
    /**
     * Holds a city name despite its name. It stays null until location succeeds or a city is
     * picked, and is sent as the filter on every room-list request.
     */
    private String mCurrentProvince;
    private boolean mIsAllLoaded = false;

    public static LBSRoomListFragment newInstance() {
        return new LBSRoomListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All five events registered here are delivered to onDataChanged.
        EventBus.getInstance().register(EventType.LOAD_IMAGE, this, EventHelper.getDefault());
        EventBus.getInstance().register(EventType.CLEAR_IMAGE, this, EventHelper.getDefault());
        EventBus.getInstance().register(EventType.REQUEST_FAV_STAR_SUCCESS, this, EventHelper.getDefault());
        EventBus.getInstance().register(EventType.ADD_FOLLOWING_SUCCESS, this, EventHelper.getDefault());
        EventBus.getInstance().register(EventType.DEL_FAVORITE_STAR, this, EventHelper.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes are not applied from
        // the container.
        View root = inflater.inflate(R.layout.lbs_room_list_fragment_layout, null);
        mListView = (ZrcListView) (root.findViewById(R.id.refresh_load_list_view));
        mListView.setRefreshStyle(0);
        mListView.setDivider(null);
        mListView.setPullStyle(0);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalScrollBarEnabled(false);
        mListView.setPullListener(this);
        mListView.setLoadMoreListener(this);
        mListView.setRefreshListener(this);
        // Message the list shows when it has no rows.
        mListView.getEmptyView().setEmptyText(R.string.no_star_in_province);
        mListView.setVisibility(View.VISIBLE);
        // Hidden or shown by setDispState in place of the list.
        mNoDataStatelayout = (LinearLayout) root.findViewById(R.id.id_no_data_state);
        // Stored under the RoomListAdapter3 type; requestRoomList reads its data back and casts it
        // to RoomListResult.
        mAdapter = new LocalRoomListAdapter(this.getActivity());
        mAdapter.setTitle("\u540c\u57ce");// 同城
        mListView.setAdapter(mAdapter);

        // 启动定位服务
        ControlManager.getInstance().request(new ModuleRequest(ModuleEvent.LOCATION));

        return root;
    }

    @Override
    protected void onLoadCommandMap(Map<ModuleEvent, Method> map) throws NoSuchMethodException {
        // Binds LOCATION_SUCCESS to a method looked up by name, so onLocationSuccess must keep its
        // name and its single BDLocation parameter.
        ActivityLoader.bind(this, map).add(ModuleEvent.LOCATION_SUCCESS, "onLocationSuccess");
    }

    @SuppressWarnings("unused")
    public void onLocationSuccess(BDLocation bdLocation) {

        // The location's city code, used as the key into CityNameMap.
        String cityCode = bdLocation.j();
        String cityName = CityNameMap.getInstance().get(cityCode);

        // Both branches set the title. Only a non-blank name is stored as the current city and
        // triggers a refresh.
        if (StringUtils.isBlank(cityName)) {
            ((CategoryListRoomActivty) getActivity()).setActionBarTitle(cityName);
        } else {
            ((CategoryListRoomActivty) getActivity()).setActionBarTitle(cityName);

            mCurrentProvince = cityName;

            // A hidden fragment only stores the city, and the next refresh uses it.
            if (this.isVisible()) {
                mListView.refresh();
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onDataChanged(EventType type, Object object) {
        // A finished image load redraws the rows so they can show the new image.
        if (EventType.LOAD_IMAGE.equals(type)) {
            mAdapter.notifyDataSetChanged();
        } else if (EventType.CLEAR_IMAGE.equals(type)) {
            // Walks only the row views currently attached to the list. Each row may have left,
            // center and right avatar slots. For each slot found, it clears the image and cancels
            // the pending load, keyed by the tag string and the configured image size.
            ZrcListView listView = mListView;
            if (listView != null) {
                int childCount = listView.getChildCount();
                for (int index = 0; index < childCount; ++index) {
                    View view = listView.getChildAt(index);

                    // 左头像
                    View view_left = view.findViewById(R.id.id_image_left);
                    if (view_left != null) {

                        ImageView img = (ImageView) view_left.findViewById(R.id.id_image);
                        if (img != null) {
                            img.setImageDrawable(null);
                            Object tag = img.getTag();
                            if (tag != null) {
                                ImageLoader.getInstance().cancelLoad(tag.toString(), AppConfig.getImageWidth(), AppConfig.getImageHeight());
                            }
                        }
                    }

                    // 中头像
                    View view_center = view.findViewById(R.id.id_image_center);
                    if (view_center != null) {

                        ImageView img = (ImageView) view_center.findViewById(R.id.id_image);
                        if (img != null) {
                            img.setImageDrawable(null);
                            Object tag = img.getTag();
                            if (tag != null) {
                                ImageLoader.getInstance().cancelLoad(tag.toString(), AppConfig.getImageWidth(), AppConfig.getImageHeight());
                            }
                        }
                    }

                    // 右头像
                    View view_right = view.findViewById(R.id.id_image_right);
                    if (view_right != null) {

                        ImageView img = (ImageView) view_right.findViewById(R.id.id_image);

                        if (img != null) {
                            img.setImageDrawable(null);
                            Object tag = img.getTag();
                            if (tag != null) {
                                ImageLoader.getInstance().cancelLoad(tag.toString(), AppConfig.getImageWidth(), AppConfig.getImageHeight());
                            }
                        }
                    }
                }
            }
        } else if (EventType.REQUEST_FAV_STAR_SUCCESS.equals(type)) {
            // Only the first successful favorite-star request forces a redraw.
            if (mFirstUpdateFavStar) {
                mFirstUpdateFavStar = false;
                mAdapter.notifyDataSetChanged();
            }

        } else if (EventType.ADD_FOLLOWING_SUCCESS.equals(type) || EventType.DEL_FAVORITE_STAR.equals(type)) {
            // Follow and unfavorite events always redraw the list, and they also stop later
            // fav-star success events from redrawing.
            mFirstUpdateFavStar = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void update() {
        if (this.isVisible()) {
            // Auto-refreshes only when the fragment is visible, no refresh is running, and the
            // list view reports that it is due for one.
            if (!mListView.isRefreshing() && mListView.shouldRefresh()) {
                mListView.autoRefresh();
            }
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // Refreshes only a visible fragment whose adapter is still empty, which covers the case
        // where the first load produced nothing.
        if (this.isVisible() && mAdapter.getCount() == 0) {
            if (!mListView.isRefreshing()) {
                mListView.autoRefresh();
            }
        }
    }

    /**
     * Sliding up has no effect here.
     */
    @Override
    public void slidingUp() {
    }

    @Override
    public void onLoadMoreStart() {
        requestRoomList(false);
    }

    @Override
    public void onRefreshStart() {
        requestRoomList(true);
    }

    /**
     * Maps a city that is still unknown to state 1, the prompt to enable location or choose a
     * city. Any known city maps to state 3, which shows the list.
     */
    private void assertProvince() {
        if (mCurrentProvince == null) {
            setDispState(1);
        } else {
            setDispState(3);
        }

    }

    /**
     * Always starts by showing the no-data layout and hiding the list. States 1 and 2 set the
     * message text; state 3 reverses the switch. Any other value leaves the no-data layout visible
     * with whatever text it had.
     */
    private void setDispState(int state) {
        mNoDataStatelayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        if (state == 1) {

            ((TextView) mNoDataStatelayout.findViewById(R.id.id_desc_info)).setText("请开启手机定位功能\n或者直接选择你想看的城市的主播~");

        } else if (state == 2) {
            // 无数据
            ((TextView) mNoDataStatelayout.findViewById(R.id.id_desc_info)).setText("当前位置暂无主播开播\n选择其它城市看看吧~");
        } else if (state == 3) {
            // 有数据
            mNoDataStatelayout.setVisibility(View.INVISIBLE);
            mListView.setVisibility(View.VISIBLE);
        }

    }

    private void requestRoomList(final boolean refresh) {
        // Uses the adapter's current data as the paging state, or null on refresh so paging starts
        // over. The page size 30 is repeated in the request and in setSize, and all three must
        // match.
        int page = ListMerger.getNextPage(refresh ? null : mAdapter.getData(), 30);
        // A final copy so the callback records the page this request actually asked for.
        final int finalPage = page;
        // mCurrentProvince may still be null here if no city has been located or picked yet.
        RoomListApi.getRoomList(mCurrentProvince, page, 30).request(new RequestCallback() {
            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                RoomListResult result = (RoomListResult) baseResult;
                // Page and size are recorded before merging, because the next getNextPage reads
                // them from the adapter's merged data.
                result.setPage(finalPage);
                result.setSize(30);
                checkIfAllDataLoaded(result);
                RoomListResult oldData = (RoomListResult) mAdapter.getData();
                // A refresh replaces the list with this page. Load-more appends this page to the
                // old data.
                RoomListResult data = (RoomListResult) ListMerger.merge(refresh ? null : oldData, result);
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
                // Decided on the merged data, not on this page. For example, a load-more that
                // returns 0 rooms after 30 already shown keeps the list visible, while a refresh
                // that returns 0 rooms shows state 2.
                if (data.getDataList().size() == 0) {
                    setDispState(2);
                } else {
                    setDispState(3);
                }

                // Caches only this page's result, not the merged list.
                ResultCache.save(result);
                CacheUtils.save(result);
                // The completion call and the analytics label both depend on whether this was a
                // refresh or a load-more.
                if (refresh) {
                    mListView.onRefreshComplete();
                    MobclickAgent.onEvent(getActivity(),"直播广场各页面加载",StatEvents.LbsStatEvent.LBS_ROOM.getValue());
                } else {
                    mListView.onLoadMoreComplete();
                    MobclickAgent.onEvent(getActivity(),"直播广场各页面加载",StatEvents.LbsStatEvent.LBS_ROOM_MORE.getValue());
                }
            }

            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // The list view is always told the request failed. The error code is passed to
                // ErrorHandler only while the fragment is visible.
                RoomListResult result = (RoomListResult) baseResult;
                if (refresh) {
                    mListView.onRefreshFailed();
                } else {
                    mListView.onLoadMoreFailed();
                }
                if (isVisible()) {
                    ErrorHandler.handle(result.getCode());
                }
            }
        });
    }

    private void checkIfAllDataLoaded(RoomListResult result) {
        // Read back by the list view through isAllDataLoaded to stop further load-more requests.
        mIsAllLoaded = result.isAllDataLoaded();
    }

    @Override
    public boolean isAllDataLoaded() {
        return mIsAllLoaded;
    }

    /**
     * Request code 300 is the one onActivityResult checks for.
     */
    public void onClickSwitchCity() {
        Intent intent = new Intent(getActivity(), ChooseCityActivity.class);
        startActivityForResult(intent, 300);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled city picker is ignored.
        if (requestCode == 300 && resultCode == -1) {
            if (data != null) {
                String cityName = data.getStringExtra("city_name");
                // A blank city name leaves the current city and the list unchanged.
                if (!StringUtils.isBlank(cityName)) {
                    mCurrentProvince = cityName;
                    ((CategoryListRoomActivty) getActivity()).setActionBarTitle(mCurrentProvince);

                    // Reloads the list so the rooms shown match the newly chosen city.
                    mListView.reloadData();
                }
            }
        }
    }

    /**
     * Routes taps on the change-city view to onClickSwitchCity. Taps on any other view id are
     * ignored.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_change_city:
                    onClickSwitchCity();
                    break;
            }
        }
    };
}
