/*
 * Bottom-anchored dialog that lists selectable filter options above a cancel row and reports a
 * choice through a RoomListFilter.OnSelectChangeListener. Callers pass in the option texts, the
 * current index and the current city through the setters. onCreate then sets up the ListView, adds
 * the cancel footer and attaches SelectAdapter. SelectAdapter's getView renders each option, marks
 * the current index and handles taps. An option containing 同城 is formatted with the stored
 * province name, and a tap reports the index, that city and the previous city before the dialog
 * dismisses.
 */
package com.welnotix.android.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.storage.environment.SecretFileUtil;
import com.welnotix.android.widget.dialog.BaseDialog;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.IFontTextView;
import com.welnotix.android.widget.dropdown.RoomListFilter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class RoomFilterDialog extends BaseDialog {

    /**
     * Must be an Activity, because setDialogAttributes casts it to reach the window manager.
     */
    private Context mContext;

    private ListView listView;

    private CharSequence[] mSelectItemList;
    private RoomListFilter.OnSelectChangeListener mSelectChangeListener;

    /**
     * Index of the current option; it stays 0 unless setSelectItem is called, so the first row
     * shows as selected by default.
     */
    private int mSelectItem;
    private String mSelectCity;
    private LayoutInflater mInflater;
    /**
     * Index that still fires the listener when tapped while already selected; a value such as -1
     * matches no row, so tapping the current row then leaves the dialog open.
     */
    private int mCanRepeatItem = -1; //该项目当前已选中的时候是否可以再次选择

    public RoomFilterDialog(Context context, RoomListFilter.OnSelectChangeListener listener, int canRepeatItem) {
        super(context, R.layout.layout_pay_select_view);
        this.mContext = context;
        this.mSelectChangeListener = listener;
        this.mCanRepeatItem = canRepeatItem;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setDialogAttributes();
    }

    /**
     * Stretches the window to the full display width, pins it to the bottom edge and applies the
     * AnimationDialog window animation.
     */
    private void setDialogAttributes() {
        WindowManager wm = ((Activity) mContext).getWindowManager();
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = wm.getDefaultDisplay().getWidth();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        window.setAttributes(attributes);
        window.setWindowAnimations(R.style.AnimationDialog);
    }

    /**
     * Cached in each row view's tag so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private View mView;
        private IFontTextView mIfontTag;
        private TextView mSelectText;

        public void initItemView(View view) {
            this.mView = view.findViewById(R.id.filter_layer);
            this.mIfontTag = (IFontTextView) view.findViewById(R.id.select_tag);
            this.mSelectText = (TextView) view.findViewById(R.id.select_text);
        }
    }

    @Instrumented
    private class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows, so the dialog then shows only the cancel footer.
            return mSelectItemList == null ? 0 : mSelectItemList.length;
        }

        @Override
        public Object getItem(int position) {
            return mSelectItemList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // For any non-null inflater this instanceof test is true, so rows are inflated
                // through XMLParseInstrumentation.
                if (!(inflater instanceof LayoutInflater)) {
                    convertView = inflater.inflate(R.layout.room_filter_select_item, null);
                } else {
                    convertView = XMLParseInstrumentation.inflate(inflater, R.layout.room_filter_select_item, null);
                }
                viewHolder.initItemView(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            String city = "";
            String itemName = String.valueOf(getItem(position));
            // Such an item is used as a format pattern and needs a %s placeholder; for example, a
            // stored province of 广东省 has the suffix stripped and 广东 is substituted.
            if (itemName.contains("同城")) {
                try {
                    // Any failure while reading the stored value is logged and leaves city empty,
                    // which leads into the disabled branch below.
                    city = SecretFileUtil.getInstance().getString("last_province", "").replace("省", "").replace("市", "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!StringUtils.isEmpty(city)) {
                    itemName = String.format(itemName, city);
                    viewHolder.mSelectText.setText(itemName);
                } else {
                    // Without a city, the row shows a location hint and its clickable layer is
                    // disabled, so the listener set below does not fire for it.
                    viewHolder.mSelectText.setText("无法获取位置，请开启GPS");
                    viewHolder.mView.setEnabled(false);
                }
            } else {
                viewHolder.mSelectText.setText(itemName);
            }

            // Empty for every option without the marker, so the listener receives an empty new
            // city for those options.
            final String selectedCity = city;
            viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, RoomFilterDialog.class);
                    // Example: with mSelectItem 2 and mCanRepeatItem -1, tapping row 2 does
                    // nothing, while tapping row 0 reports and dismisses; with mCanRepeatItem 2,
                    // tapping row 2 also reports.
                    if (mSelectItem != position || mCanRepeatItem == position) {
                        mSelectChangeListener.onCityChanged(position, selectedCity, mSelectCity);
                        dismiss();
                    }
                    MethodInfo.onClickEventEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // Selection state is set on every bind because a recycled view may still show the
            // previous row's marker.
            viewHolder.mIfontTag.setVisibility(mSelectItem == position ? View.VISIBLE : View.INVISIBLE);
            viewHolder.mSelectText.setSelected(mSelectItem == position);
            return convertView;
        }
    }

    /**
     * The cancel row reuses the item layout but is a ListView footer, so it lies outside the
     * adapter's positions and only dismisses.
     */
    private void setFooterView() {
        View view;
        if (!(mInflater instanceof LayoutInflater)) {
            view = mInflater.inflate(R.layout.room_filter_select_item, null);
        } else {
            view = XMLParseInstrumentation.inflate(mInflater, R.layout.room_filter_select_item, null);
        }
        ((TextView) view.findViewById(R.id.select_text))
                .setTextColor(getContext().getResources().getColor(R.color.sliding_tab_live));
        ((TextView) view.findViewById(R.id.select_text)).setText("取消");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, RoomFilterDialog.class);
                dismiss();
                MethodInfo.onClickEventEnd();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Called from onCreate before setAdapter, the order that older ListView versions require
        // for adding footers.
        listView.addFooterView(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the topPanel view so that only the list is visible.
        getWindow().findViewById(R.id.topPanel).setVisibility(View.GONE);

        listView = (ListView) getWindow().findViewById(R.id.select_list_view);
        listView.setFadingEdgeLength(0);
        listView.setDivider(mContext.getResources().getDrawable(R.drawable.list_view_line_divider));
        listView.setDividerHeight(1);
        listView.setSelector(R.color.transparent);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHeaderDividersEnabled(false);
        setFooterView();
        // The adapter reads the setter fields when rows are drawn, so those fields should be set
        // before the dialog is shown.
        listView.setAdapter(new SelectAdapter());
    }

    public void setSelectItemList(CharSequence[] selectItemList) {
        this.mSelectItemList = selectItemList;
    }

    public void setSelectItem(int selectItem) {
        this.mSelectItem = selectItem;
    }

    /**
     * Passed unchanged to the listener as the previous city on each reported tap.
     */
    public void setSelectCity(String selectCity) {
        this.mSelectCity = selectCity;
    }

}
