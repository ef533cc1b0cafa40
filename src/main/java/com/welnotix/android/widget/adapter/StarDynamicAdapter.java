/*
 * Lists dynamic posts in a RecyclerView built on BaseRoomAdapter, every row being type 33 and
 * drawn by a StarDynamicViewHolder. notifyData either replaces or extends the list, and getLoadId
 * reports the id of its last entry. getPreViewPosition scans a range for the first post that
 * carries a room id. On bind, the adapter's current preViewItemPosition is handed to the holder
 * before fillData, so the holder can tell whether it is the preview row.
 */
package com.welnotix.android.widget.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.utils.CheckUtils;

import java.util.List;

public class StarDynamicAdapter extends BaseRoomAdapter {

    /**
     * The only view type this adapter reports; onExtendBindView binds nothing for any other type.
     */
    public final static int STAR_DYNAMIC = 33;
    private List<StarDynamicResult.DynamicData> items;

    @Override
    protected RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the item layout's root layout parameters are not applied
        // against the list.
        return new StarDynamicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_star_dynamic, null));
    }

    @Override
    protected void onExtendBindView(RecyclerView.ViewHolder holder, int viewType, int position) {
        if (viewType == STAR_DYNAMIC) {
            StarDynamicViewHolder starDynamicViewHolder = (StarDynamicViewHolder) holder;
            StarDynamicResult.DynamicData dynamicData = items.get(position);
            // The preview position must be set before fillData, because fillData compares it with
            // this row's position.
            starDynamicViewHolder.setPreViewItemPosition(this.preViewItemPosition).fillData(dynamicData, position);
        }
    }

    @Override
    protected RoomListResult.Data onGetRoomData(int viewType) {
        notifyDataSetChanged();
        return null;
    }

    public void notifyData(List<StarDynamicResult.DynamicData> items, boolean isLoadMore) {

        // Appending adds to the list already held; otherwise the caller's list is adopted by
        // reference.
        if (isLoadMore) {
            this.items.addAll(items);
        } else {
            this.items = items;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getAdapterItemCount() {
        return CheckUtils.checkNull(items) ? 0 : items.size();
    }

    @Override
    protected int getPreViewPosition(int beginPosition, int endPosition, boolean isReverse) {

        // Negative bounds or an end at or past the list size give -1 without scanning.
        if (beginPosition < 0 || endPosition < 0 || endPosition >= items.size()) {
            return -1;
        }

        // The end is exclusive: for begin 2 and end 5, entries 2, 3 and 4 are checked.
        for (; beginPosition < endPosition; beginPosition++) {
            StarDynamicResult.DynamicData dynamicData = items.get(beginPosition);
            if (!TextUtils.isEmpty(dynamicData.getRoomId())) {
                return beginPosition;
            }
        }
        return -1;
    }

    @Override
    protected int onGetItemType(int position) {
        return STAR_DYNAMIC;
    }

    protected boolean isFullItem(int viewType) {
        return false;
    }

    /**
     * Returns null for an empty list or a null last entry; otherwise the last entry's id.
     */
    public String getLoadId() {

        if (CheckUtils.checkNull(items)) {
            return null;
        }

        StarDynamicResult.DynamicData dynamicData = items.get(items.size() - 1);
        if (dynamicData != null) {

            return dynamicData.getId();
        }

        return null;
    }
}
