/*
 * Binds tap handling for room cards in a hot live-room list, building on BaseRoomAdapter, whose
 * mResult holds the rooms. Every position reports the same item type, and this class returns null
 * from its own view-creation hook. Binding casts the holder to RoomViewHolderStyle1 and attaches a
 * click listener to its root layout. The listener tracks the tap, updates the room list and enters
 * the room. onGetRoomData supplies each item's room data by data position, returning null when
 * none applies.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class HotLiveRoomListAdapter extends BaseRoomAdapter {

    private Context context;

    public HotLiveRoomListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int onGetItemType(int position) {
        // Every position reports item type 6, so all rooms share one layout.
        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onExtendBindView(final RecyclerView.ViewHolder holder, int type, final int position) {
        // Assumes the holder is a RoomViewHolderStyle1; any other holder type throws
        // ClassCastException.
        final RoomViewAction fab = ((RoomViewHolderStyle1) holder).getRoomViewAction();
        // Computed once at bind time; the listener uses this captured index when tapped.
        final int dataPosition = getDataPosition(position);
        fab.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, HotLiveRoomListAdapter.class);
                // Even on this early exit, both end hooks run so that they pair with the enter
                // call.
                if (mResult == null) {
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                RoomListResult.Data enterData = (RoomListResult.Data) mResult.getDataList().get(dataPosition);
                //神策埋点
                String positions = StringUtils.format("000", dataPosition);
                // The position is formatted with the pattern "000" and appended to the fixed
                // prefix to form the tracked element id, sent with the room id.
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin(view, "A013t01l" + positions, enterData.getId());
                if (enterData != null) {
                    // Passes the room's live flag, its id and the whole list so the shared room
                    // list can be updated before entry.
                    LiveUtils.updateRoomList(enterData.getIsLive(), enterData.getId(), mResult.getDataList());
                }
                // Enters the room with "正在热播" as the source label.
                ShowUtils.autoEnterLiveOrZone(context, enterData, "正在热播");
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    @Override
    public RoomListResult.Data onGetRoomData(int position) {
        // Converts the adapter position to a data index. Out-of-range indexes and entries that are
        // not RoomListResult.Data give null instead of throwing.
        position = getDataPosition(position);
        if (position >= 0 && position < mResult.getDataList().size()) {
            return mResult.getDataList().get(position) instanceof RoomListResult.Data ? (RoomListResult.Data) mResult.getDataList().get(position) : null;
        }
        return null;
    }

    @Override
    protected boolean isFullItem(int position) {
        // Room items do not span the full width.
        return false;
    }
}
