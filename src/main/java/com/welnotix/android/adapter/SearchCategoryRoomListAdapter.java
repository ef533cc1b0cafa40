/*
 * Binds a list of rooms into uniform rows of the base room adapter: every row reports item type 6
 * and is bound through a RoomViewHolderStyle1, whose action receives the room's city hint and a
 * click handler. When location display is on, close rooms can be flagged to show a near entry. A
 * click tags the view for analytics with a position-based id and records the page id. It then
 * updates the live state in the room list and enters the room's live view or zone.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.adapter.multiple_view.RoomViewAction;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class SearchCategoryRoomListAdapter extends BaseRoomAdapter {

    private Context context;
    private List<RoomListResult.Data> rooms;
    /**
     * lbsEnabled comes from the constructor and nearEnabled from setNearEnabled; nearEnabled
     * matters only while lbsEnabled is true, and it must be set before rows bind to affect them.
     */
    private boolean lbsEnabled;
    private boolean nearEnabled;

    public SearchCategoryRoomListAdapter(Context context, List<RoomListResult.Data> rooms, boolean lbsEnabled) {
        super();
        this.context = context;
        this.rooms = rooms;
        this.lbsEnabled = lbsEnabled;
    }

    protected void bindRoom(final RoomViewAction action, final int position) {
        // A null list already gives zero items from getAdapterItemCount, so this guard only
        // matters for direct calls.
        if (rooms == null) return;
        final RoomListResult.Data room = rooms.get(position);
        if (lbsEnabled) {
            Location location = room.getLocation();
            // A distance below 75 flags the room: getDis() of 40 sets showNearEntry, while 75 or
            // more leaves the flag untouched. The flag is never cleared here, so a flag set on an
            // earlier bind stays set.
            if (nearEnabled && room.getDis() < 75) {
                room.setShowNearEntry(true);
            }
            if (location != null) {
                action.setLBSHint(location.getCity());
            }
        }

        action.getRootLayout().setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, SearchCategoryRoomListAdapter.class);
                // The position is formatted with the pattern "000" and appended to a fixed prefix
                // to build the tracked view id, which is paired with the room id.
                String resourceId = StringUtils.formatNumber("000", position);
                SensorsAutoTrackUtils.getInstance().setViewProperties2(view, "A018t01l" + resourceId, room.getId());
                SensorsConfig.pageId = SensorsConfig.VideoChannelType.NEARBY.getValue();
                if (room != null) {
                    LiveUtils.updateRoomList(room.getIsLive(), room.getId(), rooms);
                }
                // Reads the room from the list by position at click time rather than using the
                // captured room, so it follows the list as it stands when clicked.
                ShowUtils.autoEnterLiveOrZone(context, SearchCategoryRoomListAdapter.this.rooms.get(position), "\u6b63\u5728\u70ed\u64ad");
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    public void setNearEnabled(boolean nearEnabled) {
        this.nearEnabled = nearEnabled;
    }

    @Override
    public int getAdapterItemCount() {
        return rooms == null ? 0 : rooms.size();
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int type, int position) {
        // 绑定房间
        RoomViewHolderStyle1 style1ViewHolder = (RoomViewHolderStyle1) holder;
        // The adapter position is mapped through getDataPosition to an index into rooms before
        // binding.
        int dataPos = getDataPosition(position);
        bindRoom(style1ViewHolder.getRoomViewAction(), dataPos);
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    @Override
    public RoomListResult.Data onGetRoomData(int position) {
        int dataPosition = getDataPosition(position);
        // Out-of-range indexes such as -1 or rooms.size() return null instead of throwing.
        if (dataPosition < 0 || dataPosition >= rooms.size()) {
            return null;
        }
        Object room = rooms.get(dataPosition);
        if (room instanceof RoomListResult.Data) {
            return (RoomListResult.Data) room;
        }
        return null;
    }

    @Override
    public int onGetItemType(int position) {
        // Every position reports type 6, and onExtendBindView casts the holders of these rows to
        // RoomViewHolderStyle1.
        return 6;
    }
}
