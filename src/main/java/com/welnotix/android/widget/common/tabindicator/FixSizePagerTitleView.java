/*
 * Switches the title between two sp text sizes as the navigator selects and deselects it.
 * onMeasure asks for the width the text needs at the larger of the two sizes. Because the width
 * never depends on which size is showing, neighbouring tabs do not shift when the selection moves.
 */
package com.welnotix.android.widget.common.tabindicator;

import android.content.Context;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * A tab title shown at one text size (sp) when selected and another when not, and measured at the
 * larger one, so that the tabs keep their widths when the selection moves.
 */
public class FixSizePagerTitleView extends ColorTransitionPagerTitleView {

    private float normalTextSize = 14f;
    private float selectTextSize = 14f;

    public FixSizePagerTitleView(Context context) {
        super(context);
    }

    public float getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
        // Only the normal size is applied at once; the selected size waits until onSelected.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }

    public float getSelectTextSize() {
        return selectTextSize;
    }

    public void setSelectTextSize(float selectTextSize) {
        this.selectTextSize = selectTextSize;
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSize);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, normalTextSize);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The paint's size is swapped for measuring, then restored before super.onMeasure, which
        // measures with the size actually shown.
        float current = getTextSize();
        // This is the larger size in pixels. For example, 14 and 18 sp at a scaled density of 2
        // measure the text at 36 px.
        float largest = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, Math.max(normalTextSize, selectTextSize),
                getResources().getDisplayMetrics());
        getPaint().setTextSize(largest);
        int width = (int) Math.ceil(getPaint().measureText(getText().toString())) + getPaddingLeft() + getPaddingRight();
        getPaint().setTextSize(current);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only widens the view, and never overrides an exact width from the parent.
        if (getMeasuredWidth() < width && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            setMeasuredDimension(width, getMeasuredHeight());
        }
    }
}
