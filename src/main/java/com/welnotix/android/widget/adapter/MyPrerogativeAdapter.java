/*
 * Lays out a list of privilege entries as a grid of three-cell rows, split into two titled
 * sections: one for entries whose type is 0 and one for all other entries. setPrerogative must run
 * first. Through setTitlesName it counts each type and its active entries, pads the first section
 * with blank entries to a multiple of three, and computes the row counts that getAdapterItemCount
 * and getDataForIndex share. At bind time getDataForIndex maps each row index to either a section
 * title string or a list of up to three entries, and onExtendBindView switches the holder between
 * title mode and cell mode to match. Tapping a cell records a tracking event and opens
 * BannerActivity with the entry's title and link.
 */
package com.welnotix.android.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.result.MyPrerogativeResult;
import com.welnotix.android.cloudapi.result.MyPrerogativeResult.Data;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.welnotix.android.widget.refresh.adapter.BaseRecyclerViewAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class MyPrerogativeAdapter extends BaseRecyclerViewAdapter {
    /**
     * Context used to start BannerActivity from cell clicks.
     */
    private Context mContext;
    /**
     * One Intent is reused for every click; its class and extras are overwritten before each
     * start.
     */
    private Intent inviteIntent;

    /**
     * Number of cells per row; it sizes the holder's view arrays, and the literal 3 used in the
     * row arithmetic must match it.
     */
    private final int mColumnLine = 3;
    /**
     * Row counts of the first and second section, each being the section's entry count divided by
     * three and rounded up, e.g. 7 entries give 3 rows.
     */
    private int partSize1;
    private int partSize2;
    /**
     * Unpadded count of type-0 entries; first-section rows read only indices below it, so the
     * blank padding entries are never shown.
     */
    private int cuttLine;
    // 上部标题名称
    private String gnTitle;
    // 下部标题名称
    private String zbTitle;
    /**
     * Data source; setTitlesName modifies its data list in place.
     */
    private MyPrerogativeResult myPrerogative;

    public MyPrerogativeAdapter(Context context) {
        this.mContext = context;
        inviteIntent = new Intent();
    }

    /**
     * Requires a non-null result, since setTitlesName iterates its data list straight away; each
     * call inserts padding into that same list, so call it once per result object.
     */
    public void setPrerogative(MyPrerogativeResult prerogative) {
        this.myPrerogative = prerogative;
        setTitlesName();
        notifyDataSetChanged();
    }

    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Counts entries per type in one pass, sending type 0 to the first section and any other type
     * to the second, and also counts active entries for the "(active/total)" suffix of each title.
     */
    private void setTitlesName() {
        int mType1Size = 0;
        int mType2Size = 0;
        int mActiveType1Size = 0;
        int mActiveType2Size = 0;
        for (Data data : myPrerogative.getDataList()) {
            if (data.getType() == 0) {
                mType1Size++;
                if (data.isActive()) {
                    mActiveType1Size++;
                }
            } else {
                mType2Size++;
                if (data.isActive()) {
                    mActiveType2Size++;
                }
            }
        }
        // Pads the first section up to a multiple of three by inserting blank entries right after
        // the type-0 count. For example, 7 type-0 entries give modulus 1, so 2 blanks go in at
        // indices 7 and 8, and second-section rows then start at index 9; this expects type-0
        // entries to come first in the list.
        int modulus = mType1Size % 3;
        if (modulus > 0) {
            for (int i = 0; i < 3 - modulus; i++) {
                myPrerogative.getDataList().add(mType1Size + i, new Data());
            }
        }
        cuttLine = mType1Size;
        // Dividing by 3F rather than 3 keeps the fraction so that ceil can round up; with 7 and 4
        // entries this gives 3 and 2 rows.
        partSize1 = (int) Math.ceil(mType1Size / 3F);
        partSize2 = (int) Math.ceil(mType2Size / 3F);
        // The first four characters are the section name that showTitleView bolds; the counts
        // after it are shown smaller.
        gnTitle = "功能特权" + " (" + mActiveType1Size + "/" + mType1Size + ")";
        zbTitle = "装扮特权" + " (" + mActiveType2Size + "/" + mType2Size + ")";
    }

    @Override
    public int getAdapterItemCount() {
        // Two title rows plus both sections' rows, e.g. 3 + 2 + 2 = 7; the count stays zero until
        // setPrerogative has run.
        return myPrerogative != null ? partSize1 + partSize2 + 2 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType) {
        // Every row uses the same layout, which holds both a title part and a three-cell part;
        // binding decides which of the two is visible.
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_prerogative_view, parent, false);
        return new ViewHolder(mView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, final int position) {
        // The index returned by the base class's getDataPosition is used as the row index for
        // getDataForIndex.
        int mPosition = getDataPosition(position);
        Object mObject = getDataForIndex(mPosition);
        if (mObject instanceof ArrayList) {
            List<Data> list = (List<Data>) mObject;
            // A row that maps to no entries hides both parts, so it shows nothing.
            if (list.size() == 0) {
                ViewHolder mHolder = (ViewHolder) holder;
                mHolder.mListTabView.setVisibility(View.GONE);
                mHolder.mTitleTabView.setVisibility(View.GONE);
                return;
            }
            fillConvertView((ViewHolder) holder, list, mPosition);
        } else if (mObject instanceof String) {
            showTitleView((ViewHolder) holder, (String) mObject);
        }
    }

    /**
     * position is the row index; the click handler uses it to tell which section the cell belongs
     * to.
     */
    private void fillConvertView(final ViewHolder holder, List<Data> list, final int position) {
        holder.mListTabView.setVisibility(View.VISIBLE);
        holder.mTitleTabView.setVisibility(View.GONE);
        if (list == null || list.size() <= 0)
            return;
        // All three cells start INVISIBLE, which keeps their space in the row, because a recycled
        // holder may still show cells from an earlier row. Only cells that receive an entry are
        // made visible again, so a last row with one entry shows just the left cell.
        holder.mPrerogativeViews[0].setVisibility(View.INVISIBLE);
        holder.mPrerogativeViews[1].setVisibility(View.INVISIBLE);
        holder.mPrerogativeViews[2].setVisibility(View.INVISIBLE);
        for (int i = 0; i < list.size(); i++) {
            final Data item = list.get(i);
            // Active entries show their active icon and others the normal one, loaded at 40dp
            // square with default_img as the placeholder.
            ImageUtils.requestImage(holder.mPrerogativeIcons[i], item.isActive() ? item.getActiveIconUrl() : item.getIconUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_img);
            holder.mPrerogativeNames[i].setText(item.getTitle());
            holder.mPrerogativeHints[i].setText(item.getLable());
            holder.mPrerogativeViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Rows 1 to partSize1 belong to the first section, and their tracking id uses
                    // the entry's index formatted with the pattern "000". Second-section indices
                    // are first shifted back by the padded first-section size, e.g. with partSize1
                    // of 3 the entry at index 9 is reported as 0.
                    if (position < partSize1 + 1) {
                        SensorsAutoTrackUtils.getInstance().clickTrack(v,"A057t01l" + StringUtils.formatNumber("000",item.getIndex()),item.getTitle());
                    }
                    else{
                        SensorsAutoTrackUtils.getInstance().clickTrack(v,"A057t02l" + StringUtils.formatNumber("000",item.getIndex() - partSize1 * 3),item.getTitle());
                    }
                    // The shared intent gets this entry's title and link just before the activity
                    // starts.
                    inviteIntent.setClass(mContext, BannerActivity.class);
                    inviteIntent.putExtra("title", item.getTitle());
                    inviteIntent.putExtra("click_url", item.getLinkUrl());
                    mContext.startActivity(inviteIntent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            holder.mPrerogativeViews[i].setVisibility(View.VISIBLE);
        }

    }

    private void showTitleView(ViewHolder holder, String title) {
        SpannableString mTitle = new SpannableString(title);
        // Bolds characters 0 to 3 and shrinks the rest to 80 percent, so the title must be at
        // least four characters long, which the titles built in setTitlesName are.
        mTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitle.setSpan(new RelativeSizeSpan(0.8f), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mTitleName.setText(mTitle);
        holder.mListTabView.setVisibility(View.GONE);
        holder.mTitleTabView.setVisibility(View.VISIBLE);
        holder.mTieleSpaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Maps a row index to a title string or to a list of up to three entries. Row 0 and row
     * partSize1 + 1 are the titles. Rows between them read from index (row - 1) * 3 onward,
     * limited by cuttLine, and later rows read from (row - 2) * 3 onward, limited by the list
     * size. With 7 and 4 entries, row 3 yields only index 6 and row 6 yields only index 12.
     */
    private Object getDataForIndex(int position) {
        if (position == 0) {
            return gnTitle;
        } else if (position <= partSize1) {
            List<Data> mTypeList = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                int mIndex = (position - 1) * 3 + i;
                if (mIndex < cuttLine) {
                    Data data = myPrerogative.getDataList().get(mIndex);
                    // Each entry's list index is stored on it so that the click handler can build
                    // its tracking id.
                    data.setIndex(mIndex);
                    mTypeList.add(data);
                }
            }
            return mTypeList;
        } else if (position == partSize1 + 1) {
            return zbTitle;
        } else {
            // skip both title rows when mapping to the data list
            List<Data> mTypeList = new ArrayList<>();
            for (int i = 0; i < 3; i++) {
                int mIndex = (position - 2) * 3 + i;
                if (mIndex < myPrerogative.getDataList().size()) {
                    Data data = myPrerogative.getDataList().get(mIndex);
                    data.setIndex(mIndex);
                    mTypeList.add(data);
                }
            }
            return mTypeList;
        }
    }

    /**
     * Holder for the shared row layout: it hides the up border and tag title once, moves the title
     * text 4dp from the left, and collects each cell's icon, name and hint into arrays indexed by
     * column.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View mTitleTabView;
        private View mListTabView;
        private TextView mTitleName;
        private View mTieleSpaceView;
        private View[] mPrerogativeViews = new View[mColumnLine];
        private RoundImageView[] mPrerogativeIcons = new RoundImageView[mColumnLine];
        private TextView[] mPrerogativeNames = new TextView[mColumnLine];
        private TextView[] mPrerogativeHints = new TextView[mColumnLine];

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleTabView = itemView.findViewById(R.id.title_tab_view);
            mTieleSpaceView = itemView.findViewById(R.id.main_layer);
            itemView.findViewById(R.id.up_border).setVisibility(View.GONE);
            mListTabView = itemView.findViewById(R.id.list_tab_view);
            mTitleName = (TextView) itemView.findViewById(R.id.txt_plaza_title_name);
            // The cast requires the title's parent to be a LinearLayout.
            final LinearLayout.LayoutParams mLayoutParams1 = (LinearLayout.LayoutParams) mTitleName.getLayoutParams();
            mLayoutParams1.setMargins(DisplayUtils.dp2px(4), 0, 0, 0);
            mTitleName.setLayoutParams(mLayoutParams1);
            itemView.findViewById(R.id.show_tag_title).setVisibility(View.GONE);
            mPrerogativeViews[0] = itemView.findViewById(R.id.prerogative_left_view);
            mPrerogativeViews[1] = itemView.findViewById(R.id.prerogative_center_view);
            mPrerogativeViews[2] = itemView.findViewById(R.id.prerogative_right_view);
            for (int i = 0; i < mColumnLine; i++) {
                mPrerogativeIcons[i] = (RoundImageView) mPrerogativeViews[i].findViewById(R.id.prerogative_image);
                mPrerogativeNames[i] = (TextView) mPrerogativeViews[i].findViewById(R.id.prerogative_title);
                mPrerogativeHints[i] = (TextView) mPrerogativeViews[i].findViewById(R.id.prerogative_info);
            }
        }
    }

}
