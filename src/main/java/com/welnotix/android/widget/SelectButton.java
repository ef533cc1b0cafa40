/*
 * An AppCompatButton that acts as one option in a single-choice group. When it is selected and
 * selection is enabled, it draws a bitmap at its right edge. Its click wrapper first deselects
 * every child of the parent, then selects itself, then calls the caller's listener. The initial
 * selected state and an integer bindValue come from XML attributes. The bitmap is decoded once, on
 * first draw, and cached. A button built with the context-only constructor skips init, so it keeps
 * bindValue 0 and starts unselected.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.welnotix.android.framework.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@NBSInstrumented
public class SelectButton extends AppCompatButton {
    private Bitmap mBitmap;
    private Paint mPaint;
    /**
     * Gates both the selection icon in onDraw and the sibling-clearing in the click wrapper.
     */
    private boolean mSelectEnable = true;
    private int bindValue;

    public SelectButton(Context context) {
        super(context);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void init(Context context, AttributeSet attrs) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SelectButton);
        boolean btn_selected = ta.getBoolean(R.styleable.SelectButton_btn_selected, false);
        // init sets this to true, so both the icon and the single-choice behaviour are on for any
        // button read from XML.
        mSelectEnable = true;
        setSelected(btn_selected);
        // A missing bindValue attribute yields -1, which getBindValue returns unchanged.
        bindValue = ta.getInt(R.styleable.SelectButton_bindValue, -1);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelectEnable && isSelected()) {
            canvas.save();
            Bitmap bitmap = getBitmap();
            // Left edge is canvas width minus bitmap width, and top is the bitmap's own height, so
            // the icon sits flush right and one icon-height down; a 300-wide canvas with a 40x40
            // icon draws at (260, 40).
            canvas.drawBitmap(bitmap, canvas.getWidth() - bitmap.getWidth(), bitmap.getHeight(), mPaint);
            canvas.restore();
        }
    }

    private Bitmap getBitmap() {
        if (mBitmap == null) {
            // Decoded only on the first selected draw, and the same Bitmap is reused for every
            // later draw.
            mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.icon_redpacket_selected);
        }
        return mBitmap;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    @Override
    public void setOnClickListener(final OnClickListener l) {
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // 单选：先取消同级按钮的选中状态，再选中当前按钮
                if (mSelectEnable) {
                    // Every child of the parent is deselected, whatever its type, before this
                    // button is selected again, so exactly one child ends up selected after the
                    // click.
                    ViewGroup parent = ((ViewGroup) v.getParent());
                    int childCount = parent.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        parent.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                }
                // Runs after the selection change, so the caller's listener already sees this
                // button selected and its siblings cleared.
                l.onClick(v);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public int getBindValue() {
        return bindValue;
    }

    private void setSelectEnable(boolean selectEnable) {
        this.mSelectEnable = selectEnable;
    }
}
