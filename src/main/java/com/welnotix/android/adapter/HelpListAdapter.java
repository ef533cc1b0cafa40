/*
 * Shows one title per help entry in a list view. setItems swaps the backing list and redraws the
 * list, and getView fills each row from that list. A row inflates list_item_help_list only once;
 * after that, its TextView is cached in a ViewHolder kept as the view's tag.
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
import com.welnotix.android.cloudapi.result.HelpListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

@Instrumented
public class HelpListAdapter extends BaseAdapter {
    private Context context;
    private List<HelpListResult.HelpBean> items;

    public HelpListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself rather than a copy. If a different list is passed, the old
     * list is cleared first. A null argument empties the current list instead of storing null, so
     * items is never null and getCount never fails.
     */
    public void setItems(List<HelpListResult.HelpBean> items) {
        if (items != null) {
            if (this.items != items) this.items.clear();
            this.items = items;
        }else {
            this.items.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not stay the same across setItems calls.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh = null;
        // A null view means no recycled row is available. Otherwise the holder stored in the tag
        // by an earlier call is reused, which skips findViewById.
        if (view == null) {
            vh = new ViewHolder();
            view = XMLParseInstrumentation.inflate(context, R.layout.list_item_help_list,null);
            vh.bindViews(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        String title = items.get(i).getTitle();
        // An empty title is set explicitly to "" so that a recycled row does not keep the previous
        // item's text.
        if (!StringUtils.isEmpty(title)) {
            vh.titleView.setText(title);
        } else {
            vh.titleView.setText("");
        }
        return view;
    }


    class ViewHolder {
        private TextView titleView;
        public void bindViews(View view) {
            titleView = (TextView) view.findViewById(R.id.textView_item_help_title);
        }
    }
}
