/*
 * ListView adapter base whose item objects are always null and whose ids equal their positions.
 */
package com.welnotix.android.widget.adapter;

import android.widget.BaseAdapter;

public abstract class SimpleBaseAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
