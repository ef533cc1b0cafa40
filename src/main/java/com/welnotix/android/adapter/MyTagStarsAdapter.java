/*
 * Binds room entries from a TagStarsResult, held as the base class's result, as grid-mode cards
 * that open the tapped room. On click it stores the index and a copy of the list in
 * MobileLiveActivity's static fields, then enters the room through ShowUtils.enterRoom. It does
 * this without calling onRoomClicked.
 */
package com.welnotix.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.TagStarsResult;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

import java.util.ArrayList;

public class MyTagStarsAdapter extends BaseRecyclerViewAdapter {

	@Override
	public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
		return super.createViewHolder(parent);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(position >= getItemCount() || (headerView != null ? position > getAdapterItemCount() : position >= getAdapterItemCount())
				|| (headerView != null  && position <= 0) ) {
			return;
		}

		final int index = headerView != null ? position - 1 : position;
		// A null entry is skipped, so a recycled holder keeps whatever it showed before.
		RoomListResult.Data data = ((TagStarsResult)this.result).getDataList().get(index);
		if(data != null) {
			ViewHolder h = (ViewHolder) holder;
			h.setContentMode(true);
			bindRoom(h, h.getView(), data, false, true, index);
		}
	}

	public void bindRoom(UltimateRecyclerviewViewHolder viewHolder, RoomViewHolder holder, final RoomListResult.Data data, boolean isFull, boolean isGridMode, final int position) {
		super.bindRoom(viewHolder, holder, data, isFull, isGridMode);

		// Copied into a final local so the anonymous listener can capture it, because the
		// parameter is not final.
		final UltimateRecyclerviewViewHolder fViewHolder = viewHolder;
		holder.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// position is the index into the result list, with the header offset already
				// removed.
				MobileLiveActivity.sRoomIndex = position;
				MobileLiveActivity.sRoomList = new ArrayList<RoomListResult.Data>();
				// The list is read from the result field at click time, so it reflects the result
				// held then.
				MobileLiveActivity.sRoomList.addAll(MyTagStarsAdapter.this.result.getDataList());
				// The star level comes from total bean count, or from 0 when there is no finance
				// record.
				ShowUtils.enterRoom(fViewHolder.getContext(), new StarRoomInfo(
						data.getIsLive(), data.getXyStarId(), data.getId(),
						data.getPicUrl(), data.getAppCoverUrl(),
						data.getNickName(), 0, 0, "",
						data.getRealVisitorCount(),
						(int) LevelUtils.getStarLevelInfo(
								data.getFinance() != null ? data
										.getFinance().getBeanCountTotal()
										: 0).getLevel(), data.getFollowers(), data
								.getVtype(), data.getLiveType(), data
								.getFinance()));
			}
		});
	}

}
