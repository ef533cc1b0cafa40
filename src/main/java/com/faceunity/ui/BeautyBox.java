/*
 * A labelled variant of BaseBeautyBox that adds a text line under the icon. The label switches
 * between a normal and a double text when the view updates, and its color follows the checked
 * state. A separate overlay image marks selection.
 */
package com.faceunity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.faceunity.R;

/**
 * DESC：美颜美型控制组件
 */
public class BeautyBox extends BaseBeautyBox {

    private TextView textView;
    private String normalText, doubleText;
    private int normalTextColor, checkedTextColor;

    public BeautyBox(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeautyBox(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
    }

    /**
     * Finds boxImage and textView. initAttrs writes to textView, so this must run first.
     */
    @Override
    protected void init(Context context) {
        super.init(context);
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_box, this);
        boxImage = (ImageView) findViewById(R.id.beauty_box_img);
        textView = (TextView) findViewById(R.id.beauty_box_text);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BeautyBox, defStyleAttr, 0);
        normalText = typedArray.getString(R.styleable.BeautyBox_text_normal);
        doubleText = typedArray.getString(R.styleable.BeautyBox_text_double);
        // When the double text is empty or missing it falls back to the normal one, so the double
        // state shows the normal label instead of a blank.
        doubleText=  TextUtils.isEmpty(doubleText)?normalText:doubleText;
        normalTextColor = typedArray.getColor(R.styleable.BeautyBox_textColor_normal, getResources().getColor(R.color.main_color_FF292929));
        checkedTextColor = typedArray.getColor(R.styleable.BeautyBox_textColor_checked, getResources().getColor(R.color.color_FFFE0034));
        textView.setText(normalText);
        // The first color comes from the default resource. The styled normal and checked colors
        // apply from the first checked-state update on.
        textView.setTextColor(getResources().getColor(R.color.main_color_FF292929));
        typedArray.recycle();
        super.initAttrs(context, attrs, defStyleAttr);
    }

    @Override
    protected void updateView() {
        super.updateView();
        textView.setText(isDouble?doubleText:normalText);
    }

    @Override
    protected void updateCheckedState(boolean isChecked) {
        super.updateCheckedState(isChecked);
        textView.setTextColor(isChecked ? checkedTextColor : normalTextColor);
    }

    /**
     * Also toggles the selection overlay, on top of what the base class does when checked.
     */
    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        findViewById(R.id.beauty_box_img_selseted).setVisibility(checked?VISIBLE:GONE);
    }
}
