package com.welnotix.android.utils.explorer.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of an AbsRecyclerAdapter: it looks its views up once (getViews, while it is built) and
 * shows one item in them (bind).
 */
public abstract class AbsViewBinder<T> extends RecyclerView.ViewHolder {

    public AbsViewBinder(View view) {
        super(view);
        getViews();
    }

    protected abstract void getViews();

    protected View getView(int id) {
        return itemView.findViewById(id);
    }

    public abstract void bind(T t);
}
