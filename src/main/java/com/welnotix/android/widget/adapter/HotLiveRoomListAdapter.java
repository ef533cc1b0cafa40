/*
 * Supplies live-room rows to the shared room adapter base and makes each row open its room when
 * tapped. Room data is looked up by converting the adapter position to a data index. On a tap, the
 * click handler records an analytics event, hands the full room list to LiveUtils along with the
 * tapped room's id and live flag, and then enters the live room or zone.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.adapter.multiple_view.RoomViewAction;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HotLiveRoomListAdapter extends BaseRoomAdapter {

	private Context mContext;

	public HotLiveRoomListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public RoomListResult.Data onGetRoomData(int position) {
		int index = getDataPosition(position);
		// An index outside the data list, or an entry that is not a room, gives null instead of
		// throwing.
		if (index < 0 || index >= mResult.getDataList().size()) {
			return null;
		}
		Object obj = mResult.getDataList().get(index);
		if (obj instanceof RoomListResult.Data) {
			return (RoomListResult.Data) obj;
		}
		return null;
	}

	@Override
	public void onExtendBindView(RecyclerView.ViewHolder viewHolder, final int viewType, final int position) {
		RoomViewAction roomView = ((BaseRoomAdapter.RoomViewHolderStyle1) viewHolder).getRoomView();
		// The data index is computed at bind time and captured, so a tap uses the index from this
		// row's most recent bind.
		final int roomIndex = getDataPosition(position);
		roomView.getRootLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSActionInstrumentation.onClickEventEnter(v);
				// With no result, the tap goes only through the exit hooks, which keeps the enter
				// and exit calls paired on both paths.
				if (mResult == null) {
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
					NBSActionInstrumentation.onClickEventExit();
					return;
				}

				RoomListResult.Data data = (RoomListResult.Data) mResult.getDataList().get(roomIndex);
				// The tracking id is a fixed prefix followed by roomIndex formatted with the
				// pattern "000". The room id is attached only when the data is non-null.
				String position=StringUtils.formatNumber("000",roomIndex);
				SensorsAutoTrackUtils.getInstance().clickTrack(v,"A013t01l"+position, data != null ? data.getId() : null);
				if (data != null) {
					// Only a non-null entry passes its live flag, its id and the whole list on;
					// autoEnterLiveOrZone is called in either case.
					LiveUtils.setScroolDataOutSide(data.getIsLive(), data.getId(), mResult.getDataList(), "");
				}

				ShowUtils.autoEnterLiveOrZone(mContext, data, "正在热播");
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				NBSActionInstrumentation.onClickEventExit();
			}
		});
	}

	@Override
	public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
		return null;
	}

	@Override
	public int onGetItemType(int position) {
		return 6;
	}

	@Override
	protected boolean isFullItem(int position) {
		return false;
	}
}
