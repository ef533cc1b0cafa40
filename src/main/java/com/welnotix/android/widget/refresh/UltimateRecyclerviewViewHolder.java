package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of the lists shown in an {@link UltimateRecyclerView}; T is the kind of item the
 * holder shows.
 */
public class UltimateRecyclerviewViewHolder<T> extends RecyclerView.ViewHolder {

    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** The row's view (itemView). */
    public View getView() {
        return itemView;
    }
}
