/*
 * Lists country names with telephone prefixes, built from a list of maps that setItems replaces or
 * empties. getView recycles rows through a ViewHolder stored in each row's tag, and fills the
 * row's two text views from each map's "country" and "prefixcode" values.
 */
package com.welnotix.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

@Instrumented
public class TelephonePrefixCodeListAdapter extends BaseAdapter {

    /**
     * Never null: it is created empty in the constructor, and setItems never assigns null.
     */
    ArrayList<Map<String, Object>> items;
    private Context context;

    public TelephonePrefixCodeListAdapter(Context context) {
        super();
        this.context = context;
        this.items = new ArrayList<Map<String, Object>>();
    }

    /**
     * A non-null list is adopted by reference after a different old list is emptied in place. A null
     * argument only empties the current list, so the adapter is never left with a null list.
     */
    public void setItems(ArrayList<Map<String, Object>> list) {
        if (list != null) {
            if (list != items) {
                items.clear();
            }
            items = list;
        } else {
            items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflated without a parent; the new holder caches the row's text views and is stored
            // in the view's tag for later reuse.
            View view = XMLParseInstrumentation.inflate(context, R.layout.list_item_prefix_code, null);
            viewHolder.initViews(view);
            view.setTag(viewHolder);
            convertView = view;
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each map needs non-null "country" and "prefixcode" entries, because toString on a
        // missing value throws NullPointerException.
        String country = items.get(position).get("country").toString();
        String prefixCode = items.get(position).get("prefixcode").toString();
        // Empty values clear the text, so a reused row does not keep what it showed before.
        if (!StringUtils.isEmpty(country)) {
            viewHolder.countryView.setText(country);
        } else {
            viewHolder.countryView.setText("");
        }
        if (!StringUtils.isEmpty(prefixCode)) {
            // A stored "86" is shown as "+86".
            viewHolder.prefixCodeView.setText("+" + prefixCode);
        } else {
            viewHolder.prefixCodeView.setText("");
        }

        return convertView;
    }

    /**
     * Caches a row's two text views, so a recycled row is filled without looking them up again.
     */
    class ViewHolder {
        private TextView countryView;
        private TextView prefixCodeView;

        public void initViews(View convertView) {
            countryView = (TextView)convertView.findViewById(R.id.textView_item_country);
            prefixCodeView = (TextView)convertView.findViewById(R.id.textView_item_prefix_code);
        }
    }
}
