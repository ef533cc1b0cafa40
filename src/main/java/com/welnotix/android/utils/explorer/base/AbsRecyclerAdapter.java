/*
 * Keeps a RecyclerView's rows in one list of items. When a row is needed, the subclass inflates
 * its view and wraps it in its holder, which looks up its child views as it is built. Each bind
 * hands the holder the item at that position. append and clear change the list and then redraw
 * every row.
 */
package com.welnotix.android.utils.explorer.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter whose subclasses give a row's view (createView) and its holder
 * (createViewHolder); items are appended or cleared, and the list redraws at once.
 */
public abstract class AbsRecyclerAdapter<VH extends AbsViewBinder<T>, T> extends RecyclerView.Adapter<VH> {

    private final LayoutInflater inflater;
    private final List<T> items = new ArrayList<>();

    public AbsRecyclerAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    protected abstract VH createViewHolder(View v, int viewType);

    protected abstract View createView(LayoutInflater inflater, ViewGroup parent, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is made first, because the holder's constructor looks up its child views in it.
        return createViewHolder(createView(inflater, parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void append(Collection<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
