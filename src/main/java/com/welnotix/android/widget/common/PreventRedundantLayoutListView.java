/*
 * A ListView that, once its first queued task has run, no longer sends layout requests up the view
 * tree. Until mAlreadyLayout turns true, requestLayout works as usual. After that it only lays out
 * the list's own children again and redraws.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

public class PreventRedundantLayoutListView extends ListView {

    private boolean mAlreadyLayout = false;

    public PreventRedundantLayoutListView(Context context) {
        super(context);
        // View.post runs the task later on the UI thread, so the first layout passes finish before
        // the flag changes. The nbsHandler calls wrap the task for instrumentation.
        this.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                mAlreadyLayout = true;
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    public PreventRedundantLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                mAlreadyLayout = true;
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    @Override
    public void requestLayout() {
        if (!mAlreadyLayout) {
            super.requestLayout();
        } else {
            // The list is not measured again here, so a change that needs a new list size won't
            // resize it. Only the children are placed again within the current bounds.
            layoutChildren();
            invalidate();
        }
    }
}
