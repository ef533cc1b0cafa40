/*
 * A TextView styled as a menu trigger: right-aligned text, an indicator icon on the right, and
 * itself as click listener. setData gives it the option strings and an IssueKey and shows the
 * first option. A click opens a TextListPopWindow listing those options with the item background
 * and gravity set through the setters. Picking one puts its text in this view, sends its index
 * through DataChangeNotification under that key, and closes the window. The
 * NBSActionInstrumentation calls and trackViewOnClick wrap each click for the instrumentation and
 * Sensors analytics libraries.
 */
package com.welnotix.android.widget.common;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.widget.text_list_dialog.OnValueSelectListener;
import com.welnotix.android.widget.text_list_dialog.TextListPopWindow;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.List;

@NBSInstrumented
public class PopupMenuView extends TextView implements View.OnClickListener,OnValueSelectListener<Object> {

    private List<String> mData;
    private IssueKey mIssue;
    private int mItemBackgroundResId;
    private int mItemTextGravity;

    public PopupMenuView(Context context) {
        super(context);
        init();
    }

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.popup_menu_text_size));
        setTextColor(getResources().getColor(R.color.standard_color_light_yellow));
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.btn_indicator, 0);
        setBackgroundResource(R.drawable.selector_pressed_bg);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height));
        setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_indicator));
        int paddingLeft = getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_left);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_right);
        int paddingHeight = getResources().getDimensionPixelSize(R.dimen.rank_menu_padding_height);
        setPadding(paddingLeft, paddingHeight, paddingRight, paddingHeight);
        setOnClickListener(this);
    }

    /**
     * The list must hold at least one entry, since the first is shown at once. It is kept as the
     * same object, so changes made to it later appear in the next popup.
     */
    public void setData(List<String> data, IssueKey issue) {
        mData = data;
        mIssue = issue;
        setText(data.get(0));
    }

    /**
     * Used on each later click, so it must be set before the menu opens. If never set it stays 0.
     */
    public void setItemBackground(int idRes) {
        mItemBackgroundResId = idRes;
    }

    /**
     * Also read on each click. If never set it stays 0.
     */
    public void setItemTextGravity(int gravityValue) {
        mItemTextGravity = gravityValue;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // A new window is built on every click, with this view as the listener for the chosen
        // value.
        TextListPopWindow<Object> popWindow = new TextListPopWindow<>(getContext(), PopupMenuView.this);
        popWindow.setFocusable(true);
        popWindow.getListControler().setItemBackgroundRes(mItemBackgroundResId);
        popWindow.getListControler().setItemTextGravity(mItemTextGravity);
        // The list is converted to an array on each click, so the window always shows the current
        // contents of mData.
        popWindow.getListControler().setShowData(AppUtils.listToArray(mData));
        // The window is shown against this view, with this view's width passed in.
        popWindow.show(this, 0, getWidth(), 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onValueSelected(Dialog dialog, PopupWindow window, int index, String value,String subValue, long typeId, Object data) {
        setText(value);
        // The index is the position in mData, so listeners under mIssue can map it back to the
        // option.
        DataChangeNotification.getInstance().notifyDataChanged(mIssue, index);
        window.dismiss();
    }
}
