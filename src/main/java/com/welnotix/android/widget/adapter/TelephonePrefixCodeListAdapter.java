/*
 * ListView adapter for a country list with dialing prefixes. Each row is a map whose "country" and
 * "prefixcode" values are shown as the name and "+code". updatePrefixCodeList replaces or empties
 * the list and refreshes the view. getView reuses row views through a ViewHolder stored as the
 * view's tag.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.util.ArrayList;
import java.util.Map;

public class TelephonePrefixCodeListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Package-private, and after an update it may be the caller's own list.
     */
    ArrayList<Map<String, Object>> countrylist;

    public TelephonePrefixCodeListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        countrylist = new ArrayList<Map<String, Object>>();
    }

    public void updatePrefixCodeList(ArrayList<Map<String, Object>> list) {
        if (list != null) {
            // The adapter switches to the caller's list, which it keeps by reference.
            countrylist = list;
        } else {
            // A null update empties whichever list is held, which may be the one an earlier caller
            // passed in.
            countrylist.clear();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return countrylist.size();
    }

    @Override
    public Object getItem(int arg0) {
        return countrylist.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }


    @Override
    public View getView(int arg0, View arg1, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // A new row view is inflated only when none is recycled; recycled rows bring their holder
        // back through the tag.
        if (arg1 == null) {
            viewHolder = new ViewHolder();
            arg1 = View.inflate(mContext, R.layout.list_item_prefix_code, null);
            viewHolder.initItemViews(arg1);

            arg1.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) arg1.getTag();
        }

        // Both values are turned into strings with toString, so each row's map must hold both
        // keys.
        String country = countrylist.get(arg0).get("country").toString();
        String prefixcode = countrylist.get(arg0).get("prefixcode").toString();

        if (!StringUtils.isEmpty(country)) {
            viewHolder.mCountry.setText(country);
        } else {
            viewHolder.mCountry.setText("");
        }
        if (!StringUtils.isEmpty(prefixcode)) {
            // A code of "86" shows as "+86"; an empty code clears the text, so a recycled row
            // keeps no old value.
            viewHolder.mCode.setText("+" + prefixcode);
        } else {
            viewHolder.mCode.setText("");
        }
        return arg1;
    }


    /**
     * Caches the two text views of a row so that each bind avoids looking them up again.
     */
    class ViewHolder {

        private TextView mCountry;
        private TextView mCode;

        public void initItemViews(View parentview) {

            mCountry = (TextView) parentview.findViewById(R.id.textView_item_country);
            mCode = (TextView) parentview.findViewById(R.id.textView_item_prefix_code);
        }
    }
}
