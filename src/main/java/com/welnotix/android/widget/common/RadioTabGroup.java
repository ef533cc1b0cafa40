/*
 * Builds a row of equal-width tabs from styled attributes. Each entry of a text array becomes a
 * centred TextView, with an optional top icon from a resource array and an optional
 * ColorStateList. Each TextView sits in its own RelativeLayout child. The selected tab is shown by
 * setting selected state on those children, which their text colour and icon can react to.
 * Clicking an unselected tab calls selectTab, which stores the index, marks every child, then
 * notifies the listener.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class RadioTabGroup extends LinearLayout {

    public interface OnTabChangeListener {
        void onTabChanged(RadioTabGroup radioTabGroup, int i);
    }
    
    private int mSelectedItemIndex;
    private OnTabChangeListener mOnTabChangeListener;

    public RadioTabGroup(Context context) {
        // The textArray check in the next constructor still applies. This path therefore throws
        // unless a text array is resolved without layout attributes.
        this(context, null);
    }

    public RadioTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.RadioTabGroup);
        int[] drawableSelectIntArray = null;
        // Attributes are read by raw index into R.styleable.RadioTabGroup, so these numbers must
        // follow that array's order.
        final CharSequence[] textArray = styleArray.getTextArray(4);
        int drawableSelectResId = styleArray.getResourceId(1, 0);
        // The default of 0 selects the first tab. An index past the last tab leaves none selected.
        mSelectedItemIndex = styleArray.getInt(0, 0);
        ColorStateList colorStateList = styleArray.getColorStateList(3);

        if (drawableSelectResId != 0) {
            drawableSelectIntArray = styleArray.getResources().getIntArray(drawableSelectResId);
        }
        styleArray.recycle();

        if (drawableSelectResId != 0) {
            // Drawable ids are read with getResourceId. An entry that is not a resource gives 0,
            // which leaves that tab with no top icon.
            TypedArray array = context.getResources().obtainTypedArray(drawableSelectResId);
            int arrayLen = array.length();
            drawableSelectIntArray = new int[arrayLen];
            for (int i = 0; i < arrayLen; i++) {
                drawableSelectIntArray[i] = array.getResourceId(i, 0);
            }
            array.recycle();
        }
        if (textArray == null) {
            throw new IllegalArgumentException("RadioGroup init failed, need textArray attrs!");
        }

        setOrientation(HORIZONTAL);
        // Width 0 with weight 1 splits the row evenly: three tabs in 300 px get 100 px each. The
        // same params object is used for every tab.
        LayoutParams layoutPamars = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layoutPamars.weight = 1;
        int len = textArray.length;
        for (int i = 0; i < len; i++) {
            TextView textView = new TextView(context);
            textView.setText(textArray[i]);
            textView.setGravity(Gravity.CENTER);
            // A drawable array shorter than the text array leaves the later tabs without an icon.
            if (drawableSelectIntArray != null && drawableSelectIntArray.length > i) {
                textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableSelectIntArray[i], 0, 0);
            }
            if (colorStateList != null) {
                textView.setTextColor(colorStateList);
            }
            
            // Selection is set on this wrapper, and a ViewGroup passes selected state down to its
            // children, so the TextView's colours follow it.
            RelativeLayout layout = new RelativeLayout(context);
            RelativeLayout.LayoutParams sameParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);  
            sameParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(textView,sameParam);
            
            addView(layout, layoutPamars);
            
            final int index = i;
            if (i == mSelectedItemIndex) {
                layout.setSelected(true);
            }
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Tapping the tab that is already selected does nothing and does not notify
                    // the listener.
                    if (!v.isSelected()) {
                        selectTab(index);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }
    
    public void setOnTabChangeListener(OnTabChangeListener listener) {
        mOnTabChangeListener = listener;
    }
    
    /**
     * Called from code, it notifies the listener even if the tab is already selected. The index is
     * not range-checked.
     */
    public void selectTab(int index) {
        setTabSelection(index);
        if (mOnTabChangeListener != null) {
            mOnTabChangeListener.onTabChanged(this, index);
        }
    }

    private void setTabSelection(int index) {
        mSelectedItemIndex = index;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Every child is reset, so exactly one tab is selected when the index is in range.
            child.setSelected(i == index);
        }
    }
    
    /**
     * Returns the last index stored, starting from the attribute value set at inflation.
     */
    public int getSelectedTabIndex() {
        return mSelectedItemIndex;
    }

}
