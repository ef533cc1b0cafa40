package com.welnotix.android.adapter;

import android.widget.BaseAdapter;

import com.welnotix.android.cloudapi.result.DataListResult;

/**
 * A list adapter over one page result: the subclass gives the rows from the result it is handed.
 * Items are not looked up (null), and ids are positions.
 */
public abstract class BaseListAdapter extends BaseAdapter {
    private DataListResult listResult;

    public void setListResult(DataListResult listResult) {
        this.listResult = listResult;
    }

    public DataListResult getListResult() {
        return listResult;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
