package com.welnotix.android.widget.refresh.headers.cache;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Hands out the header view of an item's group, laid out to the list's size. */
public interface HeaderProvider {
    View getHeader(RecyclerView parent, int position);

    /** Forgets every header, so the next ask builds and binds them anew. */
    void invalidate();
}
