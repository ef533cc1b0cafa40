/*
 * Shows the user's privileges in a RecyclerView as two titled sections of three-cell rows: type 0
 * items are function privileges, and all other types are decoration privileges. setResult2 stores
 * the result, and computeCounts pads the function items to a multiple of three and derives the row
 * counts and section titles. getAdapterItemCount and getRowData depend on those values. On bind,
 * getRowData maps a row index to either a title string or a list of up to three items, and
 * onExtendBindView sends strings to bindHeader and lists to bindRow. Clicking a cell records a
 * tracking location and opens BannerActivity with the item's title and link.
 */
package com.welnotix.android.adapter;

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

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.cloudapi.result.MyPrerogativeResult;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundImageView;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的特权适配器
 */
@Instrumented
public class MyPrerogativeAdapter extends BaseRecyclerViewAdapter {
    private Context context;
    private MyPrerogativeResult result;

    /**
     * One Intent reused for every cell click. Each click overwrites its target class and its title
     * and click_url extras before starting it.
     */
    private Intent intent;

    //标题
    private String normalTitle;
    private String decorateTitle;
    //item个数
    private int normalItemCount;
    //页码
    private int normalPageCount;
    //页码
    private int decoratePageCount;

    /**
     * 初始化数据
     *
     * @param activity
     */
    public MyPrerogativeAdapter(Context activity) {
        this.context = activity;
        intent = new Intent();
    }

