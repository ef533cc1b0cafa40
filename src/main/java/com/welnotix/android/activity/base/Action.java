package com.welnotix.android.activity.base;

import android.view.View;

/**
 * One item of the action bar (an image or a text) over its view: a tap on the view is handed to
 * the listener set with setOnActionClickListener, with this action.
 */
public class Action<V extends View> {

    private final V mView;
    private OnActionClickListener mOnActionClickListener;

    public Action(final V view) {
        this.mView = view;
        this.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnActionClickListener != null) {
                    mOnActionClickListener.onClick(Action.this);
                }
            }
        });
    }

    public V getView() {
        return this.mView;
    }

    public void setOnActionClickListener(final OnActionClickListener listener) {
        this.mOnActionClickListener = listener;
    }

    public void setVisible(final boolean visible) {
        this.mView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
