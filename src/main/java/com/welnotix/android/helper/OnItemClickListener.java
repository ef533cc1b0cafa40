package com.welnotix.android.helper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback for clicks on RecyclerView items, giving the position and the view holder.
 */
public interface OnItemClickListener {
    void onItemClick(int position, RecyclerView.ViewHolder holder);
}
