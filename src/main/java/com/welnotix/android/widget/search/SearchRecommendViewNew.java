/*
 * Shows a grid of recommended rooms on the search screen, and hides itself when there is nothing
 * to show. loadRecommendRooms picks the source: a network room-list request when
 * ErrorHandler.canRequest() allows it, otherwise cached plaza data trimmed to displayCount. Both
 * paths end in showRooms, which wraps the list in a RoomListResult and refreshes the one adapter.
 * The constructor sets up the grid, adapter and layout manager, so loading only works after
 * construction.
 */
package com.welnotix.android.widget.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.RoomListAdapter2;
import com.welnotix.android.cloudapi.RoomListApi;
import com.welnotix.android.cloudapi.data.PlazaData;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.storage.cache.CacheTimeUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ErrorHandler;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.layout.ColumnLayoutManager;
import com.welnotix.android.widget.refresh.layout.GridSpaceDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面-推荐房间
 */
public class SearchRecommendViewNew extends RelativeLayout {

    /**
     * Upper limit on rooms shown: passed as a request argument online and used to trim the cached
     * list offline.
     */
    private int displayCount = 6;

    private Context context;

    private UltimateRecyclerView recyclerView;

    private TextView titleView;

    /**
     * Holds the last list given to showRooms as-is, without copying it.
     */
    private List<RoomListResult.Data> roomList;

    private RoomListAdapter2 adapter;

    public SearchRecommendViewNew(Context context) {
        // Delegates with null attributes so creation from code and from XML run the same setup.
        this(context, null);
    }

    public SearchRecommendViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View view = inflate(context, R.layout.search_recommend_view_new, this);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recommend_gird);
        titleView = (TextView) view.findViewById(R.id.recomm_title);

        // The same adapter instance is given to both the view and the ColumnLayoutManager, so they
        // must stay paired; pull-to-refresh is off, so content changes only through showRooms.
        adapter = new RoomListAdapter2();
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnabled(false);
        // Two columns, with 12dp gaps added by the decoration.
        recyclerView.setLayoutManager(new ColumnLayoutManager(this.context, 2, adapter));
        recyclerView.addItemDecoration(new GridSpaceDecoration(DisplayUtils.dp2px(12), (byte) 0));
    }

    /**
     * Replaces the whole adapter content with a new RoomListResult wrapping rooms, then redraws
     * every item.
     */
    public final void showRooms(List<RoomListResult.Data> rooms) {
        this.roomList = rooms;
        RoomListResult result = new RoomListResult();
        result.setDataList(rooms);
        adapter.setRoomListResult(result);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    public final void loadRecommendRooms() {
        if (ErrorHandler.canRequest()) {
            // Requests at most displayCount rooms; visibility is set only when the callback runs.
            RoomListApi.requestRoomList(LoginUtils.getAccessToken(), 0L, 0, displayCount, 0).enqueue(new RequestCallback() {
                @Override
                public void onRequestFailure(final BaseResult baseResult) {
                    setVisibility(GONE);
                }

                @Override
                public void onRequestSuccess(final BaseResult baseResult) {
                    RoomListResult roomListResult = (RoomListResult) baseResult;
                    // Hides the view when the result is null or empty, so an empty grid is never
                    // shown.
                    if (roomListResult == null || roomListResult.getDataList().size() <= 0) {
                        SearchRecommendViewNew.this.setVisibility(View.GONE);
                    } else {
                        SearchRecommendViewNew.this.setVisibility(View.VISIBLE);
                        showRooms(roomListResult.getDataList());
                    }
                }
            });
        } else {
            // 使用缓存的广场数据，最多显示 displayCount 个房间
            PlazaData data = CacheTimeUtils.getPlazaData();
            // Offline path: hides the view when there is no cache or the recommend list is empty.
            if (data == null || data.getRecommandRoomList().size() <= 0) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                if (data.getRecommandRoomList().size() > displayCount) {
                    // Trims a copy so the cached list keeps all its rooms; e.g. 9 cached rooms
                    // give number = 9 - 6 = 3, the last three are removed and the first six are
                    // shown.
                    List<RoomListResult.Data> newPeopleRooms = new ArrayList<RoomListResult.Data>(data.getRecommandRoomList());
                    int number = newPeopleRooms.size() - displayCount;
                    int index = 0;
                    while (index < number) {
                        newPeopleRooms.remove(newPeopleRooms.size() - 1);
                        index++;
                    }
                    showRooms(newPeopleRooms);
                } else {
                    // Six or fewer cached rooms are passed on without copying.
                    showRooms(data.getRecommandRoomList());
                }

            }
        }
    }
}
