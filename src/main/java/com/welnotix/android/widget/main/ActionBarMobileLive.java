/*
 * Provides the action bar for the mobile live screen: a back button plus a scrollable tab group
 * that starts hidden. Callers show the tabs with showTabView and fill them through either
 * updateTabArray overload. Both overloads hand the labels straight to the tab group.
 */
package com.welnotix.android.widget.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.welnotix.android.R;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 新的自定义Actionbar View
 * 
 */
public class ActionBarMobileLive extends LinearLayout {

    private ScrollableTabGroup mCustomNavigation;

    public ActionBarMobileLive(Context context) {
        super(context);
        initViews(context);
    }

    public ActionBarMobileLive(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View.inflate(context, R.layout.layout_mobile_live_action_bar, this);
        mCustomNavigation = (ScrollableTabGroup) this.findViewById(R.id.custom_action_bar_navigation);
        // 默认关闭，需要时打开
        mCustomNavigation.setVisibility(View.GONE);
        // The back button finishes the constructor's context cast to Activity, so this view needs
        // an Activity context. The click is wrapped in the instrumentation enter and exit calls.
        findViewById(R.id.img_custom_abc_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                ((Activity) context).finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void showTabView(boolean isShow) {
        // Hiding uses GONE rather than INVISIBLE, so the hidden tab group takes no space in the
        // row.
        mCustomNavigation.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新Tab标签名
     * 
     * @param tabArray
     */
    public void updateTabArray(String[] tabArray) {
        mCustomNavigation.buildTabItemData(tabArray);
    }

    /**
     * 更新Tab标签名
     * 
     * @param tabArray
     */
    public void updateTabArray(String[] tabArray, String[] resultArray) {
        // Passes both arrays to the tab group's updateTable, rather than rebuilding the tab items
        // as the single-array overload does.
        mCustomNavigation.updateTable(tabArray, resultArray);
    }

    /**
     * 选中指定Index的Tab
     * 
     * @param idx
     */
    public void selectTabItem(int idx) {
        // Skips the call when idx is already the selected tab.
        if (idx == mCustomNavigation.getSelectedTabIndex()) {
            return;
        }
        mCustomNavigation.selectTab(idx);
    }

    /**
     * 设置ScrollableTabGroup OnTabChangeListener
     * 
     * @param listener
     */
    public void setOnTabChangeListener(ScrollableTabGroup.OnTabChangeListener listener) {
        // Null listeners are ignored, which leaves any earlier listener in place.
        if (listener != null) {
            mCustomNavigation.setOnTabChangeListener(listener);
        }
    }

}
