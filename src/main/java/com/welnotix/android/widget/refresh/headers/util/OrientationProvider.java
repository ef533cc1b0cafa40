package com.welnotix.android.widget.refresh.headers.util;

import androidx.recyclerview.widget.RecyclerView;

/** Tells the header code which way a list runs. */
public interface OrientationProvider {
    int getOrientation(RecyclerView recyclerView);

    boolean isReverseLayout(RecyclerView recyclerView);
}
