/*
 * Shows a popup with one row per selectable barrage kind and reports the tapped row to a listener
 * as a BarrageType. The rows are built in code and share this popup as their click handler, which
 * maps each row id to a type. show() measures the content first, so the popup can be lifted to sit
 * just above the anchor.
 */
package com.welnotix.android.widget.popwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.welnotix.android.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * 弹幕类型选择弹出框
 */
@Instrumented
public class BarrageMenu extends PopupWindow implements View.OnClickListener {

    /**
     * Stays null until it is set; while it is null, clicks do nothing apart from the tracking
     * calls.
     */
    private OnSelectBarrageListener listener;

    /**
     * The numeric codes are 3, 2 and 0. MESSAGE has no row, so onClick never reports it.
     */
    public enum BarrageType {
        COM_BARRAGE(3), LOVE_GROUP_BARRAGE(2), MESSAGE(0);

        private int type;

        BarrageType(int type) {

            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public interface OnSelectBarrageListener {
        void onBarrageSelected(BarrageType type);
    }

    /**
     * Leaves the popup without a content view, so show would fail on this instance until content
     * is set.
     */
    public BarrageMenu() {

    }

    /** The menu of the two barrage kinds, common and love group, each a row that picks it. */
    public BarrageMenu(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // ARGB color with alpha CC, a translucent black behind both rows.
        content.setBackgroundColor(Color.parseColor("#CC000000"));
        content.addView(createItem(context, R.id.common_barrage, R.string.barrage_menu_common));
        content.addView(createItem(context, R.id.love_group_barrage, R.string.barrage_menu_love_group));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a non-null background together let a tap outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private TextView createItem(Context context, int id, int textRes) {
        TextView item = new TextView(context);
        item.setId(id);
        item.setText(textRes);
        item.setTextColor(Color.WHITE);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        item.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels and truncates the result. Density 3.0 gives 30 px vertical and
        // 60 px horizontal padding; density 1.5 gives 15 px and 30 px.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setOnClickListener(this);
        return item;
    }

    public void setOnSelectBarrageListener(OnSelectBarrageListener listener) {
        this.listener = listener;
    }

    /** Opens the menu just above the anchor (the barrage switch of the input bar). */
    public void show(View anchor) {
        View content = getContentView();
        // Before the first show the content has not been laid out, so its measured height would
        // otherwise be 0.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the popup below the anchor, and the negative offset lifts it by
        // the anchor and content heights. Example: an anchor of 120 px and content of 200 px give
        // a y offset of -320, which puts the popup's bottom at the anchor's top.
        showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The enter and end calls bracket the handler for the instrumentation SDK, and the click
        // is tracked after both.
        MethodInfo.onClickEventEnter(view, BarrageMenu.class);
        // Any other view id reports nothing to the listener.
        if (view.getId() == R.id.common_barrage) {
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.COM_BARRAGE);
            }
        } else if (view.getId() == R.id.love_group_barrage) {
            if (listener != null) {
                listener.onBarrageSelected(BarrageType.LOVE_GROUP_BARRAGE);
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
