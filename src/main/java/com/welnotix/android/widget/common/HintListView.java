/*
 * A scroll view that shows a vertical list of plain text lines. The text array, color, size and
 * line spacing all come from XML attributes, and the constructor builds one row per entry.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welnotix.android.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class HintListView extends ScrollView {
    private LinearLayout mLinearLayout;

    private CharSequence[] mTextArray;
    private int mLineMarginBottom;

    private ColorStateList mTextColor;

    private int mTextSize;

    private float mItemCount;

    public HintListView(Context context) {
        this(context, null);
    }

    public HintListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HintListView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by index: 0 is text color, 1 is size, 2 is bottom margin and 3 is
        // the text array. The fallback values 2 and 12 are raw pixels.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HintListView);
        mTextArray = a.getTextArray(3);
        mTextColor = a.getColorStateList(0);
        mLineMarginBottom = a.getDimensionPixelSize(2, 2);
        mTextSize = a.getDimensionPixelSize(1, 12);
        a.recycle();

        // If no color is given in XML, the color state list resource is used instead.
        if (mTextColor == null) {
            mTextColor = getResources().getColorStateList(R.color.xml_rank_tab_text_color);
        }


        setListItems();
    }

    private void setListItems() {
        // A null or empty array gives 0, so no child is added and the scroll view stays empty.
        mItemCount = mTextArray == null ? 0
                : mTextArray.length;

        if (mItemCount != 0) {
            // Inflated without a parent; the addView call below supplies its layout params.
            mLinearLayout = (LinearLayout) View.inflate(getContext(), R.layout.scrollable_tab, null);

            mLinearLayout.setOrientation(LinearLayout.VERTICAL);
            addView(mLinearLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            for (int i = 0; i < mItemCount; i++) {
                initScrollTabItemView(mLinearLayout, i);
            }
        }
    }


    private void initScrollTabItemView(final LinearLayout container,
                                       final int index) {
        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The bottom margin puts a gap under each line. The containing LinearLayout keeps this
        // margin when it adopts the params.
        RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLp.bottomMargin = mLineMarginBottom;

        TextView tv = new TextView(getContext());
        // The size is applied in pixels because the attribute was read with getDimensionPixelSize.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        tv.setTextColor(mTextColor);
        if (mTextArray.length - 1 >= index) {
            tv.setText(mTextArray[index]);
        }

        itemLayout.addView(tv, itemLp);

        container.addView(itemLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The listener only runs the tracking hooks and has no other effect.
        itemLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
