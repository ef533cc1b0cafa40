/*
 * Shows a paged feed of dynamics in the base room adapter as item type 33, each row bound by a
 * StarDynamicViewHolder inflated from item_star_dynamic. updateDynamics appends pages or replaces
 * the list, and getLastDynamicId gives the id of the last loaded item. Each holder receives
 * preViewItemPosition as its current position, so only the row at that position may start a live
 * preview. getPreViewPosition finds the first row with a room id within a range.
 */
package com.welnotix.android.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.utils.CheckUtils;

import java.util.List;

@Instrumented
public class StarDynamicAdapter extends BaseRoomAdapter {

    private List<StarDynamicResult.DynamicData> dynamics;

    public String getLastDynamicId(){
        // Returns null when checkNull flags the list or when the last entry is null.
        if (CheckUtils.checkNull(dynamics)) return null;
        StarDynamicResult.DynamicData dynamicData = dynamics.get(dynamics.size()-1);
        return dynamicData != null ? dynamicData.getId() : null;
    }
    public void updateDynamics(List<StarDynamicResult.DynamicData> dynamics, boolean more) {
        // Appending needs an existing list, so a first page must come with more set to false,
        // which adopts the caller's list by reference.
        if (more) {
            this.dynamics.addAll(dynamics);
        } else {
            this.dynamics = dynamics;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return CheckUtils.checkNull(dynamics) ? 0 : dynamics.size();
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int type, int position) {
        if (type == 33) {
            StarDynamicViewHolder dynamicViewHolder = (StarDynamicViewHolder) holder;
            // Set before bindDynamic because the holder compares it with the bound position to
            // decide whether to start a preview.
            dynamicViewHolder.setCurrentPosition(preViewItemPosition);
            dynamicViewHolder.bindDynamic(dynamics.get(position),position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View rootView = !(inflater instanceof LayoutInflater) ?
                inflater.inflate(R.layout.item_star_dynamic, null) :
                XMLParseInstrumentation.inflate(inflater, R.layout.item_star_dynamic, null);
        return new StarDynamicViewHolder(rootView);
    }

    @Override
    protected RoomListResult.Data onGetRoomData(int position) {
        notifyDataSetChanged();
        return null;
    }

    @Override
    protected boolean isFullItem(int position) {
        return false;
    }

    @Override
    protected int onGetItemType(int position) {
        return 33;
    }

    @Override
    protected int getPreViewPosition(int bindViewHolderPosition, int pageSize, boolean isLoadMore) {
        // Returns -1 for a negative start or page size, or when pageSize is not below the list
        // size. Otherwise it scans from start up to pageSize, exclusive. For example, with a room
        // id only at index 2, start 0 with pageSize 3 gives 2, while start 3 gives -1.
        if (bindViewHolderPosition < 0 || pageSize < 0 || pageSize >= dynamics.size()) return -1;
        for (int i = bindViewHolderPosition; i < pageSize; ++i) {
            if (!TextUtils.isEmpty(dynamics.get(i).getRoomId())) return i;
        }
        return -1;
    }
}
