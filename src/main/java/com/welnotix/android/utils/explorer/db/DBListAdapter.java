/*
 * Backs a ListView with a list of table names, each shown in the platform's one-line text row, and
 * uses the position itself as the item id.
 */
package com.welnotix.android.utils.explorer.db;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list of a database's table names, one line each.
 */
public class DBListAdapter extends BaseAdapter {

    private final Context context;
    private final List<String> tableNames;

    public DBListAdapter(Context context, List<String> tableNames) {
        this.context = context;
        this.tableNames = tableNames;
    }

    @Override
    public int getCount() {
        return tableNames.size();
    }

    @Override
    public String getItem(int position) {
        return tableNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text changes; the cast holds because the
        // platform's one-line row layout is a single TextView.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(tableNames.get(position));
        return view;
    }
}
