/*
 * Defines what a wheel view asks of its data source: an item count, a view per index or an empty
 * placeholder view, and data-change observers.
 */
package com.welnotix.android.widget.common.wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	int getItemsCount();
	View getItem(int index, View convertView, ViewGroup parent);
	View getEmptyItem(View convertView, ViewGroup parent);
	void registerDataSetObserver(DataSetObserver observer);	
    void unregisterDataSetObserver(DataSetObserver observer);
}
