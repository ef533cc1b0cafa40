/*
 * Builds a custom action bar row with a back button, a title, a scrollable tab group and a
 * container of right-side actions. Construction inflates the layout and looks up the child views,
 * which every other method relies on. Title and tab methods delegate to the text view and the tab
 * group. The add methods inflate action views into the container and record the matching Action
 * objects in a list, which getAction reads by position.
 */
package com.welnotix.android.widget.main;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ImageAction;
import com.welnotix.android.activity.base.TextAction;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的自定义Actionbar View
 * 
 */
public class ActionBarCustomTabView extends LinearLayout {

    private ScrollableTabGroup mCustomNavigation;
    private TextView mTitleTxtView;
    private LinearLayout mCustomAbcActionLinear;
    /**
     * Holds image and text actions in the order they were added, which matches the order of their
     * views in the action container. removeAllImage clears the views and this list together.
     */
    private List<Action> mHeaderActionVariableList = new ArrayList<Action>();

    public ActionBarCustomTabView(Context context) {
        super(context);
        initViews(context);
    }

    public ActionBarCustomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(final Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The layout is inflated into this view itself, so the findViewById calls below must come
        // after it.
        View.inflate(context, R.layout.layout_custom_tab_action_bar, this);
        mTitleTxtView = (TextView) this.findViewById(R.id.txt_custom_abc_title);
        mCustomAbcActionLinear = (LinearLayout) this.findViewById(R.id.linear_custom_abc_action);
        mCustomNavigation = (ScrollableTabGroup) this.findViewById(R.id.custom_action_bar_navigation);
        // The back button casts the constructor's context to Activity and finishes it, so this
        // view must be created with an Activity context. The click is bracketed by the
        // instrumentation enter and exit calls.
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

    /**
     * 设置ActionBarTitle
     */
    public void setActionBarTitle(int resId) {
        setActionBarTitle(getResources().getString(resId));
    }

    /**
     * 设置ActionBarTitle
     * 
     * @param titleLabel
     */
    public void setActionBarTitle(String titleLabel) {
        mTitleTxtView.setText(titleLabel);
    }

    /**
     * 更新Tab标签名
     * 
     * @param arrayId
     */
    public void updateTabArray(int arrayId) {
        this.updateTabArray(getResources().getStringArray(arrayId));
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
     * 选中指定Index的Tab
     * 
     * @param idx
     */
    public void selectTabItem(int idx) {
        // Returns early when idx is already selected, so selecting the current tab does nothing.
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
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (listener != null) {
            mCustomNavigation.setOnTabChangeListener(listener);
        }
    }

    /**
     * 添加ImageAction
     * 
     * @return
     */
    public ImageAction addImageAction() {
        // Inflated with the container as parent but not attached, so the view gets the container's
        // layout params and is then added explicitly at the end.
        ImageView imageView = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.action_bar_image_action,
                mCustomAbcActionLinear, false);
        ImageAction action = new ImageAction(imageView);
        mCustomAbcActionLinear.addView(imageView);
        mHeaderActionVariableList.add(action);
        return action;
    }

    /**
     * 移除右上角图片
     */
    public void removeAllImage() {
        // Removes every view in the action container, text actions included. It also drops their
        // Action objects so that getAction indexes stay in step with the views.
        mCustomAbcActionLinear.removeAllViews();
        if (mHeaderActionVariableList.size() > 0) {
            mHeaderActionVariableList.clear();
        }
    }

    /**
     * 添加ImageAction
     * 
     * @return
     */
    public ImageAction addImageAction(int drawableId) {
        ImageAction action = addImageAction();
        action.setImage(drawableId);
        return action;
    }

    /**
     * 添加文本ActionBar
     * 
     * @param titleId
     * @return
     */
    public TextAction addTextAction(int titleId) {
        TextAction action = addTextAction();
        action.setText(titleId);
        return action;
    }

    /**
     * 添加文本ActionBar
     * 
     * @return
     */
    public TextAction addTextAction() {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.action_bar_text_action,
                mCustomAbcActionLinear, false);
        TextAction action = new TextAction(textView);
        mCustomAbcActionLinear.addView(textView);
        mHeaderActionVariableList.add(action);
        return action;
    }

    public Action getAction(int index) {
        // Indexes at or past the number of added actions return null. The index must not be
        // negative.
        if (index < mHeaderActionVariableList.size()) {
            return mHeaderActionVariableList.get(index);
        }
        return null;
    }
}