    /**
     * 处理数据
     *
     * @param holder
     */
    private void bindRow(final ViewHolder holder, final List<MyPrerogativeResult.Data> dataList, final int dataPosition) {
        //设置列表数据的显示
        holder.listTab.setVisibility(View.VISIBLE);
        holder.titleTab.setVisibility(View.GONE);
        // An empty list returns right after switching to the list tab; onExtendBindView never
        // passes an empty list here.
        if (dataList == null || dataList.size() <= 0) {
            return;
        }

        // Hides all three cells first, so a row with fewer than three items leaves the unused
        // cells invisible while keeping their space. getRowData never returns more than three
        // entries, which matches the three-element holder arrays.
        holder.prerogativeViews[0].setVisibility(View.INVISIBLE);
        holder.prerogativeViews[1].setVisibility(View.INVISIBLE);
        holder.prerogativeViews[2].setVisibility(View.INVISIBLE);
        for (int i = 0; i < dataList.size(); ++i) {
            final MyPrerogativeResult.Data prerogativeData = dataList.get(i);

            // Active items use the active icon URL and others the plain one, both loaded at 40dp.
            ImageUtils.requestImage(holder.iconViews[i], prerogativeData.isActive() ? prerogativeData.getActiveIconUrl() : prerogativeData.getIconUrl(), DisplayUtils.dp2px(40), DisplayUtils.dp2px(40), R.drawable.default_img);
            holder.titleViews[i].setText(prerogativeData.getTitle());
            holder.infoViews[i].setText(prerogativeData.getLable());
            holder.prerogativeViews[i].setOnClickListener(new View.OnClickListener() {

                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, MyPrerogativeAdapter.class);
                    // Rows up to normalPageCount are function items and use the t01 prefix.
                    // Decoration items use t02, with the padded function count subtracted.
                    if (dataPosition < normalPageCount + 1) {
                        String location = ("A057t01l" + StringUtils.formatNumber("00" + "0", prerogativeData.getIndex()));
                        SensorsAutoTrackUtils.getInstance().setViewPropertiesWithTitle(v, location, prerogativeData.getTitle());
                    } else {
                        // Example: with 7 function items, normalPageCount is 3. The decoration
                        // item at list index 9, which comes after the two padding blanks, gets 9 -
                        // 3*3 = 0, so decoration locations count from 0.
                        String location = ("A057t02l" + StringUtils.formatNumber("00" + "0", prerogativeData.getIndex() - normalPageCount * 3));
                        SensorsAutoTrackUtils.getInstance().setViewPropertiesWithTitle(v, location, prerogativeData.getTitle());

                    }

                    intent.setClass(context, BannerActivity.class);
                    intent.putExtra("title", prerogativeData.getTitle());
                    intent.putExtra("click_url", prerogativeData.getLinkUrl());
                    context.startActivity(intent);
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            holder.prerogativeViews[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * 得到数据对象
     *
     * @param position 位置标识, 用于判断是从哪里获取的数据
     */
    private Object getRowData(int position) {
        // Row layout: 0 is the function title, 1 to normalPageCount are function rows,
        // normalPageCount+1 is the decoration title, and later rows are decoration rows. Function
        // row p covers indices (p-1)*3 to (p-1)*3+2 but skips any at or beyond normalItemCount, so
        // the padding blanks are never shown.
        if (position == 0) return normalTitle;
        if (position <= normalPageCount) {
            //功能特权行
            List<MyPrerogativeResult.Data> dataList = new ArrayList<>(3);
            for (int i = 0; i < 3; ++i) {
                final int index = (position - 1) * 3 + i;
                if (index < normalItemCount) {
                    MyPrerogativeResult.Data data = result.getDataList().get(index);
                    // Stores the list position on the item; the click handler reads it back to
                    // build the tracking location.
                    data.setIndex(index);
                    dataList.add(data);
                }
            }
            return dataList;
        } else if (position == (normalPageCount+1)) {
            return decorateTitle;
        }

        // Decoration row p starts at index (p-2)*3, where the 2 accounts for the two title rows.
        // This lines up only because the function items were padded to whole rows. Example: 7
        // function and 4 decoration items give a padded list of 13, so row 5 takes indices 9 to 11
        // and row 6 takes only index 12.
        List<MyPrerogativeResult.Data> dataList = new ArrayList<>();
        for (int i = 0; i < 3; ++i) {
            final int index = (position - 2) * 3 + i;
            if (index < result.getDataList().size()) {
                MyPrerogativeResult.Data data = result.getDataList().get(index);
                data.setIndex(index);
                dataList.add(data);
            }
        }
        return dataList;
    }

    /**
     * 计算个数
     */
    private void computeCounts() {
        // Counts type 0 items as function and every other type as decoration, each with how many
        // are active, for the section titles.
        int normalCount = 0, decorateCount = 0, decorateActiveCount = 0, normalActiveCount = 0;
        for (MyPrerogativeResult.Data data : result.getDataList()) {
            if (data.getType() == 0) {
                ++normalCount;
                if (data.isActive()) {
                    ++normalActiveCount;
                }
            } else {
                ++decorateCount;
                if (data.isActive()) {
                    ++decorateActiveCount;
                }
            }
        }

        //功能特权个数补齐为3的倍数
        int validCount = normalCount % 3;
        // Inserts blank Data entries right after the first normalCount positions, so it assumes
        // the function items come first in the list. For example, 7 function items leave remainder
        // 1, and two blanks go in at indices 7 and 8. This changes the list inside the passed
        // result.
        if (validCount > 0) {
            for (int i = 0, count = 3 - validCount; i < count; ++i) {
                result.getDataList().add(normalCount + i, new MyPrerogativeResult.Data());
            }
        }

        // Keeps the unpadded count, which getRowData uses to skip the blanks.
        this.normalItemCount = normalCount;

        // Counts rows of three, rounded up: 7 items give 3 rows and 4 items give 2.
        this.normalPageCount = (int) Math.ceil(normalCount / 3d);
        this.decoratePageCount = (int) Math.ceil(decorateCount / 3d);
        // Titles show active over total counts, for example 功能特权 (2/7); bindHeader styles the
        // first four characters separately.
        this.normalTitle = "功能特权 (" + normalActiveCount + "/" + normalCount + ")";
        this.decorateTitle = "装扮特权 (" + decorateActiveCount + "/" + decorateCount + ")";
    }

    /**
     * 处理标题数据
     *
     * @param holder
     * @param title
     */
    private void bindHeader(ViewHolder holder, String title) {
        // The title must have at least four characters for these spans, and both titles built by
        // computeCounts do.
        SpannableString sp = new SpannableString(title);
        //设置前4个字为粗体
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置其余部分为0.8倍
        sp.setSpan(new RelativeSizeSpan(0.8f), 4, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.titleName.setText(sp);
        holder.listTab.setVisibility(View.GONE);
        holder.titleTab.setVisibility(View.VISIBLE);
        holder.mainLayer.setVisibility(View.VISIBLE);
    }

    /**
     * The counts and titles must be computed before notifying, because the item count and the row
     * mapping read them.
     */
    public void setResult2(MyPrerogativeResult result) {
        this.result = result;
        computeCounts();
        this.notifyDataSetChanged();
    }

    /**
     * Reports every position as a full item to the base adapter.
     */
    @Override
    protected boolean isFullItem(int position) {
        return true;
    }

    /**
     * Two title rows plus the function and decoration rows, e.g. 3 + 2 + 2 = 7. Returns 0 until a
     * result is set.
     */
    @Override
    public int getAdapterItemCount() {
        if (result != null) {
            return this.normalPageCount + this.decoratePageCount + 2;
        } else {
            return 0;
        }
    }

    /**
     * Header rows and list rows use the same layout; binding switches between its title part and
     * its list part.
     */
    @Override
    public RecyclerView.ViewHolder onExtendCreateView(ViewGroup viewGroup, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (inflater instanceof LayoutInflater) {
            v = XMLParseInstrumentation.inflate(inflater, R.layout.layout_my_prerogative_view, viewGroup, false);
        } else {
            v = inflater.inflate(R.layout.layout_my_prerogative_view, viewGroup, false);
        }
        return new ViewHolder(v);
    }

    /**
     * Holds both the title tab and the three cells of the list tab for one row. The constructor
     * hides up_border and show_tag_title permanently and gives the title a 4dp left margin, which
     * requires the title's layout params to be LinearLayout params.
     */
    private class ViewHolder extends UltimateRecyclerviewViewHolder {
        private View listTab;
        private View titleTab;
        private View mainLayer;
        private TextView titleName;

        //列表数据的显示
        private View[] prerogativeViews = new View[3];
        private RoundImageView[] iconViews = new RoundImageView[3];
        private TextView[] titleViews = new TextView[3];
        private TextView[] infoViews = new TextView[3];

        public ViewHolder(View itemView) {
            super(itemView);
            //标题栏
            this.titleTab = itemView.findViewById(R.id.title_tab_view);
            this.mainLayer = itemView.findViewById(R.id.main_layer);

            View topBorder = itemView.findViewById(R.id.up_border);
            topBorder.setVisibility(View.GONE);

            //列表
            this.listTab = itemView.findViewById(R.id.list_tab_view);
            this.titleName = (TextView) itemView.findViewById(R.id.txt_plaza_title_name);
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) titleName.getLayoutParams();
            layout.setMargins(DisplayUtils.dp2px(4), 0, 0, 0);
            titleName.setLayoutParams(layout);
            View showTagTitle = itemView.findViewById(R.id.show_tag_title);
            showTagTitle.setVisibility(View.GONE);
            //功能列表显示
            prerogativeViews[0] = itemView.findViewById(R.id.prerogative_left_view);
            prerogativeViews[1] = itemView.findViewById(R.id.prerogative_center_view);
            prerogativeViews[2] = itemView.findViewById(R.id.prerogative_right_view);

            for (int i = 0; i < 3; ++i) {
                iconViews[i] = (RoundImageView) prerogativeViews[i].findViewById(R.id.prerogative_image);
                titleViews[i] = (TextView) prerogativeViews[i].findViewById(R.id.prerogative_title);
                infoViews[i] = (TextView) prerogativeViews[i].findViewById(R.id.prerogative_info);
            }
        }
    }

    @Override
    public void onExtendBindView(RecyclerView.ViewHolder holder, int position) {
        // The row index comes from the base class's getDataPosition and is passed to both
        // getRowData and bindRow.
        final int index = getDataPosition(position);
        Object data = getRowData(index);
        if (data instanceof ArrayList<?>) {
            // A row with no items hides both tabs, so nothing of it is shown.
            if (((ArrayList<?>) data).size() == 0) {
                ((ViewHolder) holder).listTab.setVisibility(View.GONE);
                ((ViewHolder) holder).titleTab.setVisibility(View.GONE);
            } else {
                bindRow((ViewHolder) holder, (List<MyPrerogativeResult.Data>) data, index);
            }
        } else if (data instanceof String) {
            bindHeader((ViewHolder) holder, (String) data);
        }
    }

}
