/*
 * Lists help topics by title, reusing rows through a holder kept in the view's tag that caches the
 * title view. The list starts empty, and updateHelpList replaces or empties it and then asks the
 * view to redraw.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.result.HelpListResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助列表Adapter
 *
 */
public class HelpListAdapter extends BaseAdapter {
    /**
     * Holds the title view, looked up once for each inflated row.
     */
    class ViewHolder {
        private TextView mTitle;

        public void initItemViews(View convertView) {
            mTitle = (TextView) convertView.findViewById(R.id.textView_item_help_title);
        }
    }

    private Context mContext;
    private List<HelpListResult.HelpBean> helplist;

    public HelpListAdapter(Context context) {
        mContext = context;
        helplist = new ArrayList<HelpListResult.HelpBean>();
    }

    /**
     * A non-null list is adopted by reference after the current one, if it is another list, is
     * cleared. Null empties the adapter instead.
     */
    public void updateHelpList(List<HelpListResult.HelpBean> data) {
        if (data != null) {
            // The old list is cleared before the swap. If it was a list a caller passed earlier,
            // that caller's list is emptied as well.
            if (helplist != data) helplist.clear();
            helplist = data;
        } else {
            // The current list is emptied in place, so a caller's list held from an earlier update
            // is emptied too.
            helplist.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return helplist.size();
    }

    @Override
    public Object getItem(int position) {
        return helplist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.list_item_help_list, null);
            holder.initItemViews(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A null or empty title is shown as an empty string, so a reused row never keeps the
        // previous row's title.
        String title = helplist.get(position).getTitle();
        if (!StringUtils.isEmpty(title)) {
            holder.mTitle.setText(title);
        } else {
            holder.mTitle.setText("");
        }
        return view;

    }

}
