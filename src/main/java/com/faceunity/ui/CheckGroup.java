package com.faceunity.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of check boxes of which at most one is checked, like a RadioGroup, except that tapping the
 * checked box again unchecks it and the group then reports -1 (no tab open).
 */
public class CheckGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CheckGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener listener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            if (updating) {
                return;
            }
            if (isChecked) {
                check(button.getId());
            } else if (button.getId() == checkedId) {
                setCheckedId(View.NO_ID);
            }
        }
    };

    public CheckGroup(Context context) {
        super(context);
    }

    public CheckGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setOnCheckedChangeListener(childListener);
                if (((CompoundButton) child).isChecked()) {
                    checkedId = child.getId();
                }
            }
        }
    }

    /** Checks the box with this id and unchecks the others; checking the checked box again changes nothing. */
    public void check(int id) {
        if (id == checkedId) {
            return;
        }
        updating = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(child.getId() == id);
            }
        }
        updating = false;
        setCheckedId(id);
    }

    /** The checked box's id, or -1 when none is checked. */
    public int getCheckedCheckBoxId() {
        return checkedId;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void setCheckedId(int id) {
        checkedId = id;
        if (listener != null) {
            listener.onCheckedChanged(this, id);
        }
    }
}
