/*
 * Shows room records in a RecyclerView built on BaseRoomAdapter, with every row reporting view
 * type 6; onExtendCreateView here returns null. When a row is bound, its adapter position is
 * mapped through getDataPosition to a list index. fillRoom then uses that index to fill the row's
 * room view and attach a click handler that records a tracking event and opens the room. The list
 * is kept by reference from the constructor. The location and nearby flags are read at bind time,
 * so setShowNearby only affects rows bound after it is called.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction;

import java.util.List;

public class SearchCategoryRoomListAdapter extends BaseRoomAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up here on the next bind or
     * click.
     */
    private List<RoomListResult.Data> mRoomList;
    /**
     * When false, fillRoom skips both the city hint and the nearby flag.
     */
    private boolean mShowLocation;
    private boolean mShowNearby;
    private Context mContext;

    public SearchCategoryRoomListAdapter(Context context, List<RoomListResult.Data> roomList, boolean showLocation) {
        mContext = context;
        mRoomList = roomList;
        mShowLocation = showLocation;
    }

    /**
     * Takes effect only when mShowLocation is also true, because fillRoom checks it inside that
     * branch.
     */
    public void setShowNearby(boolean showNearby) {
        this.mShowNearby = showNearby;
    }

    @Override
    public int getAdapterItemCount() {
        if (mRoomList == null) {
            return 0;
        }
        return mRoomList.size();
    }

    @Override
    public int onGetItemType(int position) {
        // Every row uses one view type, whatever its position.
        return 6;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public RoomListResult.Data onGetRoomData(int indexType) {
        RoomListResult.Data room = null;
        // Converts the adapter position to a list index before the bounds check; an index outside
        // the list yields null instead of an exception.
        indexType = getDataPosition(indexType);
        if (indexType >= 0 && indexType < mRoomList.size()) {
            final Object o = mRoomList.get(indexType);
            if (o instanceof RoomListResult.Data) {
                room = (RoomListResult.Data) o;
            }
        }

        return room;
    }

    protected boolean isFullItem(int viewType) {
        return false;
    }


    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int viewType, int index) {
        RoomViewHolderStyle1 viewHolder = (RoomViewHolderStyle1) holder;
        // onExtendBindView gets an adapter position, which is mapped to a list index here, the
        // same way onGetRoomData maps it.
        index = getDataPosition(index);
        fillRoom(viewHolder.getRoomView(), index);
    }

    protected void fillRoom(RoomViewAction roomView, final int index) {

        if (mRoomList == null) {
            return;
        }

        // Reads the room at the index that onExtendBindView has already mapped.
        final RoomListResult.Data roomData = mRoomList.get(index);

        if (mShowLocation) {
            Location location = roomData.getLocation();
            // Marks the data object itself, so the flag stays on the shared list entry for later
            // binds: a room at distance 60 is flagged, one at 75 is not.
            if (mShowNearby && roomData.getDis() < 75) {
                roomData.setShowNearEntry(true);
            }
            if (location != null) {
                roomView.setLBSHint(location.getCity());
            }
        }

        // The handler keeps the index and room from this bind and reuses them on each click.
        roomView.getRootLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three-digit pattern pads the list index, and the result is appended to the
                // event id so each row position is tracked separately.
                String IndexPosition = StringUtils.formatNumber("000", index);
                SensorsAutoTrackUtils.getInstance().clickTrack(v, "A018t01l" + IndexPosition, Long.valueOf(roomData.getId()));
                // Sets a global channel value before entering the room, so whatever reads it
                // during entry sees the nearby channel.
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.NEARBY.getValue();
                if (roomData != null) {
                    // Passes the whole list along with the clicked room's live flag and id.
                    LiveUtils.setScroolDataOutSide(roomData.getIsLive(), roomData.getId(), mRoomList, "");
                }
                // Reads the list again at click time rather than using roomData, so a list changed
                // since binding can open a different room.
                ShowUtils.autoEnterLiveOrZone(mContext, mRoomList.get(index), "正在热播");
            }
        });
    }
}
